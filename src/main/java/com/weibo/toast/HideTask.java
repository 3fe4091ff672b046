/*
 * Detaches the owner's view by calling CustomToast.removeView(), which does nothing when no view
 * is shown.
 */
package com.weibo.toast;

/** 
 * 取消CustomToast，将View从WindowManager中移除
 */
final class HideTask implements Runnable 
{
	final CustomToast owner;
	
	HideTask(CustomToast owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final void run() 
	{
		owner.removeView();
	}

}
