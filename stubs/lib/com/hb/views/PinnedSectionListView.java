// Stand-in for the com.hb.views PinnedSectionListView library (not served by any registry).
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView that keeps the section row above the first visible row drawn at its top. */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedType = -1;
    private boolean shadowVisible = true;
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] { 0x40000000, 0x00000000 });

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    private ListAdapter wrapped() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private boolean isPinned(int position) {
        ListAdapter adapter = wrapped();
        int pos = position - getHeaderViewsCount();
        return adapter instanceof PinnedSectionListAdapter && pos >= 0 && pos < adapter.getCount()
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(pos));
    }

    /**
     * The pinned section row is only drawn here, and touches on it reach the list row beneath. The
     * library routes taps on the pinned section to that section's own row.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition();
        int section = first;
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        if (section < 0 || getChildCount() == 0) {
            return;
        }
        ListAdapter adapter = wrapped();
        int pos = section - getHeaderViewsCount();
        int type = adapter.getItemViewType(pos);
        pinnedView = adapter.getView(pos, type == pinnedType ? pinnedView : null, this);
        pinnedType = type;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedView.getMeasuredHeight();
        pinnedView.layout(0, 0, width, height);
        // The next section row pushes the pinned one up as it arrives at the top.
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(first + i)) {
                offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - height);
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, width, height + (shadowVisible ? height / 4 : 0));
        pinnedView.draw(canvas);
        if (shadowVisible) {
            shadow.setBounds(0, height, width, height + height / 4);
            shadow.draw(canvas);
        }
        canvas.restore();
    }
}
