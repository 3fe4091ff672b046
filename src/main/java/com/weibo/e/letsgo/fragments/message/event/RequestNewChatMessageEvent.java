/*
 * Empty marker event whose type alone signals a request for new chat messages.
 */
package com.weibo.e.letsgo.fragments.message.event;

public class RequestNewChatMessageEvent {
}
