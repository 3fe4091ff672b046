/*
 * Feeds a pinned-section list with rows built from a list of EntityMapper entries, picking one of
 * seven row layouts from each entry's type field. getView asks newItemView to inflate a layout and
 * attach a holder under the id_tag_view_holder tag. It then fills that holder from the entry and
 * stores the entry under id_tag_data, so a recycled view of another type is detected and rebuilt.
 * Friend-addition rows show an action button whose look depends on the entry's status. All such
 * buttons share one AddButtonClickListener, which reads the entry back from the button's tag.
 * bindName and bindSource are the hooks a subclass overrides to change how names and source lines
 * appear.
 */
package com.weibo.e.letsgo.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.ImageUtils;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.model.convert.EntityMapper;

import java.util.List;

public class FriendAdditionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Not read by the adapter itself; the click listener and dialog callback copy it into the
     * accept and add events they post.
     */
    int source;

    /**
     * Bit 1 makes the action area of friend-addition rows invisible, checked only when the row is
     * inflated; the default 2 gives 2 & 1 = 0, so the area stays visible, and changing flags later
     * does not affect rows already built.
     */
    public int flags = 2;

    /**
     * Constructor
     */
    public FriendAdditionAdapter(Activity activity, List items, int source) {
        this.activity = activity;
        this.context = activity;
        // newItemView returns null when this inflater is missing, so it must be set before any row
        // is requested.
        this.inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.source = source;

        // One listener instance is created here and attached to every action button, so all
        // buttons route through the same handler.
        initializeListeners();
    }

    @Override
    public int getViewTypeCount() {
        return FRIEND_LIST_ITEM_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int pos) {
        // Falls back to type 0 when there is no list or the entry is null; any value returned must
        // lie in 0..6 to fit getViewTypeCount.
        int type = 0;
        if (null == items) {
            return type;
        }
        // Unlike getItem, this lookup does not check pos against the list size.
        EntityMapper mapper = (EntityMapper) items.get(pos);
        if (null == mapper) {
            return type;
        }
        type = mapper.type;
        return type;
    }

    /**
     * Inflates the layout for the entry's type and builds the matching holder. Section and search
     * rows return early with only the holder tag; getView adds their data tag on binding.
     * Add-friend and friend-addition rows get both tags at the end. An unknown type returns null.
     */
    private View newItemView(int pos) {
        View view = null;

        if (null == items || null == inflater) {
            return view;
        }

        int viewType = 0;
        EntityMapper mapper = (EntityMapper) items.get(pos);
        if (items == null) {
            return view;
        }

        viewType = mapper.type;
        int layoutId = -1;
        Object holder = null;
        switch (viewType) {
        case VIEW_TYPE_SECTION: {
            layoutId = R.layout.comp_common_section_divider;
            view = inflater.inflate(layoutId, null);
            SectionHolder h = new SectionHolder(this);
            h.label = (TextView) view.findViewById(R.id.tv_section_label);
            view.setTag(R.id.id_tag_view_holder, h);
            return view;
        }

        case VIEW_TYPE_SECTION_MEDIUM: {
            layoutId = R.layout.comp_common_medium_section_divider;
            view = inflater.inflate(layoutId, null);
            SectionHolder h = new SectionHolder(this);
            h.label = (TextView) view.findViewById(R.id.tv_section_label);
            view.setTag(R.id.id_tag_view_holder, h);
            return view;
        }

        case VIEW_TYPE_SEARCH_AREA: {
            layoutId = R.layout.comp_search_area_btn;
            view = inflater.inflate(layoutId, null);
            SearchAreaHolder h = new SearchAreaHolder(this);
            h.hint = (TextView) view.findViewById(R.id.tv_search_keyword_hint);
            view.setTag(R.id.id_tag_view_holder, h);
            return view;
        }
        // The three add-friend entries share one layout and holder; getView chooses their icon and
        // text by type.
        case VIEW_TYPE_ADD_FRIEND_FROM_CONTACTS:
        case VIEW_TYPE_ADD_FRIEND_FROM_QR:
        case VIEW_TYPE_ADD_FRIEND_FROM_WEIBO: {
            layoutId = R.layout.comp_icon_text_unread_arrow_button;
            view = inflater.inflate(layoutId, null);
            AddFriendEntryHolder h = new AddFriendEntryHolder(this);
            h.icon = (ImageView) view.findViewById(R.id.iv_itua_button_icon);
            h.text = (TextView) view.findViewById(R.id.tv_itua_button_text);
            h.infoText = (TextView) view.findViewById(R.id.tv_itua_button_info_text);
            h.count = (TextView) view.findViewById(R.id.tv_itua_count);
            h.arrow = (ImageView) view.findViewById(R.id.iv_itua_arrow);
            holder = h;
        }
            break;
        case VIEW_TYPE_FRIEND_ADDITION: {
            layoutId = R.layout.comp_friend_addition_item;
            view = inflater.inflate(layoutId, null);
            FriendAdditionHolder h = new FriendAdditionHolder(this);
            h.avatar = (ImageView) view.findViewById(R.id.iv_avatar_in_friend_addition_item);
            h.name = (TextView) view.findViewById(R.id.tv_name_in_friend_addition_item);
            h.addSource = (TextView) view.findViewById(R.id.tv_add_source_in_friend_addition_item);
            h.sourceLayout =
                    (LinearLayout) view.findViewById(R.id.ll_source_in_friend_addition_item);
            h.actionButton = (Button) view.findViewById(R.id.btn_action_in_friend_addition_item);
            h.status = (TextView) view.findViewById(R.id.tv_status_in_friend_addition_item);

            LinearLayout actionContainer = (LinearLayout) view.findViewById(R.id.id_action_area);
            // Only bit 1 of flags is tested, so any odd value hides the area and any even value
            // leaves it visible.
            if ((flags & 1) > 0) {
                actionContainer.setVisibility(View.INVISIBLE);
            }

            holder = h;
        }
            break;

        default:
            break;
        }
        // Both tags are set together only when a holder was built; with an unknown type view stays
        // null and null is returned.
        if (null != view && null != holder) {
            view.setTag(R.id.id_tag_view_holder, holder);
            view.setTag(R.id.id_tag_data, mapper);
        }
        return view;
    }

    @Override
    public final boolean isItemViewTypePinned(int viewType) {
        // Only the two divider types (0 and 1) are reported as pinned; search, add-friend and
        // friend-addition rows scroll normally.
        return viewType == VIEW_TYPE_SECTION || viewType == VIEW_TYPE_SECTION_MEDIUM;
    }

    protected void bindName(FriendAdditionHolder h, EntityMapper mapper) {
        h.name.setText(mapper.item.nickname);
    }

    /**
     * Hides the source line when the item type is 1 and the status is 5, the pair that also gets
     * the invite button; otherwise shows mainText. It runs after getView's own mainText visibility
     * check, so its choice wins.
     */
    protected void bindSource(FriendAdditionHolder h, EntityMapper mapper) {
        if (mapper.item.type == 1 && mapper.status == 5) {
            h.sourceLayout.setVisibility(View.GONE);
        } else {
            h.sourceLayout.setVisibility(View.VISIBLE);
            h.addSource.setText(mapper.mainText);
        }
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view = null;
        if (null == items) {
            return view;
        }

        // getItem returns null past the end of the list, so an out-of-range position yields a null
        // view here.
        EntityMapper mapper = (EntityMapper) getItem(pos);
        if (mapper == null) {
            return view;
        }

        view = convertView;
        if (view == null) {
            view = newItemView(pos);
        }

        // Every bound view is tagged with its entry at the end of this method, so a recycled view
        // always carries one. For example, a section row (type 0) handed back for a
        // friend-addition row (type 6) fails the comparison and a new view is inflated instead.
        Object tagData = view.getTag(R.id.id_tag_data);
        if (tagData != null && ((EntityMapper) tagData).type != mapper.type) {
            view = newItemView(pos);
        }

        String inputText;
        switch (mapper.type) {
        case VIEW_TYPE_SECTION: {
            SectionHolder h = (SectionHolder) view.getTag(R.id.id_tag_view_holder);
            h.label.setText(mapper.code);
        }
            break;

        case VIEW_TYPE_SECTION_MEDIUM: {
            SectionHolder h = (SectionHolder) view.getTag(R.id.id_tag_view_holder);
            h.label.setText(mapper.code);
        }
            break;

        case VIEW_TYPE_SEARCH_AREA: {
            SearchAreaHolder h = (SearchAreaHolder) view.getTag(R.id.id_tag_view_holder);
            inputText = mapper.extra;
            // An empty extra falls back to the default search hint; extra must be non-null because
            // isEmpty is called on it.
            if (inputText.isEmpty() == true) {
                inputText = context.getString(R.string.hint_search_keyword);
            }
            h.hint.setHint(inputText);
        }
            break;

        case VIEW_TYPE_ADD_FRIEND_FROM_CONTACTS:
        case VIEW_TYPE_ADD_FRIEND_FROM_QR:
        case VIEW_TYPE_ADD_FRIEND_FROM_WEIBO: {
            AddFriendEntryHolder h = (AddFriendEntryHolder) view.getTag(R.id.id_tag_view_holder);
            // Visibility is reset first because a recycled row may have had its icon hidden by the
            // final else branch.
            h.icon.setVisibility(View.VISIBLE);
            if (VIEW_TYPE_ADD_FRIEND_FROM_CONTACTS == mapper.type) {
                ImageUtils.setImageFromResource(context, R.mipmap.add_friend_from_contact, h.icon);

                h.text.setText(context.getString(R.string.add_friend_from_contact));
            } else if (VIEW_TYPE_ADD_FRIEND_FROM_WEIBO == mapper.type) {
                ImageUtils.setImageFromResource(context, R.mipmap.add_friend_from_weibo_icon,
                        h.icon);

                h.text.setText(context.getString(R.string.add_friend_from_weibo));
            } else if (VIEW_TYPE_ADD_FRIEND_FROM_QR == mapper.type) {
                ImageUtils.setImageFromResource(context, R.mipmap.add_friend_from_qr_code, h.icon);

                h.text.setText(context.getString(R.string.add_friend_from_qr_code));
            } else {
                h.icon.setVisibility(View.GONE);
            }
            // Info text and count are hidden for every add-friend row in this adapter.
            h.infoText.setVisibility(View.GONE);
            h.count.setVisibility(View.GONE);
        }
            break;

        case VIEW_TYPE_FRIEND_ADDITION: {
            FriendAdditionHolder h = (FriendAdditionHolder) view.getTag(R.id.id_tag_view_holder);
            if (null != context && null != h && null != mapper) {
                // The status picks the row state: 5 shows the invite button, 1 the add button, 4
                // the accept button, while 3 and 2 hide the button and show a waiting or accepted
                // status line. Any other status leaves the button and status as the recycled view
                // had them.
                switch (mapper.status) {
                case 5:
                    inputText = context.getString(R.string.btn_invite);
                    h.actionButton.setBackgroundResource(R.drawable.common_gray_border);
                    h.actionButton.setText(inputText);
                    h.actionButton.setTextColor(context.getResources().getColor(
                            R.color.common_gray_33));
                    // The listener is attached only for statuses 5, 1 and 4, the same statuses the
                    // listener acts on.
                    h.actionButton.setOnClickListener(clickListener);

                    h.actionButton.setVisibility(View.VISIBLE);
                    h.status.setVisibility(View.GONE);
                    break;
                case 3:
                    h.status.setText(context.getString(R.string.wait_addition_accepted));

                    h.actionButton.setVisibility(View.GONE);

                    h.status.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    h.status.setText(context.getString(R.string.addition_accepted));

                    h.actionButton.setVisibility(View.GONE);

                    h.status.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    inputText = context.getString(R.string.btn_add_friend);
                    h.actionButton.setBackgroundResource(R.drawable.btn_green_tea_selector);
                    h.actionButton.setText(inputText);
                    h.actionButton.setTextColor(context.getResources().getColor(R.color.common_white));
                    h.actionButton.setOnClickListener(clickListener);

                    h.actionButton.setVisibility(View.VISIBLE);
                    h.status.setVisibility(View.GONE);
                    break;
                case 4:
                    inputText = context.getString(R.string.btn_accept_friend_addition);
                    h.actionButton.setBackgroundResource(R.drawable.common_gray_border);
                    h.actionButton.setText(inputText);
                    h.actionButton.setTextColor(context.getResources().getColor(
                            R.color.common_gray_33));
                    h.actionButton.setOnClickListener(clickListener);

                    h.actionButton.setVisibility(View.VISIBLE);
                    h.status.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }

                // The URL form picks the avatar source: a value starting with http in any case
                // goes to the image loader, an empty string gets the default frame, and anything
                // else is parsed as a contacts photo URI. avatar must be non-null.
                if (mapper.item.avatar.toLowerCase().startsWith("http")) {
                    ImageLoaderHolder.display(context, mapper.item.avatar, h.avatar);
                } else if (mapper.item.avatar.length() == 0) {
                    h.avatar.setImageDrawable(context.getResources().getDrawable(
                            R.mipmap.useravatar_frame_general));
                } else {
                    // Local contact photo URI
                    try {
                        // Any exception while opening or decoding the contact photo falls back to
                        // the default avatar frame.
                        Bitmap bitmap =
                                BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(
                                        context.getContentResolver(),
                                        Uri.parse(mapper.item.avatar)));
                        h.avatar.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        h.avatar.setImageDrawable(context.getResources().getDrawable(
                                R.mipmap.useravatar_frame_general));
                    }
                }

                if (h.actionButton != null) {
                    // The listener reads the entry from this tag at click time, so it is refreshed
                    // on every bind; otherwise a recycled button would act on the row it showed
                    // before.
                    h.actionButton.setTag(R.id.id_tag_data, mapper);
                }

                // Sets a first visibility from mainText; bindSource below may change it.
                if (mapper.mainText.isEmpty() == true) {
                    h.sourceLayout.setVisibility(View.GONE);
                } else {
                    h.sourceLayout.setVisibility(View.VISIBLE);
                }

                bindName(h, mapper);

                bindSource(h, mapper);
            }
        }
            break;

        default:
            break;
        }

        // Tagging each bound view with its entry is what lets the type check above spot a
        // mismatched recycled view next time.
        view.setTag(R.id.id_tag_data, mapper);

        return view;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return null != items ? items.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        // Only the upper bound is checked; a negative pos would still throw from List.get.
        return null != items && pos < items.size() ? items.get(pos) : null;
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return pos;
    }

    private void initializeListeners() {
        clickListener = new AddButtonClickListener(this);
    }

    /**
     * Row type codes stored in EntityMapper.type; they must stay contiguous from 0 because
     * getViewTypeCount returns 7 and the list uses the type as an index into its recycled views.
     */
    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_SECTION_MEDIUM = 1;
    private static final int VIEW_TYPE_SEARCH_AREA = 2;
    private static final int VIEW_TYPE_ADD_FRIEND_FROM_CONTACTS = 3;
    private static final int VIEW_TYPE_ADD_FRIEND_FROM_WEIBO = 4;
    private static final int VIEW_TYPE_ADD_FRIEND_FROM_QR = 5;

    private static final int VIEW_TYPE_FRIEND_ADDITION = 6;
    private static final int FRIEND_LIST_ITEM_TYPE_COUNT = 7;

    /**
     * Package-visible so the click listener and dialog callback can reach the activity and
     * context.
     */
    Activity activity = null;
    Context context = null;
    private LayoutInflater inflater = null;
    private List items = null;
    private View.OnClickListener clickListener = null;
}
