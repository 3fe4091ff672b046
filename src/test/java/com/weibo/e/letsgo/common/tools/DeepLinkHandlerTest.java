/*
 * Checks that DeepLinkHandler.handleUri turns "letsgo" links into events on the default EventBus,
 * and posts nothing for links it rejects. A Collector is registered before each test and
 * unregistered after it, so it records every event posted while a link is handled. An empty list
 * therefore means the link was turned down.
 */
package com.weibo.e.letsgo.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.weibo.e.letsgo.fragments.me.event.OpenUserProfileEvent;
import com.weibo.e.letsgo.fragments.message.event.NewChatMessageEvent;
import com.weibo.e.letsgo.fragments.message.event.NewPartyMessageEvent;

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

    /**
     * Receives every event on the bus, because the onEvent parameter is Object and greenrobot
     * EventBus delivers an event to subscribers of any of its supertypes.
     */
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

    /**
     * Clears the list first, so the result holds only this link's events. The returned list is the
     * collector's live list, so the next call to handle empties it; each test reads a result
     * before handling another link.
     */
    private List<Object> handle(String link) {
        collector.events.clear();
        DeepLinkHandler.handleUri(Uri.parse(link));
        return collector.events;
    }

    @Test
    public void chatLinkPostsTheMessageAndNeedsAllItsFields() {
        // The avatar parameter is encoded twice: Uri decodes "a%2520b" once to "a%20b", and the
        // expected "a b" shows that the handler decodes it a second time.
        List<Object> events = handle("letsgo://chat?mi=7&i=8&m=hi&t=9&p=a%2520b&u=42&d=3&n=Ann");
        NewChatMessageEvent chat = (NewChatMessageEvent) events.get(0);
        assertEquals(7, chat.mChat.rowId);
        assertEquals("hi", chat.mChat.content);
        assertEquals("a b", chat.mChat.avatarUrl);
        assertEquals("42", chat.mChat.uid);
        assertEquals("Ann", chat.mChat.title);
        assertEquals(3, chat.mChat.conversationId);
        // The same link without the n parameter posts nothing, so the chat event needs that field
        // as well as the others.
        assertTrue(handle("letsgo://chat?mi=7&i=8&m=hi&t=9&p=x&u=42&d=3").isEmpty());
    }

    @Test
    public void userLinkOpensTheProfileAndOtherSchemesPostNothing() {
        OpenUserProfileEvent open = (OpenUserProfileEvent) handle("letsgo://user/42").get(0);
        assertEquals("42", open.mUid);
        assertEquals(3, open.mOpenFrom);
        // The same path under the http scheme is ignored.
        assertTrue(handle("http://user/42").isEmpty());
    }

    @Test
    public void aPartyMessageLinkOfClass2WithoutItsKindIsPostedWithKind0() {
        // The link has x1=2 and no parameter for the kind, and the posted message still carries
        // kind 0.
        NewPartyMessageEvent message = (NewPartyMessageEvent) handle(
                "letsgo://activity?x1=2&d=3&mi=7&m=hi&t=9&p=x&a=11&tl=Ann").get(0);
        assertEquals(7, message.mMessage.rowId);
        assertEquals(11, message.mMessage.partyId);
        assertEquals(0, message.mMessage.kind);
    }
}
