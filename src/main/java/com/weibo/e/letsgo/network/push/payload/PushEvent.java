/*
 * Empty marker type; the push receiver sends one on action 10009.
 */
package com.weibo.e.letsgo.network.push.payload;

public class PushEvent {
}
