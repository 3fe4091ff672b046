/*
 * Shows a single-choice list of report reasons and sends the id of the chosen reason to the report
 * API. onCreateView adds a text header, fills mDataSet through initDataSet and wires the item and
 * button listeners. onStart then greys out and disables the confirm button. Picking a row clears
 * every other check, stores the row's id in mFeedbackReason and enables confirm again. Both back
 * and confirm post a backOnly GoBackEvent.
 */
package com.weibo.e.letsgo.fragments.friend;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.event.GoBackEvent;
import com.weibo.e.letsgo.model.entry.ToggleOption;
import com.weibo.e.letsgo.network.BaseResponseCallback;
import com.weibo.e.letsgo.network.api.ReportApi;
import com.weibo.e.letsgo.views.adapter.CheckBoxAdapter;
import com.weibo.e.toast.Snackbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报用户信息列表
 */
public class ReportUserFragment extends Fragment implements View.OnClickListener {

	Context mContext = null;

	private View mTheFragmentView = null;

	ListView mLvReportOption = null;

	// 举报列表选择状态数据对象
	private String mSelectedData = "";
	private EditText mEtEtc = null;
	private LinearLayout mBtnGoBack = null;
	LinearLayout mBtnReport = null;
	TextView mTvConfirmText = null;

	private String mReportUid = "";

	// 选择列表
	CheckBoxAdapter mAdapter = null;

	// 选择列表数据
	List mDataSet = null;

	// 外部wrapper
	private LinearLayout mReportWrapper = null;

	// 反馈理由
	String mFeedbackReason = null;

	/**
	 * Each ToggleOption keeps the shown label in detail and the reason id in title. The last label
	 * maps to "0"; the others are numbered 1 to 5 in order.
	 */
	private void initDataSet() {
		if (mDataSet == null) {
			mDataSet = new ArrayList();
		}
		mDataSet.clear();

		String[] notice = { "色情低俗", "广告骚扰", "政治敏感", "垃圾营销", "虚假活动", "其他" };
		String[] noticeId = { "1", "2", "3", "4", "5", "0" };
		for (int i = 0; i < notice.length; i++) {
			ToggleOption option = new ToggleOption();
			option.checked = false;
			option.detail = notice[i];
			option.title = noticeId[i];
			mDataSet.add(option);
		}
		// When called from onCreateView, the adapter already exists, so the options show at once.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends mFeedbackReason about mReportUid. The result arrives asynchronously as a snackbar, after
	 * onClick has already posted its GoBackEvent.
	 */
	public void handleReport() {
		ReportApi api = new ReportApi(mContext);
		api.reportUid = mReportUid;
		api.reportMessage(new BaseResponseCallback(mContext) {
			@Override
			protected void onCommonFail() {
				Snackbar.make(mContext, 3, "举报失败")
						.show();
			}

			@Override
			public void onSuccess(String response) {
				Snackbar.make(mContext, 2, "举报成功")
						.show();
			}
		}, mFeedbackReason);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.btn_go_back_in_report_user: {
			GoBackEvent goBack = new GoBackEvent();
			goBack.backOnly = true;
			EventBus.getDefault().post(goBack);
			break;
		}
		// 举报按钮
		case R.id.btn_report_user_confirm: {
			// Confirm is enabled only after a row is picked, so mFeedbackReason is set by then.
			// The GoBackEvent is posted without waiting for the response.
			handleReport();

			GoBackEvent goBack = new GoBackEvent();
			goBack.backOnly = true;
			EventBus.getDefault().post(goBack);
			break;
		}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mTheFragmentView = inflater.inflate(
				R.layout.fragment_report_user, container, false);

		mLvReportOption = (ListView) mTheFragmentView
				.findViewById(R.id.lv_report_user_options_list);

		View title = View.inflate(mContext,
				R.layout.comp_whole_width_textbar, null);

		TextView tv = (TextView) title.findViewById(R.id.tv_textbar_text);
		tv.setText("请选择举报理由");

		mLvReportOption.addHeaderView(title);

		mBtnGoBack = (LinearLayout) mTheFragmentView
				.findViewById(R.id.btn_go_back_in_report_user);
		mBtnGoBack.setOnClickListener(this);
		mBtnReport = (LinearLayout) mTheFragmentView
				.findViewById(R.id.btn_report_user_confirm);
		mBtnReport.setOnClickListener(this);

		// A new empty list goes to the adapter here, and initDataSet below fills it in place.
		mDataSet = new ArrayList();
		mAdapter = new CheckBoxAdapter(mContext, mDataSet);

		mLvReportOption.setAdapter(mAdapter);

		mLvReportOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        final int position, long id) {
				// Taps on the header return early. pos subtracts the header count, so with one
				// header, position 1 selects mDataSet index 0, the first reason.
				if (position < mLvReportOption.getHeaderViewsCount()) {
					return;
				}
				if (mDataSet == null || mAdapter == null) {
					return;
				}

				// header view 为1
				int pos = position - mLvReportOption.getHeaderViewsCount();

				for (Object row : mDataSet) {
					((ToggleOption) row).checked = false;
				}

				ToggleOption option = (ToggleOption) mDataSet.get(pos);

				if (option != null) {
					option.checked = true;
					mFeedbackReason = option.title;
					mAdapter.notifyDataSetChanged();
					// mTvConfirmText is looked up later in onCreateView but before any tap can
					// arrive, so it is set when this runs.
					mTvConfirmText.setTextColor(mContext.getResources().getColor(R.color.green_tea));
					mBtnReport.setEnabled(true);
				}
			}
		});

		mTvConfirmText = (TextView) mTheFragmentView.findViewById(R.id.tv_report_user_confirm);

		initDataSet();

		return mTheFragmentView;
	}

	@Override
	public void onStart() {

		super.onStart();

		// onStart runs after onCreateView, so every start begins with confirm grey and disabled
		// until a row is tapped.
		if (mTvConfirmText != null) {
			mTvConfirmText.setTextColor(mContext.getResources().getColor(R.color.common_gray_93));
		}
		if (mBtnReport != null) {
			mBtnReport.setEnabled(false);
		}

	}

	public void setReportUid(String uid) {
		mReportUid = uid;
	}
}
