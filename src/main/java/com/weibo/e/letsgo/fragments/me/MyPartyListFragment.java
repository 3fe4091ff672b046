/*
 * Shows the signed-in user's profile header above one of two party lists: the parties the user
 * organized (mode 1) or joined (mode 2), in a pull-to-refresh frame with load-more paging.
 * onCreateView builds a PartyListManager and PartyListAdapter pair for each list, both keyed by
 * the stored uid. It also wires the header, refresh and load-more handlers and registers for bus
 * events, and onStart then fetches the profile and refreshes the list for the current mode.
 * mViewMode is the shared switch that updateData, getNext, item clicks and load-state updates all
 * read to pick a manager and adapter. Avatar-change events patch the cached party entries of both
 * lists in place.
 */
package com.weibo.e.letsgo.fragments.me;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.letsgo.common.tools.loadmore.LoadMoreListViewContainer;
import com.weibo.letsgo.common.tools.loadmore.LoadMoreSignal;
import com.weibo.letsgo.common.tools.loadmore.OnLoadMoreListener;
import com.weibo.letsgo.common.tools.loadmore.PtrLoadMoreHandler;
import com.weibo.letsgo.common.widget.PtrChickenHeader;
import com.weibo.letsgo.common.widget.PtrEmptyHeader;
import com.weibo.e.letsgo.fragments.me.event.ChangeMyAvatarEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyGetDetailEvent;
import com.weibo.e.letsgo.model.party.Party;
import com.weibo.e.letsgo.model.party.PartyListManager;
import com.weibo.e.letsgo.model.party.PartyListener;
import com.weibo.e.letsgo.network.BaseResponseCallback;
import com.weibo.e.letsgo.network.api.ProfileApi;
import com.weibo.e.letsgo.views.adapter.PartyListAdapter;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The hosting activity must implement View.OnClickListener, because the back click is forwarded to
 * it through a cast.
 */
public class MyPartyListFragment extends Fragment implements View.OnClickListener {

