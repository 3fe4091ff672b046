/*
 * Runs the reject-party action from a notification on the IntentService worker thread. When the
 * intent's action is ACTION_REJECT_PARTY, it reads the activity id and the notification id from
 * the extras. It asks ActivityApi to reject the activity unless the id is "0", then cancels the
 * notification. The API result goes to a RejectCallback, which toasts a failure.
 */
package com.weibo.e.letsgo.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.e.letsgo.network.api.ActivityApi;

public class PushIntentService extends IntentService{
    
    public static final String ACTION_REJECT_PARTY = "com.weibo.e.letsgo.services.action.REJECT_PARTY";
    private static final String EXTRA_PARAM_REJECT_PARTY_NOTIFY_ID = "com.weibo.e.letsgo.services.extra.EXTRA_PARAM_REJECT_PARTY_NOTIFY_ID";
    private static final String EXTRA_PARAM_REJECT_PARTY_ID = "com.weibo.e.letsgo.services.extra.EXTRA_PARAM_REJECT_PARTY_ID";
    
    public PushIntentService(){
        super("PushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationManager notificationManager;
        
        if (intent != null) {
            final String action = intent.getAction();
            if(ACTION_REJECT_PARTY.equals(action)) {
                final String activityId = intent.getStringExtra(EXTRA_PARAM_REJECT_PARTY_ID);
                // A missing notify-id extra falls back to 0, so in that case notification 0 is the
                // one cancelled.
                final int notifyId = intent.getIntExtra(EXTRA_PARAM_REJECT_PARTY_NOTIFY_ID, 0);
                
                // An activity id of "0" skips the network call, so the action only dismisses the
                // notification.
                if(!activityId.equals("0")) {
                    ResponseCallback callback = new RejectCallback(this);
                    ActivityApi api = new ActivityApi(getApplicationContext());
                    api.rejectActivity(callback, activityId);
                }
                // remove the notification the action came from
                notificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancellation runs whether or not a reject request was sent, and it does not wait
                // for that request's result.
                notificationManager.cancel(notifyId);
            }
        }
    }
}
