/*
 * Drives one conversation screen whose single ListView shows one of three lists: system notices
 * (type 1), party messages (type 2) or group chat (type 3). startConversation stores which
 * conversation is open. Once onCreateView has built the views, it attaches the matching adapter,
 * empties that list in place and starts a network request. Response callbacks never touch the
 * lists directly. They post one EventBus event per record, and the onEvent handlers insert each
 * record in sorted order, adding time-separator rows. Sent chat text is added as a local record
 * keyed by expectId; later send-status events (sending, ok, failed) update that record and its
 * visible row, while circle notices from chat responses are cached and shown in up to four top
 * text views.
 */
package com.weibo.e.letsgo.fragments.message;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dialog.alert.AlertDialogStyle;
import com.dialog.alert.AlertDialogView;
import com.dialog.alert.OnAlertItemClickListener;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.KeyboardUtils;
import com.weibo.e.letsgo.common.tools.TimeFormatter;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.letsgo.common.widget.PtrRotateHeader;
import com.weibo.e.letsgo.fragments.message.event.ChatMessageResendEvent;
import com.weibo.e.letsgo.fragments.message.event.ChatMessageSendStatusEvent;
import com.weibo.e.letsgo.fragments.message.event.ChatNewNoticeEvent;
import com.weibo.e.letsgo.fragments.message.event.ClearConversationUnreadEvent;
import com.weibo.e.letsgo.fragments.message.event.NewChatMessageEvent;
import com.weibo.e.letsgo.fragments.message.event.NewPartyMessageEvent;
import com.weibo.e.letsgo.fragments.message.event.NewSystemMessageEvent;
import com.weibo.e.letsgo.fragments.message.event.QuitConversationEvent;
import com.weibo.e.letsgo.fragments.message.event.RequestNewChatMessageEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyDeletedEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyGetDetailEvent;
import com.weibo.e.letsgo.model.entity.ConversationNotice;
import com.weibo.e.letsgo.model.entity.MessageRecord;
import com.weibo.e.letsgo.model.entity.NoticeRecord;
import com.weibo.e.letsgo.model.entity.ChatRecord;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.BaseResponseCallback;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.e.letsgo.network.api.ActivityApi;
import com.weibo.e.letsgo.network.api.ConversationApi;
import com.weibo.e.letsgo.views.adapter.ChatMsgAdapter;
import com.weibo.e.letsgo.views.adapter.PartyMsgAdapter;
import com.weibo.e.letsgo.views.adapter.SystemMsgAdapter;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationFragment extends Fragment implements OnClickListener
{
	//--- views data flags
	private boolean mViewCreated = false;
	/**
	 * Set by startConversation; when true, onCreateView replays startConversation with the stored
	 * fields, so the conversation may be chosen before the view exists.
	 */
	private boolean mDataHasBeenSet = false;
	
	Context mContext = null;
	long mConversationId = 0;
	/**
	 * Selects the list on screen, as dispatched in startConversation: 1 system, 2 party, 3 chat.
	 * Only type 3 shows the notice bar and the input area.
	 */
	int mConversationType = 2;
	private String mConversationTitle = "";
	/**
	 * Inflated once and reused by later onCreateView calls, so every view lookup runs against the
	 * same tree.
	 */
	View mTheFragmentView = null;
	private TextView mTvConversationTitle = null;
	private LinearLayout mBtnGoBack = null;
	
	/**
	 * Pull-to-refresh container; every request callback calls refreshComplete so the header closes
	 * whatever the outcome.
	 */
	PtrClassicFrameLayout mMessageRefresher = null;
	
	ListView mLvMessages = null;
	
	// var for party message
	PartyMsgAdapter mPartyMessageAdapter = null;
	private List mPartyMessages = null;
	
	// var for chat message
	ChatMsgAdapter mChatMessageAdaptor = null;
	/**
	 * ChatRecord items in ascending internalId order, mixed with viewType 100 rows (time
	 * separators and join/quit lines). Locally sent records awaiting confirmation carry expectId >
	 * 0.
	 */
	List          mChatMessages       = null;
	
	// var for system_message
	SystemMsgAdapter mSystemMessageAdaptor = null;
	private List mSystemMessages = null;
	
	private LinearLayout mBtnNavOpenMenu = null;
	private LinearLayout mBtnNavGetDetail = null;
	private LinearLayout mBtnNavPosKeeper = null;			// if this button is visible, others are unvisible
	
	private LinearLayout mChatMsgContainer = null;
	private EditText mEtChatMsg = null;
	private LinearLayout mBtnSendMsg = null;
	TextView mTvSendChatMsg = null;
	
	/**
	 * notices 
	 */
	private LinearLayout mBtnClearNotices = null;
	private LinearLayout mTopNotices = null;
	
	/**
	 * The four notice TextViews in display order; showNotice fills view i from mNotices item i.
	 */
	private List mNoticeViews = null;
	
	CircularImageView mIvMyAvatar = null;
	private String    mMyUid = "";
	private String    mMyAvatar = "";
	private String    mMyNickname = "";
	
	
	// 缓存的圈子通知. 同类通知只保留最新的一条, 置于链表头部
	private List mNotices = null;
	
	/**
	 * Party used to fetch the poster avatar, sent with PartyGetDetailEvent and
	 * QuitConversationEvent, and matched against PartyDeletedEvent.
	 */
	long mPartyId = 0;
	
	/**
	 * True from startConversation (types 2 and 3) until the first page has been fully inserted.
	 * While true, each insert counts down the first-page counter instead of following the event's
	 * scroll flags.
	 */
	boolean mIsJustOpenConversation = false;
	
	/**
	 * Size of the first chat page, captured only while mIsJustOpenConversation is set and
	 * decremented once per inserted message.
	 */
	private int mFirstPageChatMessagesCount = 0;
	int         mFirstPagePartyMessagesCount = 0;
	
	public ConversationFragment()
	{
		// The notice cache exists from construction, so notices can be cached before any view is
		// created.
		this.mNotices = new ArrayList<>();
	}
	
	/**
	 * 缓存圈子的通知. 只缓存最新的通知, 即如有重复, 将旧的删除, 将新的置于链表头部
	 */
	private void addNotice(ConversationNotice item)
	{
		// Keeps at most one cached notice per type for this conversation, newest first.
		int i = 0;
		
		if(this.mNotices == null)
			return;
		
		// A match needs the same noticeType, and the cached record's discussionId must equal this
		// conversation; only then is the old entry replaced.
		for(; i < this.mNotices.size(); ++i)
		{
			ConversationNotice cached = (ConversationNotice)mNotices.get(i);
			if(cached.noticeType == item.noticeType && cached.discussionId == this.mConversationId)
			{
				this.mNotices.remove(i);
				this.mNotices.add(0, item);
				break;
			}
		}
		
		// If the loop ran to the end, i equals the size and the notice is new. A replacement
		// breaks early with i below the size, so it is not added twice. Example: cache [A type 1,
		// B type 2] and a new type 2 notice: B is removed at i=1, the new item goes to index 0,
		// and the loop breaks with i=1 < 2.
		if(i >= this.mNotices.size())
		{
			this.mNotices.add(0, item);
		}
	}
	
	private void clearTopNotices()
	{
		if(this.mTopNotices == null || this.mNotices == null)
			return;
		
		// Only the cache and the container's visibility change; the text views keep their old text
		// until showNotice rewrites them.
		this.mNotices.clear();
		this.mTopNotices.setVisibility(View.GONE);
	}
	
	private void doSendMsgRequest(ChatRecord msg)
	{
		// Captured as finals so every callback reports on the same local record and can measure
		// how long the request took.
		final long expectId = msg.localId;
		final long sendMsgTs = System.currentTimeMillis();
		
		ResponseCallback cb = new ResponseCallback()
		{
			@Override
			public void onSuccess(String responseString)
			{
				ChatMessageSendStatusEvent event;
				JSONObject body;
				JSONObject response;
				
				try
				{
					response = new JSONObject(responseString);
				}
				catch(Exception e)
				{
					onException(e);
					return;
				}

				// A parsed response without a data object counts as a failure and is reported at
				// once, with no delay.
				body = response.optJSONObject("data");
				if(body == null)
				{
					sendMsgNeedRetryEvent(expectId);
				}
				else
				{
					// Status 2 event carrying the server ids and a fresh record. handleSendMsgOk
					// reads mChat.conversationId from it, so that field must be filled.
					event = new ChatMessageSendStatusEvent();
					event.mExpectId = expectId;
					event.mStatus = 2;
					event.mId = body.optInt("message_id");
					event.mInternalId = body.optInt("internal_id");
					event.mChat = new ChatRecord();
					event.mChat.localId = expectId;
					event.mChat.conversationId = mConversationId;
					event.mChat.rowId = body.optInt("message_id");
					event.mChat.internalId = body.optInt("internal_id");
					event.mChat.title = body.optString("name");
					event.mChat.content = body.optString("content");
					// response is reused to hold the icon object, whose avatar becomes the
					// record's avatar.
					if(null != (response = body.optJSONObject("icon")))
						event.mChat.avatarUrl = response.optString("avatar");
					event.mChat.timestamp = body.optLong("time");
					event.mChat.uid = body.optString("uid");
					
					EventBus.getDefault().post(event);
				}
			}

			@Override
			public void onFailure(String responseString)
			{
				try
				{
					JSONObject response = new JSONObject(responseString);
					
					String responseCode = response.optString("code");
					// A failure whose code equals this value posts QuitConversationEvent and
					// returns without a retry event. Any other code falls through to the delayed
					// failure report.
					if(responseCode.equals("103107"))
					{
						QuitConversationEvent event = new QuitConversationEvent();
						event.mPartyId = mPartyId;
						event.mDiscussionId = mConversationId;
						EventBus.getDefault().post(event);
						return;
					}
				}
				catch(Exception e)
				{
					onException(e);
				}
				
				// The elapsed time becomes the delay, which sendMsgNeedRetryEvent raises to at
				// least one second, so a fast failure does not flip the row to failed at once.
				sendMsgNeedRetryEvent(expectId, System.currentTimeMillis() - sendMsgTs);
			}

			@Override
			public void onError(VolleyError error)
			{
				sendMsgNeedRetryEvent(expectId, System.currentTimeMillis() 
						- sendMsgTs);
			}

			@Override
			public void onException(Exception exception)
			{
				sendMsgNeedRetryEvent(expectId, System.currentTimeMillis() 
						- sendMsgTs);
			}

			@Override
			public void onTimeout()
			{
				sendMsgNeedRetryEvent(expectId, System.currentTimeMillis() 
						- sendMsgTs);
			}
			
		};

		ConversationApi api = new ConversationApi(mContext);
		ApiRequest request = new ApiRequest(api.context);
		request.method = 1;
		request.tag = "/1/conversation/send";
		// A custom URL is attached only when it is non-empty.
		if(api.userId != null && api.userId.length() > 0)
			request.customUrl = api.userId;
		// Parameters carry a fixed type of "1", this discussion and the message text; the response
		// fields read in onSuccess describe the stored message.
		request.putParam("type", "1");
		request.putParam("discussion_id", String.valueOf(mConversationId));
		request.putParam("content", msg.content);
		request.send(cb, api.collector);
		
		// Posted right after the request is queued, so the row switches to its sending state; for
		// a resend this also moves a failed row back to sending.
		ChatMessageSendStatusEvent event = new ChatMessageSendStatusEvent();
		event.mExpectId = expectId;
		event.mStatus = 1;
		EventBus.getDefault().post(event);
		
		// Clearing the input here covers both first sends and resends; the list then scrolls to
		// the last chat row.
		mEtChatMsg.setText("");
		if(this.mChatMessages.size() > 0)
			mLvMessages.smoothScrollToPosition(this.mChatMessages.size() - 1);
	}
	
	private int findMsgByExpectId(long expectId)
	{
		// Linear scan returning the first index whose expectId matches, or -1. Records confirmed
		// by handleSendMsgOk have expectId 0, which is why the status handler drops events with
		// expectId 0 before calling this.
		int i = 0;
		
		for(i = 0; i < mChatMessages.size(); ++i)
		{
			if(((ChatRecord)mChatMessages.get(i)).localId == expectId)
			{
				break;
			}
		}
		
		if(i >= mChatMessages.size())
			i = -1;
		
		return i;
	}
	
	/**
	 * Turns each activity_update entry into a ChatNewNoticeEvent tagged with this conversation;
	 * the handler then drops empty text and type 0 and caches the rest.
	 */
	final void fireChatNewNoticeEvent(JSONObject body)
	{
		// 发送通知
		JSONArray infos = body.optJSONArray("activity_update");
		for(int i = 0; i < infos.length(); ++i)
		{
			JSONObject info = infos.optJSONObject(i);
			if(info != null)
			{
				ChatNewNoticeEvent notice = new ChatNewNoticeEvent();
				notice.mNotice = info.optString("content");
				notice.mDiscussionId = mConversationId;
				notice.mNoticeType = info.optInt("update_type");
				
				EventBus.getDefault().post(notice);
			}
		}
	}
	
	/**
	 * Converts each group_chat entry into a NewChatMessageEvent. The handler places records by
	 * internalId, so the array order does not decide their position.
	 */
	final void fireNewChatMessageEvent(JSONObject body)
	{
		JSONArray messages = body.optJSONArray("group_chat");
		
		// On first load the batch size becomes the countdown that tells
		// onEvent(NewChatMessageEvent) when to jump to the bottom.
		if(mIsJustOpenConversation)
		{
			mFirstPageChatMessagesCount = messages.length();
		}
		
		for(int i = 0; i < messages.length(); ++i)
		{
			JSONObject message = messages.optJSONObject(i);
			if(message != null)
			{
				NewChatMessageEvent event = new NewChatMessageEvent();
				event.mChat = new ChatRecord();
				event.mChat.conversationId = mConversationId;
				event.mChat.rowId = message.optInt("message_id");
				event.mChat.internalId = message.optInt("internal_id");
				
				JSONObject creator = message.optJSONObject("creator");
				if(creator != null)
				{
					JSONObject avatar = creator.optJSONObject("avatar");
					if(avatar != null)
					{
						event.mChat.avatarUrl = avatar.optString("avatar");
					}
					
					event.mChat.title = creator.optString("nickname");
					event.mChat.uid = creator.optString("uid");
				}
				
				event.mChat.timestamp = message.optLong("time");
				event.mChat.content = message.optString("content");
				event.mChat.contentType = message.optInt("content_type");
				
				switch(event.mChat.contentType)
				{
					// 某个人加入或退出活动
				case 2:
				{
					JSONObject user = message.optJSONObject("user");
					
					if(user != null)
					{
						// Join and quit lines use viewType 100, the same type as time separators.
						// The separator check skips a trailing viewType 100 row, so no separator
						// is added after one of these lines.
						event.mChat.state = 100;
						
						// notify_status 0 is a join and any other value a quit. The user's own
						// join gets its own string; the user's own quit keeps the server content.
						if(message.optInt("notify_status") == 0)
						{
							// 加入活动
							if(!this.mMyUid.equals(user.optString("uid")))
								event.mChat.content = String.format(mContext.getString(R.string.message_notify_one_joined_party)
										, user.optString("nickname"));
							else
								event.mChat.content = mContext.getString(R.string.message_notify_you_joined_party);
						}
						else
						{
							// 退出活动
							if(!this.mMyUid.equals(user.optString("uid")))
								event.mChat.content = String.format(mContext.getString(R.string.message_notify_one_quit_party)
										, user.optString("nickname"));
						}
					}
				}
				break;
				
				default:
					break;
				}
				
				EventBus.getDefault().post(event);
			}
		}
	}
	
	private void handleSendMsgFailed(ChatMessageSendStatusEvent msgEvent)
	{
		// Marks the local record failed (status 3). If its row is on screen, the progress icon is
		// stopped and hidden and the resend button shown.
		int index = findMsgByExpectId(msgEvent.mExpectId);
		View            msgView = null;
		ImageView       icon = null;
		ImageButton     iconResend = null;
		int         firstVisiblePos = 0; 
		int         lastVisiblePos = 0;
		
		if(-1 != index)
		{
			((ChatRecord)mChatMessages.get(index)).sendStatus = 3;
			
			firstVisiblePos = mLvMessages.getFirstVisiblePosition();
			lastVisiblePos  = mLvMessages.getLastVisiblePosition();
			// ListView children exist only for visible rows, so the child index is the list index
			// minus the first visible position; e.g. index 12 with first visible 10 is child 2.
			if((index >= firstVisiblePos) && (index <= lastVisiblePos))
			{
				msgView = mLvMessages.getChildAt(index - firstVisiblePos);
				if(msgView != null)
				{
					icon = (ImageView) msgView.findViewById(R.id.iv_sending_msg);
					if(icon != null)
					{
						icon.clearAnimation();
						icon.setVisibility(View.GONE);
					}
					
					iconResend = (ImageButton) msgView.findViewById(R.id.btn_resend_msg);
					
					if(iconResend != null)
					{
						iconResend.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	private void handleSendMsgOk(ChatMessageSendStatusEvent msgEvent)
	{
		// On success the pending record is updated from the status event and re-posted as a
		// NewChatMessageEvent, so it is placed by internalId like any received message.
		int index = findMsgByExpectId(msgEvent.mExpectId);
		View            msgView = null;
		ImageView       icon = null;
		ImageButton     iconResend = null;
		int             firstVisiblePos = 0; 
		int             lastVisiblePos = 0;
		
		if(-1 != index)
		{
			((ChatRecord)mChatMessages.get(index)).sendStatus = 2;
			
			firstVisiblePos = mLvMessages.getFirstVisiblePosition();
			lastVisiblePos  = mLvMessages.getLastVisiblePosition();
			// Row updates happen only for visible rows; the record itself is updated either way.
			if((index >= firstVisiblePos) && (index <= lastVisiblePos))
			{
				msgView = mLvMessages.getChildAt(index - firstVisiblePos);
				if(msgView == null)
					return;
				
				icon = (ImageView) msgView.findViewById(R.id.iv_sending_msg);
				
				if(icon != null)
				{
					icon.clearAnimation();
					icon.setVisibility(View.GONE);
				}
				
				iconResend = (ImageButton) msgView.findViewById(R.id.btn_resend_msg);
				if(iconResend != null)
				{
					iconResend.setVisibility(View.GONE);
					String id = iconResend.getTag().toString();
					
					StringBuilder sb = new StringBuilder();
					sb = sb.append("id = ");
					sb.append(id);
				}
			}
			
			NewChatMessageEvent event = new NewChatMessageEvent();
			event.mChat = (ChatRecord)mChatMessages.get(index);
			event.mChat.rowId = msgEvent.mId;
			event.mChat.conversationId = msgEvent.mChat.conversationId;
			event.mChat.internalId = msgEvent.mInternalId;
			// Zeroing expectId marks the record as confirmed, so the pending-record skips in
			// requestChatMessages and later expectId lookups no longer treat it as pending.
			event.mChat.localId = 0;

			// Removed before posting because the insert handler returns early when the same
			// internalId is already listed; the same object is then added again at its sorted
			// position.
			mChatMessages.remove(index);
			
			mChatMessageAdaptor.notifyDataSetChanged();
			
			EventBus.getDefault().post(event);
		}
	}
	
	private void handleSendMsgSending(ChatMessageSendStatusEvent msgEvent)
	{
		// Sets status 1 and, for a visible row, shows the progress icon and hides the resend
		// button.
		int index = findMsgByExpectId(msgEvent.mExpectId);
		View            msgView = null;
		ImageView       icon = null;
		ImageButton     iconResend = null;
		int         firstVisiblePos = 0; 
		int         lastVisiblePos = 0;
		
		if(-1 != index)
		{
			((ChatRecord)mChatMessages.get(index)).sendStatus = 1;
			
			firstVisiblePos = mLvMessages.getFirstVisiblePosition();
			lastVisiblePos  = mLvMessages.getLastVisiblePosition();
			if((index >= firstVisiblePos) && (index <= lastVisiblePos))
			{
				msgView = mLvMessages.getChildAt(index - firstVisiblePos);
				if(msgView != null)
				{
					icon = (ImageView) msgView.findViewById(R.id.iv_sending_msg);

					if(icon != null)
					{
						icon.setVisibility(View.VISIBLE);
					}

					iconResend = (ImageButton) msgView.findViewById(R.id.btn_resend_msg);
					if(iconResend != null)
					{
						iconResend.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	private void hideNavButtons(boolean isPositionKeeperShow)
	{
		// Does nothing until onCreateView has found all three views.
		if((mBtnNavPosKeeper == null) 
			|| (mBtnNavOpenMenu == null) 
			|| (mBtnNavGetDetail == null))
			return;
		
		// Menu and detail buttons are always hidden here. The chat case passes false and then
		// shows the detail button itself.
		mBtnNavOpenMenu.setVisibility(View.GONE);
		mBtnNavGetDetail.setVisibility(View.GONE);
		
		if(isPositionKeeperShow)
			mBtnNavPosKeeper.setVisibility(View.VISIBLE);
		else
			mBtnNavPosKeeper.setVisibility(View.GONE);
	}
	
	/**
	 * Fetches chat records for this discussion. On success it first clears the unread mark, then
	 * posts notices, then messages.
	 */
	final void requestChatMessages(int location)
	{
		ResponseCallback cb = new ResponseCallback()
		{
			@Override
			public void onSuccess(String responseString)
			{
				// Completed before parsing, so the pull-to-refresh header closes even when the
				// body is not JSON.
				mMessageRefresher.refreshComplete();
				
				JSONObject response;
				try
				{
					response = new JSONObject(responseString);
				}
				catch(Exception e)
				{
					onException(e);
					return;
				}
				
				// 通知清除活动未读标志
				ClearConversationUnreadEvent clearUnreadEvent = new ClearConversationUnreadEvent();
				clearUnreadEvent.mDiscussionId = mConversationId;
				EventBus.getDefault().post(clearUnreadEvent);
				
				JSONObject body = response.optJSONObject("data");
				
				if(body != null)
				{
					fireChatNewNoticeEvent(body);
					
					fireNewChatMessageEvent(body);
				}
			}

			@Override
			public void onFailure(String responseString)
			{
				mMessageRefresher.refreshComplete();
			}

			@Override
			public void onError(VolleyError error)
			{
				mMessageRefresher.refreshComplete();
				
			}

			@Override
			public void onException(Exception exception)
			{
				mMessageRefresher.refreshComplete();
			}

			@Override
			public void onTimeout()
			{
				mMessageRefresher.refreshComplete();
				
			}
			
		};
		
		int firstChatIndex = -1;
		int lastChatIndex  = -1;
		String newestMessageId = "0";
		String oldestMessageId = "0";
		
		if(mChatMessages.size() > 0)
		{
			// Skips leading pending records (expectId > 0) to find the oldest confirmed one. The
			// loop stops at size - 1, so if all records are pending the last one is used. Example:
			// expectIds [7, 0, 0] give index 1.
			for(firstChatIndex = 0; firstChatIndex < (mChatMessages.size() - 1); ++firstChatIndex)
			{
				if(((ChatRecord)mChatMessages.get(firstChatIndex)).localId > 0)
				{
					continue;
				}
				
				else break;
			}
			// Walks back from the end past pending records, never below firstChatIndex, to find
			// the newest confirmed record.
			for(lastChatIndex = mChatMessages.size() - 1; lastChatIndex >= 0;--lastChatIndex)
			{
				if(lastChatIndex < firstChatIndex)
					break;
				
				if(((ChatRecord)mChatMessages.get(lastChatIndex)).localId > 0)
				{
					continue;
				}
				
				else break;
			}
			
			if((firstChatIndex >= 0) && (firstChatIndex < mChatMessages.size()))
			{
				oldestMessageId = "" + (((ChatRecord)mChatMessages.get(firstChatIndex)).rowId);
			}
			
			if((lastChatIndex >= 0) && (lastChatIndex < mChatMessages.size()))
			{
				newestMessageId = "" + (((ChatRecord)mChatMessages.get(lastChatIndex)).rowId);
			}
		}
		else
		{
			newestMessageId = "0";
			oldestMessageId = "0";
		}
		
		// Location 1 (first load and pull-to-refresh) sends the oldest confirmed message id as the
		// cursor, or 0 for an empty list. Any other location, such as 2 from
		// RequestNewChatMessageEvent, always sends 0.
		if(location != 1)
			oldestMessageId = "0";
		
		// The insert handler drops internalIds already listed, so pages that overlap the current
		// list add nothing twice.
		new ConversationApi(mContext).getConversationDetailType3(cb, String.valueOf(mConversationId), oldestMessageId);
	}
	
	/**
	 * Fetches party messages; each entry becomes a NewPartyMessageEvent, and the refresher
	 * completes on every outcome.
	 */
	final void requestPartyMessages(int location)
	{
		ResponseCallback cb = new ResponseCallback()
		{
			@Override
			public void onSuccess(String responseString)
			{
				mMessageRefresher.refreshComplete();
				
				JSONObject response;
				try
				{
					response = new JSONObject(responseString);
				}
				catch(Exception e)
				{
					onException(e);
					return;
				}
				
				JSONArray messages = null;
				JSONObject message = null;
				JSONObject icon = null;
				
				messages = response.optJSONArray("data");

				if(mIsJustOpenConversation)
				{
					// Batch size becomes the first-load countdown used by
					// onEvent(NewPartyMessageEvent).
					mFirstPagePartyMessagesCount = messages.length();
				}
				
				for(int i = 0; i < messages.length(); ++i)
				{
					message = messages.optJSONObject(i);
					NewPartyMessageEvent event = new NewPartyMessageEvent();

					event.mMessage = new MessageRecord();
					event.mMessage.rowId = message.optInt("message_id");
					// message_type is stored in viewType, the field the insert handler checks for
					// 100 when deciding on separators.
					event.mMessage.state = message.optInt("message_type");
					event.mMessage.title = message.optString("title");
					event.mMessage.timestamp = message.optLong("time");

					event.mMessage.content = message.optString("content");

					icon = message.optJSONObject("pic");
					if(null != icon)
						event.mMessage.avatarUrl = icon.optString("avatar");

					event.mMessage.schema = message.optString("schema");
					event.mMessage.schema = (event.mMessage.schema.length() > 0) ? event.mMessage.schema 
							: ("letsgo://activity?a=" + message.optInt("activity_id"));

					EventBus.getDefault().post(event);
				}
				messages.length();
			}

			@Override
			public void onFailure(String responseString)
			{
				
				mMessageRefresher.refreshComplete();
				
			}

			@Override
			public void onError(VolleyError error)
			{
				mMessageRefresher.refreshComplete();
				
			}

			@Override
			public void onException(Exception exception)
			{
				mMessageRefresher.refreshComplete();
			}

			@Override
			public void onTimeout()
			{
				mMessageRefresher.refreshComplete();
				
				
			}
			
		};
		
		String newestMessageId;
		
		// The cursor is the messageId of the list's first item, or 0 when the list is empty.
		if(mPartyMessages.size() > 0)
			newestMessageId = "" + (((MessageRecord)mPartyMessages.get(0)).rowId);
		else
			newestMessageId = "0";

		new ConversationApi(mContext).getConversationDetailType2(cb, String.valueOf(mConversationId), newestMessageId);
	}
	
	/**
	 * Fetches system notices; each entry becomes a NewSystemMessageEvent, and the refresher
	 * completes on every outcome.
	 */
	final void requestSystemMessages(int location)
	{
		ResponseCallback cb = new ResponseCallback()
		{
			@Override
			public void onSuccess(String responseString)
			{
				mMessageRefresher.refreshComplete();
				
				JSONObject response;
				try
				{
					response = new JSONObject(responseString);
				}
				catch(Exception e)
				{
					onException(e);
					return;
				}
				
				JSONArray       messages = null;
				JSONObject      message = null;
				JSONObject      icon = null;

				messages = response.optJSONArray("data");

				for(int i = 0; i < messages.length(); ++i)
				{
					message = messages.optJSONObject(i);
					NewSystemMessageEvent event = new NewSystemMessageEvent();

					event.mMessage = new NoticeRecord();
					event.mMessage.rowId = message.optInt("message_id");
					event.mMessage.state = message.optInt("message_type");
					event.mMessage.title = message.optString("title");
					event.mMessage.timestamp = message.optLong("time");

					event.mMessage.content = message.optString("content");

					icon = message.optJSONObject("pic");
					if(null != icon)
						event.mMessage.avatarUrl = icon.optString("avatar");

					EventBus.getDefault().post(event);
				}
			}

			@Override
			public void onFailure(String responseString)
			{
				
				mMessageRefresher.refreshComplete();
				
			}

			@Override
			public void onError(VolleyError error)
			{
				mMessageRefresher.refreshComplete();
				
			}

			@Override
			public void onException(Exception exception)
			{
				mMessageRefresher.refreshComplete();
			}

			@Override
			public void onTimeout()
			{
				mMessageRefresher.refreshComplete();
				
				
			}
			
		};
		
		String newestMessageId;
		
		// The cursor is the messageId of the list's first item, or 0 when the list is empty.
		if(mSystemMessages.size() > 0)
			newestMessageId = "" + (((NoticeRecord)mSystemMessages.get(0)).rowId);
		else
			newestMessageId = "0";

		new ConversationApi(mContext).getConversationDetailType1(cb, String.valueOf(mConversationId), newestMessageId);
	}
	
	private void sendMsg()
	{
		// Trimmed text is what gets sent; input of only whitespace is cleared with no request.
		String msgText = mEtChatMsg.getText().toString().trim();
		if(msgText.length() == 0)
		{
			mEtChatMsg.setText("");
			return;
		}
		else if(msgText.indexOf("FYI_") == 0)
		{
			ChatNewNoticeEvent event = new ChatNewNoticeEvent();
			event.mNotice = msgText.substring(4);
			
			EventBus.getDefault().post(event);
			
			mEtChatMsg.setText("");
			return;
		}
		ChatRecord newMsg = new ChatRecord();
		
		newMsg.conversationId = mConversationId;
		
		// 预期ID取最后一条消息的ID与其预期ID中较大者加1, 先发的消息ID比后发的小
		newMsg.rowId = ((mChatMessages != null) && (mChatMessages.size() > 0)) ? (((ChatRecord)mChatMessages.get(mChatMessages.size() - 1)).rowId) : 0;
		long currentId = ((mChatMessages != null) && (mChatMessages.size() > 0)) ? (((ChatRecord)mChatMessages.get(mChatMessages.size() - 1)).localId) : 0;
		
		// expectId is the larger of both plus one. Example: last record messageId 40, expectId 0
		// gives 41. Sending again before confirmation sees messageId 40, expectId 41 and gives 42,
		// so unsent messages get distinct, rising expectIds.
		long expectId = (newMsg.rowId + 1) > (currentId + 1) ? (newMsg.rowId + 1) : (currentId + 1);

		newMsg.localId = expectId;
		newMsg.content = msgText;				// 文本内容
		newMsg.uid = mMyUid;
		newMsg.title = mMyNickname;
		
		// Stored in seconds, the unit the 300 gap check in onEvent(NewChatMessageEvent) is applied
		// to.
		newMsg.timestamp = System.currentTimeMillis() / 1000;
		newMsg.avatarUrl = mMyAvatar;
		newMsg.summary = this.mMyNickname + ":";
		
		
		
		// Added to the end and shown before the request, so the status events that follow can find
		// it by expectId.
		mChatMessages.add(newMsg);
		mChatMessageAdaptor.notifyDataSetChanged();
		this.doSendMsgRequest(newMsg);
	}
	
	final void sendMsgNeedRetryEvent(final long expectId)
	{
		// Reports the failure at once.
		this.sendMsgNeedRetryEvent(expectId, 0);
	}
	
	final void sendMsgNeedRetryEvent(final long expectId, long waitMilliseconds)
	{
		// Non-positive delays report now. Positive delays under 1000 ms are raised to 1000; e.g. a
		// failure after 250 ms is reported one second later, one after 3000 ms three seconds
		// later.
		if(0 >= waitMilliseconds)
		{
			sendMsgNeedRetryEventRunnable(expectId);
		}
		else
		{
			if(1000 > waitMilliseconds)
				waitMilliseconds = 1000;
			
			// new Handler() binds to the calling thread's Looper, so the delayed report runs on
			// that same thread.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					sendMsgNeedRetryEventRunnable(expectId);
				}
				
			}, waitMilliseconds);
		}
	}
	
	final void sendMsgNeedRetryEventRunnable(final long expectId)
	{
		ChatMessageSendStatusEvent event = new ChatMessageSendStatusEvent();
		event.mExpectId = expectId;
		// Status 3 routes to handleSendMsgFailed through onEvent(ChatMessageSendStatusEvent).
		event.mStatus = 3;
		EventBus.getDefault().post(event);
	}
	
	
	/**
	 * Attaches the chat adapter, empties the list and starts two requests: the party detail, used
	 * only to load the poster avatar into mIvMyAvatar, and the first chat page.
	 */
	private void showChatMessages()
	{
		if(mContext == null)
			return;
		
		if(mChatMessages == null)
			mChatMessages = new ArrayList<>();
		
		if(mChatMessageAdaptor == null)
		{
			// The adapter is built once over mChatMessages, so the list is always cleared in place
			// and never replaced, keeping the adapter's reference valid.
			mChatMessageAdaptor = new ChatMsgAdapter(mContext, mChatMessages);
			mChatMessageAdaptor.contentView = this.mTheFragmentView;
		}
		
		mLvMessages.setAdapter(mChatMessageAdaptor);
		
		// Emptied after the adapter is attached, so the list is told at once and counts no row of
		// the previous conversation.
		mChatMessages.clear();
		mChatMessageAdaptor.notifyDataSetChanged();

		BaseResponseCallback cb = new BaseResponseCallback(mContext)
		{
			@Override
			public void onSuccess(String responseString)
			{
				try
				{
					JSONObject response = new JSONObject(responseString);
					JSONObject data = response.optJSONObject("data");
					
					if(null == data)
						return;
					
					JSONObject poster = data.optJSONObject("poster");
					if(null == poster)
						return;
					
					String avatar = poster.optString("avatar");
					if(avatar.length() <= 0)
						return;
					
					// Loaded through the shared image loader; an error leaves the current image as
					// it is.
					ImageLoaderHolder.getInstance(mContext).getImageLoader().get(avatar, new ImageLoader.ImageListener()
					{
						@Override
						public void onErrorResponse(VolleyError error)
						{
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
								boolean isImmediate)
						{
							if((response != null) && (mIvMyAvatar != null))
							{
								Bitmap bitmap = response.getBitmap();

								if(bitmap != null)
								{
									mIvMyAvatar.setImageBitmap(bitmap);
								}
							}
						}
						
					});
				}
				catch(Exception e)
				{
					onException(e);
				}
			}

			@Override
			public void onFailure(String responseString)
			{
				try
				{
					JSONObject response = new JSONObject(responseString);
					
					String responseCode = response.optString("code");
					// The same response code as in doSendMsgRequest posts QuitConversationEvent;
					// other failures are ignored here.
					if(responseCode.equals("103107"))
					{
						QuitConversationEvent event = new QuitConversationEvent();
						event.mPartyId = mPartyId;
						event.mDiscussionId = mConversationId;
						
						EventBus.getDefault().post(event);
					}
				}
				catch(Exception e)
				{
					onException(e);
				}
			}
			
		};
		
		new ActivityApi(mContext).getActivityDetail(cb, String.valueOf(mPartyId));

		// Location 1 sends the oldest confirmed id, or 0 since the list was just emptied.
		requestChatMessages(1);
	}
	
	private void showNotice()
	{
		if((null == mNotices) || (null == mNoticeViews))
			return;
		
		// Only chat conversations (type 3) with cached notices show the bar. The first min(4,
		// size) views get text and the rest are hidden; e.g. two notices fill views 0 and 1 and
		// hide 2 and 3.
		if((3 == mConversationType) && (mNotices.size() > 0))
		{
			mTopNotices.setVisibility(View.VISIBLE);
			for(int i = 0; i < mNoticeViews.size(); ++i)
			{
				if(i < mNotices.size())
				{
					((TextView)mNoticeViews.get(i)).setText(((ConversationNotice)mNotices.get(i)).text);
					((TextView)mNoticeViews.get(i)).setVisibility(View.VISIBLE);
				}
				else
					((TextView)mNoticeViews.get(i)).setVisibility(View.GONE);
			}
		}
		else
			mTopNotices.setVisibility(View.GONE);
	}
	
	/**
	 * Same pattern as showChatMessages: one adapter over a list cleared in place, then the first
	 * page request.
	 */
	private void showPartyMessages()
	{
		if(mContext == null)
			return;
		
		if(mPartyMessages == null)
			mPartyMessages = new ArrayList<>();
		
		if(mPartyMessageAdapter == null)
			mPartyMessageAdapter = new PartyMsgAdapter(mContext, mContext, mPartyMessages);
		
		mLvMessages.setAdapter(mPartyMessageAdapter);

		mPartyMessages.clear();
		mPartyMessageAdapter.notifyDataSetChanged();
		requestPartyMessages(1);
	}
	
	/**
	 * Same pattern for system notices: one adapter over a list cleared in place, then the first
	 * page request.
	 */
	private void showSystemMessages()
	{
		if(mContext == null)
			return;
		
		if(mSystemMessages == null)
		{
			mSystemMessages = new ArrayList<>();
		}
		
		if(mSystemMessageAdaptor == null)
			mSystemMessageAdaptor = new SystemMsgAdapter(mContext, mSystemMessages);

		mLvMessages.setAdapter(mSystemMessageAdaptor);
		this.mSystemMessages.clear();
		mSystemMessageAdaptor.notifyDataSetChanged();
		
		requestSystemMessages(1);
	}
	
	public void clearUnreadMessageNumber()
	{
		// Every outcome is ignored; only sending the request matters here.
		ResponseCallback cb = new ResponseCallback()
		{
			@Override
			public void onSuccess(String responseString)
			{
			}

			@Override
			public void onFailure(String responseString)
			{
			}

			@Override
			public void onError(VolleyError error)
			{
			}

			@Override
			public void onException(Exception exception)
			{
			}

			@Override
			public void onTimeout()
			{
			}
			
		};
		
		ConversationApi api = new ConversationApi(mContext);
		// Requests the first page of the current type with cursor 0. Any type other than 1 to 3
		// skips the request but still posts the local unread-clear event.
		switch(mConversationType)
		{
		case 1:
			api.getConversationDetailType1(cb, String.valueOf(mConversationId), "0");
			break;
			
		case 2:
			api.getConversationDetailType2(cb, String.valueOf(mConversationId), "0");
			break;
			
		case 3:
			api.getConversationDetailType3(cb, String.valueOf(mConversationId), "0");
			break;
		}
		
		ClearConversationUnreadEvent event = new ClearConversationUnreadEvent();
		
		event.mDiscussionId = mConversationId;
		EventBus.getDefault().post(event);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_send_msg:
			this.sendMsg();
			break;
			
		case R.id.btn_clear_top_notices_in_conversation:
			this.clearTopNotices();
			break;
			
		case R.id.btn_go_back_in_conversation:
		{
			// The back button clears unread state, then hands the same click to the host Activity,
			// which must implement OnClickListener or the cast throws.
			clearUnreadMessageNumber();
			Activity parentContext = this.getActivity();
			if(parentContext != null)
			{
				OnClickListener listener = (OnClickListener)parentContext;
				listener.onClick(v);
			}
		}
			break;
			
		case R.id.id_party_detail_in_conversation:
		{
			// 发事件跳转活动详情
			PartyGetDetailEvent event = new PartyGetDetailEvent();
			// The party id is sent as its decimal string.
			event.mPartyId = String.valueOf(mPartyId);
			EventBus.getDefault().post(event);
		}
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The application context is used for resources and requests; the dialog in
		// onEvent(QuitConversationEvent) uses getActivity() instead.
		this.mContext = this.getActivity().getApplicationContext();
		
		if(mTheFragmentView == null)
			mTheFragmentView = inflater.inflate(R.layout.fragment_conversation, container, false);
		
		mChatMsgContainer = (LinearLayout)mTheFragmentView.findViewById(R.id.ll_chat_msg_container);
		// 关联发送聊天事件
		mBtnSendMsg = (LinearLayout)mTheFragmentView.findViewById(R.id.btn_send_msg);
		mBtnSendMsg.setOnClickListener(this);
		mTvSendChatMsg = (TextView)mTheFragmentView.findViewById(R.id.tv_send_chat_msg);
		mEtChatMsg = (EditText)mTheFragmentView.findViewById(R.id.et_chat_msg);
		
		mEtChatMsg.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count)
			{
				if(mTvSendChatMsg != null)
				{
					// The send label is gray while the trimmed input is empty and uses the
					// selector otherwise; sendMsg applies the same trim test.
					if(s.toString().trim().length() == 0)
						mTvSendChatMsg.setTextColor(mContext.getResources()
							.getColor(R.color.common_gray_93));
					else
						mTvSendChatMsg.setTextColor(mContext.getResources()
							.getColorStateList(R.color.send_chat_msg_selector));
				}
			}
		
		});
		
		mEtChatMsg.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Focusing the input scrolls to the last chat row so new text sits next to the
				// latest messages.
				if(hasFocus)
				{
					if(mLvMessages != null
							&& mChatMessages != null
							&& mChatMessages.size() > 0)
					{
						mLvMessages.smoothScrollToPosition(mChatMessages.size() - 1);
					}
				}
			}
			
		});
		
		//-- 圈子名称和返回按钮
		mTvConversationTitle = (TextView)mTheFragmentView.findViewById(R.id.top_center_indicator);
		mBtnGoBack = (LinearLayout)mTheFragmentView.findViewById(R.id.btn_go_back_in_conversation);
		mBtnGoBack.setOnClickListener(this);
		mTopNotices = (LinearLayout)mTheFragmentView.findViewById(R.id.id_conversation_notices_container);
		mBtnClearNotices = (LinearLayout)mTheFragmentView.findViewById(R.id.btn_clear_top_notices_in_conversation);
		mBtnClearNotices.setOnClickListener(this);
		
		mIvMyAvatar = (CircularImageView)mTheFragmentView.findViewById(R.id.iv_my_avatar_in_chat);
		
		//-- 初始化通知视图
		if(this.mNoticeViews == null)
			this.mNoticeViews = new ArrayList();
		
		mNoticeViews.clear();
		
		this.mNoticeViews.add((TextView)mTheFragmentView.findViewById(R.id.tv_notice_1_in_conversation));
		this.mNoticeViews.add((TextView)mTheFragmentView.findViewById(R.id.tv_notice_2_in_conversation));
		this.mNoticeViews.add((TextView)mTheFragmentView.findViewById(R.id.tv_notice_3_in_conversation));
		this.mNoticeViews.add((TextView)mTheFragmentView.findViewById(R.id.tv_notice_4_in_conversation));
		
		mMessageRefresher = (PtrClassicFrameLayout)mTheFragmentView.findViewById(R.id.id_message_refresher);
		
		mMessageRefresher.setPtrHandler(new PtrHandler()
		{

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header)
			{
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				// A refresh requests only the current type, and only once that type's adapter
				// exists, that is after its show method has run.
				if(mConversationType == 1
						&& mSystemMessageAdaptor != null)
				{
					requestSystemMessages(1);
				}
				
				if(mConversationType == 2
						&& mPartyMessageAdapter != null)
				{
					requestPartyMessages(1);
				}
				
				if(mConversationType == 3
						&& mChatMessageAdaptor != null)
				{
					requestChatMessages(1);
				}
			}
			
		});
		
		PtrRotateHeader header = new PtrRotateHeader(mContext);
		mMessageRefresher.setHeaderView(header);
		mMessageRefresher.addPtrUIHandler(header);
		
		mLvMessages = (ListView)mTheFragmentView.findViewById(R.id.lv_msg_list);
		
		mLvMessages.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Touching the list takes focus from the input and hides the keyboard. Returning
				// false lets the list handle the touch as usual.
				mLvMessages.requestFocus();
				KeyboardUtils.hideKeyboard(mLvMessages);
				
				return false;
			}
			
		});
		
		//-- nav buttons
		mBtnNavPosKeeper = (LinearLayout)mTheFragmentView.findViewById(R.id.id_nav_position_keeper_in_conversation);
		mBtnNavOpenMenu = (LinearLayout)mTheFragmentView.findViewById(R.id.id_btn_open_menu_in_conversation);
		mBtnNavGetDetail = (LinearLayout)mTheFragmentView.findViewById(R.id.id_party_detail_in_conversation);
		
		mBtnNavGetDetail.setOnClickListener(this);
		
		// Default state: only the position keeper is visible until startConversation sets the
		// buttons for the type.
		hideNavButtons(true);
		
		mViewCreated = true;
		
		// The check keeps repeated onCreateView calls on the same instance from registering twice.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		
		// Replays a startConversation call made before the view existed.
		if(mDataHasBeenSet)
		{
			this.startConversation(this.mConversationId, this.mConversationType, this.mConversationTitle, this.mPartyId);
		}
		// The current user's uid, nickname and avatar are used for locally sent records and for
		// the self-join check.
		this.mMyUid = PrefsHelper.getUid(mContext);
		mMyNickname = PrefsHelper.getString2(mContext, "USER_SHARED_PREFERENCE", "LAST_LOGIN_NICKNAME");
		mMyAvatar = PrefsHelper.getString2(mContext, "LAST_LOGIN", "LAST_LOGIN_AVATAR");
		return mTheFragmentView;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Registered in onCreateView, so a screen gone from the activity leaves the bus with it.
		EventBus.getDefault().unregister(this);
	}
	
	public void onEvent(ChatMessageResendEvent event)
	{
		if((mChatMessages == null) || (mChatMessageAdaptor == null))
			return;
		
		int index = findMsgByExpectId(event.mExpectId);
		// Resends the first record whose expectId matches. The record stays in place, and
		// doSendMsgRequest posts status 1 for it again.
		for(ChatRecord msg : (List<ChatRecord>)mChatMessages)
		{
			if(msg.localId == event.mExpectId)
			{
				doSendMsgRequest(msg);
				return;
			}
		}
	}
	
	public void onEvent(final ChatMessageSendStatusEvent msgEvent)
	{
		// Ignored until the chat adapter exists. expectId 0 is dropped because confirmed records
		// carry it.
		if((mChatMessages == null) || (mChatMessageAdaptor == null))
			return;
		
		if(msgEvent.mExpectId == 0)
		{
			return;
		}
		
		switch(msgEvent.mStatus)
		{
		case 1:
			//发送消息中, 设置状态, 播放动画
			this.handleSendMsgSending(msgEvent);
			break;
			
		case 2:
			// 发送新消息ok, 修改状态为ok, 删除旧消息(旧消息的ExpectId为发送消息的ExpectId), 设置新消息Id
			this.handleSendMsgOk(msgEvent);
			break;

		case 3:
			// 发送消息失败, 修改状态, 清除动画, 显示红色叹号
			this.handleSendMsgFailed(msgEvent);
			
			break;
			
		default:
			break;
		}
		
		// A full rebind after the per-row updates keeps rows consistent with each record's
		// sendStatus.
		mChatMessageAdaptor.notifyDataSetChanged();
	}
	
	public void onEvent(ChatNewNoticeEvent event)
	{
		// Caches only non-empty notices for this conversation with a non-zero type, then redraws
		// the bar.
		if((event.mNotice.length() != 0) && (event.mDiscussionId == this.mConversationId) 
				&& (event.mNoticeType != 0))
		{
			// 添加记录
			ConversationNotice notice = new ConversationNotice();
			notice.text = event.mNotice;
			notice.discussionId = event.mDiscussionId;
			notice.noticeType = event.mNoticeType;
			
			this.addNotice(notice);
			
			// 重新显示
			showNotice();
		}
	}
	
	public void onEvent(NewChatMessageEvent event)
	{
		if((mChatMessages == null) 
				|| (mChatMessageAdaptor == null)
				|| (event.mChat.conversationId != mConversationId))
			return;
				
		int     insertIndex = 0;
		
		// Finds the insert point in ascending internalId order and drops duplicates. Example: [3,
		// 5, 9] with 7 stops at index 2 (9 > 7), giving [3, 5, 7, 9]; an incoming 5 returns with
		// no change.
		for(insertIndex = 0; insertIndex < mChatMessages.size(); ++insertIndex)
		{
			if(((ChatRecord)mChatMessages.get(insertIndex)).internalId == event.mChat.internalId)
			{
				return;
			}
			else if(((ChatRecord)mChatMessages.get(insertIndex)).internalId > event.mChat.internalId)
			{
				break;
			}
		}
		
		int lastIndex = mChatMessages.size() - 1;
		// When appending, a separator with the new record's time goes first if the last row is not
		// viewType 100 and the gap exceeds 300. Example: last time 1000 and new time 1400 add one;
		// new time 1200 does not.
		if(insertIndex == mChatMessages.size())
		{
			if(lastIndex >= 0)
			{
				if((((ChatRecord)mChatMessages.get(lastIndex)).state != 100))
				{
					if(event.mChat.timestamp - ((ChatRecord)mChatMessages.get(lastIndex)).timestamp > 300)
					{
						ChatRecord separator = new ChatRecord();
						separator.state = 100;
						separator.content = TimeFormatter.formatLongTime(mContext, event.mChat.timestamp);
						mChatMessages.add(insertIndex, separator);
						++insertIndex;
					}
				}
			}
		}
		// When inserting at the front, a gap over 300 puts a separator with the first record's
		// time at index 0. The new record then goes in at index 0, ahead of that separator. An
		// empty list gets no separator, since lastIndex is -1.
		if(insertIndex == 0)
		{
			if(lastIndex >= 0)
			{
				if((((ChatRecord)mChatMessages.get(0)).state != 100))
				{
					if(((ChatRecord)mChatMessages.get(0)).timestamp - event.mChat.timestamp > 300)
					{
						ChatRecord separator = new ChatRecord();
						separator.state = 100;
						separator.content = TimeFormatter.formatLongTime(mContext, ((ChatRecord)mChatMessages.get(0)).timestamp);
						mChatMessages.add(insertIndex, separator);
					}
				}
			}
		}
		
		mChatMessages.add(insertIndex, event.mChat);
		{
			StringBuilder sb = new StringBuilder();
			sb = sb.append("HIT id = ").append(event.mChat.internalId).append(" time = ").append(event.mChat.timestamp);
		}
		mChatMessageAdaptor.notifyDataSetChanged();
		
		// During first load each insert counts down, and at zero the list jumps to its last row
		// and first-load mode ends. Afterwards, events flagged to scroll go to the end, or to the
		// top for direction 1.
		if(mIsJustOpenConversation)
		{
			--mFirstPageChatMessagesCount;
			
			if(mFirstPageChatMessagesCount <= 0)
			{
				mLvMessages.setSelection(mChatMessages.size() - 1);
				mIsJustOpenConversation = false;
			}
		}
		else if(event.mIsScrollNow || event.mIsLastItem)
		{
			int         scrollTo = mChatMessages.size() - 1;

			if(event.mScrollDirection == 1)
				scrollTo = 0;
			
			if(event.mIsSmoothScroll)
				mLvMessages.smoothScrollToPosition(scrollTo);
			else
				mLvMessages.setSelection(scrollTo);
		}
	}
	
	public void onEvent(NewPartyMessageEvent event)
	{
		// In a chat conversation a party message becomes a notice for its discussion;
		// onEvent(ChatNewNoticeEvent) caches it only if it matches this conversation.
		if(this.mConversationType == 3)
		{
			ChatNewNoticeEvent chatNoticeEvent = new ChatNewNoticeEvent();
			chatNoticeEvent.mDiscussionId = event.mMessage.discussionId;
			chatNoticeEvent.mNotice = event.mMessage.content;
			chatNoticeEvent.mNoticeType = event.mMessage.kind;
			EventBus.getDefault().post(chatNoticeEvent);
		}
		else
		{
			if(mPartyMessages == null || mPartyMessageAdapter == null)
				return;
			
			int     insertIndex = 0;
			
			// Otherwise the record is inserted by messageId, with the same duplicate, separator
			// and first-load rules as chat records.
			for(insertIndex = 0; insertIndex < mPartyMessages.size(); ++insertIndex)
			{
				if(((MessageRecord)mPartyMessages.get(insertIndex)).rowId == event.mMessage.rowId)
				{
					return;
				}
				else if(((MessageRecord)mPartyMessages.get(insertIndex)).rowId > event.mMessage.rowId)
				{
					break;
				}
			}
			
			int lastIndex = mPartyMessages.size() - 1;
			if(insertIndex == mPartyMessages.size())
			{
				if(lastIndex >= 0)
				{
					if((((MessageRecord)mPartyMessages.get(lastIndex)).state != 100))
					{
						if(event.mMessage.timestamp - ((MessageRecord)mPartyMessages.get(lastIndex)).timestamp > 300)
						{
							MessageRecord separator = new MessageRecord();
							separator.state = 100;
							separator.content = TimeFormatter.formatLongTime(mContext, event.mMessage.timestamp);
							mPartyMessages.add(insertIndex, separator);
							++insertIndex;
						}
					}
				}
			}
			if(insertIndex == 0)
			{
				if(lastIndex >= 0)
				{
					if((((MessageRecord)mPartyMessages.get(0)).state != 100))
					{
						if(((MessageRecord)mPartyMessages.get(0)).timestamp - event.mMessage.timestamp > 300)
						{
							MessageRecord separator = new MessageRecord();
							separator.state = 100;
							separator.content = TimeFormatter.formatLongTime(mContext, ((MessageRecord)mPartyMessages.get(0)).timestamp);
							mPartyMessages.add(insertIndex, separator);
						}
					}
				}
			}
			
			mPartyMessages.add(insertIndex, event.mMessage);
			{
				StringBuilder sb = new StringBuilder();
				sb = sb.append("HIT id = ").append(event.mMessage.rowId).append(" time = ").append(event.mMessage.timestamp);
			}
			mPartyMessageAdapter.notifyDataSetChanged();
			
			if(mIsJustOpenConversation)
			{
				--mFirstPagePartyMessagesCount;
				
				if(mFirstPagePartyMessagesCount <= 0)
				{
					mLvMessages.setSelection(mPartyMessages.size() - 1);
					mIsJustOpenConversation = false;
				}
			}
			else if(event.mIsScrollNow || event.mIsLastItem)
			{
				int         scrollTo = mPartyMessages.size() - 1;

				if(event.mScrollDirection == 1)
					scrollTo = 0;
				
				if(event.mIsSmoothScroll)
					mLvMessages.smoothScrollToPosition(scrollTo);
				else
					mLvMessages.setSelection(scrollTo);
			}
		}
	}
	
	public void onEvent(NewSystemMessageEvent event)
	{
		if((mSystemMessages == null) || (mSystemMessageAdaptor == null))
			return;
		
		int     insertIndex = 0;
		
		// Same sorted insert, duplicate and separator rules keyed on messageId, with no first-load
		// or scroll handling.
		for(insertIndex = 0; insertIndex < mSystemMessages.size(); ++insertIndex)
		{
			if(((NoticeRecord)mSystemMessages.get(insertIndex)).rowId == event.mMessage.rowId)
			{
				return;
			}
			else if(((NoticeRecord)mSystemMessages.get(insertIndex)).rowId > event.mMessage.rowId)
			{
				break;
			}
		}
		
		int lastIndex = mSystemMessages.size() - 1;
		if(insertIndex == mSystemMessages.size())
		{
			if(lastIndex >= 0)
			{
				if((((NoticeRecord)mSystemMessages.get(lastIndex)).state != 100))
				{
					if(event.mMessage.timestamp - ((NoticeRecord)mSystemMessages.get(lastIndex)).timestamp > 300)
					{
						NoticeRecord separator = new NoticeRecord();
						separator.state = 100;
						separator.content = TimeFormatter.formatLongTime(mContext, event.mMessage.timestamp);
						mSystemMessages.add(insertIndex, separator);
						++insertIndex;
					}
				}
			}
		}
		if(insertIndex == 0)
		{
			if(lastIndex >= 0)
			{
				if((((NoticeRecord)mSystemMessages.get(0)).state != 100))
				{
					if(((NoticeRecord)mSystemMessages.get(0)).timestamp - event.mMessage.timestamp > 300)
					{
						NoticeRecord separator = new NoticeRecord();
						separator.state = 100;
						separator.content = TimeFormatter.formatLongTime(mContext, ((NoticeRecord)mSystemMessages.get(0)).timestamp);
						mSystemMessages.add(insertIndex, separator);
					}
				}
			}
		}
		
		mSystemMessages.add(insertIndex, event.mMessage);
		{
			StringBuilder sb = new StringBuilder();
			sb = sb.append("HIT id = ").append(event.mMessage.rowId).append(" time = ").append(event.mMessage.timestamp);
		}
		mSystemMessageAdaptor.notifyDataSetChanged();
	}
	
	public void onEvent(QuitConversationEvent event)
	{
		if(mTheFragmentView == null)
			return;
		
		if(mContext == null)
			return;
		
		// Only a chat conversation with a created view shows the dialog. Its button runs the
		// back-button path of onClick, which clears unread state and forwards the click to the
		// Activity.
		if(mConversationType != 3)
			return;
		
		new AlertDialogView(mContext.getString(R.string.title_notice),
				mContext.getString(R.string.party_has_been_deleted), null,
				new String[] { mContext.getString(R.string.i_knew_it) }, null,
				getActivity(), AlertDialogStyle.ALERT, new OnAlertItemClickListener()
				{
					@Override
					public void onItemClick(Object object, int position)
					{
						View v = mTheFragmentView.findViewById(R.id.btn_go_back_in_conversation);
						onClick(v);
					}
				
				}).show();
	}
	
	public void onEvent(RequestNewChatMessageEvent event)
	{
		// Refreshes chat only for a visible chat conversation between onResume and onPause;
		// location 2 sends cursor 0.
		if(mConversationType != 3)
			return;
		
		if(this.isHidden())
			return;
		
		if(mIsNeedRefresh)
			requestChatMessages(2);
	}
	
	/**
	 * 当活动被删除时, 提示并退出会话
	 */
	public void onEvent(PartyDeletedEvent event)
	{
		// The event's party id string is compared with mPartyId in decimal form. The quit event
		// posted here carries no ids, and onEvent(QuitConversationEvent) does not read them.
		if((event == null) || !event.mPartyId.equals("" + mPartyId))
			return;
		
		onEvent(new QuitConversationEvent());
	}
	
	/**
	 * True between onResume and onPause; gates onEvent(RequestNewChatMessageEvent).
	 */
	private boolean mIsNeedRefresh = false;
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		mIsNeedRefresh = false;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		mIsNeedRefresh = true;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Each start clears leftover input.
		if(this.mEtChatMsg != null)
			this.mEtChatMsg.setText("");
	}
	
	public void startConversation(long conversationId, int conversationType, String conversationTitle, long partyId)
	{
		// Stored first so onCreateView can replay the call when the view is not built yet. Types
		// outside 1 to 3 only update the title and clear the notices.
		this.mConversationId = conversationId;
		this.mConversationType = conversationType;
		this.mConversationTitle = conversationTitle;
		this.mPartyId = partyId;
		
		this.mDataHasBeenSet = true;
		
		if(mViewCreated)
		{
			mTvConversationTitle.setText(conversationTitle);
			// Clearing before showNotice means a newly opened conversation starts with the notice
			// bar hidden.
			this.clearTopNotices();
			
			switch(conversationType)
			{
			case 1:
				mConversationType = 1;
				
				showNotice();
				hideNavButtons(true);
				
				showSystemMessages();
				mChatMsgContainer.setVisibility(View.GONE);
				break;
				
			case 2:
				mConversationType = 2;
				
				showNotice();
				hideNavButtons(true);

				// Set before the show call so the first page's size is captured as the countdown.
				mIsJustOpenConversation = true;
				showPartyMessages();
				mChatMsgContainer.setVisibility(View.GONE);
				break;
				
			case 3:
				mConversationType = 3;
				showNotice();
				hideNavButtons(false);
				// hideNavButtons(false) hid the detail button, so chats make it visible again
				// here.
				mBtnNavGetDetail.setVisibility(View.VISIBLE);
				mIsJustOpenConversation = true;

				showChatMessages();
				
				mChatMsgContainer.setVisibility(View.VISIBLE);
				
				mEtChatMsg.setText("");
				break;
			}
		}
	}
}
