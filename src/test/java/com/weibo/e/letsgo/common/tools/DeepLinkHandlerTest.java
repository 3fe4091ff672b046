package com.weibo.e.letsgo.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.weibo.e.letsgo.fragments.me.event.OpenUserProfileEvent;
import com.weibo.e.letsgo.fragments.message.event.NewChatMessageEvent;
import com.weibo.e.letsgo.fragments.message.event.NewPartyMessageEvent;
import com.weibo.e.letsgo.fragments.message.event.QuitConversationEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyGetDetailEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest {

    public static class Collector {
        final List<Object> events = new ArrayList<Object>();

        public void onEvent(Object event) {
            events.add(event);
        }
    }

    private final Collector collector = new Collector();

    @Before
    public void register() {
        EventBus.getDefault().register(collector);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(collector);
    }

    private List<Object> handle(String link) {
        collector.events.clear();
        DeepLinkHandler.handleUri(Uri.parse(link));
        return collector.events;
    }

    @Test
    public void chatLinkPostsTheMessageAndNeedsAllItsFields() {
        List<Object> events = handle("letsgo://chat?mi=7&i=8&m=hi&t=9&p=a%2520b&u=42&d=3&n=Ann");
        NewChatMessageEvent chat = (NewChatMessageEvent) events.get(0);
        assertEquals(7, chat.mChat.rowId);
        assertEquals("hi", chat.mChat.cover);
        assertEquals("a b", chat.mChat.extra);
        assertEquals("42", chat.mChat.uid);
        assertEquals("Ann", chat.mChat.title);
        assertEquals(3, chat.mChat.createTime);
        assertTrue(handle("letsgo://chat?mi=7&i=8&m=hi&t=9&p=x&u=42&d=3").isEmpty());
    }

    @Test
    public void activityLinksOpenThePartyOrPostItsMessage() {
        assertEquals("15", ((PartyGetDetailEvent) handle("letsgo://activity/15").get(0)).mPartyId);

        String notice = "letsgo://activity?x1=2&mi=1&tl=T&m=M&t=2&d=3&a=4&p=P&x2=1";
        NewPartyMessageEvent message = (NewPartyMessageEvent) handle(notice).get(0);
        assertEquals(1, message.mMessage.kind);
        assertEquals(notice, message.mMessage.schema);

        List<Object> events = handle("letsgo://activity?x1=3&mi=1&tl=T&m=M&t=2&d=3&a=4&p=P&x2=6&tp=Bo");
        assertEquals("Bo", ((NewPartyMessageEvent) events.get(0)).mMessage.sender);
        QuitConversationEvent quit = (QuitConversationEvent) events.get(1);
        assertEquals(4, quit.mPartyId);
        assertEquals(3, quit.mDiscussionId);
    }

    @Test
    public void userLinkOpensTheProfileAndOtherSchemesPostNothing() {
        OpenUserProfileEvent open = (OpenUserProfileEvent) handle("letsgo://user/42").get(0);
        assertEquals("42", open.mUid);
        assertEquals(3, open.mOpenFrom);
        assertTrue(handle("http://user/42").isEmpty());
    }
}
