/*
 * Renders NoticeRecord entries with comp_system_msg_card, which holds two containers. State 100
 * shows ll_system_msg_label with content as the label text; any other state shows
 * ll_system_msg_content with content as the body text. Both branches set the visibility of both
 * containers, so a recycled row never shows the label and the body together. Inflated views come
 * from the layout id that is also given to ArrayAdapter.
 */
package com.weibo.e.letsgo.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.model.entity.NoticeRecord;

import java.util.List;

public final class SystemMsgAdapter extends ArrayAdapter {
    private Context context = null;
    private List messages = null;
    private int layoutRes = 0;
    private LayoutInflater inflater = null;
    private View.OnClickListener clickListener = null;

    public SystemMsgAdapter(Context context, List messages) {
        super(context, R.layout.comp_system_msg_card, messages);
        this.context = context;
        this.messages = messages;
        this.layoutRes = R.layout.comp_system_msg_card;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clickListener = new SystemMsgClickListener(this);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View returnView = convertView;
        
        if (returnView == null) {
            // Inflating with a null parent means the card root's layout_ attributes are not
            // applied and the list supplies default layout params.
            returnView = this.inflater.inflate(this.layoutRes, null);
        }

        if (this.messages != null) {
            // Every item must be a NoticeRecord, or this cast throws.
            NoticeRecord aSysMsg = (NoticeRecord) (this.messages.get(position));
            String currentName = "";

            // A state of 100 is the same label marker used by the chat and party message adapters.
            if (aSysMsg.state == 100) {
                /* UI for the system label. */
                currentName = aSysMsg.content;
                
                LinearLayout labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_system_msg_label);
                if (labelView != null) {
                    labelView.setVisibility(View.VISIBLE);
                    
                    TextView childView = (TextView) labelView
                            .findViewById(R.id.tv_message_label);
                    if (childView != null) {
                        childView.setText(currentName);
                    }
                }
                
                labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_system_msg_content);
                if (labelView != null) {
                    labelView.setVisibility(View.GONE);
                }
            } else {
                /* UI for the normal system msg. */
                LinearLayout labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_system_msg_label);
                if (labelView != null) {
                    labelView.setVisibility(View.GONE);
                }
                
                labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_system_msg_content);
                if (labelView != null) {
                    labelView.setVisibility(View.VISIBLE);
                    
                    // tv_content is looked up from the whole row rather than from the content
                    // container, so its id must be unique in the card.
                    TextView contentView = (TextView) returnView
                            .findViewById(R.id.tv_content);
                    if (contentView != null) {
                        contentView.setText(aSysMsg.content);
                    }
                }
            }
        }

        return returnView;
    }
}
