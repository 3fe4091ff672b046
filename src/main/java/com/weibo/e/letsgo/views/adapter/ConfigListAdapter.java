/*
 * Renders a settings list from ConfigItem entries, where each item's type picks one of four row
 * layouts: section divider, icon-and-text button, full-width button, or labelled toggle. For a new
 * row, getView inflates that layout and stores a holder of its child views as the view's tag. On
 * every call it then binds the item's text, colours, icon or toggle state through that holder.
 * getItemViewType and getViewTypeCount tell the ListView each row's type, so a recycled view is
 * only handed back for a row of the same type.
 */
package com.weibo.e.letsgo.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.model.entry.ConfigItem;
import com.zcw.togglebutton.ToggleButton;

import java.util.List;

/**
 * ConfigItem.type values must lie in 0..3, the range getViewTypeCount reports and the switch cases
 * in getView cover.
 */
public final class ConfigListAdapter extends ArrayAdapter {
    public ConfigListAdapter(Context context, List<ConfigItem> items) {
        // The base ArrayAdapter receives the same list, so the row count follows items.
        super(context, R.layout.comp_config_button, items);
        this.layoutId = R.layout.comp_config_button;
        this.items = items;
        this.context = context;
        // The inflater is looked up once here and reused for every newly created row.
        inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    @Override
    public final int getItemViewType(int position) {
        // A null entry is reported as a divider type rather than throwing.
        ConfigItem item = this.items.get(position);
        if (item != null) {
            return item.type;
        }
        return TYPE_DIVIDER;
    }

    @Override
    public final int getViewTypeCount() {
        // There are four types numbered 0 through 3, so the count is the highest type plus one.
        return TYPE_TOGGLE_BUTTON + 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ConfigItem configItem = this.items.get(position);
        // Only a fresh row inflates a layout, chosen by the item's type. A recycled convertView
        // already has the matching layout because the view types keep reuse within one type.
        if (convertView == null) {
            switch (configItem.type) {
            case TYPE_DIVIDER: {
                // Dividers get an empty holder so that their tag is not null on later rebinds.
                view = this.inflater.inflate(R.layout.comp_common_section_divider, null);
                DividerHolder divider = new DividerHolder(this);
                view.setTag(divider);
                break;
            }

            case TYPE_CONFIG_BUTTON: {
                view = this.inflater.inflate(R.layout.comp_config_button, null);
                ConfigButtonHolder holder = new ConfigButtonHolder(this);
                // Child views are looked up once here and kept in the holder, so rebinding skips
                // findViewById.
                holder.area = (LinearLayout) view.findViewById(R.id.ll_config_button_area);
                holder.icon = (ImageView) view.findViewById(R.id.iv_config_button_icon);
                holder.text = (TextView) view.findViewById(R.id.tv_config_button_text);
                holder.infoText = (TextView) view.findViewById(R.id.tv_config_button_info_text);
                holder.separator = view.findViewById(R.id.item_sep_line);
                view.setTag(holder);
                break;
            }

            case TYPE_WHOLE_WIDTH_BUTTON: {
                view = this.inflater.inflate(R.layout.comp_whole_width_button, null);
                WholeWidthButtonHolder holder = new WholeWidthButtonHolder(this);
                holder.area = (LinearLayout) view.findViewById(R.id.ll_whole_width_button_area);
                holder.text = (TextView) view.findViewById(R.id.tv_whole_width_button_text);
                view.setTag(holder);
                break;
            }

            case TYPE_TOGGLE_BUTTON: {
                view = this.inflater.inflate(R.layout.comp_config_toggle_button, null);
                ToggleHolder holder = new ToggleHolder(this);
                holder.label = (TextView) view.findViewById(R.id.tv_btn_toggle);
                holder.toggle = (ToggleButton) view.findViewById(R.id.btn_toggle);
                view.setTag(holder);
                break;
            }
            }
            // From here on, new and recycled rows take the same binding path.
            convertView = view;
        }

        // The tag stored at inflation is read back and cast according to the item's type, which
        // matches because reuse stays within one view type.
        Object tag = convertView.getTag();
        ConfigItem item = this.items.get(position);
        switch (this.items.get(position).type) {
        case TYPE_DIVIDER:
            DividerHolder holder = (DividerHolder) tag;
            // A recycled view without a tag gets a fresh holder stored as its tag.
            if (holder == null) {
                holder = new DividerHolder(this);
                convertView.setTag(holder);
            }
            break;

        case TYPE_CONFIG_BUTTON:
            ConfigButtonHolder cbholder = (ConfigButtonHolder) tag;
            // Without a holder, the child views are looked up again and the new holder is saved as
            // the tag for next time.
            if (cbholder == null) {
                cbholder = new ConfigButtonHolder(this);
                cbholder.area = (LinearLayout) convertView.findViewById(R.id.ll_config_button_area);
                cbholder.icon = (ImageView) convertView.findViewById(R.id.iv_config_button_icon);
                cbholder.text = (TextView) convertView.findViewById(R.id.tv_config_button_text);
                cbholder.infoText = (TextView) convertView.findViewById(R.id.tv_config_button_info_text);
                cbholder.separator = convertView.findViewById(R.id.item_sep_line);
                convertView.setTag(cbholder);
            }

            // An empty iconUrl hides the icon; a non-empty one shows it again (a recycled row may
            // have hidden it) and loads the image through ImageLoaderHolder into the cached ImageView.
            if (item.iconUrl.isEmpty()) {
                cbholder.icon.setVisibility(View.GONE);
            } else {
                cbholder.icon.setVisibility(View.VISIBLE);
                ImageLoaderHolder.display(this.context, item.iconUrl, cbholder.icon);
            }

            cbholder.text.setText(item.title);
            cbholder.infoText.setText(item.value);
            // A textColor of 0 means no colour resource was given, so gray 33 is used; a nonzero
            // value is a colour resource id resolved through getColor.
            if (item.textColor != 0) {
                cbholder.text.setTextColor(this.context.getResources().getColor(item.textColor));
            } else {
                cbholder.text.setTextColor(this.context.getResources().getColor(R.color.common_gray_33));
            }
            // infoColor follows the same rule, with gray 93 as its default.
            if (item.infoColor != 0) {
                cbholder.infoText.setTextColor(this.context.getResources().getColor(item.infoColor));
            } else {
                cbholder.infoText.setTextColor(this.context.getResources().getColor(R.color.common_gray_93));
            }

            if (cbholder != null) {
                if (cbholder.separator != null) {
                    if (this.items != null) {
                        ConfigItem current = this.items.get(position);
                        if (current != null && current.type == TYPE_CONFIG_BUTTON) {
                            // The last item has no following row, so its separator is hidden; e.g.
                            // with 5 items, position 4 equals size minus 1 and hides it.
                            if (position == this.items.size() - 1) {
                                cbholder.separator.setVisibility(View.INVISIBLE);
                            } else {
                                // hide the separator before an item of another type
                                ConfigItem next = this.items.get(position + 1);
                                // The separator shows only when the next row is also a config
                                // button; e.g. for button, button, divider it shows on the first
                                // button and hides on the second.
                                if (next != null && next.type != TYPE_CONFIG_BUTTON)
                                    cbholder.separator.setVisibility(View.INVISIBLE);
                                else
                                    cbholder.separator.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            break;

        case TYPE_WHOLE_WIDTH_BUTTON:
            WholeWidthButtonHolder wwbholder = (WholeWidthButtonHolder) tag;
            // Without a tag, the views are looked up for this bind only; the new holder is not
            // stored as the tag.
            if (wwbholder == null) {
                wwbholder = new WholeWidthButtonHolder(this);
                wwbholder.area = (LinearLayout) convertView.findViewById(R.id.ll_whole_width_button_area);
                wwbholder.text = (TextView) convertView.findViewById(R.id.tv_whole_width_button_text);
            }
            wwbholder.text.setText(item.title);
            // As with config buttons, a textColor of 0 falls back to gray 33.
            if (item.textColor != 0) {
                wwbholder.text.setTextColor(context.getResources().getColor(item.textColor));
            } else {
                wwbholder.text.setTextColor(context.getResources().getColor(R.color.common_gray_33));
            }
            break;

        case TYPE_TOGGLE_BUTTON:
            ToggleHolder toggleHolder = (ToggleHolder) tag;
            // A missing holder is rebuilt from the view for this bind without being saved as the
            // tag.
            if (toggleHolder == null) {
                toggleHolder = new ToggleHolder(this);
                toggleHolder.label = (TextView) convertView.findViewById(R.id.tv_btn_toggle);
                toggleHolder.toggle = (ToggleButton) convertView.findViewById(R.id.btn_toggle);
            }

            toggleHolder.label.setText(item.title);
            // The toggle is set to the item's saved state on every bind, since a recycled toggle
            // still shows the previous row's state.
            if (item.checked) {
                toggleHolder.toggle.setToggleOn(true);
            } else {
                toggleHolder.toggle.setToggleOff(true);
            }
            // The item's listener is handed this toggle and then installed as its change listener,
            // so each bind wires the toggle to the item now shown.
            item.listener.setToggleButton(toggleHolder.toggle);
            toggleHolder.toggle.setOnToggleChanged(item.listener);
            break;

        default:
            break;
        }

        return convertView;
    }

    private int layoutId = 0;
    /**
     * This is the same list passed to the base adapter; getView indexes it directly, so positions
     * must be below its size.
     */
    private List<ConfigItem> items = null;
    private Context context = null;
    private LayoutInflater inflater = null;

    /**
     * These values of ConfigItem.type double as ListView view type indices, so they must stay
     * contiguous from 0.
     */
    private static final int TYPE_DIVIDER = 0;
    private static final int TYPE_CONFIG_BUTTON = 1;
    private static final int TYPE_WHOLE_WIDTH_BUTTON = 2;
    private static final int TYPE_TOGGLE_BUTTON = 3;
}