    private View mTheFragmentView = null;
    private Context mContext = null;
    private LinearLayout mBtnGoBack = null;
    TextView mTvJoinedCount = null;
    TextView mTvOrganizedCount = null;
    TextView mTvNickname = null;
    ImageView mIvUserAvatar = null;
    /**
     * Any value other than 1 or 2 makes updateData and getNext do nothing.
     */
    int mViewMode = 1;// default show list from party created by user
    /**
     * Each list has its own manager, so each keeps its own pages; both get the same uid in
     * onCreateView.
     */
    PartyListManager mPartyCreatedList;
    PartyListManager mPartyParticipatedList;
    PartyListAdapter mCreatedAdapter;
    PartyListAdapter mParticipatedAdapter;
    /**
     * Assigned after mPtrHeader's callbacks are defined; those callbacks read it when they run, so
     * it must be set before the frame first drives the header.
     */
    PtrChickenHeader mFakePaddingHeader;
    LinearLayout mEmptyPage;
    ListView mListView;
    PtrClassicFrameLayout mPtrFrame;
    private PtrEmptyHeader mPtrHeader;
    private TextView mTvTitle;


    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Back is handed to the activity; the two list buttons switch the mode and reload at once,
        // so the list that ends up bound matches mViewMode.
        switch (v.getId()) {
            case R.id.btn_go_back_in_my_party_list:
                ((View.OnClickListener) (getActivity())).onClick(v);
                break;
            case R.id.id_btn_get_created_party_list:
                mViewMode = 1;
                updateData();
                break;
            case R.id.id_btn_get_joined_party_list:
                mViewMode = 2;
                updateData();
                break;
            default:
                break;
        }
    }


    /**
     * Reloads the first page for the current mode. The callback runs once the manager has its
     * data: it rebinds the list to that mode's adapter, which is how a mode switch swaps lists,
     * and shows the empty page instead of the list when the manager holds no parties. The title is
     * set at once, before the data arrives.
     */
    final void updateData() {
        switch (mViewMode) {
            case 1: {
                mPartyCreatedList.refreshOrganized(new PartyListener() {
                    @Override
                    public void notifyHandler() {
                        mPtrFrame.refreshComplete();
                        mListView.setAdapter(mCreatedAdapter);
                        mCreatedAdapter.notifyDataSetChanged();
                        if (mPartyCreatedList.isEmpty()) {
                            mListView.setVisibility(View.GONE);
                            mEmptyPage.setVisibility(View.VISIBLE);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            mEmptyPage.setVisibility(View.GONE);
                        }
                    }
                });
                // Guarded because the title view is looked up only near the end of onCreateView.
                if (mTvTitle != null) {
                    mTvTitle.setText("发起的活动");
                }
                break;
            }
            case 2: {
                mPartyParticipatedList.refreshJoined(new PartyListener() {
                    @Override
                    public void notifyHandler() {
                        mPtrFrame.refreshComplete();
                        mListView.setAdapter(mParticipatedAdapter);
                        mParticipatedAdapter.notifyDataSetChanged();
                        if (mPartyParticipatedList.isEmpty()) {
                            mListView.setVisibility(View.GONE);
                            mEmptyPage.setVisibility(View.VISIBLE);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            mEmptyPage.setVisibility(View.GONE);
                        }
                    }
                });
                if (mTvTitle != null) {
                    mTvTitle.setText("参加的活动");
                }
                break;
            }
        }
    }

    /**
     * Appends the next page for the current mode. Unlike updateData it keeps the bound adapter and
     * the list/empty-page visibility, and only notifies the adapter so the new rows appear.
     */
    final void getNext() {
        switch (mViewMode) {
            case 1: {
                mPartyCreatedList.loadMoreOrganized(new PartyListener() {
                    @Override
                    public void notifyHandler() {
                        mPtrFrame.refreshComplete();
                        mCreatedAdapter.notifyDataSetChanged();
                    }
                });
            }
            break;
            case 2: {
                mPartyParticipatedList.loadMoreJoined(new PartyListener() {
                    @Override
                    public void notifyHandler() {
                        mPtrFrame.refreshComplete();
                        mParticipatedAdapter.notifyDataSetChanged();
                    }
                });
            }
            break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_my_party_list, container, false);
        mTheFragmentView = v;
        // Application context, used for prefs, resources and the API calls.
        mContext = getActivity().getApplicationContext();

        mPartyCreatedList = new PartyListManager(getActivity());
        // Both managers take the uid stored at view creation; a uid saved later by
        // getUserBasicInfo does not reach them.
        mPartyCreatedList.userId = PrefsHelper.getUid(mContext);
        mPartyParticipatedList = new PartyListManager(getActivity());
        mPartyParticipatedList.userId = PrefsHelper.getUid(mContext);

        mBtnGoBack = (LinearLayout) mTheFragmentView.findViewById(R.id.btn_go_back_in_my_party_list);
        mBtnGoBack.setOnClickListener(this);

        mIvUserAvatar = (ImageView) v.findViewById(R.id.iv_my_party_user_avatar);
        mTvJoinedCount = (TextView) v.findViewById(R.id.tv_my_party_joined_count);
        mTvOrganizedCount = (TextView) v.findViewById(R.id.tv_my_party_organized_count);
        mTvNickname = (TextView) v.findViewById(R.id.tv_my_party_nickname);

        mEmptyPage = (LinearLayout) mTheFragmentView.findViewById(R.id.ll_empty_container_in_index);

        mListView = (ListView) mTheFragmentView.findViewById(R.id.id_list_party);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                // Positions count header views, including the padding header added below, so the
                // offset is subtracted to get the party index. With one header, a tap at position
                // 3 opens party 2, and a tap on the header at position 0 is ignored.
                int offset = mListView.getHeaderViewsCount();
                if (position >= offset) {
                    PartyGetDetailEvent event = new PartyGetDetailEvent();
                    if (mViewMode == 1) {
                        // Skips positions past the last party, such as any footer row.
                        if ((position - offset) < mPartyCreatedList.parties.size()) {
                            event.mPartyId = mPartyCreatedList.getParty(position - offset).id;
                            new StringBuilder().append("mPartyId = ").append(event.mPartyId);
                            EventBus.getDefault().post(event);
                        }
                    } else if (mViewMode == 2) {
                        if ((position - offset) < mPartyParticipatedList.parties.size()) {
                            event.mPartyId = mPartyParticipatedList.getParty(position - offset).id;
                            new StringBuilder().append("mPartyId = ").append(event.mPartyId);
                            EventBus.getDefault().post(event);
                        }
                    }
                }
            }
        });
        // Each adapter wraps its manager, so notifyDataSetChanged after a manager update is enough
        // to redraw.
        mCreatedAdapter = new PartyListAdapter(getActivity(), mPartyCreatedList);
        mParticipatedAdapter = new PartyListAdapter(getActivity(), mPartyParticipatedList);


        // head view
        mPtrHeader = new PtrEmptyHeader(getActivity()) {

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                mFakePaddingHeader.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                mFakePaddingHeader.onUIRefreshBegin(frame);
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                mFakePaddingHeader.onUIRefreshComplete(frame);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                mFakePaddingHeader.onUIRefreshPrepare(frame);
            }

            @Override
            public void onUIReset(PtrFrameLayout frame) {
                mFakePaddingHeader.onUIReset(frame);
            }
        };

        // pull to refresh
        mPtrFrame = (PtrClassicFrameLayout) mTheFragmentView.findViewById(R.id.id_view_pager_ptr_frame);
        mPtrFrame.setHeaderView(mPtrHeader);
        // 44dp of top padding, converted to pixels for the screen density.
        mPtrFrame.getHeaderView().setPadding(0, CommonUtils.dpToPx(getActivity(), 44), 0, 0);
        mPtrFrame.addPtrUIHandler(mPtrHeader);

        {
            mPtrFrame.setKeepHeaderWhenRefresh(true);

            // Whether a pull may start is decided from mListView's state; starting a refresh
            // reloads the first page of the current mode.
            mPtrFrame.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    updateData();
                }
            });

        }

        final LoadMoreListViewContainer loadMoreContainer = (LoadMoreListViewContainer) mTheFragmentView.findViewById(R.id.id_load_more_list_view_container);

        {
            loadMoreContainer.useDefaultFooter();
        }

        // load default
        mListView.setAdapter(mCreatedAdapter);

        // fake padding header above the list, driven by the pull-to-refresh header's state
        mFakePaddingHeader = new PtrChickenHeader(getActivity());
        mFakePaddingHeader.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
        // Added after setAdapter; this header is position 0, which the item-click offset accounts
        // for.
        mListView.addHeaderView(mFakePaddingHeader);

        // Reaching the end of the list asks for the next page of the current mode.
        loadMoreContainer.setLoadMoreHandler(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final LoadMoreSignal signal) {
                getNext();
            }
        });

        // When a refresh completes, the load-more container gets the current mode's state (whether
        // the list is empty and whether no more pages remain), which lets paging stop after the
        // last page.
        mPtrFrame.addPtrUIHandler(new PtrLoadMoreHandler() {
            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                switch (mViewMode) {
                    case 1: {
                        loadMoreContainer.loadMoreFinish(mPartyCreatedList.isEmpty(), mPartyCreatedList.hasMore());
                        break;
                    }
                    case 2: {
                        loadMoreContainer.loadMoreFinish(mPartyParticipatedList.isEmpty(), mPartyParticipatedList.hasMore());
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        mTvTitle = (TextView) mTheFragmentView.findViewById(R.id.iv_title_in_my_party_list);

        // Guarded so that a recreated view does not register this fragment a second time; onEvent
        // receives ChangeMyAvatarEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mPtrFrame.autoRefresh();
        return mTheFragmentView;
    }

    @Override
    public void onDestroyView() {
        // registered in onCreateView, so a recreated view registers again
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * Fetches the profile, fills in the nickname and the joined and organized counts, stores the
     * mobile, nickname, avatar URL and uid in prefs, and loads the avatar image. Returns without a
     * request when the fragment is detached or the view was never created. Any exception while
     * parsing or updating goes to the callback's onException.
     */
    public void getUserBasicInfo() {

        if (mContext == null || !isAdded()) {
            return;
        }

        BaseResponseCallback cb = new BaseResponseCallback(mContext) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    JSONObject data = response.optJSONObject("data");
                    JSONObject avatarObj = data.optJSONObject("avatar");
                    String avatar = avatarObj.optString("avatar");
                    String joined_count = data.optString("joined_count");
                    String organized_count = data.optString("organized_count");
                    String nickname = data.optString("nickname");
                    String mobile = data.optString("mobile");
                    String uid = data.optString("uid");

                    mTvNickname.setText(nickname);
                    mTvJoinedCount.setText(joined_count);
                    mTvOrganizedCount.setText(organized_count);
                    // MyQRCodeFragment reads back the nickname and avatar saved here to fill its
                    // header.
                    PrefsHelper.putString(mContext, "USER_SHARED_PREFERENCE", "MOBILE", mobile);
                    PrefsHelper.putString(mContext, "USER_SHARED_PREFERENCE", "LAST_LOGIN_NICKNAME", nickname);
                    PrefsHelper.putString(mContext, "LAST_LOGIN", "LAST_LOGIN_AVATAR", avatar);
                    PrefsHelper.saveUid(mContext, uid);
                    // Errors are ignored, so the previous avatar stays in place.
                    ImageLoaderHolder.getInstance(mContext).getImageLoader().get(avatar, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            // the first, immediate answer of an image not cached has no bitmap
                            if (response.getBitmap() != null) {
                                mIvUserAvatar.setImageBitmap(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });

                } catch (Exception e) {
                    onException(e);
                }
            }
        };

        ProfileApi pApi = new ProfileApi(mContext);
        pApi.getMyProfile(cb);
    }


    /**
     * Runs on every start, so returning to this screen fetches the profile again and reloads the
     * list for the current mode.
     */
    @Override
    public void onStart() {
        super.onStart();
        getUserBasicInfo();
        updateData();
    }

    /**
     * Only stores the mode; the list changes on the next updateData, for example from onStart.
     */
    public void setViewMode(int viewMode) {
        mViewMode = viewMode;
    }

    /**
     * Replaces the cached creator avatar on every party whose creatorId equals the event's uid, in
     * both lists, then redraws without refetching. The null checks cover events that arrive before
     * onCreateView has built the managers and adapters.
     */
    public void onEvent(ChangeMyAvatarEvent changeMyAvatarEvent) {

        if (mPartyParticipatedList != null && mParticipatedAdapter != null) {
            int sizes = mPartyParticipatedList.parties.size();
            for (int i = 0; i < sizes; i++) {
                Party p = mPartyParticipatedList.getParty(i);
                if (p.creatorId.equals(changeMyAvatarEvent.mUid)) {
                    p.creatorAvatar = changeMyAvatarEvent.mNewAvatar;
                }
            }
            mParticipatedAdapter.notifyDataSetChanged();
        }

        if (mPartyCreatedList != null && mCreatedAdapter != null) {
            int sizes = mPartyCreatedList.parties.size();
            for (int i = 0; i < sizes; i++) {
                Party p = mPartyCreatedList.getParty(i);
                if (p.creatorId.equals(changeMyAvatarEvent.mUid)) {
                    p.creatorAvatar = changeMyAvatarEvent.mNewAvatar;
                }
            }
            mCreatedAdapter.notifyDataSetChanged();
        }
    }
}
