/*
 * Shows the settings screen as a list of ConfigItem rows and turns user input into event objects.
 * onCreateView fills the shared mDataSet list, which the ConfigListAdapter also reads, so the rows
 * and the adapter always see the same data. A row click posts its action code on the bus, and the
 * back button hands over a GoBackEvent. The onEvent methods later find rows by action code, not by
 * position, write a new value into them and ask the adapter to redraw.
 */
package com.weibo.e.letsgo.fragments.me;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.bus.DiskImageCache;
import com.weibo.e.letsgo.event.CacheClearedEvent;
import com.weibo.e.letsgo.event.GoBackEvent;
import com.weibo.e.letsgo.event.CacheSizeEvent;
import com.weibo.e.letsgo.fragments.me.event.ChangeMyNicknameEvent;
import com.weibo.e.letsgo.fragments.me.event.ConfigButtonClickEvent;
import com.weibo.e.letsgo.fragments.me.event.SendFeedbackSuccessEvent;
import com.weibo.e.letsgo.model.entry.ConfigItem;
import com.weibo.e.letsgo.views.adapter.ConfigListAdapter;
import com.weibo.e.toast.Snackbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigFragment extends Fragment implements View.OnClickListener {

    private View mTheFragmentView = null;
    private Context mContext = null;
    private ListView mLvConfigList = null;
    private ConfigListAdapter mAdapter = null;
    /**
     * Filled only by buildConfigEntryList; list position equals the clicked ListView position
     * because this same list is given to the adapter.
     */
    List mDataSet = null;

    private LinearLayout mBtnGoBack = null;

    // type 0 rows are separators and cannot be clicked; action tells the clicked entry apart
    private void buildConfigEntryList() {
        // All three are set in onCreateView before this call, so calling it earlier adds no rows
        // and leaves the list as it was.
        if (mLvConfigList != null && mDataSet != null && mContext != null) {
            // Clearing first lets a second call rebuild the rows instead of adding a duplicate
            // set.
            mDataSet.clear();

            ConfigItem dummyItem0 = new ConfigItem();
            dummyItem0.type = 0;
            mDataSet.add(dummyItem0);

            ConfigItem item1 = new ConfigItem();
            item1.type = 1;
            item1.title = mContext.getString(R.string.btn_push);
            item1.action = 1;
            mDataSet.add(item1);

            ConfigItem dummyItem2 = new ConfigItem();
            dummyItem2.type = 0;
            mDataSet.add(dummyItem2);

            ConfigItem item3 = new ConfigItem();
            item3.type = 1;
            item3.title = mContext.getString(R.string.btn_change_nickname);
            // Starts the nickname row with the stored nickname; the ChangeMyNicknameEvent handler
            // overwrites it later.
            item3.value = PrefsHelper.getString2(mContext, "USER_SHARED_PREFERENCE", "LAST_LOGIN_NICKNAME");
            item3.action = 2;
            mDataSet.add(item3);

            ConfigItem item4 = new ConfigItem();
            item4.type = 1;
            item4.title = mContext.getString(R.string.btn_change_password);
            item4.action = 3;
            mDataSet.add(item4);

            ConfigItem dummyItem5 = new ConfigItem();
            dummyItem5.type = 0;
            mDataSet.add(dummyItem5);

            ConfigItem item6 = new ConfigItem();
            item6.type = 1;
            item6.title = mContext.getString(R.string.btn_clear_cache);
            item6.action = 4;
            mDataSet.add(item6);

            ConfigItem item7 = new ConfigItem();
            item7.type = 1;
            item7.title = mContext.getString(R.string.btn_feedback);
            item7.action = 5;
            mDataSet.add(item7);

            ConfigItem item8 = new ConfigItem();
            item8.type = 1;
            item8.title = mContext.getString(R.string.btn_about);
            item8.action = 6;
            mDataSet.add(item8);

            ConfigItem dummyItem9 = new ConfigItem();
            dummyItem9.type = 0;
            mDataSet.add(dummyItem9);

            ConfigItem item10 = new ConfigItem();
            item10.type = 2;
            item10.title = mContext.getString(R.string.btn_logout);
            item10.textColor = R.color.red_alert_text;
            // Action codes are 1 to 6 plus 100; the handlers below find the cache row by 4 and the
            // nickname row by 2, so renumbering must change both places.
            item10.action = 100;
            mDataSet.add(item10);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        GoBackEvent goBack = new GoBackEvent();
        switch (viewId) {
            case R.id.btn_go_back_in_config:
                // Both flags are cleared and no other field is set before the object is handed on.
                goBack.showHeader = false;
                goBack.showFooter = false;
                EventBus.getDefault().post(goBack);
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTheFragmentView = inflater.inflate(R.layout.fragment_config, container, false);

        mContext = getActivity();

        mLvConfigList = (ListView)mTheFragmentView.findViewById(R.id.lv_config_list);
        // The list must exist before the adapter is built on it, and the adapter must be set
        // before the rows are added, so one notifyDataSetChanged makes them appear.
        mDataSet = new ArrayList();
        mAdapter = new ConfigListAdapter(mContext, mDataSet);
        mLvConfigList.setAdapter(mAdapter);

        buildConfigEntryList();
        mAdapter.notifyDataSetChanged();

        mLvConfigList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                "item at ".concat(String.valueOf(position)).concat(" clicked");
                if (mDataSet != null) {
                    // Position indexes mDataSet directly. For example, position 3 gives the
                    // nickname row with action 2, and position 0 gives a separator.
                    ConfigItem configItem = (ConfigItem)mDataSet.get(position);

                    // Separator rows (type 0) have action 0 and are skipped, so only rows of type
                    // 1 and 2 produce a ConfigButtonClickEvent.
                    if (configItem != null && configItem.type != 0) {
                        ConfigButtonClickEvent event = new ConfigButtonClickEvent();
                        event.mAction = configItem.action;
                        "item at ".concat(String.valueOf(position)).concat(" clicked action is ").concat(String.valueOf(configItem.action));
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });

        mBtnGoBack = (LinearLayout)mTheFragmentView.findViewById(R.id.btn_go_back_in_config);
        // The fragment's own onClick handles this button and checks the view id.
        mBtnGoBack.setOnClickListener(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mTheFragmentView;
    }

    @Override
    public void onDestroyView() {
        // registered in onCreateView, so a recreated view registers again
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Posting to a new Handler runs the size request in a later turn of the calling thread's
        // message queue, after onStart has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                DiskImageCache.getInstance().getCacheSize();
            }
        });

    }

    public void onEvent(CacheClearedEvent event) {
        // Only a result of 0 changes anything; every other result is ignored.
        switch (event.result) {
            case 0:
                //清理缓存
                if (mDataSet != null) {
                    Iterator it = mDataSet.iterator();

                    while (it.hasNext()) {
                        ConfigItem item  = (ConfigItem)it.next();
                        // Only the first row with action 4, the clear-cache row, is changed; the
                        // loop stops there.
                        if(4 == item.action){
                            item.value = "0M";
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onEvent(CacheSizeEvent event) {
        Iterator it = mDataSet.iterator();

        while (it.hasNext()) {
            ConfigItem item  = (ConfigItem)it.next();
            if(4 == item.action){
                // The value is divided by 1024 twice and formatted as a whole number. For example,
                // 5,767,168 becomes 5.5, is truncated to 5 and shows as "5M".
                Object[] args = {Long.valueOf(event.sizeBytes / 1024L / 1024L)};
                item.value = String.format("%dM", args);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    public void onEvent(ChangeMyNicknameEvent event) {
        if (mDataSet != null) {
            Iterator it = mDataSet.iterator();

            while (it.hasNext()) {
                ConfigItem item  = (ConfigItem)it.next();
                // Only the first row with action 2 gets the new nickname.
                if(item.action == 2){
                    item.value = event.mNickname;
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                        // The snackbar appears only when the adapter exists, so no message shows
                        // if the list was never built.
                        Snackbar.make(mContext, 2, "修改成功").show();
                    }
                    break;
                }
            }
        }
    }

    public void onEvent(SendFeedbackSuccessEvent event) {
        // Shows a fixed message for each event received, with nothing else changed.
        Snackbar.make(mContext, 2, "反馈成功，谢谢").show();
    }
}
