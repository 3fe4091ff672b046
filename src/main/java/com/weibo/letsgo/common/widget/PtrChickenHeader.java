/*
 * Pull-to-refresh header that plays a frame animation while a refresh runs. The image stays hidden
 * until a pull moves the header. It then shows or hides with the indicator's position, and the
 * animation runs from onUIRefreshBegin. On completion or reset the animation is rewound, stopped
 * and hidden.
 */
package com.weibo.letsgo.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weibo.e.letsgo.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrChickenHeader extends FrameLayout implements PtrUIHandler {
    private AnimationDrawable animationDrawable;
    private ImageView imageView;

    public PtrChickenHeader(Context context) {
        super(context);
        initView();
    }

    public PtrChickenHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PtrChickenHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ptr_animation_header, this);
        this.imageView = (ImageView) findViewById(R.id.id_ptr_header_anim);
        this.imageView.setBackgroundResource(R.animator.ptr_chicken_anim);
        // The background set just above is read back as an AnimationDrawable, so this cast depends
        // on that resource being a frame animation.
        this.animationDrawable = (AnimationDrawable) this.imageView.getBackground();
        // 4 is View.INVISIBLE, which hides the image but keeps its space until the first pull.
        this.imageView.setVisibility(View.INVISIBLE);
    }

    private void stopAnimation() {
        if (this.animationDrawable.isRunning()) {
            // Rewinds to the first frame before stopping, so the next start begins at frame zero.
            // Nothing happens if the animation is not running.
            this.animationDrawable.selectDrawable(0);
            this.animationDrawable.stop();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // 0 is View.VISIBLE. The image is shown first and hidden again below when the position is
        // zero or less, so each move leaves it in exactly one state.
        this.imageView.setVisibility(View.VISIBLE);
        if (indicator.getCurrentPosY() <= 0) {
            this.imageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        this.animationDrawable.start();
        this.imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        stopAnimation();
        this.imageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        this.imageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        stopAnimation();
        this.imageView.setVisibility(View.INVISIBLE);
    }
}
