/*
 * Declares an empty public final class with no members.
 */
package com.weibo.e.toast;

public final class SnackbarResources {
}
