/*
 * Click listener that keeps a ChatMsgAdapter reference; its onClick does nothing, so taps on a
 * view using it have no effect.
 */
package com.weibo.e.letsgo.views.adapter;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
	final ChatMsgAdapter adapter;

	EmptyClickListener(ChatMsgAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
	}
}
