/*
 * Mutable integer holder whose public count field starts at zero.
 */
package com.weibo.e.letsgo.common.tools.event;

public final class Counter {

	public int count = 0;
}
