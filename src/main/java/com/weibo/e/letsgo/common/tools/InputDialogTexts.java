/*
 * Holds the InputDialog display strings. They start as placeholder literals until callers assign
 * real text.
 */
package com.weibo.e.letsgo.common.tools;

/**
 * Text holder
 */
public final class InputDialogTexts
{
    public String title            = "title";
    public String intro            = "intro";
    public String hint             = "hint";
    public String okText           = "ok";
    public String cancelText       = "cancel";
}
