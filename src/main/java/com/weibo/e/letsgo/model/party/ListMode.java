/*
 * Integer codes that select refresh (1) or load-more (2) behaviour in the fetches and callbacks.
 */
package com.weibo.e.letsgo.model.party;

public final class ListMode {

	public static final int REFRESH = 1;
	public static final int LOAD_MORE = 2;
	
	private static final int[] modes = {REFRESH, LOAD_MORE};
	
	protected ListMode() {
	}
}
