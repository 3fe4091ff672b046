package com.weibo.e.letsgo.common.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 获得项目的View
     *
     * @param index       项目的index
     * @param convertView the old view to reuse if possible 
     * @param parent      the parent that this view will eventually be attached to
      *
     * @return the wheel item View
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
    * 获得空的项目padding the wheel wheel, must be the same size as a normal item.
     *
     * @param convertView the old view to reuse if possible
     * @param parent      the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 *
	 * @param observer the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this adapter via
	 * @see WheelAdapter#registerDataSetObserver
	 *
	 * @param observer the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
