/*
 * Keeps one shared input dialog tied to an Activity. Its popup object, container, EditText, texts
 * and callback are public fields that other code fills in. getInstance creates the dialog with the
 * first activity, and again for any other activity that asks (one that replaced a finished screen).
 * onItemClick hides the soft keyboard and resets the popup's bottom margin. It then calls onOk with
 * the typed text if the click came from popup at a position other than -1, and onCancel otherwise.
 */
package com.weibo.e.letsgo.common.tools;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dialog.alert.AlertDialogView;
import com.dialog.alert.OnAlertItemClickListener;

public final class InputDialog implements OnAlertItemClickListener
{
	public static InputDialog instance = null;

    public AlertDialogView popup            = null;

    // 整个 dialog 容器，可通过 container#addView() 添加自定义视图对象
    public ViewGroup                container     = null;

    // 一个示例文本框视图对象
    public EditText                 editText      = null;

    // 数据源
    public InputDialogTexts         texts         = new InputDialogTexts();

    // 回调
    public InputDialogCallback      callback      = null;

    public LayoutInflater           inflater      = null;
    public Activity                 activity      = null;

    // Used to control soft keyboard [show/hide]
    InputMethodManager              inputMethodManager  = null;

    /**
     * Looks up the layout inflater and input method services from the activity, and holds the
     * activity for as long as the instance lives.
     */
    private InputDialog(Activity act)	// 当前实现为单例模式，所以使用private
    {
        activity = act;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // called outside
    public static InputDialog getInstance(Activity activity)
    {
        if (instance == null || instance.activity != activity)
        {
        	instance = new InputDialog(activity);
        }
        return instance;
    }

    /**
     * Returns false before any instance exists. Otherwise it asks popup, so popup must be
     * assigned by then.
     */
    public static boolean isShowing()
    {
        return (instance == null) ? false : instance.popup.isShowing();
    }

    /**
     * called by the popup when an item is clicked
     * @param alert item object
     * @param position item index, -1 if cancel event triggered
     */
    @Override
    public final void onItemClick(Object alert, int position) {
        // close soft keyboard, then reset the popup's offset
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        popup.setMarginBottom(0);

        // Any other source object, or position -1, leads to onCancel. editText must be set
        // beforehand, because its window token and text are read. With no callback, the click only
        // closes the keyboard.
        if (alert == popup && position != -1) {
            if (callback != null) {
                callback.onOk(editText.getText().toString());
            }
        } else {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
