/*
 * Sends friend-list, accept and add requests, each call building one new ApiRequest and sending it
 * with the caller's ResponseCallback and the collector field. Unlike the other API classes here,
 * the constructor keeps the passed context itself, not its application context. A non-empty userId
 * is copied into customUrl. The constructor never sets collector, so it stays null until assigned.
 */
package com.weibo.e.letsgo.network.api;

import android.content.Context;

import com.weibo.e.letsgo.common.tools.validation.ResultCollector;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.ResponseCallback;

public final class FriendApi {
	
	    public ResultCollector collector;
	    
	    public String userId; 
	    
	    public Context context;
	    
	    public FriendApi(Context context) {
	        this.context = context;
	    }

	   public final void getNewFriendList(final ResponseCallback response) {
	    	
	    	ApiRequest req = new ApiRequest(this.context);
	        req.method = 0;
	        req.tag = "/1/friends/new/list";
	        
	        if(userId!=null&&userId.length()>0){
	        	req.customUrl = userId;
	        }
	        
	        req.send(response, collector);
	   }
	    

	   public final void acceptFriend(final ResponseCallback response,String friendId) {
	    	
	    	ApiRequest req = new ApiRequest(this.context);
	        // Accept and add use method code 1, while the list request uses 0.
	        req.method = 1;
	        req.tag = "/1/friends/new/accept";
	        
	        if(userId!=null&&userId.length()>0){
	        	req.customUrl = userId;
	        }
	        
	        req.putParam("friend_id", friendId);
	        req.send(response, collector);
	   }
	    
	   /**
	    * The uid argument is sent under the friend_id key and visible_remark under
	    * request_content, so the argument names differ from the parameter names.
	    */
	   public final void addFriend(final ResponseCallback response,
			   							String uid,
			   							String type,String visible_remark) {
	    	
	    	ApiRequest req = new ApiRequest(this.context);
	        req.method = 1;
	        req.tag = "/1/friends/new/add";
	        
	        if(userId!=null&&userId.length()>0){
	        	req.customUrl = userId;
	        }
	        
	        req.putParam("friend_id", uid);
	        req.putParam("type", type);
	        req.putParam("request_content", visible_remark);
	        
	        req.send(response, collector);
	    }
	   
	
}
