/*
 * Shows a short message with an icon as a view laid over the screen through the WindowManager. A
 * factory method sets type, text and duration. show() then posts a ShowTask, which inflates and
 * adds the view, and, when the duration is positive, also posts a HideTask, which removes the view
 * through removeView(). Both tasks read this object's package-visible fields, so those fields must
 * be set before show().
 */
package com.weibo.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

public final class CustomToast 
{
	Context context = null;
	WindowManager windowManager = null;
	WindowManager.LayoutParams layoutParams = null;
	private Handler handler = null;
	View view = null;
	int type = 0;
	private int duration = 0;
	CharSequence text = "";
	private Runnable showTask = null;
	private Runnable hideTask = null;
	boolean loading = false;
	
	private CustomToast(Context context)
	{
		this.context = context;
		// The window service comes from the application context, while ShowTask inflates the view
		// with the context that was passed in.
		windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.windowAnimations = android.R.style.Animation_Toast;
		layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		// A no-argument Handler binds to the Looper of the constructing thread, so that thread
		// must have a Looper, and both tasks run there in the order they were posted.
		handler = new Handler();
		showTask = new ShowTask(this);
		hideTask = new HideTask(this);
	}
	
	/**
	 * 构造一个Custom Toast，显示2000毫秒
	 * @param context context
	 * @param type 类型
	 * @param text 文本
	 * @return CustomToast
	 */
	public static CustomToast makeText(Context context, int type, CharSequence text)
	{
		CustomToast customToast = new CustomToast(context);
		customToast.type = type;
		customToast.duration = 2000;
		customToast.text = text;
		return customToast;
	}
	
	public static CustomToast makeLoading(Context context, boolean loading, CharSequence text, int duration)
	{
		CustomToast customToast = new CustomToast(context);
		customToast.type = 4;
		customToast.loading = loading;
		customToast.duration = duration;
		customToast.text = text;
		return customToast;
	}
	
	public final void show()
	{
		handler.post(showTask);
		// A zero or negative duration schedules no hide, so the view stays until hide() is called.
		if (duration > 0){
			handler.postDelayed(hideTask, duration);
		}
	}

	public final void hide()
	{
		handler.post(hideTask);
	}
	
	/**
	 * internal method
	 */
	final void removeView()
	{
		if(view != null){
			windowManager.removeView(view);
			view = null;
		}
	}
}
