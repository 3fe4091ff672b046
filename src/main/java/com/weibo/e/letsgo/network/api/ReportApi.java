/*
 * Sends one report request with method code 1, the message and, for a report about a user, their
 * uid. Each call uses a new ApiRequest and the shared collector field, which the constructor sets
 * to null.
 */
package com.weibo.e.letsgo.network.api;

import android.content.Context;

import com.weibo.e.letsgo.common.tools.validation.ResultCollector;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.ResponseCallback;

public final class ReportApi {
	
    public Context context;
    
    public ResultCollector collector; 
    
    // The user a report is about, sent as uid; a feedback names none.
    public String reportUid = "";
   
    public ReportApi(Context context) {
        this.context = context.getApplicationContext();
        collector = null;
    }
    
   public final void reportMessage(final ResponseCallback response,String message) {
    	
    	ApiRequest req = new ApiRequest(this.context);
        req.method = 1;
        req.tag = "/1/report";
        
        req.putParam("message", message);
        if (reportUid.length() > 0) {
            req.putParam("uid", reportUid);
        }
        
        req.send(response, collector);
    }
}
