/*
 * Builds and sends conversation requests, creating one new ApiRequest per call. Each method sets
 * method code 0 and an endpoint tag, and copies userId into customUrl when userId is non-empty. It
 * then adds any parameters and sends the request with the caller's ResponseCallback and the shared
 * collector field. Set userId and collector before calling, because each call reads them at that
 * moment.
 */
package com.weibo.e.letsgo.network.api;

import android.content.Context;

import com.weibo.e.letsgo.common.tools.validation.ResultCollector;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.ResponseCallback;

public final class ConversationApi {
    public ResultCollector collector; 
    public Context context;
    
    /**
     * When this is null or empty, customUrl is left unset on every request.
     */
    public String userId; 
    
    public ConversationApi(Context context) {
        this.context = context.getApplicationContext();
        collector = null;
        
    }
    

    public final void getConversationList(final ResponseCallback response) {
    	
    	ApiRequest req = new ApiRequest(this.context);
        req.method = 0;
        req.tag = "/1/conversation/list";
        
        // The length check skips an empty string as well as null, so "" behaves like no user id.
        if(userId!=null&&userId.length()>0){
        	req.customUrl = userId;
        }
       
        req.send(response, collector);
    }
    
    /**
     * The three detail methods differ only in the type value they send: "1", "2" or "3".
     */
    public final void getConversationDetailType1(final ResponseCallback response,String discussion_id,String max_id) {
    	
    	ApiRequest req = new ApiRequest(this.context);
        req.method = 0;
        req.tag = "/1/conversation/detail";
        if(userId!=null&&userId.length()>0){
        	req.customUrl = userId;
        }
        
        req.putParam("type", "1");
        req.putParam("discussion_id", discussion_id);
        // Both ids are forwarded unchanged, and no check is made on them here.
        req.putParam("max_id", max_id);
        
        req.send(response, collector);
    }
    
    public final void getConversationDetailType2(final ResponseCallback response,String discussion_id,String max_id) {
    	
    	ApiRequest req = new ApiRequest(this.context);
        req.method = 0;
        req.tag = "/1/conversation/detail";
        if(userId!=null&&userId.length()>0){
        	req.customUrl = userId;
        }
        
        req.putParam("type", "2");
        req.putParam("discussion_id", discussion_id);
        req.putParam("max_id", max_id);
        
        req.send(response, collector);
    }
    
    public final void getConversationDetailType3(final ResponseCallback response,String discussion_id,String max_id) {
    	
    	ApiRequest req = new ApiRequest(this.context);
        req.method = 0;
        req.tag = "/1/conversation/detail";
        if(userId!=null&&userId.length()>0){
        	req.customUrl = userId;
        }
        
        req.putParam("type", "3");
        req.putParam("discussion_id", discussion_id);
        req.putParam("max_id", max_id);
        
        req.send(response, collector);
    }
   
    
}
