/*
 * ultra-ptr's pull-to-refresh frame with its header always in view: the header sits on top and the
 * content fills the rest. A pull moves both down and ultra-ptr does the pulling, the scrolling
 * back and the refresh states.
 */
package com.weibo.letsgo.common.widget.PtrStretchImg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PtrStretchImgFrameLayout extends PtrFrameLayout {

    public PtrStretchImgFrameLayout(Context context) {
        super(context);
    }

    public PtrStretchImgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(final PtrRefreshHandler handler) {
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return handler.checkCanDoRefresh(PtrStretchImgFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                handler.onRefreshBegin(PtrStretchImgFrameLayout.this);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the content gets the height the header leaves
        View content = getContentView();
        if (getHeaderView() != null && content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getHeaderHeight()),
                            MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // ultra-ptr keeps the header above the top edge until pulled; both move down by its height
        View content = getContentView();
        if (getHeaderView() != null && content != null) {
            getHeaderView().offsetTopAndBottom(getHeaderHeight());
            content.offsetTopAndBottom(getHeaderHeight());
        }
    }
}
