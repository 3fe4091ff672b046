/*
 * A footer view for a load-more list that inflates its own layout and reports the load state by
 * changing the text of a single TextView. Loading and click-to-load make the view visible and set
 * a message, and an incomplete load shows either the empty or the all-loaded text.
 */
package com.weibo.letsgo.common.tools.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.e.letsgo.R;

public class LoadMoreDefaultFooterView extends RelativeLayout implements LoadMoreFooter {

    private TextView textView;

    public LoadMoreDefaultFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreDefaultFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreDefaultFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view, so the text view lookup that follows only finds
        // its child after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.load_more_default_footer, this);
        textView = (TextView) findViewById(R.id.id_load_more_default_footer_text_view);
    }

    @Override
    public final void showLoading() {
        setVisibility(View.VISIBLE);
        textView.setText(getResources().getString(R.string.load_more_footer_text_loading));
    }

    // [hasMore=true] hides the footer.
    // [hasMore=false] shows the empty text or the all-loaded text.
    @Override
    public final void showLoadState(boolean isEmpty, boolean hasMore) {
        if (!hasMore) {
            setVisibility(View.VISIBLE);
            if (isEmpty)
                textView.setText(getResources().getString(R.string.load_more_footer_list_empty));
            else
                textView.setText(getResources().getString(R.string.load_more_footer_list_allloaded));
        } else {
            // INVISIBLE rather than GONE, so the footer row keeps its height in the list.
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void showClickToLoad() {
        setVisibility(View.VISIBLE);
        textView.setText(getResources().getString(R.string.load_more_footer_list_clicktoload));
    }
}
