/*
 * Lists a party's members as grouped MemberItems and passes the back button's click to the
 * hosting activity. One MemberList is shared with PartyMemberGroupAdapter, and
 * setPartyMembers(List) refills its invited, accepted and declined groups in place so the adapter
 * sees the change. The adapter is redrawn only once the view exists.
 */
package com.weibo.e.letsgo.fragments.party;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.model.party.MemberItem;
import com.weibo.e.letsgo.model.party.MemberList;
import com.weibo.e.letsgo.views.adapter.PartyMemberGroupAdapter;

import java.util.List;

public class PartyMemberFragment extends Fragment implements View.OnClickListener {
    private Context mContext = null;
    private ListView mListView;
    private PartyMemberGroupAdapter mAdapter;
    private LinearLayout mBtnPartyMemberGoBack = null;
    private MemberList mPartyMembers = new MemberList();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_party_member_go_back:
                // The hosting activity must implement View.OnClickListener, or this cast throws
                // ClassCastException.
                View.OnClickListener activity = (View.OnClickListener) this.getActivity();
                activity.onClick(v);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_party_member_list, container, false);

        mListView = (ListView) view.findViewById(R.id.id_list_party_member_group);
        mAdapter = new PartyMemberGroupAdapter(this.getActivity(), mPartyMembers);
        mListView.setAdapter(mAdapter);

        mBtnPartyMemberGoBack = (LinearLayout) view.findViewById(R.id.btn_party_member_go_back);
        mBtnPartyMemberGoBack.setOnClickListener(this);

        // Set only here, so a non-null mContext marks that mAdapter exists.
        mContext = this.getActivity().getApplicationContext();

        if (null != mPartyMembers) {
            setPartyMembers(mPartyMembers);
        }
        return view;
    }

    public void setPartyMembers(MemberList list) {
        mPartyMembers = list;
        // Once the view exists the adapter holds the old list's groups, so it is rebuilt on the
        // new list.
        if (null != mContext) {
            mAdapter = new PartyMemberGroupAdapter(this.getActivity(), mPartyMembers);
            mListView.setAdapter(mAdapter);
        }
    }

    public void setPartyMembers(List list) {
        // All three groups are emptied before refilling. Every element must be a MemberItem or
        // the cast throws.
        mPartyMembers.invited.clear();
        mPartyMembers.accepted.clear();
        mPartyMembers.declined.clear();
        for (Object item : list) {
            MemberItem member = (MemberItem)item;
            mPartyMembers.add(member);
        }
        // Before onCreateView, mAdapter is still null, so the redraw is skipped; the adapter picks
        // up the shared list when it is created.
        if (null != mContext) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
