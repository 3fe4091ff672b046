/*
 * Empty marker type, the same event as PushReconnectEvent under another name; the push receiver
 * posts PushReconnectEvent on action 10009, the name MainActivity waits for.
 */
package com.weibo.e.letsgo.network.push.payload;

public class PushEvent {
}
