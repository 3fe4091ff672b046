/*
 * Shows the user's parties in a pull-to-refresh list that loads more pages as it scrolls, backed
 * by one PartyListManager that the list adapter also reads. When the view is built, the list is
 * filled from up to five parties cached in the local SQLite database, and the frame is called on
 * only if that cache is empty. A pull calls updateData and reaching the end calls getNext. Each
 * installs a listener on the manager before fetching, so the fetch callback redraws the adapter.
 * Event handlers edit the in-memory list (avatar changes, quitting a conversation, deletions) or
 * rewrite the cached rows that the next cold start reads.
 */
package com.weibo.e.letsgo.fragments.party;

import android.app.Fragment;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.letsgo.common.tools.loadmore.LoadMoreListViewContainer;
import com.weibo.letsgo.common.tools.loadmore.LoadMoreSignal;
import com.weibo.letsgo.common.tools.loadmore.OnLoadMoreListener;
import com.weibo.letsgo.common.tools.loadmore.PtrLoadMoreHandler;
import com.weibo.letsgo.common.widget.PtrChickenHeader;
import com.weibo.letsgo.common.widget.PtrEmptyHeader;
import com.weibo.e.letsgo.fragments.me.event.ChangeMyAvatarEvent;
import com.weibo.e.letsgo.fragments.message.event.QuitConversationEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyAcceptInvitationEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyGetDetailEvent;
import com.weibo.e.letsgo.fragments.party.event.UpdateIndexPartyDBEvent;
import com.weibo.e.letsgo.model.dao.DaoMaster;
import com.weibo.e.letsgo.model.dao.PartyDao;
import com.weibo.e.letsgo.model.dao.PartyDao.Properties;
import com.weibo.e.letsgo.model.dao.UpgradingOpenHelper;
import com.weibo.e.letsgo.model.party.ListMode;
import com.weibo.e.letsgo.model.party.Party;
import com.weibo.e.letsgo.model.party.PartyListManager;
import com.weibo.e.letsgo.model.party.PartyListener;
import com.weibo.e.letsgo.views.adapter.PartyListAdapter;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class PartyIndexListFragment extends Fragment {
    ListView mListView;
    PartyListAdapter mAdapter;
    /**
     * Created in onCreate, before onCreateView hands it to the adapter, so the adapter and every
     * handler here read and edit the same party list.
     */
    PartyListManager mPartyIndexList;
    PtrClassicFrameLayout mPtrFrame;
    /**
     * A row inside the ListView rather than the frame's own header; it is assigned near the end of
     * onCreateView, and the forwarding callbacks in mPtrHeader dereference it.
     */
    PtrChickenHeader mFakePaddingHeader;
    private PtrEmptyHeader mPtrHeader;
    LinearLayout mEmptyPage;

    /**
     * The Activity captured in onCreate; onEvent(UpdateIndexPartyDBEvent) does nothing while it is
     * still null.
     */
    private Context mContext;

    public PartyIndexListFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mPartyIndexList = new PartyListManager(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_party_index_list, container, false);

        mListView = (ListView) view.findViewById(R.id.id_list_party);
        mEmptyPage = (LinearLayout)view.findViewById(R.id.ll_empty_container_in_index);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Click positions count header rows first, so taps on the in-list header are
                // ignored and the rest are shifted into manager indexes. With one header, position
                // 1 maps to party 0. A tap on the footer spacer lands at parties.size() or beyond
                // and is dropped by the bound check.
                int head_view_cnt = mListView.getHeaderViewsCount();
                if (position < head_view_cnt) {
                    return;
                }
                position -= head_view_cnt;
                if (position < mPartyIndexList.parties.size()) {
                    PartyGetDetailEvent event = new PartyGetDetailEvent();
                    // The event carries only the tapped party's id string.
                    event.mPartyId = mPartyIndexList.getParty(position).id;
                    new StringBuilder("mPartyId = ").append(event.mPartyId);
                    EventBus.getDefault().post(event);
                }
            }
        });

        mAdapter = new PartyListAdapter(this.getActivity(), mPartyIndexList);

        // The visible pull header stays empty and forwards its state to the header inside the list
        mPtrHeader = new PtrEmptyHeader(this.getActivity()) {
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

        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.id_view_pager_ptr_frame);
        mPtrFrame.setHeaderView(mPtrHeader);
        mPtrFrame.addPtrUIHandler(mPtrHeader);
        View header_view = mPtrFrame.getHeaderView();
        header_view.setPadding(0, CommonUtils.dpToPx(getActivity(), 44), 0, 0);

        mPtrFrame.setKeepHeaderWhenRefresh(true);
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

        final LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.id_load_more_list_view_container);
        loadMoreListViewContainer.useDefaultFooter();
        mListView.setAdapter(mAdapter);
        // Reaching the end of the list asks the manager for the next page through getNext.
        loadMoreListViewContainer.setLoadMoreHandler(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreSignal scrollState) {
                getNext();
            }
        });
        // After a refresh completes, the load-more container is told whether the list is empty and
        // whether more pages remain, and then the adapter redraws.
        mPtrFrame.addPtrUIHandler(new PtrLoadMoreHandler() {
            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                loadMoreListViewContainer.loadMoreFinish(mPartyIndexList.isEmpty(), mPartyIndexList.hasMore());
                mAdapter.notifyDataSetChanged();
            }
        });

        // As a list row, this header scrolls with the parties and receives the frame's UI
        // callbacks through mPtrHeader.
        mFakePaddingHeader = new PtrChickenHeader(getActivity());
        mListView.addHeaderView(mFakePaddingHeader);

        Context context = this.getActivity().getApplicationContext();
        // A blank footer at least 48dp high adds space below the last party row.
        View footer_view = new View(getActivity());
        footer_view.setMinimumHeight(CommonUtils.dpToPx(context, 48));
        mListView.addFooterView(footer_view);

        // Cached rows are shown at once when any exist. Only when the cache yields none does the
        // fragment make the same frame call that refresh() makes.
        if (fetchNewestNPartiesINDatabase(5) == 0) {
            this.mPtrFrame.autoRefresh();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    // The view registered this fragment on the bus, so its end unregisters it.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    // Loads the newest n cached parties, ordered by accept time, and appends them to the list
    private int fetchNewestNPartiesINDatabase(int n) {
        // A new helper and writable database are opened on each call. The name "letsgo-db" matches
        // onEvent(UpdateIndexPartyDBEvent), so rows written there are the ones read here.
        UpgradingOpenHelper helper = new UpgradingOpenHelper(mContext, "letsgo-db");
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        PartyDao partyDao = daoMaster.newSession().partyDao;

        QueryBuilder qb = QueryBuilder.internalCreate(partyDao);
        // Caps the query at n rows; with n = 5, at most five cached parties are shown before any
        // network data arrives.
        qb.limit(n);
        List<com.weibo.e.letsgo.model.dao.Party> partyList;
        partyList = qb.orderDesc(Properties.acceptTime).list();
        helper.close();

        int cnt = 0;
        // The manager is cleared before appending, so the cached rows replace whatever was listed;
        // appending at size() therefore starts at index 0. If the list is null, it is recreated
        // first.
        if (mPartyIndexList != null) {
            mPartyIndexList.clear();
            List<Party> parties = new ArrayList<>();
            for (com.weibo.e.letsgo.model.dao.Party item : partyList) {
                Party party =  new Party(mContext);
                // The numeric row id becomes the string id used everywhere else, and
                // onEvent(UpdateIndexPartyDBEvent) parses it back with Long.parseLong.
                party.id = "" + item.partyId;
                party.topic = item.name;
                party.status = item.status;
                party.description = item.description;
                party.creatorNickname = item.owner;
                party.creatorId = item.ownerId;
                party.creatorMobile = item.ownerMobile;
                party.creatorAvatar = item.ownerAvatarUrl;
                party.location = item.address;
                party.activityTime = item.startTime;
                party.acceptedTime = item.acceptTime;
                party.period = item.cycle;
                party.joinedCount = item.headCount;
                party.posterUrl = item.posterUrl;
                parties.add(party);
            }
            if (parties.size() > 0) {
                if (mPartyIndexList.parties == null) {
                    mPartyIndexList.parties = new ArrayList<>();
                }
                mPartyIndexList.parties.addAll(mPartyIndexList.parties.size(), parties);
            }
            // Returns 0 when the cache is empty or the manager is not yet created, and the caller
            // uses 0 to decide whether to hit the frame.
            cnt = parties.size();
        }
        return cnt;
    }

    final void getNext() {
        // The manager holds a single listener, so whichever of getNext or updateData ran last
        // receives the next fetch callback.
        mPartyIndexList.listener = new PartyListener() {
            @Override
            public void notifyHandler() {
                mPtrFrame.refreshComplete();
                mAdapter.notifyDataSetChanged();
            }
        };
        mPartyIndexList.fetchActivities(ListMode.LOAD_MORE);
    }

    final void updateData() {
        mPartyIndexList.listener = new PartyListener() {
            @Override
            public void notifyHandler() {
                mPtrFrame.refreshComplete();
                mAdapter.notifyDataSetChanged();
                // Only a refresh toggles the empty page: an empty result hides the ListView and
                // shows mEmptyPage, and any parties reverse that.
                if (mPartyIndexList.isEmpty()) {
                    mListView.setVisibility(View.GONE);
                    mEmptyPage.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyPage.setVisibility(View.GONE);
                }
            }
        };
        mPartyIndexList.fetchActivities(ListMode.REFRESH);
    }

    public void deletePartyById(String id) {
        // Wraps the single id into the list form removeParties takes, and drops its cached row as
        // a list reply's deleted ids do; does nothing before onCreate has created the manager.
        if (mPartyIndexList != null) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(id);
            mPartyIndexList.removeParties(ids);
            UpdateIndexPartyDBEvent deleted = new UpdateIndexPartyDBEvent();
            deleted.mDeleteIds = ids;
            onEvent(deleted);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onEvent(ChangeMyAvatarEvent event) {
        if (mPartyIndexList == null || mAdapter == null) {
            return;
        }
        // Walks every loaded party and swaps in the new avatar URL wherever the creator id matches
        // the event's uid, then redraws once.
        int len = mPartyIndexList.parties.size();
        for (int i = 0; i < len; i++) {
            Party party = mPartyIndexList.getParty(i);
            if (party.creatorId.equals(event.mUid)) {
                party.creatorAvatar = event.mNewAvatar;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onEvent(QuitConversationEvent event) {
        // Ignores events with a non-positive id. The long id is turned into a string so it matches
        // Party.id in removeParties.
        if (mPartyIndexList  == null || mAdapter ==null || event == null || event.mPartyId <= 0) return;
        ArrayList<String> parties = new ArrayList<>();
        parties.add(event.mPartyId + "");
        mPartyIndexList.removeParties(parties);
        mAdapter.notifyDataSetChanged();
    }

    public void onEvent(PartyAcceptInvitationEvent event) {
        // Accepting an invitation scrolls to the top and reloads through refresh().
        this.refresh();
    }

    public void refresh() {
        // Both views exist only after onCreateView, so an earlier call does nothing.
        if (mPtrFrame!= null && mListView != null) {
            mListView.setSelection(0);
            mPtrFrame.autoRefresh();
        }
    }

    public void onEvent(UpdateIndexPartyDBEvent event) {
        if (this.mContext == null) return;
        UpgradingOpenHelper helper = new UpgradingOpenHelper(mContext, "letsgo-db");
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        PartyDao partyDao = daoMaster.newSession().partyDao;

        // Cached rows whose partyId is in mDeleteIds are removed before any parties are written.
        if (event.mDeleteIds != null) {
            QueryBuilder.internalCreate(partyDao).where(Properties.partyId.in(event.mDeleteIds)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
        if (event.mParties!= null && event.mParties.size() > 0) {
            for (Party item: (List<Party>) event.mParties) {
                // Converts each Party back to a cache row, the reverse of the mapping in
                // fetchNewestNPartiesINDatabase: the id is parsed to long and status is narrowed
                // to short. An id that is not a decimal number makes parseLong throw and stops the
                // loop.
                com.weibo.e.letsgo.model.dao.Party party = new com.weibo.e.letsgo.model.dao.Party();
                party.partyId = Long.parseLong(item.id);
                party.name = item.topic;
                party.status = (short)item.status;
                party.description = item.description;
                party.owner = item.creatorNickname;
                party.ownerId = item.creatorId;
                party.ownerMobile = item.creatorMobile;
                party.ownerAvatarUrl = item.creatorAvatar;
                party.address = item.location;
                party.startTime = item.activityTime;
                party.acceptTime = item.acceptedTime;
                party.cycle = item.period;
                party.headCount = item.joinedCount;
                party.posterUrl = item.posterUrl;
                partyDao.insertOrReplace(party);
            }
        }
        helper.close();
    }
}
