/*
 * Pull-to-refresh header with no content. initView and every PtrUIHandler callback are empty, so
 * the header takes the header slot and shows nothing during a pull or refresh.
 */
package com.weibo.letsgo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrEmptyHeader extends FrameLayout implements PtrUIHandler {

    public PtrEmptyHeader(Context context) {
        super(context);
        initView();
    }

    public PtrEmptyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PtrEmptyHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this, and with an empty body the header keeps no child views.
     */
    private void initView() {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {

    }
}
