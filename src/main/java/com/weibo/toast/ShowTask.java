/*
 * Builds the toast view from its owner's fields and attaches it to the window; it runs on the
 * owner's Handler. It replaces any view still showing, picks the icon by type, sets the text and,
 * for a loading toast, changes the window type before adding the view.
 */
package com.weibo.toast;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

/**
 * 显示CustomToast，将View加入到WindowManager中
 *
 */
final class ShowTask implements Runnable 
{
	final CustomToast owner;
	
	ShowTask(CustomToast owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final void run() 
	{
		// Removing the earlier view first keeps one view per owner; otherwise a second show()
		// would leave the old view attached with no reference left to remove it.
		if(owner.view != null){
			owner.removeView();
		}
		owner.view = View.inflate(owner.context, LayoutRes.c_toast, null);
		if(owner.layoutParams != null){
			ImageView icon = ((ImageView)owner.view.findViewById(IdRes.cToastIcon));
			Drawable drawable = owner.context.getResources().getDrawable(DrawableRes.toast_notice);
			GifImageView loading = null;
			// 2: 成功, 3: 错误, 4: 加载, 其他: 通知
			switch(owner.type){
			case 2:
				drawable = owner.context.getResources().getDrawable(DrawableRes.toast_ok);
				break;
			case 3:
				drawable = owner.context.getResources().getDrawable(DrawableRes.toast_error);
				break;
			case 4:
				icon.setVisibility(View.GONE);
				loading = ((GifImageView)owner.view.findViewById(IdRes.cToastLoadingIcon));
				loading.setVisibility(View.VISIBLE);
				drawable = null;
				break;
			default:
				break;
			}
			// The drawable is null only for type 4, where the icon is hidden.
			if(drawable != null){
				icon.setImageDrawable(drawable);
			}
			((TextView)owner.view.findViewById(IdRes.cToastText)).setText(owner.text);
			// This changes the shared layoutParams for good, so every later show of the same owner
			// also uses the alert type.
			if(owner.loading){
				owner.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}
			owner.windowManager.addView(owner.view, owner.layoutParams);
		}
	}

}
