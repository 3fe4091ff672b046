/*
 * Receives the InputDialog result. onOk gets the EditText contents as a string; onCancel gets
 * nothing.
 */
package com.weibo.e.letsgo.common.tools;

/**
 * callback interface
 */
public interface InputDialogCallback
{
    public void onCancel();
    public void onOk(String input);
}
