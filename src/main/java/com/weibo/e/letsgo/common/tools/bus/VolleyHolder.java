/*
 * Keeps one Volley RequestQueue, built from the application context, in static fields that
 * ImageLoaderHolder reads.
 */
package com.weibo.e.letsgo.common.tools.bus;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class VolleyHolder {
	
	private static RequestQueue requestQueue;
	
    private static Context appContext;
    
    private static VolleyHolder instance;

	private VolleyHolder(Context context) {
        // Using the application context keeps an Activity from being held for the life of the
        // static queue.
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    /**
     * getInstance must have run first: until then appContext is null and creating the queue throws
     * NullPointerException.
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public static synchronized VolleyHolder getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHolder(context);
        }

        return instance;
    }
}
