/*
 * Supplies null as the default empty item and keeps registered DataSetObserver objects in a list;
 * both observer methods are final, so subclasses cannot change this bookkeeping.
 */
package com.weibo.e.letsgo.common.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Base wheel adapter.
 */
public abstract class BaseWheelAdapter implements WheelAdapter {

    /**
	 * List of dataset observers
	 */
	private List observers;
	
    @Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		// The list is created on the first registration, and unregistering checks for null, so
		// removing an observer before any registration does nothing.
		if (this.observers == null) {
			this.observers = new LinkedList();
		}
		this.observers.add(observer);
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			this.observers.remove(observer);
		}
	}
}
