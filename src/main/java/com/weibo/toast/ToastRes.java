/*
 * Declares an empty final class; it holds no members and runs nothing.
 */
package com.weibo.toast;

public final class ToastRes
{
}
