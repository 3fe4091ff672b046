/*
 * Reads a letsgo URI and posts EventBus events built from its query parameters; it returns
 * nothing, and input that does not match is dropped without a signal. Host "chat" fills a
 * ChatRecord for a NewChatMessageEvent. Host "activity" with no x1 posts a PartyGetDetailEvent
 * for the id in the path; with x1 "2" or "3" it posts a NewPartyMessageEvent carrying a
 * MessageRecord, plus a QuitConversationEvent when the kind is 6. Host "user" posts an
 * OpenUserProfileEvent. Numeric parameters go through Long.parseLong or Integer.parseInt, so a
 * non-numeric value throws NumberFormatException out of handleUri.
 */
package com.weibo.e.letsgo.common.tools;

import android.net.Uri;

import com.weibo.e.letsgo.fragments.me.event.OpenUserProfileEvent;
import com.weibo.e.letsgo.fragments.message.event.NewChatMessageEvent;
import com.weibo.e.letsgo.fragments.message.event.NewPartyMessageEvent;
import com.weibo.e.letsgo.fragments.message.event.QuitConversationEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyGetDetailEvent;
import com.weibo.e.letsgo.model.entity.MessageRecord;
import com.weibo.e.letsgo.model.entity.ChatRecord;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;

/**
 * Turns letsgo:// links (chat, activity, user) into the matching events.
 */
public final class DeepLinkHandler {


