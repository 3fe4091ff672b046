/*
 * Mutable integer holder whose public state field starts at zero.
 */
package com.weibo.e.letsgo.common.tools.event;

public final class SearchPanelStateEvent {

	public int state = 0;
}
