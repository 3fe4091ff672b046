/*
 * Closes the host SearchPanel whenever the watched view is touched.
 */
package com.weibo.e.letsgo.common.tools;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener
{
    final SearchPanel host;
    
    SearchTouchListener(final SearchPanel host) {
        this.host = host;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        this.host.hide();
        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }
}
