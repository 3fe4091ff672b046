/*
 * Renders party notices (MessageRecord) as cards. State 100 shows only a label with content as its
 * text; any other state shows the sender's title, content text and an icon whose avatarUrl is
 * passed to the shared loader. After either branch, the schema field, parsed as a Uri, decides the
 * click behaviour and the bottom area. A host of activity with a non-empty a query parameter swaps
 * in a PartyDetailClickListener for that id and shows ll_party_msg_bottom_area. Otherwise the row
 * keeps the shared PartyMsgClickListener and the area stays hidden.
 */
package com.weibo.e.letsgo.views.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.model.entity.MessageRecord;

import java.util.List;

public final class PartyMsgAdapter extends ArrayAdapter {
    private Context context = null;
    private List messages = null;
    private int layoutRes = 0;
    private LayoutInflater inflater = null;
    private View.OnClickListener clickListener = null;

    /** Constructor of the ArrayAdapter
     *  @param appContext context handed to the ArrayAdapter.
     *  @param context context used for inflating and image loading.
     *  @param messages messages to show.
     */
    public PartyMsgAdapter(Context appContext, Context context, List messages) {
        // appContext only feeds ArrayAdapter, while inflation and image loading go through
        // context, which is why both are taken.
        super(appContext, R.layout.comp_party_msg_card, messages);
        this.context = context;
        this.messages = messages;
        this.layoutRes = R.layout.comp_party_msg_card;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clickListener = new PartyMsgClickListener(this);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View returnView = convertView;
        
        if (returnView == null) {
            returnView = this.inflater.inflate(this.layoutRes, null);
        }

        if (this.messages != null) {
            MessageRecord aPartyMsg = (MessageRecord) (this.messages.get(position));
            String currentName = "";

            if (aPartyMsg.state == 100) {
                /* UI for the system label. */
                currentName = aPartyMsg.content;
                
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
                        .findViewById(R.id.ll_party_msg_content);
                if (labelView != null) {
                    labelView.setVisibility(View.GONE);
                }
            } else {
                /* UI for the normal party msg. */
                LinearLayout labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_system_msg_label);
                if (labelView != null) {
                    labelView.setVisibility(View.GONE);
                }
                
                labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_party_msg_content);
                if (labelView != null) {
                    labelView.setVisibility(View.VISIBLE);
                    
                    TextView nameView = (TextView) returnView
                            .findViewById(R.id.tv_party_msg_sender);
                    if (nameView != null) {
                        nameView.setText(aPartyMsg.title);
                    }
                    
                    TextView contentView = (TextView) returnView
                            .findViewById(R.id.tv_party_msg_content);
                    if (contentView != null) {
                        contentView.setText(aPartyMsg.content);
                    }
                    
                    ImageView iconView = (ImageView) returnView
                            .findViewById(R.id.iv_party_msg_icon);
                    if (iconView != null) {
                        // The record's avatarUrl is paired with a PartyMsgImageListener bound to
                        // this iconView and passed to the loader's get method.
                        ImageLoaderHolder.getInstance(this.context).getImageLoader()
                                .get(aPartyMsg.avatarUrl, new PartyMsgImageListener(this, iconView));
                    }                
                }
            }
            
            String actionType = aPartyMsg.schema;
            // The shared listener is set on every bind, so a recycled row that was linked to a
            // party loses that link unless this record sets it again.
            returnView.setOnClickListener(this.clickListener);
            
            // an "activity" action URI with a party id opens that party's detail
            LinearLayout labelView = (LinearLayout) returnView
                    .findViewById(R.id.ll_party_msg_bottom_area);
            if (labelView != null) {
                // The area starts hidden on every bind and is shown only after a usable party id
                // is found, so a recycled row never keeps a stale bottom area.
                labelView.setVisibility(View.GONE);
                // An empty schema string skips parsing and leaves the defaults in place.
                if (actionType.length() > 0) {
                    Uri actionUri = Uri.parse(actionType);
                    String host = actionUri.getHost();
                    if("activity".equals(host)) {
                        // For example, a schema whose host is activity and whose query holds a=123
                        // yields the id "123". A different host, or a missing or empty a, keeps
                        // the defaults.
                        String innerPartyId = actionUri.getQueryParameter("a");
                        if(innerPartyId != null && innerPartyId.length() != 0){
                            PartyDetailClickListener detailListener =
                                    new PartyDetailClickListener(this, innerPartyId);
                            returnView.setOnClickListener(detailListener);
                            labelView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        return returnView;
    }
}
