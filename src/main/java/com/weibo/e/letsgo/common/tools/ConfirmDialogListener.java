/*
 * The default ConfirmDialogCallback that ConfirmDialog installs when no callback is set. Both OK
 * and Cancel only dismiss the dialog's popup window, and ConfirmDialog then dismisses it again.
 */
package com.weibo.e.letsgo.common.tools;

final class ConfirmDialogListener implements ConfirmDialogCallback
{
    final ConfirmDialog owner;
    
    ConfirmDialog dialog = null;
    
    public ConfirmDialogListener(ConfirmDialog owner, ConfirmDialog dialog)
    {
        this.owner = owner;
        this.dialog = null;
        
        this.dialog = dialog;
    }
    
    @Override
    public final void onCancel()
    {
        this.dialog.popupWindow.dismiss();
    }
    
    @Override
    public final void onOk()
    {
        this.dialog.popupWindow.dismiss();
    }
}
