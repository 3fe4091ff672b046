/*
 * Declares PushUtil, a final class with no fields or methods.
 */
package com.weibo.e.letsgo.network.push.payload;

public final class PushUtil {
}
