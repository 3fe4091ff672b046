/*
 * Wraps activity detail, update, accept and reject calls. Each call builds one ApiRequest with an
 * endpoint tag and an activity_id parameter and sends it with the caller's ResponseCallback. The
 * read call uses method code 0 and the three changing calls use code 1. Only the changing calls
 * pass the shared collector field.
 */
package com.weibo.e.letsgo.network.api;

import android.content.Context;

import com.weibo.e.letsgo.common.tools.validation.ResultCollector;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.ResponseCallback;

public final class ActivityApi {
    public ResultCollector collector;
    
    
    public Context context;
    
    public ActivityApi(Context context) {
        this.context = context.getApplicationContext();
        collector = null;
    }
    
    public final void getActivityDetail(final ResponseCallback response,String cid) {
    	ApiRequest req = new ApiRequest(this.context);
        req.method = 0;
        req.tag = "/1/detail";
        
        req.putParam("activity_id", cid);
        
        // Passes null as the collector, whatever the collector field holds.
        req.send(response, null);
        
    }
    
    /**
     * All eight values are sent as parameters, including unchanged ones; cid goes under
     * activity_id and membersId under the members key.
     */
    public final void updateActivity(final ResponseCallback response,String cid,
    		String topic,String activity_time,String period,
    		String location,String description,String poster,String membersId) {
    	
    	ApiRequest req = new ApiRequest(this.context);
        req.method = 1;
        req.tag = "/1/update";
       
        req.putParam("activity_id", cid);
        req.putParam("topic", topic);
        req.putParam("activity_time", activity_time);
        req.putParam("period", period);
        req.putParam("location",location);
        req.putParam("description", description);
        req.putParam("poster", poster);
        req.putParam("members", membersId);
        
        req.send(response, collector);
        
    }
    
    public final void acceptActivity(final ResponseCallback response,String cid) {
    	
    	ApiRequest req = new ApiRequest(this.context);
        req.method = 1;
        // Accept and reject differ only in their tag.
        req.tag = "/1/accept";
        
        req.putParam("activity_id", cid);
        
        req.send(response, collector);
    }
    
    public final void rejectActivity(final ResponseCallback response,String cid) {
    	
    	ApiRequest req = new ApiRequest(this.context);
        req.method = 1;
        req.tag = "/1/reject";
        
        req.putParam("activity_id", cid);
        
        req.send(response, collector);
    }
    
}
