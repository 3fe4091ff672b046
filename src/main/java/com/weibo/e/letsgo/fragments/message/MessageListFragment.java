/*
 * The message tab: the user's conversations from GET /1/conversation/list, whose data.sections is
 * a list of sections, each a list of conversations (the CHAT_LIST columns: discussion_id, type,
 * party_id, title, time, icon, tip, content, count). Each conversation becomes one ConversationCard
 * of MessageCardAdapter, and a blank gap row (isGap) parts the sections. A tap posts
 * StartConversationEvent. The unread counts on the cards and the tab's badge (MessageNumberEvent)
 * follow the conversation events. MainActivity calls refreshMessageList on every tab tap, the
 * first time before the view exists, so that request is kept and run in onCreateView.
 */
package com.weibo.e.letsgo.fragments.message;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.fragments.message.event.ClearConversationUnreadEvent;
import com.weibo.e.letsgo.fragments.message.event.HideConversationEvent;
import com.weibo.e.letsgo.fragments.message.event.MessageChatEvent;
import com.weibo.e.letsgo.fragments.message.event.MessageNumberEvent;
import com.weibo.e.letsgo.fragments.message.event.QuitConversationEvent;
import com.weibo.e.letsgo.fragments.message.event.SetConversationUnreadEvent;
import com.weibo.e.letsgo.fragments.message.event.StartConversationEvent;
import com.weibo.e.letsgo.model.entity.ConversationCard;
import com.weibo.e.letsgo.network.BaseResponseCallback;
import com.weibo.e.letsgo.network.api.ConversationApi;
import com.weibo.e.letsgo.views.adapter.MessageCardAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表页
 */
public class MessageListFragment extends Fragment {

	private Context mContext = null;

	private View mTheFragmentView = null;

	ListView mList = null;

	MessageCardAdapter mAdapter = null;

	// 会话卡片: discussionId 讨论组id, type 卡片类型, partyId 活动id, name 标题, time 时间(秒),
	// avatar 图标, tip 提示, content 最后一条消息, unreadCount 未读数; isGap 为分区间隔
	List<ConversationCard> mConversations = new ArrayList<ConversationCard>();

	private boolean mRefreshRequested = false;

	/**
	 * The adapter shows its system icon for status 2, while the conversation types are 1 system,
	 * 2 party notices and 3 chat: types 1 and 2 trade numbers, and the same swap turns a card's
	 * status back into its conversation type.
	 */
	static int swapSystemType(int type) {
		return type < 3 ? 3 - type : type;
	}

	public void refreshMessageList() {
		mRefreshRequested = true;
		if (mTheFragmentView == null) {
			return;
		}
		new ConversationApi(mContext).getConversationList(new BaseResponseCallback(mContext) {
			@Override
			public void onSuccess(String response) {
				try {
					JSONArray sections = new JSONObject(response).optJSONObject("data").optJSONArray("sections");
					int unread = 0;
					mConversations.clear();
					for (int i = 0; i < sections.length(); i++) {
						// 分区之间的间隔
						if (i > 0) {
							ConversationCard gap = new ConversationCard();
							gap.isGap = true;
							mConversations.add(gap);
						}
						JSONArray section = sections.optJSONArray(i);
						for (int j = 0; j < section.length(); j++) {
							JSONObject conversation = section.optJSONObject(j);
							ConversationCard info = new ConversationCard();
							info.discussionId = conversation.optInt("discussion_id");
							info.type = swapSystemType(conversation.optInt("type"));
							info.partyId = conversation.optLong("party_id");
							info.name = conversation.optString("title");
							info.time = conversation.optLong("time");
							info.avatar = conversation.optString("icon");
							info.tip = conversation.optString("tip");
							info.content = conversation.optString("content");
							info.unreadCount = conversation.optInt("count");
							unread += info.unreadCount;
							mConversations.add(info);
						}
					}
					mAdapter.notifyDataSetChanged();
					postUnreadNumber(1, unread);
				} catch (Exception e) {
					onException(e);
				}
			}
		});
	}

	private void postUnreadNumber(int type, int number) {
		MessageNumberEvent event = new MessageNumberEvent();
		event.mType = type;
		event.mNumber = number;
		EventBus.getDefault().post(event);
	}

	/**
	 * 移除会话卡片, 未读数从角标中减去
	 */
	private void removeConversation(long discussionId) {
		Iterator<ConversationCard> itr = mConversations.iterator();
		while (itr.hasNext()) {
			ConversationCard info = itr.next();
			if (!info.isGap && info.discussionId == discussionId) {
				postUnreadNumber(0, -info.unreadCount);
				itr.remove();
			}
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onEvent(ClearConversationUnreadEvent event) {
		for (ConversationCard info : mConversations) {
			if (!info.isGap && info.discussionId == event.mDiscussionId && info.unreadCount > 0) {
				postUnreadNumber(0, -info.unreadCount);
				info.unreadCount = 0;
			}
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onEvent(SetConversationUnreadEvent event) {
		refreshMessageList();
	}

	public void onEvent(MessageChatEvent event) {
		refreshMessageList();
	}

	public void onEvent(QuitConversationEvent event) {
		removeConversation(event.mDiscussionId);
	}

	public void onEvent(HideConversationEvent event) {
		removeConversation(event.mConversationId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mTheFragmentView = inflater.inflate(R.layout.fragment_message_list, container, false);

		mAdapter = new MessageCardAdapter(mContext, mConversations);
		mList = (ListView) mTheFragmentView.findViewById(R.id.lv_message_list);
		mList.setAdapter(mAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ConversationCard info = mConversations.get(position);
				// 分区间隔不响应
				if (info.isGap) {
					return;
				}
				StartConversationEvent event = new StartConversationEvent();
				event.mPartyId = info.partyId;
				event.mConversationId = info.discussionId;
				event.mConversationType = swapSystemType(info.type);
				event.mConversationTitle = info.name;
				EventBus.getDefault().post(event);
			}
		});

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		if (mRefreshRequested) {
			refreshMessageList();
		}
		return mTheFragmentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
