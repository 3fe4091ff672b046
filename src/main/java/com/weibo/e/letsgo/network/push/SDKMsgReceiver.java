/*
 * Receives push-SDK broadcasts and branches on the integer action extra. For MPS data packets it
 * turns the JSON into in-app events or system notifications. That branch first checks a stored
 * push preference, derives a notification id from the message id, and offers the JSON to
 * handleMpsPayload; only when that returns false does onReceive fall back to its own extra-field
 * handling. Both paths build accept, reject and view PendingIntents with request codes offset from
 * the same notification id, and events go out through EventBus.getDefault().post(...).
 */
package com.weibo.e.letsgo.network.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.sina.push.model.ActionResult;
import com.sina.push.response.PushDataPacket;
import com.sina.push.service.a.GdidInfo;
import com.weibo.e.letsgo.R;
import com.weibo.letsgo.activities.MainActivity;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.fragments.message.event.MessageChatEvent;
import com.weibo.e.letsgo.fragments.message.event.MessageNumberEvent;
import com.weibo.e.letsgo.fragments.message.event.NewChatMessageEvent;
import com.weibo.e.letsgo.fragments.message.event.NewPartyMessageEvent;
import com.weibo.e.letsgo.model.entity.MessageRecord;
import com.weibo.e.letsgo.model.entity.ChatRecord;
import com.weibo.e.letsgo.network.push.payload.PushPayload;
import com.weibo.e.letsgo.network.push.payload.PushReconnectEvent;
import com.weibo.e.letsgo.services.PushIntentService;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class SDKMsgReceiver extends BroadcastReceiver {

	private String lastLog = new String();

	@Override
	public void onReceive(Context context, Intent broadcast) {

		// A missing action extra yields -1, which falls to the default branch and does nothing.
		int actionType = broadcast.getIntExtra("action", -1);

		switch (actionType) {
		case 10003: {
			Bundle gdidBundle = broadcast.getBundleExtra("KEY_MSG_GDID");
			GdidInfo gdidInfo = new GdidInfo();
			// The bundle's appid, type and key.gdid values are copied into the appId, channelType
			// and gdid fields of a new GdidInfo object.
			gdidInfo.appId = gdidBundle.getString("appid");
			gdidInfo.channelType = gdidBundle.getInt("type");
			gdidInfo.gdid = gdidBundle.getString("key.gdid");
            new StringBuilder("SDKMsgReceiver gdid = ").append(gdidInfo.gdid).append(" appid APP_ID");
			break;
		}
		case 10006: {

			broadcast.getStringExtra("KEY_MSG_SAE_DATA");
			break;
		}
		case 10001: {
			// The packet comes from the KEY_MSG_MPS_PUSH_DATA extra; below, its json field is
			// parsed as JSON text and its msgId field supplies the digits of the notification id.
			PushDataPacket pushDataPacket = broadcast.getParcelableExtra("KEY_MSG_MPS_PUSH_DATA");
			this.lastLog = "received MPS push:[appid=" + pushDataPacket.appId + ",msgID=" + pushDataPacket.msgId + ",srcJson=" + pushDataPacket.json + "\n";
			// The preference is stored as a string, with "TRUE" as the default when unset.
			// parseBoolean ignores case, so "TRUE" or "true" enables notifications, and any other
			// value, such as "off", skips the whole branch.
			boolean canPush = Boolean.parseBoolean(PrefsHelper.getStringOrDefault(context, "USER_PUSH_CONFIG", "USER_PUSH_ON", "TRUE"));
			if (canPush == true) {
				Context app = context.getApplicationContext();
				NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification.Builder builder = new Notification.Builder(app);
				
				RemoteViews contentView = new RemoteViews(app.getPackageName(), R.layout.notification_accept_or_reject);
				
				JSONObject extra_data = null;
				JSONObject json = null;
				try {
					// A packet whose text is not valid JSON leaves the switch at once, with no
					// event and no notification.
					json = new JSONObject(pushDataPacket.json.toString());
					extra_data = json.optJSONObject("extra");
				} catch (Exception e) {

					break;
				}
				
				// the notification id is taken from the last 9 digits of the message id
				String notifyIdStr = pushDataPacket.msgId;
                int notifyID = 0;
                // Taking at most nine trailing digits keeps the value within int range. For id
                // "3820150312123456789" the tail "123456789" gives 123456789, while a
                // seven-character id such as "1234567" falls back to the current epoch second cast
                // to int.
                if (notifyIdStr.length() < 9) {
                    notifyID = (int)(System.currentTimeMillis() / 1000);
                } else {
                    notifyID = Integer.parseInt(notifyIdStr.substring(notifyIdStr.length() - 9));
                }
			    
				// handleMpsPayload gets the first chance; a true result means it consumed the
				// packet, so nothing below runs.
				boolean handled = handleMpsPayload(context, notifyID, json);
				if(handled == false) {
	                String title = "";
	                // A packet without an mps object starts from an empty content, as one whose
	                // content is empty does.
	                JSONObject mps = json.optJSONObject("mps");
	                String content = mps == null ? "" : mps.optString("content");
					
	                int mid = 0;
					String activity_id = "";
					String view = "";
					String mcontent = "";
	                if (extra_data != null) {
	                    title = extra_data.optString("title");
	                    
						if (title.length() == 0) {
							title = app.getString(R.string.app_name);
						}
	                	
						// The content taken from mps is replaced by the extra's content only when
						// it is empty.
						if (content.equals("")) {
							content = extra_data.optString("content");
						}
						activity_id = extra_data.optString("activity_id");
						view = extra_data.optString("view");
						mcontent = extra_data.optString("mcontent");
						// optInt yields 0 when mid is absent or not numeric.
						mid = extra_data.optInt("mid");	                	
	                }
					// This repeats the check outside the extra block so that a packet without an
					// extra object still gets the app name as its title.
					if (title.length() == 0) {
						title = app.getString(R.string.app_name);
					}
					
					contentView.setTextViewText(R.id.notification_title, title);
					contentView.setTextViewText(R.id.notification_content, content);
					
					// Views "2", "3" and "4" only raise in-app events, a count of one plus a
					// message object, and break before any notification is built.
					if (view.equals("2")) {	
						MessageNumberEvent event = new MessageNumberEvent();
						event.mNumber = 1;
						EventBus.getDefault().post(event);
						
						MessageChatEvent chat= new MessageChatEvent();
						chat.mId = mid;
						chat.mContent = mcontent;
						EventBus.getDefault().post(chat);		
						break;
					}
					
					if (view.equals("3")) {
						MessageNumberEvent event = new MessageNumberEvent();
						event.mNumber = 1;
						EventBus.getDefault().post(event);
						
						NewPartyMessageEvent chat= new NewPartyMessageEvent();
						chat.mMessage = new MessageRecord();
						chat.mMessage.rowId = mid;
						chat.mMessage.title = "MPS";
						chat.mMessage.content = mcontent;
						EventBus.getDefault().post(chat);
						break;
					}
					
					if (view.equals("4")) {
						JSONObject chatJson;
	                	try {
	                		// For view "4", mcontent must itself be JSON; if it does not parse,
	                		// the branch exits with no events at all, not even the count.
	                		chatJson = new JSONObject(mcontent);
						} catch (Exception e) {
							break;
						}
	                	
	                	MessageNumberEvent event = new MessageNumberEvent();
						event.mNumber = 1;
						EventBus.getDefault().post(event);
						
						NewChatMessageEvent chat= new NewChatMessageEvent();
						chat.mChat = new ChatRecord();						
						// Fields absent from the nested JSON come through as 0, an empty string or
						// 0L, and the avatar is set only when an icon object exists. The conversation
						// id and the internal id place the message in the open chat.
						chat.mChat.rowId = chatJson.optInt("message_id");
						chat.mChat.title = chatJson.optString("name");
						chat.mChat.content = chatJson.optString("content");
						JSONObject icon = chatJson.optJSONObject("icon");
						if (icon != null) {
							chat.mChat.avatarUrl = icon.optString("avatar");	
						}
						chat.mChat.timestamp = chatJson.optLong("time");
						chat.mChat.uid = chatJson.optString("uid");
						chat.mChat.conversationId = chatJson.optLong("discussion_id");
						chat.mChat.internalId = chatJson.optLong("internal_id");
						EventBus.getDefault().post(chat);
						break;
					}					

					// Invitation controls are attached only when an activity id is present;
					// without one, the notification below still posts but has no content intent.
					if (activity_id.length() > 0) {
						
						Intent acceptIntent = new Intent(context, MainActivity.class);
						acceptIntent.putExtra("PUSH_ACTION", "PUSH_ACTION_ACCEPT_INVITATION");
						acceptIntent.putExtra("PUSH_DATA_PARTY_ID", activity_id);
						acceptIntent.putExtra("PUSH_NOTIFY_ID", notifyID);
						acceptIntent.setData(Uri.parse("notification:" + notifyID));
						
						// Request codes notifyID+1, +2 and +3 keep the three PendingIntents apart,
						// and the data naming the notification keeps them from another one's, whose
						// codes may be the same: intents alike but for extras under one code would
						// match one PendingIntent and reuse its extras. FLAG_ONE_SHOT lets each one
						// fire once.
						PendingIntent acceptPendingIntent = PendingIntent.getActivity(context, notifyID + 1, acceptIntent, PendingIntent.FLAG_ONE_SHOT);
						
						Intent rejectIntent = new Intent(context, PushIntentService.class);
						rejectIntent.setAction("com.weibo.e.letsgo.services.action.REJECT_PARTY");
						// Rejecting goes to PushIntentService instead of opening the app, and
						// carries the party id and the notification id.
						rejectIntent.putExtra("com.weibo.e.letsgo.services.extra.EXTRA_PARAM_REJECT_PARTY_ID", activity_id);
						rejectIntent.putExtra("com.weibo.e.letsgo.services.extra.EXTRA_PARAM_REJECT_PARTY_NOTIFY_ID", notifyID);

						PendingIntent rejectPendingIntent = PendingIntent.getService(context, notifyID + 2, rejectIntent, PendingIntent.FLAG_ONE_SHOT);
						
						
						contentView.setOnClickPendingIntent(R.id.btn_push_ok, acceptPendingIntent);
						
	                    Intent intent = new Intent(context, MainActivity.class);
	                    intent.putExtra("PUSH_ACTION", "PUSH_ACTION_VIEW_INVITATION");
	                    intent.putExtra("PUSH_DATA_PARTY_ID", activity_id);
	                    intent.putExtra("PUSH_NOTIFY_ID", notifyID);
	                    intent.setData(Uri.parse("notification:" + notifyID));
	                    PendingIntent pIntent = PendingIntent.getActivity(context, notifyID + 3, intent, PendingIntent.FLAG_ONE_SHOT);
	                    
	                    
	                    // Accept and reject buttons are added only when view is empty or "0"; any
	                    // other view keeps just the tap-to-view intent.
	                    if (view.equals("") || view.equals("0")) {
	                        builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "拒绝", rejectPendingIntent);
	                        builder.addAction(android.R.drawable.ic_menu_add, "接受", acceptPendingIntent);						
					    }
					    if (view.equals("1")) {
					    }
						builder.setContentIntent(pIntent);
					}
					
					// setAutoCancel removes the notification when tapped, and posting under
					// notifyID replaces any earlier notification with the same id.
					builder.setSmallIcon(R.mipmap.ic_launcher)
							.setContentTitle(title)
							.setContentText(content)
							.setAutoCancel(true)
							.setWhen(System.currentTimeMillis());
					
					
					notificationManager.notify(notifyID, builder.build());				
				}				
				
			}			
			break;
		}
		case 10008: {
			ActionResult switchChannelResult = broadcast.getParcelableExtra("KEY_MSG_ACTION_SWITCH_CHANNEL");
			this.lastLog = switchChannelResult + "\n";
			int resultCode = switchChannelResult.resultCode;
			break;
		}
		case 10009: {
			// This action carries no data, so a bare PushReconnectEvent is handed to
			// EventBus.getDefault().post.
			EventBus.getDefault().post(new PushReconnectEvent());
			break;
		}
		default: {
			break;
		}
		}
	}
	
    /**
     * Returns true once mps.content parses as a JSON object and is processed, and false when mps
     * or its content is missing or anything in the try throws. After parsing, it passes a
     * PushPayload to EventBus.getDefault().post. It builds a notification only when
     * CommonUtils.isAppForeground reports the app is not in front; otherwise the event alone is
     * sent and true is returned.
     */
    private static boolean handleMpsPayload(Context context, int notifyId, JSONObject json) {
	    	
	    	JSONObject mps = json.optJSONObject("mps");
	    	if (mps == null) {
	    		return false;
	    	}
	    	String content = mps.optString("content");
	    	if (content.length() == 0) {
	    		return false;
	    	}
	    	
	        try {
				// The content string is itself a JSON document nested inside mps, shaped like
				// {"schema":"...","title":"...","text":"...","unread":{...}}. optString turns a
				// missing key into an empty string.
				JSONObject contentJson = new JSONObject(content);
				String schema = contentJson.optString("schema");
				String title = contentJson.optString("title");
				String text = contentJson.optString("text");
				JSONObject unread_info = contentJson.optJSONObject("unread");
				
				PushPayload payload = new PushPayload();
				payload.summary = content;
				// The schema string serves both as the payload's imageUri and, below, as the
				// source of query parameters.
				payload.imageUri = Uri.parse(schema);
				payload.title = title;
				payload.action = text;
				payload.extras = unread_info;

				/// post new push payload
				EventBus.getDefault().post(payload);		    	    

				if (!CommonUtils.isAppForeground(context)) {
					
					Uri uri = Uri.parse(schema);
					
					
					boolean isAppointment = false;
					
					if (uri != null) {
						String x1 = uri.getQueryParameter("x1");
						if (x1 != null) {
							// Only x1=2 in the schema's query marks an invitation; any other or
							// missing x1 goes to the plain schema notification.
							if (x1.equals("2")) {
								isAppointment = true;
							}
						}
					}
					
					if (isAppointment == true) {
						
                        uri.getQueryParameter("d");
                        uri.getQueryParameter("mi");
                        // The title comes from tl, the text from m and the party id from a.
                        String inviteText = uri.getQueryParameter("m");
                        uri.getQueryParameter("t");
                        uri.getQueryParameter("p");
                        String partyId = uri.getQueryParameter("a");
                        String inviteTitle = uri.getQueryParameter("tl");
                        // A missing or empty a parameter posts no notification; the payload was
                        // already posted, so the packet still counts as handled.
                        if (partyId != null && partyId.length() > 0) {
							Context app = context.getApplicationContext();
							NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification.Builder builder = new Notification.Builder(app); 	
							
							RemoteViews contentView = new RemoteViews(app.getPackageName(), R.layout.notification_accept_or_reject);
							
							Intent acceptIntent = new Intent(context, MainActivity.class);
							acceptIntent.putExtra("PUSH_ACTION", "PUSH_ACTION_ACCEPT_INVITATION");
							acceptIntent.putExtra("PUSH_DATA_PARTY_ID", partyId);
							acceptIntent.putExtra("PUSH_NOTIFY_ID", notifyId);
							acceptIntent.setData(Uri.parse("notification:" + notifyId));
							
							PendingIntent acceptPendingIntent = PendingIntent.getActivity(context, notifyId + 1, acceptIntent, PendingIntent.FLAG_ONE_SHOT);
							
							Intent rejectIntent = new Intent(context, PushIntentService.class);
							rejectIntent.setAction("com.weibo.e.letsgo.services.action.REJECT_PARTY");
							rejectIntent.putExtra("com.weibo.e.letsgo.services.extra.EXTRA_PARAM_REJECT_PARTY_ID", partyId);
							rejectIntent.putExtra("com.weibo.e.letsgo.services.extra.EXTRA_PARAM_REJECT_PARTY_NOTIFY_ID", notifyId);

							PendingIntent rejectPendingIntent = PendingIntent.getService(context, notifyId + 2, rejectIntent, PendingIntent.FLAG_ONE_SHOT);
							
							
							contentView.setOnClickPendingIntent(R.id.btn_push_ok, acceptPendingIntent);
							
		                    Intent intent = new Intent(context, MainActivity.class);
		                    // Unlike the onReceive path, this view intent uses
		                    // PUSH_ACTION_SCHEMA_NOTIFICATIONS with a party id and no schema
		                    // extra.
		                    intent.putExtra("PUSH_ACTION", "PUSH_ACTION_SCHEMA_NOTIFICATIONS");
		                    intent.putExtra("PUSH_DATA_PARTY_ID", partyId);
		                    intent.putExtra("PUSH_NOTIFY_ID", notifyId);
		                    intent.setData(Uri.parse("notification:" + notifyId));
		                    PendingIntent pIntent = PendingIntent.getActivity(context, notifyId + 3, intent, PendingIntent.FLAG_ONE_SHOT);
		                    
		                    
		                    
		                    builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "拒绝", rejectPendingIntent);
		                    builder.addAction(android.R.drawable.ic_menu_add, "接受", acceptPendingIntent);
		                    
		                    
							builder.setContentIntent(pIntent);
				
							builder.setSmallIcon(R.mipmap.ic_launcher)
									.setContentTitle(inviteTitle)
									.setContentText(inviteText)
									.setAutoCancel(true)
									.setWhen(System.currentTimeMillis());
	
							notificationManager.notify(notifyId, builder.build());                        	
                        }						
						
					} else {
						// Plain schema notifications pass the whole schema to MainActivity and
						// need only request code notifyId+1, since there is a single
						// PendingIntent.
						Context app = context.getApplicationContext();
						NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification.Builder builder = new Notification.Builder(app); 		
						
						Intent intent = new Intent(context, MainActivity.class);
	                    intent.putExtra("PUSH_ACTION",
	                            "PUSH_ACTION_SCHEMA_NOTIFICATIONS");
	                    intent.putExtra("PUSH_DATA_SCHEMA", schema);

	                    intent.putExtra("PUSH_NOTIFY_ID", notifyId);
	                    intent.setData(Uri.parse("notification:" + notifyId));
	                    PendingIntent pIntent = PendingIntent.getActivity(context, notifyId + 1, intent, PendingIntent.FLAG_ONE_SHOT);
	                    
						builder.setContentIntent(pIntent);
						builder.setSmallIcon(R.mipmap.ic_launcher)
								.setContentTitle(title)
								.setContentText(text)
								.setAutoCancel(true)
								.setWhen(System.currentTimeMillis());

						notificationManager.notify(notifyId, builder.build());						
					}
					
				}
			} catch (Exception e) {
				new StringBuilder("ex = ").append(e.getMessage());
				// Any exception, including a content string that is not JSON, makes the caller
				// treat the packet as unhandled.
				return false;
			}		
	        
	        return true;
    }	

}
