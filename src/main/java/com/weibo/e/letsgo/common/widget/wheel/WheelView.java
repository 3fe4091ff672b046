/*
 * A vertical picker. It draws the adapter's item views around the current item, follows drags
 * and flings, settles on the nearest item and then tells its stopped listeners. A cyclic wheel
 * wraps from the last item to the first; otherwise it stops at both ends.
 */
package com.weibo.e.letsgo.common.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.weibo.e.letsgo.common.widget.wheel.adapter.WheelAdapter;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class WheelView extends View {

    /**
     * The measured height is five item heights, but onDraw draws three extra-margin rows on each
     * side, seven in all, which is why itemViews holds VISIBLE_ITEMS + 2.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter viewAdapter;
    private int currentItem;
    private boolean isCyclic;
    /** Pixels the items are moved down from their resting place during a scroll. */
    private int scrollingOffset;
    /**
     * Taken from item 0 in onMeasure; it is zero without an adapter or items, and then doScroll
     * and onDraw do nothing.
     */
    private int itemHeight;
    /**
     * Lets the animation tell a finished fling, which must then settle, from a finished settle,
     * which must notify listeners.
     */
    private boolean justifying;
    /**
     * Each scroller run starts at 0, so this is reset to 0 before every fling or settle.
     */
    private int lastScrollerY;
    private final List<OnWheelStoppedListener> stoppedListeners = new LinkedList<OnWheelStoppedListener>();
    /** Item views kept per row slot, handed back to the adapter for reuse. */
    private final View[] itemViews = new View[VISIBLE_ITEMS + 2];
    private final FrameLayout itemsParent;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();

    /**
     * Only redraws; itemHeight is not re-measured when the data changes.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            // Each frame passes doScroll only the change since the last frame, not the absolute
            // position.
            scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
            // Frames repeat every 10 ms. When the scroller finishes, a fling is followed by
            // justify; a finished settle clears the flag and notifies the listeners in the order
            // they were added.
            if (!scroller.isFinished()) {
                postDelayed(this, 10);
            } else if (!justifying) {
                justify();
            } else {
                justifying = false;
                for (OnWheelStoppedListener listener : stoppedListeners) {
                    listener.onWheelStopped();
                }
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new FrameLayout(context);
        scroller = new Scroller(context);
        linePaint.setColor(0xFFDDDDDD);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old position minus the new one, so negating it makes a downward
                // drag positive, like scrollingOffset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                justifying = false;
                lastScrollerY = 0;
                // The y bounds are so wide that the fling is effectively unbounded; doScroll stops
                // it at the ends of a non-cyclic wheel.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                post(animation);
                return true;
            }
        });
    }

    public void setViewAdapter(WheelAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Cached views came from the old adapter, so they are dropped; requestLayout makes
        // onMeasure recompute itemHeight.
        Arrays.fill(itemViews, null);
        requestLayout();
        invalidate();
    }

    public void addWheelStoppedListener(OnWheelStoppedListener listener) {
        stoppedListeners.add(listener);
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    /**
     * No range check is made and no listener is told; any partial offset is discarded.
     */
    public void setCurrentItem(int index) {
        currentItem = index;
        scrollingOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves the items by delta pixels, turning whole item heights into a new current item. */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        // The delta is still accumulated when nothing can be laid out yet.
        if (viewAdapter == null || itemHeight == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // Division truncates toward zero. With itemHeight 40, currentItem 5 and an offset of 90,
        // steps is 2, pos is 3 and the offset left is 10; an offset of -90 gives steps -2.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (isCyclic && count > 0) {
            // The double modulo wraps negatives too: with count 10, pos -1 becomes 9.
            pos = (pos % count + count) % count;
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - steps * itemHeight;
        // An offset that would pull past the first or last item is dropped, so the wheel cannot be
        // dragged beyond its ends.
        if (!isCyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
            offset = 0;
        }
        currentItem = pos;
        scrollingOffset = offset;
        invalidate();
    }

    /** Scrolls to the nearest item; the animation then tells the listeners. */
    private void justify() {
        justifying = true;
        lastScrollerY = 0;
        // With itemHeight 40 and offset 25, which is more than half, the distance is -25 + 40 =
        // 15, so the offset reaches 40 and doScroll moves one item up; an offset of 10 instead
        // scrolls back by -10.
        int distance = -scrollingOffset;
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            distance += scrollingOffset > 0 ? itemHeight : -itemHeight;
        }
        scroller.startScroll(0, 0, 0, distance, 200);
        post(animation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an adapter, touches are consumed and nothing moves.
        if (viewAdapter == null) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (getParent() != null) {
                // Stops an enclosing scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // A new touch stops any fling or settle without notifying the listeners.
            scroller.forceFinished(true);
            removeCallbacks(animation);
            justifying = false;
        }
        boolean flung = gestureDetector.onTouchEvent(event);
        // onFling returns true and starts its own animation, which ends in justify, so only an up
        // without a fling, or a cancel, settles here.
        if ((action == MotionEvent.ACTION_UP && !flung) || action == MotionEvent.ACTION_CANCEL) {
            justify();
        }
        return true;
    }

    private View measureItem(View view, int width) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // A positive height in the layout params is used exactly; otherwise the height is
            // measured unconstrained, and the width is always the view's own.
            int heightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            // Laid out at the origin so that onDraw can place it with a canvas translate.
            view.layout(0, 0, width, view.getMeasuredHeight());
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        itemHeight = 0;
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            itemViews[0] = measureItem(viewAdapter.getItem(0, itemViews[0], itemsParent), width);
            itemHeight = itemViews[0].getMeasuredHeight();
        }
        // resolveSize keeps five item heights unless the parent's spec limits the height.
        setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewAdapter == null || itemHeight == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // half is 3, so i runs from -3 to 3.
        int half = VISIBLE_ITEMS / 2 + 1;
        // This is the top of the current item's row: with a height of 200 and itemHeight 40, it is
        // 80, and row i is drawn at 80 + 40i + scrollingOffset.
        int center = (getHeight() - itemHeight) / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic && count > 0) {
                index = (index % count + count) % count;
            }
            View item;
            if (index >= 0 && index < count) {
                // i + half falls in 0 to 6, one cache slot per row position.
                item = itemViews[i + half] = viewAdapter.getItem(index, itemViews[i + half], itemsParent);
            } else {
                // Rows past the ends of a non-cyclic wheel get the adapter's empty item, which is
                // not cached.
                item = viewAdapter.getEmptyItem(null, itemsParent);
            }
            // A null view from the adapter leaves that row undrawn.
            if (measureItem(item, getWidth()) != null) {
                canvas.save();
                canvas.translate(0, center + i * itemHeight + scrollingOffset);
                item.draw(canvas);
                canvas.restore();
            }
        }
        // These two lines frame the current item's row.
        canvas.drawLine(0, center, getWidth(), center, linePaint);
        canvas.drawLine(0, center + itemHeight, getWidth(), center + itemHeight, linePaint);
    }
}