    /**
     * The host checks are separate ifs rather than else-ifs, but they compare one host string
     * against distinct literals, so at most one branch runs.
     */
    public static void handleUri(Uri uri) {
        if (uri != null) {
            String cmdSchema = uri.getScheme();
            // The scheme comparison is exact and case-sensitive; any other scheme, or a null URI,
            // posts nothing.
            if (cmdSchema != null && cmdSchema.equals("letsgo")) {
                String imCmdHost = uri.getHost();
                // an opaque letsgo: link has no host; it matches nothing and is dropped
                if (imCmdHost == null) {
                    return;
                }
                if (imCmdHost.equals("chat")) {
                    String imCmdId = uri.getQueryParameter("mi");
                    String imCmdSummary = uri.getQueryParameter("pf");
                    String imCmdInternalId = uri.getQueryParameter("i");
                    String imCmdContent = uri.getQueryParameter("m");
                    String imCmdTime = uri.getQueryParameter("t");
                    String imCmdAvatarUrl = uri.getQueryParameter("p");
                    String imCmdOwnerId = uri.getQueryParameter("u");
                    String imCmdConversationId = uri.getQueryParameter("d");
                    String imCmdTitle = uri.getQueryParameter("n");
                    // Every parameter except "pf" is required; if even one is missing the link is
                    // ignored and no event is posted.
                    if (imCmdId == null || imCmdInternalId == null || imCmdContent == null || imCmdTime == null ||
                            imCmdAvatarUrl == null || imCmdOwnerId == null || imCmdConversationId == null || imCmdTitle == null) {
                        return;
                    }
                    NewChatMessageEvent event = new NewChatMessageEvent();
                    event.mChat = new ChatRecord();
                    // Parameter mapping: mi goes to rowId, m to content, pf to summary, i to
                    // internalId, d to conversationId, n to title, t to timestamp and u to uid.
                    event.mChat.rowId = Long.parseLong(imCmdId);
                    event.mChat.content = imCmdContent;
                    if (imCmdSummary == null) {
                        imCmdSummary = "";
                    }
                    event.mChat.summary = imCmdSummary;
                    event.mChat.contentType = 1;
                    event.mChat.internalId = Long.parseLong(imCmdInternalId);
                    try {
                        // getQueryParameter has already URL-decoded "p" once, so this is a second
                        // UTF-8 decode. If it fails, avatarUrl becomes empty instead of the link
                        // being dropped.
                        event.mChat.avatarUrl = URLDecoder.decode(imCmdAvatarUrl, "UTF-8");
                    } catch (Exception e) {
                        event.mChat.avatarUrl = "";
                    }
                    event.mChat.conversationId = Long.parseLong(imCmdConversationId);
                    event.mChat.title = imCmdTitle;
                    event.mChat.timestamp = Long.parseLong(imCmdTime);
                    event.mChat.uid = imCmdOwnerId;
                    // These scroll settings are the same for every chat link.
                    event.mIsScrollNow = true;
                    event.mIsSmoothScroll = true;
                    event.mScrollDirection = 2;
                    EventBus.getDefault().post(event);
                }
                if (imCmdHost.equals("activity")) {
                    String cmdClassify = uri.getQueryParameter("x1");
                    if (cmdClassify == null) {
                        String parts[] = uri.toString().split("activity/");
                        if (parts.length == 2) {
                            int partyId = Integer.parseInt(parts[1]);
                            // The id is parsed only for this positive check; zero or a negative id
                            // posts nothing, and the event keeps the original string.
                            if (partyId > 0) {
                                PartyGetDetailEvent event = new PartyGetDetailEvent();
                                event.mPartyId = parts[1];
                                EventBus.getDefault().post(event);
                            }
                        }
                        // Returning here means a link without x1 never reaches the message
                        // branches below.
                        return;
                    }
                    if (cmdClassify.equals("2")) {
                        if (uri != null) {
                            String imCmdDiscussionId = uri.getQueryParameter("d");
                            String imCmdId = uri.getQueryParameter("mi");
                            String imCmdContent = uri.getQueryParameter("m");
                            String imCmdSentTime = uri.getQueryParameter("t");
                            String imCmdAvatarUrl = uri.getQueryParameter("p");
                            String imCmdPartyId = uri.getQueryParameter("a");
                            String imCmdTitle = uri.getQueryParameter("tl");
                            String imCmdKind = uri.getQueryParameter("x2");
                            if (imCmdId == null || imCmdSentTime == null || imCmdContent == null || imCmdDiscussionId == null ||
                                    imCmdAvatarUrl == null || imCmdPartyId == null || imCmdTitle == null) {
                                return;
                            }
                            NewPartyMessageEvent event = new NewPartyMessageEvent();
                            event.mMessage = new MessageRecord();
                            // Mapping for class "2": mi goes to rowId, tl to title, m to content, t
                            // to timestamp, d to discussionId, a to partyId and x2 to kind (0 when
                            // the link leaves it out).
                            // schema stores the whole URI text.
                            event.mMessage.rowId = Long.parseLong(imCmdId);
                            event.mMessage.title = imCmdTitle;
                            event.mMessage.content = imCmdContent;
                            event.mMessage.timestamp = Long.parseLong(imCmdSentTime);
                            event.mMessage.discussionId = Long.parseLong(imCmdDiscussionId);
                            event.mMessage.partyId = Long.parseLong(imCmdPartyId);
                            try {
                                event.mMessage.avatarUrl = URLDecoder.decode(imCmdAvatarUrl, "UTF-8");
                            } catch (Exception e) {
                                event.mMessage.avatarUrl = "";
                            }
                            event.mMessage.kind = imCmdKind == null ? 0 : Integer.parseInt(imCmdKind);
                            event.mMessage.schema = uri.toString();
                            EventBus.getDefault().post(event);
                        }
                    }
                    // Class "3" follows class "2", except that x2 is also required and an optional
                    // "tp" fills sender, which defaults to an empty string.
                    if (cmdClassify.equals("3")) {
                        String imCmdDiscussionId = uri.getQueryParameter("d");
                        String imCmdId = uri.getQueryParameter("mi");
                        String imCmdTitle = uri.getQueryParameter("tl");
                        String imCmdContent = uri.getQueryParameter("m");
                        String imCmdSentTime = uri.getQueryParameter("t");
                        String imCmdPartyId = uri.getQueryParameter("a");
                        String imCmdAvatarUrl = uri.getQueryParameter("p");
                        String imCmdKind = uri.getQueryParameter("x2");
                        if (imCmdId == null || imCmdTitle == null || imCmdContent == null || imCmdDiscussionId == null ||
                                imCmdSentTime == null || imCmdPartyId == null || imCmdAvatarUrl == null || imCmdKind == null) {
                            return;
                        }
                        String imCmdSender = uri.getQueryParameter("tp");
                        NewPartyMessageEvent event = new NewPartyMessageEvent();
                        event.mMessage = new MessageRecord();
                        event.mMessage.rowId = Long.parseLong(imCmdId);
                        event.mMessage.title = imCmdTitle;
                        event.mMessage.content = imCmdContent;
                        event.mMessage.sender = (imCmdSender == null) ? "" : imCmdSender;
                        event.mMessage.timestamp = Long.parseLong(imCmdSentTime);
                        event.mMessage.discussionId = Long.parseLong(imCmdDiscussionId);
                        event.mMessage.partyId = Long.parseLong(imCmdPartyId);
                        try {
                            event.mMessage.avatarUrl = URLDecoder.decode(imCmdAvatarUrl, "UTF-8");
                        } catch (Exception e) {
                            event.mMessage.avatarUrl = "";
                        }
                        event.mMessage.kind = Integer.parseInt(imCmdKind);
                        event.mMessage.schema = uri.toString();
                        // The message event is posted before the quit event, so subscribers
                        // receive the message first.
                        EventBus.getDefault().post(event);
                        // For kind 6 a QuitConversationEvent is also posted. It takes its party id
                        // from the "a" value (partyId) and its discussion id from the "d"
                        // value (discussionId).
                        if (event.mMessage.kind == 6) {
                            QuitConversationEvent quitConversationEvent = new QuitConversationEvent();
                            quitConversationEvent.mPartyId = event.mMessage.partyId;
                            quitConversationEvent.mDiscussionId = event.mMessage.discussionId;
                            EventBus.getDefault().post(quitConversationEvent);
                        }
                    }
                }
                if (imCmdHost.equals("user")) {
                    String path = uri.getPath();
                    if (path != null && path.length() > 1) {
                        if (Integer.parseInt(path.substring(1)) > 0) {
                            String uid = path.substring(1);
                            OpenUserProfileEvent event = new OpenUserProfileEvent();
                            event.mUid = uid;
                            event.mOpenFrom = 3;
                            EventBus.getDefault().post(event);
                        }
                    }
                }
            }
        }
    }
}
