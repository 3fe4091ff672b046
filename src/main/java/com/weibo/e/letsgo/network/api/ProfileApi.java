/*
 * Fetches the profile at the /1/me tag with method code 0 and updates the avatar with code 1. Each
 * call sends a new ApiRequest with the caller's ResponseCallback and the collector field.
 */
package com.weibo.e.letsgo.network.api;

import android.content.Context;

import com.weibo.e.letsgo.common.tools.validation.ResultCollector;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.ResponseCallback;

public final class ProfileApi {

	    public ResultCollector collector;
	    
	    public Context context;
	    
	    
	    public ProfileApi(Context context) {
	        // The collector field is not set here, so it stays null until assigned.
	        this.context = context.getApplicationContext();
	    }
	    
	   public final void getMyProfile(final ResponseCallback response) {
	    	
	    	ApiRequest req = new ApiRequest(this.context);
	        req.method = 0;
	        req.tag = "/1/me";
	        
	        req.send(response, collector);
	   }
	    
	   public final void updateAvatar(final ResponseCallback response,
			   						 String avatar_eoss_key) {
	    	
	    	ApiRequest req = new ApiRequest(this.context);
	        req.method = 1;
	        req.tag = "/1/avatar";
	        
	        // The avatar_eoss_key argument is sent unchanged under the avatar key.
	        req.putParam("avatar", avatar_eoss_key);
	        
	        req.send(response, collector);
	    }
	   
	
}
