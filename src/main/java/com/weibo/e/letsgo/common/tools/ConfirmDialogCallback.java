/*
 * Receives ConfirmDialog button presses. Each method runs before the dialog closes.
 */
package com.weibo.e.letsgo.common.tools;

public interface ConfirmDialogCallback
{
    public void onCancel();
    public void onOk();
}
