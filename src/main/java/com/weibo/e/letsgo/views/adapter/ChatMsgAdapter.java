/*
 * Binds a list of ChatRecord chat entries into one comp_chat_msg_card view per row. Each row
 * shows exactly one of three containers: a system label when state is 100, the "my" bubble when
 * the record's uid equals the uid that PrefsHelper returned at construction, or the regular
 * bubble otherwise. Rows are recycled, so every branch sets the visibility of all three
 * containers. The own-message branch also resets the sending spinner and resend button from the
 * record's localId and sendStatus, using hideSendStatus as the shared reset.
 */
package com.weibo.e.letsgo.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.common.tools.PhoneLinkHelper;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.model.entity.ChatRecord;

import java.util.List;

public final class ChatMsgAdapter extends ArrayAdapter {
    private Context context = null;
    /**
     * This is the same list object handed to ArrayAdapter, so items added through the adapter
     * appear here; getView reads both positions and size directly from it.
     */
    private List messages = null;
    private int layoutRes = 0;
    private LayoutInflater inflater = null;
    private View.OnClickListener bubbleClickListener = null;
    private View.OnClickListener resendListener = null;
    /**
     * Read once in the constructor; rows compare each record's uid against this fixed value for
     * as long as the adapter exists.
     */
    private String currentUser = "";
    
    /**
     * Passed as the third argument to every PhoneLinkHelper.linkifyPhoneNumbers call; the adapter
     * itself only initialises it to null, so any other value must be assigned by the owner.
     */
    public View contentView = null;

    public ChatMsgAdapter(Context context, List messages) {
        super(context, R.layout.comp_chat_msg_card, messages);
        this.context = context;
        this.messages = messages;
        this.layoutRes = R.layout.comp_chat_msg_card;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bubbleClickListener = new EmptyClickListener(this);
        // One listener instance is shared by all rows, so a handler must work from the clicked
        // view; the resend button carries its message's localId as its tag for that reason.
        this.resendListener = new ResendClickListener(this);
        this.currentUser = PrefsHelper.getUid(this.context);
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
            ChatRecord aChatMsg = (ChatRecord) (this.messages.get(position));
            String currentName = "";
            
            // A state of 100 marks a system label row: content holds the label text, and both
            // bubble containers are hidden.
            if (aChatMsg.state == 100) {
                /* UI for the system label. */
                currentName = aChatMsg.content;
                
                LinearLayout labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_chat_msg_label);
                if (labelView != null) {
                    labelView.setVisibility(View.VISIBLE);
                    
                    TextView childView = (TextView) labelView
                            .findViewById(R.id.tv_message_label);
                    if (childView != null) {
                        childView.setText(currentName);
                    }
                }
                
                labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_chat_msg_content);
                if (labelView != null) {
                    labelView.setVisibility(View.GONE);
                }
                
                labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_my_chat_msg_content);
                if (labelView != null) {
                    labelView.setVisibility(View.GONE);
                }
            } else if (this.currentUser.equals(aChatMsg.uid)) {
                /* Messages sent by the current user use the "my" layout,
                 * all others use the regular one.
                 */
                LinearLayout labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_chat_msg_label);
                if (labelView != null) {
                    labelView.setVisibility(View.GONE);
                }
                
                labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_chat_msg_content);
                if (labelView != null) {
                    labelView.setVisibility(View.GONE);
                }
                
                labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_my_chat_msg_content);
                if (labelView != null) {
                    labelView.setVisibility(View.VISIBLE);
                    
                    TextView nameView = (TextView) returnView
                            .findViewById(R.id.tv_my_name);
                    if (nameView != null) {
                        // In both bubble kinds, title is the sender line, content is the message
                        // text and avatarUrl is the value handed to the image loader.
                        nameView.setText(aChatMsg.title);
                    }
    
                    TextView contentView = (TextView) returnView
                            .findViewById(R.id.tv_my_content);
                    if (contentView != null) {
                        contentView.setText(aChatMsg.content);
                        
                        PhoneLinkHelper.linkifyPhoneNumbers(this.context, contentView, this.contentView);
                    }
    
                    ImageView iconView = (ImageView) returnView
                            .findViewById(R.id.iv_my_chat_msg_icon);
                    if (iconView != null) {
                        // The record's avatarUrl and a MyBitmapResponseListener bound to this
                        // iconView are passed to the get method of the loader held by
                        // ImageLoaderHolder.
                        ImageLoaderHolder.getInstance(this.context).getImageLoader()
                                .get(aChatMsg.avatarUrl, new MyBitmapResponseListener(this, iconView));
                    }
                    
                    ImageButton resendButton = (ImageButton) returnView.findViewById(R.id.btn_resend_msg);
                    // A localId of 0 means there is no send state to show. Both status widgets are
                    // hidden, and the tag is reset to "0" so that a recycled button does not keep
                    // an earlier message's id.
                    if (aChatMsg.localId == 0) {
                        ChatMsgAdapter.hideSendStatus(returnView);
                        resendButton.setTag("0");
                    }
                    else {
                        if (resendButton != null) {
                            // String concatenation turns the id into the tag; for example, localId
                            // 42 gives the tag "42".
                            resendButton.setTag("" + aChatMsg.localId);
                        }
                        
                        // sendStatus selects the status shown. A value of 1 shows the animated
                        // sending icon and hides resend. A value of 3 stops and hides the icon and
                        // shows resend with resendListener attached. Any other value hides both
                        // through hideSendStatus.
                        switch (aChatMsg.sendStatus) {
                            case 1:
                                ImageView sendingIcon = (ImageView) returnView.findViewById(R.id.iv_sending_msg);
                                // A new message_sending animation set is loaded on every bind and
                                // given a LinearInterpolator, so it runs at a constant rate.
                                AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(
                                            this.context, R.animator.message_sending);
                                set.setInterpolator(new LinearInterpolator());
                                sendingIcon.setAnimation(set);
                                set.start();
                                
                                if (sendingIcon != null) {
                                    sendingIcon.setVisibility(View.VISIBLE);
                                }
                                
                                resendButton = (ImageButton) returnView.findViewById(R.id.btn_resend_msg);
                                if (resendButton != null) {
                                    resendButton.setVisibility(View.GONE);
                                }
                                break;
                            case 3:
                                sendingIcon = (ImageView) returnView.findViewById(R.id.iv_sending_msg);
                                if (sendingIcon != null) {
                                    // The animation is cleared before hiding because a row
                                    // recycled from a status-1 message still carries the running
                                    // animation set.
                                    sendingIcon.clearAnimation();
                                    sendingIcon.setVisibility(View.GONE);
                                }
                                
                                resendButton = (ImageButton) returnView.findViewById(R.id.btn_resend_msg);
                                if (resendButton != null) {
                                    resendButton.setVisibility(View.VISIBLE);
                                    resendButton.setOnClickListener(this.resendListener);
                                }
                                break;
                            default:
                                ChatMsgAdapter.hideSendStatus(returnView);
                        }
                    }
                }
            } else {
                LinearLayout labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_chat_msg_label);
                if (labelView != null) {
                    labelView.setVisibility(View.GONE);
                }
                
                labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_my_chat_msg_content);
                if (labelView != null) {
                    labelView.setVisibility(View.GONE);
                }
                
                labelView = (LinearLayout) returnView
                        .findViewById(R.id.ll_chat_msg_content);
                if (labelView != null) {
                    labelView.setVisibility(View.VISIBLE);
                    
                    TextView nameView = (TextView) returnView
                            .findViewById(R.id.tv_name);
                    if (nameView != null) {
                        nameView.setText(aChatMsg.title);
                    }
    
                    TextView contentView = (TextView) returnView
                            .findViewById(R.id.tv_content);
                    if (contentView != null) {
                        contentView.setText(aChatMsg.content);
                        
                        PhoneLinkHelper.linkifyPhoneNumbers(this.context, contentView, this.contentView);
                    }
                    
                    ImageView iconView = (ImageView) returnView
                            .findViewById(R.id.iv_chat_msg_icon);
                    if (iconView != null) {
                        ImageLoaderHolder.getInstance(this.context).getImageLoader()
                                .get(aChatMsg.avatarUrl, new BitmapResponseListener(this, iconView));
                    }
                }
            }
            
            // Only the final position gets 6dp of bottom padding; every other row is reset to 0
            // because a recycled view may have been the last row before. With 10 messages,
            // position 9 is padded and position 8 is not. Left, top and right are forced to 0 in
            // both cases, which replaces any padding from the layout.
            if (position == (this.messages.size() - 1)) {
                /* Add additional bottom padding for the last entry. */
                returnView.setPadding(0, 0, 0,
                        CommonUtils.dpToPx(this.context, 6));
            } else {
                returnView.setPadding(0, 0, 0, 0);
            }
        }
        
        return returnView;
    }

    /**
     * Resets an own-message status area: it clears any running sending animation before hiding the
     * icon, then hides the resend button. It is static because it only touches the view passed in.
     */
    private static void hideSendStatus(final View layout) {
        ImageView sendingIcon = (ImageView) layout.findViewById(R.id.iv_sending_msg);
        if (sendingIcon != null) {
            sendingIcon.clearAnimation();
            sendingIcon.setVisibility(View.GONE);
        }
        
        ImageButton resendButton = (ImageButton) layout.findViewById(R.id.btn_resend_msg);
        if (resendButton != null) {
            resendButton.setVisibility(View.GONE);
        }
    }
}
