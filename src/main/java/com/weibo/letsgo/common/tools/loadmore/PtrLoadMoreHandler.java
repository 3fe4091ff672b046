/*
 * Base pull-to-refresh UI handler that gives empty bodies to four PtrUIHandler callbacks.
 * onUIRefreshComplete is left for subclasses to implement, which is why the class stays abstract.
 */
package com.weibo.letsgo.common.tools.loadmore;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public abstract class PtrLoadMoreHandler implements PtrUIHandler {

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {

    }
}
