/*
 * The profile header of a PtrStretchImgFrameLayout: avatar, nickname and the two party-list tabs
 * over a background image that stretches to fill the space a pull opens above it.
 */
package com.weibo.letsgo.common.widget.PtrStretchImg;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.weibo.e.letsgo.R;
import com.weibo.letsgo.common.widget.PtrEmptyHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrStretchImgHeader extends PtrEmptyHeader {
    private final ImageView mStretchImg;

    public PtrStretchImgHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ptr_stretch_img_header, this);
        mStretchImg = (ImageView) findViewById(R.id.iv_ptr_stretch_img);
    }

    public void setUp(PtrStretchImgFrameLayout frame) {
        // the stretched image draws above the header's top, inside the frame
        frame.setClipChildren(false);
        frame.setRatioOfHeaderHeightToRefresh(0.4f);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PtrIndicator ptrIndicator) {
        int height = mStretchImg.getHeight();
        if (height > 0) {
            // grows from its bottom edge by the pulled distance
            float scale = 1f + (float) ptrIndicator.getCurrentPosY() / height;
            mStretchImg.setPivotX(mStretchImg.getWidth() / 2f);
            mStretchImg.setPivotY(height);
            mStretchImg.setScaleX(scale);
            mStretchImg.setScaleY(scale);
        }
    }
}
