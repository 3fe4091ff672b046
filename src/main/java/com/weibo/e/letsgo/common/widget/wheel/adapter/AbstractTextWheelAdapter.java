/*
 * Turns item text from getItemText into views for a wheel: getItem makes or reuses a view, finds
 * the TextView inside it, sets the text and, for the code-built TextView only, applies a fixed
 * style. itemLayout picks how a view is made and textViewId picks where the text goes, so the two
 * must agree; useDefaultItemLayout and useDefaultTextView set a matching pair.
 */
package com.weibo.e.letsgo.common.widget.wheel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weibo.e.letsgo.R;

public abstract class AbstractTextWheelAdapter extends BaseWheelAdapter {

	/**
	 * Marker for itemLayout or emptyItemLayout meaning a bare TextView built in code instead of an
	 * inflated resource; LAYOUT_NONE means no view at all.
	 */
	public static final int LAYOUT_INCLUDED_TEXTVIEW = -1;
	public static final int LAYOUT_NONE = 0;
	
	protected Context context;
	protected LayoutInflater inflater;
	protected int itemLayout;
	/**
	 * Never assigned in this class, so it stays 0 (LAYOUT_NONE) and getEmptyItem returns null
	 * unless a subclass sets it.
	 */
	protected int emptyItemLayout;
	/**
	 * 0 means the item view itself must be the TextView; any other value is looked up with
	 * findViewById.
	 */
	protected int textViewId;

	private int textColor = 0xFF101010;
	private int textSize = 24;

	/**
	 * Constructor
	 * @param context the current context
	 */
	protected AbstractTextWheelAdapter(Context context) {
		this.context = context;
		this.itemLayout = LAYOUT_INCLUDED_TEXTVIEW;
		this.textViewId = 0;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param itemLayout
	 *            the layout res of the item
	 */
	public AbstractTextWheelAdapter(Context context, int itemLayout) {
		this.context = context;
		this.itemLayout = itemLayout;
		this.textViewId = 0;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private View createItemView(int layout, ViewGroup parent) {
		switch (layout) {
		case LAYOUT_NONE:
			return null;
		case LAYOUT_INCLUDED_TEXTVIEW:
			return new TextView(context);
		default:
			return inflater.inflate(layout, parent, false);
		}
	}
	
	/**
	 * With id 0 and an inflated root that is not a TextView this returns null, and getItem leaves
	 * the view without text; a non-TextView found by id becomes an IllegalStateException.
	 */
	private static TextView findTextView(View item, int textViewId) {
		try {
			return textViewId == 0 && item instanceof TextView ? (TextView)item :
				(textViewId != 0 ? (TextView)item.findViewById(textViewId) :null);
		} catch (ClassCastException e) {
			throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
		}
	}
	
	private void styleTextView(TextView textView) {
		// style the included text view
		textView.setTextColor(textColor);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(textSize);
		textView.setLines(1);
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes outside 0 to getItemsCount() - 1 yield null instead of a view.
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				convertView = this.createItemView(itemLayout, parent);
			}
			
			TextView textView = findTextView(convertView, textViewId);
			if (textView != null) {
				CharSequence text = getItemText(index);
				textView.setText(text == null ? "" : text);

				// Inflated layouts keep their own styling; only the code-built TextView gets the
				// fixed color, size, single line and bold font.
				if (itemLayout == LAYOUT_INCLUDED_TEXTVIEW) {
					this.styleTextView(textView);
				}
			}
			
			return convertView;
		}
		return null;
	}

	@Override
	public final View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.createItemView(emptyItemLayout, parent);
		}
		if (emptyItemLayout == LAYOUT_INCLUDED_TEXTVIEW && convertView instanceof TextView) {
			this.styleTextView((TextView) convertView);
		}
		return convertView;
	}

	/**
	 * Gets text for item by index
	 * 
	 * @param index
	 *            the item index
	 * @return the text of item
	 */
	public abstract CharSequence getItemText(int index);
	
	public final void useDefaultItemLayout() {
		itemLayout = R.layout.wheel_text_item;
	}
	
	public final void useDefaultTextView() {
		textViewId = R.id.id_wheel_text;
	}
}
