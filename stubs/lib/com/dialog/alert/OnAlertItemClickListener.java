// Stand-in for the alert view library's item click listener (not served by any registry).
package com.dialog.alert;

public interface OnAlertItemClickListener {
    /** position: -1 for the cancel button, else the index among destructive then other buttons. */
    void onItemClick(Object alert, int position);
}
