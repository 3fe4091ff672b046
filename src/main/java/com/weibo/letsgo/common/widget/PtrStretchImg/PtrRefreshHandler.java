/*
 * Says whether a pull on a PtrStretchImgFrameLayout may start a refresh, and does the refresh.
 */
package com.weibo.letsgo.common.widget.PtrStretchImg;

import android.view.View;

public interface PtrRefreshHandler {
    boolean checkCanDoRefresh(PtrStretchImgFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrStretchImgFrameLayout frame);
}
