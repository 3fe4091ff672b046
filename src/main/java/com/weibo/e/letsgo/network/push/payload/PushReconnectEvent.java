/*
 * Empty marker type; the push receiver sends one on action 10009, and MainActivity then refreshes
 * the push connection.
 */
package com.weibo.e.letsgo.network.push.payload;

public final class PushReconnectEvent {
}
