/*
 * Pull-to-refresh header showing a small image with an animation loaded from a resource. initView
 * gives the image a fixed 16dp size and a linear interpolator. Position changes show or hide the
 * image, and onUIRefreshBegin restarts the animation and shows it. Completion and prepare only
 * hide the image, while reset also clears the animation.
 */
package com.weibo.letsgo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.CommonUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrRotateHeader extends FrameLayout implements PtrUIHandler {

    private Animation animation;
    private ImageView imageView;

    public PtrRotateHeader(Context context) {
        super(context);
        initView();
    }

    public PtrRotateHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PtrRotateHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ptr_animation_header, this);
        this.imageView = (ImageView) findViewById(R.id.id_ptr_header_anim);
        this.imageView.setImageResource(R.mipmap.messages_chat_sending);

        this.animation = AnimationUtils.loadAnimation(getContext(), R.animator.message_sending);
        // 16 dp is converted to pixels so the image keeps the same physical size on every screen
        // density.
        int size = CommonUtils.dpToPx(getContext(), 16);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        this.imageView.setLayoutParams(params);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // A linear interpolator keeps the animation's speed constant instead of the default
        // easing.
        this.animation.setInterpolator(linearInterpolator);
        this.imageView.setAnimation(this.animation);
        // The animation starts once here even though the image is hidden next. onUIRefreshBegin
        // starts it again for each refresh.
        this.imageView.startAnimation(this.animation);
        this.imageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        this.imageView.setVisibility(View.VISIBLE);
        if (indicator.getCurrentPosY() <= 0) {
            this.imageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        this.imageView.startAnimation(this.animation);
        this.imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Completion only hides the image and leaves the animation attached; only onUIReset clears
        // it.
        this.imageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        this.imageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        this.imageView.clearAnimation();
        this.imageView.setVisibility(View.INVISIBLE);
    }
}
