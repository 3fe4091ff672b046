/*
 * Shows a scan result text that callers store with setScanTextResult; onStart displays it once and
 * then clears it, so the text must be set before the fragment starts, or shown afterwards by
 * calling showScanResult. The go-back button passes a GoBackEvent with showHeader and showFooter set to false
 * EventBus.getDefault().post.
 */
package com.weibo.e.letsgo.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.event.GoBackEvent;

import de.greenrobot.event.EventBus;

public class ScanResultFragment extends Fragment implements View.OnClickListener {
    private Context mContext = null;
    private View mTheFragment = null;

    private TextView mTvScanTextResult = null;
    private LinearLayout mBtnGoBack = null;

    private String mScanTextResult = "";

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle saved) {
        // 布局
        mTheFragment = inflater.inflate(R.layout.fragment_scan_result, root, false);
        // 扫描结果
        mTvScanTextResult = (TextView) mTheFragment.findViewById(R.id.tv_scan_result);
        // 返回按钮
        mBtnGoBack = (LinearLayout) mTheFragment.findViewById(R.id.btn_go_back_in_scan);
        mBtnGoBack.setOnClickListener(this);

        mContext = getActivity();

        return mTheFragment;
    }

    @Override public void onStart() {
        super.onStart();

        showScanResult();
    }

    public void setScanTextResult(final String scanTextResult) {
        // Null becomes an empty string, so setText never receives null.
        mScanTextResult = (scanTextResult == null) ? "" : scanTextResult;
    }

    public void showScanResult() {
        // When the fragment is not attached this returns before clearing, so the stored text
        // survives until the next onStart.
        if (!isAdded()) return;
        if (null != mTvScanTextResult) {
            mTvScanTextResult.setText(mScanTextResult);
        }

        // Clearing makes each stored text show only once; a later onStart with no new value shows
        // an empty result.
        mScanTextResult = "";
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back_in_scan:
                GoBackEvent goBack = new GoBackEvent();
                goBack.showHeader = false;
                goBack.showFooter = false;
                EventBus.getDefault().post(goBack);
                break;
            default:
                break;
        }
    }

}
