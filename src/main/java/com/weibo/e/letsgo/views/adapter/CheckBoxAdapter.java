/*
 * Shows ToggleOption items as full-width rows of text plus a check icon, inflated from
 * comp_whole_width_checkbox. The icon and text views are held in an IconTextHolder. A checked
 * option shows the icon, and an unchecked one turns it INVISIBLE; the text always comes from
 * detail.
 */
package com.weibo.e.letsgo.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.model.entry.ToggleOption;

import java.util.List;

public final class CheckBoxAdapter extends ArrayAdapter {
    private Context context;
    private int layoutRes;
    private List items;
    
    public CheckBoxAdapter(final Context context, final List items) {
        super(context, R.layout.comp_whole_width_checkbox, items);
        this.context = context;
        this.layoutRes = R.layout.comp_whole_width_checkbox;
        this.items = items;
    }
    
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View theView = convertView;
        IconTextHolder holder = null;
        
        if (theView == null) {
            theView = View.inflate(this.context, this.layoutRes, null);
            holder = null;
        }
        else {
            holder = (IconTextHolder) theView.getTag();
        }
        
        // Whenever the view's tag yields no holder, a new one is built with fresh lookups, so
        // fresh views and untagged recycled views take the same path.
        if (holder == null) {
            holder = new IconTextHolder(this);
            holder.icon = (ImageView) theView.findViewById(R.id.iv_checked_icon);
            holder.text = (TextView) theView.findViewById(R.id.tv_checkbox_text);
        }
        
        ToggleOption option = (ToggleOption) (this.items.get(position));
        // A null item skips binding altogether.
        if (option != null) {
            if (option.checked) {
                holder.icon.setVisibility(View.VISIBLE);
            }
            else {
                /* Transparent icon is used to align all the checkbox text together. */
                holder.icon.setVisibility(View.INVISIBLE);
            }
            
            // detail is the row's visible label, set whatever the checked state.
            holder.text.setText(option.detail);
        }
        
        return theView;
    }
}
