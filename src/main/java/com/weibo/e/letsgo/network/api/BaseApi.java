/*
 * Stores the application context of whatever context is passed in, plus a result collector that
 * starts null.
 */
package com.weibo.e.letsgo.network.api;

import android.content.Context;

import com.weibo.e.letsgo.common.tools.validation.ResultCollector;

public final class BaseApi {
    
    public Context context = null;
    public ResultCollector collector; 
    
    public BaseApi(Context context) {
        this.context = context.getApplicationContext();
        collector = null;
    }
}
