/*
 * Focus listener for the InputDialog input field. It sets the popup's bottom margin to 120 when the
 * input method manager is active and the field has just gained focus, and 0 otherwise, such as
 * when focus leaves the field.
 */
package com.weibo.e.letsgo.common.tools;

import android.view.View;

public final class InputFocusListener implements View.OnFocusChangeListener
{
	final InputDialog inputDialog;
	
	public InputFocusListener(InputDialog inputDialog)
	{
		this.inputDialog = inputDialog;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		boolean isActive = inputDialog.inputMethodManager.isActive();

        // when soft keyboard is active and the view has focus, 120 moves the popup above the keyboard
        inputDialog.popup.setMarginBottom((isActive && hasFocus) ? 120 : 0);

        System.out.println(isActive);
	}
}
