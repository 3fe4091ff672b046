/*
 * Builds the settings screen for one friend, where the user can edit that friend's remark, toggle
 * them on the blacklist, report them or delete them. The host must call setUid, setRemarkName and
 * setBlocked before the view is created, because onCreateView reads the remark and the request
 * methods read the uid. onCreateView inflates the layout, fills a ConfigItem list that it shares
 * with ConfigListAdapter, and registers the fragment with EventBus. The confirm button, the toggle
 * and the delete row each send one ApiRequest through a FriendApi and report the outcome with a
 * snackbar. The screen is closed by posting a GoBackEvent, not through the fragment manager.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.bus.DiskImageCache;
import com.weibo.e.letsgo.event.CacheClearedEvent;
import com.weibo.e.letsgo.event.GoBackEvent;
import com.weibo.e.letsgo.event.CacheSizeEvent;
import com.weibo.e.letsgo.fragments.me.event.ChangeMyNicknameEvent;
import com.weibo.e.letsgo.fragments.me.event.ConfigButtonClickEvent;
import com.weibo.e.letsgo.fragments.me.event.SendFeedbackSuccessEvent;
import com.weibo.e.letsgo.model.entry.ConfigItem;
import com.weibo.e.letsgo.model.entry.ToggleHolder;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.BaseResponseCallback;
import com.weibo.e.letsgo.network.api.FriendApi;
import com.weibo.e.letsgo.views.adapter.ConfigListAdapter;
import com.weibo.e.toast.Snackbar;
import com.zcw.togglebutton.ToggleButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserConfigFragment extends Fragment implements View.OnClickListener {
    private View mTheFragmentView = null;
    private Context mContext=null;
    private ListView mLvConfigList = null;
    private ConfigListAdapter mAdapter = null;
    /**
     * Backing list of ConfigItem rows. The adapter is built on this same instance, so clearing or
     * editing the list and then calling notifyDataSetChanged refreshes the ListView. It stays null
     * until onCreateView runs.
     */
    List mDataSet = null;
    private LinearLayout mBtnGoBack=null;
    private EditText mEditRemark = null;
    TextView mBtnConfirm = null;

    /**
     * Id of the friend being configured. It is sent as friend_id or black_uid in every request,
     * and every request method calls isEmpty on it first.
     */
    private String mUid = null;
    /**
     * 好友当前备注
     */
    String mRemarkName = null;
    /**
     * blocked status
     */
    boolean mBlocked = false;
    /**
     * 构造列表数据源
     */
    private void buildConfigEntryList()
    {
        // Returns without building anything until onCreateView has set the list view, the data set
        // and the context. Clearing the list first means repeated calls do not duplicate rows. The
        // result is five rows at positions 0 to 4: divider, blacklist toggle, report, divider,
        // delete.
        if(mLvConfigList==null)
            return;
        if(mDataSet==null)
            return;
        if(mContext==null)
            return;
        mDataSet.clear();
        ConfigItem divider = null;
        ConfigItem blockItem = null;
        ConfigItem reportItem = null;
        ConfigItem deleteFriendItem = null;
        divider = new ConfigItem();
        divider.type = 0;
        mDataSet.add(divider);
        //加入黑名单也是开关控件
        blockItem = new ConfigItem();
        blockItem.type = 3;
        blockItem.title = "加入黑名单";
        blockItem.action = 8;
        // The switch starts from the value given to setBlocked. After that, the switch and
        // mBlocked stay in step only through the callbacks in handleBlocked.
        blockItem.checked = mBlocked;
        //设置一下触发器，点击黑名单开关会触发本地的触发器
        blockItem.listener = new ToggleHolder(blockItem) {
            @Override
            public void onToggle(boolean on) {
                handleBlocked(toggleButton);
            }
        };
        mDataSet.add(blockItem);
        reportItem = new ConfigItem();
        reportItem.type = 1;
        reportItem.title = "举报";
        reportItem.action = 9;
        mDataSet.add(reportItem);
        divider = new ConfigItem();
        divider.type = 0;
        mDataSet.add(divider);
        //删除好友
        deleteFriendItem = new ConfigItem();
        deleteFriendItem.type = 2;
        deleteFriendItem.title = "删除好友";
        // textColor holds a color resource id, not a resolved color value.
        deleteFriendItem.textColor = R.color.red_alert_text;
        deleteFriendItem.action = 10;
        mDataSet.add(deleteFriendItem);
    }
    /**
     * 处理修改备注
     */
    private void changeRemark()
    {
        // If it returns here no request is sent; on empty text the confirm button that onClick
        // disabled is enabled again, as the callbacks below do after a request.
        if(mUid.isEmpty())
            return;
        if(mEditRemark==null)
            return;
        final String remark = mEditRemark.getText().toString();
        if(remark.isEmpty()) {
            mBtnConfirm.setEnabled(true);
            return;
        }
        BaseResponseCallback callback = new BaseResponseCallback(mContext) {
            @Override
            protected void onCommonFail() {
                mBtnConfirm.setEnabled(true);
                Snackbar.make(mContext, 3, "修改备注失败").show();
            }

            // mRemarkName changes only on success, so after a failed request it keeps the old
            // remark, while the EditText keeps whatever the user typed.
            @Override
            public void onSuccess(String data) {
                //记录备注
                mRemarkName = remark;
                mBtnConfirm.setEnabled(true);
                //更新UI
                Snackbar.make(mContext, 2, "修改备注成功").show();
            }
        };
        final FriendApi friendApi = new FriendApi(mContext);
        ApiRequest request = new ApiRequest(friendApi.context);
        request.method = 1;
        request.tag = "/1/me/setting/remarks/set";
        // When userId is null or empty, customUrl is left unset and the call goes to the usual
        // address.
        if (friendApi.userId != null && friendApi.userId.length() > 0) {
            request.customUrl = friendApi.userId;
        }
        request.putParam("friend_id", mUid);
        request.putParam("remarks", remark);
        request.send(callback, friendApi.collector);
    }

    /**
     * 处理黑名单
     */
    final void handleBlocked(final ToggleButton button)
    {
        if(mUid.isEmpty())
            return;
        BaseResponseCallback callback = new BaseResponseCallback(mContext) {
            @Override
            protected void onCommonFail() {
                // mBlocked still holds the state from before the request, because it flips only in
                // onSuccess, and the switch is put back to match it. For example, with mBlocked
                // false the user turns the switch on, /1/blacklist/set fails, and the switch is
                // turned off again.
                if(mBlocked) {
                    Snackbar.make(mContext, 3, "取消黑名单失败").show();
                    button.setToggleOn(true);
                }
                else {
                    Snackbar.make(mContext, 3, "加入黑名单失败").show();
                    button.setToggleOff(true);
                }
            }

            @Override
            public void onSuccess(String data) {
                // The new state is found by flipping the old one, which matches the endpoint
                // chosen below from that old value: revert when blocked, set when not.
                mBlocked = !mBlocked;
                if(mBlocked) {
                    Snackbar.make(mContext, 2, "加入黑名单成功").show();
                }
                else {
                    Snackbar.make(mContext, 2, "取消黑名单成功").show();
                }
            }
        };
        final FriendApi userApi = new FriendApi(mContext);
        if(mBlocked)
        {
            //取消拉黑
            ApiRequest request = new ApiRequest(userApi.context);
            request.method = 1;
            request.tag = "/1/blacklist/revert";
            if (userApi.userId != null && userApi.userId.length() > 0) {
                request.customUrl = userApi.userId;
            }
            request.putParam("black_uid", mUid);
            request.send(callback, userApi.collector);
        }
        else {
            //拉黑这个人
            ApiRequest request = new ApiRequest(userApi.context);
            request.method = 1;
            request.tag = "/1/blacklist/set";
            if (userApi.userId != null && userApi.userId.length() > 0) {
                request.customUrl = userApi.userId;
            }
            request.putParam("black_uid", mUid);
            request.send(callback, userApi.collector);
        }

    }
    /**
     * 处理删除好友
     */
    final void handleDeleteFriend()
    {
        if(mUid.isEmpty())
            return;
        BaseResponseCallback callback = new BaseResponseCallback(mContext) {
            @Override
            protected void onCommonFail() {
                Snackbar.make(mContext, 3, "删除好友失败").show();
            }

            @Override
            public void onSuccess(String data) {
                Snackbar.make(mContext, 2, "删除好友成功").show();
                // The GoBackEvent is posted only while the fragment is still visible, so a reply that
                // arrives after the user has left does not post a second one.
                if (UserConfigFragment.this.isVisible()) {
                    //出栈
                    GoBackEvent goBack = new GoBackEvent();
                    goBack.showHeader = false;
                    goBack.showFooter = false;
                    EventBus.getDefault().post(goBack);
                }
            }
        };
        final FriendApi friendApi = new FriendApi(mContext);
        ApiRequest request = new ApiRequest(friendApi.context);
        request.method = 1;
        request.tag = "/1/friends/new/delete";
        if (friendApi.userId != null && friendApi.userId.length() > 0) {
            request.customUrl = friendApi.userId;
        }
        request.putParam("friend_id", mUid);
        request.send(callback, friendApi.collector);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // Disabling the button before the request stops repeated taps from sending duplicate
            // remark updates. The callbacks in changeRemark enable it again.
            case R.id.tv_user_config_confirm:{
                //提交备注
                mBtnConfirm.setEnabled(false);
                changeRemark();
            }
            break;
            // This is the same GoBackEvent that a successful delete posts, so both ways of leaving
            // close the screen through the same subscriber.
            case R.id.btn_go_back_in_user_config: {
                //返回按钮。直接出栈，
                GoBackEvent goBack = new GoBackEvent();
                goBack.showHeader = false;
                goBack.showFooter = false;
                EventBus.getDefault().post(goBack);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTheFragmentView = inflater.inflate(R.layout.fragment_user_config,container,false);
        // The activity serves as the Context for the adapter, the snackbars and every FriendApi,
        // so it must be taken before the list is built.
        mContext = this.getActivity();
        //提交修改备注
        mBtnConfirm = (TextView) mTheFragmentView.findViewById(R.id.tv_user_config_confirm);
        mBtnConfirm.setOnClickListener(this);
        mBtnConfirm.setEnabled(true);
        //编辑备注的控件
        mEditRemark = (EditText) mTheFragmentView.findViewById(R.id.et_user_remark);
        mEditRemark.setText(mRemarkName);
        // Puts the cursor after the current remark. This calls length() on mRemarkName, so
        // setRemarkName must have been given a value before the view is created.
        mEditRemark.setSelection(mRemarkName.length());
        //初始化设置列表
        mLvConfigList = (ListView) mTheFragmentView.findViewById(R.id.lv_user_config_list);
        mDataSet = new ArrayList<ConfigItem>();
        mAdapter = new ConfigListAdapter(mContext, (List<ConfigItem>) mDataSet);
        mLvConfigList.setAdapter(mAdapter);
        buildConfigEntryList();
        // The rows are added after the adapter is attached, so the adapter must be told about them
        // here.
        mAdapter.notifyDataSetChanged();
        mLvConfigList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int position, long id) {
                if (mDataSet == null)
                    return;
                // position indexes mDataSet directly because the list has no header rows. Position
                // 1 is the blacklist row and position 4 is the delete row.
                final ConfigItem item = (ConfigItem) mDataSet.get(position);
                if (item == null) return;
                //分隔行不响应点击
                if (item.type != 0) {
                    // Only delete (action 10) is handled here. Other actions, such as 8 for the
                    // blacklist row and 9 for report, are posted as a ConfigButtonClickEvent for
                    // EventBus subscribers.
                    if(item.action == 10){
                        handleDeleteFriend();
                    }else {
                        ConfigButtonClickEvent event = new ConfigButtonClickEvent();
                        event.mAction = item.action;
                        event.mActionData = mUid;
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });
        mBtnGoBack = (LinearLayout) mTheFragmentView.findViewById(R.id.btn_go_back_in_user_config);
        mBtnGoBack.setOnClickListener(this);
        // The isRegistered check skips registration when the fragment is already registered, since
        // onCreateView runs again each time the view is rebuilt.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return mTheFragmentView;
    }

    @Override
    public void onDestroyView() {
        // registered in onCreateView, so a recreated view registers again
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    //缓存大小
    public void onEvent(final CacheClearedEvent event)
    {
        // A result of 0 sets the row with action 4 to 0M, and any other result is ignored. Only the
        // first matching row is changed, and then the loop stops.
        switch (event.result)
        {
            case 0:
            {
                if(mDataSet == null)
                    return;
                for(final Object entry : mDataSet)
                {
                    ConfigItem item = (ConfigItem) entry;
                    if(4 == item.action)
                    {
                        item.value="0M";
                        if(mAdapter!=null)
                            mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            break;
            default:
                break;
        }

    }
    //缓存大小计算结果，单位换算为M
    public void onEvent(final CacheSizeEvent event)
    {
        for(final Object entry : mDataSet)
        {
            ConfigItem item = (ConfigItem) entry;
            if(4==item.action)
            {
                // Integer division treats the value as bytes and rounds down to whole megabytes.
                // For example, 5,242,880 gives 5M and 1,048,575 gives 0M.
                item.value = String.format("%dM",event.sizeBytes/1024/1024);
                if(mAdapter!=null)
                    mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    //自己的昵称发生改变
    public void onEvent(final ChangeMyNicknameEvent event)
    {
        if(mDataSet == null)
            return;
        for(final Object entry : mDataSet)
        {
            ConfigItem item = (ConfigItem) entry;
            // The row with action 2 shows the nickname. The success snackbar appears only when the
            // adapter exists, which is after onCreateView has run.
            if(2==item.action)
            {
                item.value = event.mNickname;
                if(mAdapter!=null) {
                    mAdapter.notifyDataSetChanged();
                    Snackbar.make(mContext, 2, "修改成功").show();
                }
                break;
            }
        }
    }
    //意见反馈提交成功
    public void onEvent(final SendFeedbackSuccessEvent event)
    {
        Snackbar.make(mContext,2,"反馈成功，谢谢").show();
    }
    //设置界面每次出现都需要计算缓存大小
    @Override
    public void onStart() {
        super.onStart();
        // The Handler is bound to the looper of the thread that runs onStart, so getCacheSize runs
        // on that thread after onStart returns, not during it.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                DiskImageCache.getInstance().getCacheSize();
            }
        });
    }
    //设置当前用户id
    public void setUid(final String uid)
    {
        // Must be called before the user can trigger any request, because changeRemark,
        // handleBlocked and handleDeleteFriend all call isEmpty on mUid.
        mUid = uid;
    }
    //设置备注
    public void setRemarkName(final String remark)
    {
        // Read once, in onCreateView, to fill the remark field. After that it is updated only when
        // a remark change succeeds.
        mRemarkName = remark;
    }
    //设置拉黑状态
    public void setBlocked(boolean blocked){mBlocked = blocked;}

}
