/*
 * Caches the views of one party card; owner and avatar are set only for the index layout and stay
 * null otherwise. Outside code reaches the private constructor through the package-visible one,
 * whose byte argument is ignored.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.github.siyamed.shapeimageview.CircularImageView;

final class PartyCardHolder {

    /**
     * Constructor
     */
    private PartyCardHolder(PartyListAdapter adapter) {
        this.adapter = adapter;
    }

    PartyCardHolder(PartyListAdapter adapter, byte unused) {
        this(adapter);
    }

    final PartyListAdapter adapter;

    TextView owner;
    CircularImageView avatar;
    NetworkImageView poster;
    TextView time;
    TextView address;
    TextView headcount;
    TextView name;
}
