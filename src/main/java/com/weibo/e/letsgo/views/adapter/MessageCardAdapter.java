/*
 * Renders ConversationCard entries as message cards from a single layout. Gap entries keep only the
 * divider and footer, with the message area hidden. Other entries fill in the title, time,
 * content, tip, count badge and avatar, and their type decides whether the next-page
 * arrow shows and whether the avatar comes from a local system icon. Avatars not set locally are
 * fetched through the shared image loader and delivered by MessageAvatarListener.
 */
package com.weibo.e.letsgo.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.ImageUtils;
import com.weibo.e.letsgo.common.tools.TimeFormatter;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.model.entity.ConversationCard;

import java.util.List;

public final class MessageCardAdapter extends ArrayAdapter {
    public MessageCardAdapter(Context context, List<ConversationCard> list) {
        super(context,R.layout.comp_message_card,list);
        this.context=context;
        this.layoutId = R.layout.comp_message_card;
        this.items = list;
    }

    @Override
    public View getView(int position,View view,ViewGroup parent)
    {
        View cardView = view;
        if(cardView == null)
        {
            cardView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(this.layoutId, null);
        }

        ConversationCard info =this.items.get(position);
        // All three sections are made visible first, so a recycled card does not keep a previous
        // card's hidden sections.
        cardView.findViewById(R.id.ll_msg_card_footer_divider).setVisibility(View.VISIBLE);
        cardView.findViewById(R.id.ll_msg_divider).setVisibility(View.VISIBLE);
        cardView.findViewById(R.id.ll_msg_area).setVisibility(View.VISIBLE);

        // Gap entries return early, showing only the divider and footer.
        if(info.isGap){
            cardView.findViewById(R.id.ll_msg_area).setVisibility(View.GONE);
            return cardView;
        }

        // Normal cards hide the divider and show the message area.
        cardView.findViewById(R.id.ll_msg_divider).setVisibility(View.GONE);

        TextView tvTitle = (TextView)cardView.findViewById(R.id.tv_msg_title);
        TextView tvContent = (TextView)cardView.findViewById(R.id.tv_msg_content);
        TextView tvTime = (TextView)cardView.findViewById(R.id.tv_msg_time);
        TextView tvTip = (TextView)cardView.findViewById(R.id.tv_msg_tip);
        TextView tvCount =(TextView)cardView.findViewById(R.id.tv_msg_count);
        ImageView ivArrow = (ImageView)cardView.findViewById(R.id.iv_msg_to_next_page);
        ImageView ivAvatar = (ImageView)cardView.findViewById(R.id.iv_msg_avatar);

        tvTitle.setText(info.name);
        tvTime.setText(TimeFormatter.formatShortTime(this.context, info.time));
        // The content line shows the entry's content field.
        tvContent.setText(info.content);

        // An empty tip hides the tip view; otherwise a space is appended, e.g. "Park" becomes
        // "Park ".
        if(info.tip.length()>0){
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(info.tip+" ");
        }else{
            tvTip.setVisibility(View.GONE);
        }

        // An unreadCount above zero shows as a badge, e.g. 3 shows "3"; zero or below hides it.
        if(info.unreadCount > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(""+info.unreadCount);
        }
        else
        {
            tvCount.setVisibility(View.GONE);
        }

        // A reused card first drops the avatar request it made for its earlier entry, whose late
        // answer would otherwise land on this entry's avatar or its local icon.
        if(ivAvatar.getTag() instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer)ivAvatar.getTag()).cancelRequest();
        }

        // set when the avatar was taken from a local bitmap
        boolean local = false;

        // Types 1, 3 and 5 hide the arrow and 2 and 4 show it, as a new card does; any other
        // type leaves the arrow as the view already had it.
        if(info.type == 1)
        {
            ivArrow.setVisibility(View.GONE);
        }

        if(info.type == 2)
        {
           // Type 2 tries the system icon; if that returns null, local stays false and the
           // network load below runs instead.
           Bitmap bitmap= ImageUtils.loadSystemIcon(this.context);
           if(bitmap!=null) {
               ivAvatar.setImageBitmap(bitmap);
               local = true;
           }
        }

        if(info.type == 2 || info.type == 4)
        {
            ivArrow.setVisibility(View.VISIBLE);

        }

        if(info.type ==3)
        {
            ivArrow.setVisibility(View.GONE);
        }

        if(info.type ==5)
        {
            ivArrow.setVisibility(View.GONE);
        }

        // The network request runs whenever no local bitmap was set, and MessageAvatarListener
        // writes the result into ivAvatar when it arrives; the request is kept on the view.
        if(!local){
            ivAvatar.setTag(ImageLoaderHolder.getInstance(this.context).getImageLoader().get(info.avatar, new MessageAvatarListener(this, ivAvatar)));
        }

        if(cardView==null || this.items==null)
            return  cardView;

        View footerDivider = cardView.findViewById(R.id.ll_msg_card_footer_divider);
        if(footerDivider==null)
            return  cardView;

        // The footer divider was already made visible above and stays visible for every
        // non-gap card.
        footerDivider.setVisibility(View.VISIBLE);
        return cardView;
    }

    private Context context = null;
    private int layoutId = 0;
    /**
     * This is the same list given to the base adapter, indexed directly by position.
     */
    private List<ConversationCard> items = null;


}
