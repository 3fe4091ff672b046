/*
 * Shows the current user's nickname and avatar from prefs and a QR code image fetched from the
 * server, and saves that image when asked. onStart fills the header from the cached prefs and then
 * requests the QR code. The image listener enables and builds mQRCode's drawing cache, and
 * saveMyQRCode copies the bitmap from that cache, so a save depends on the image having loaded
 * first.
 */
package com.weibo.e.letsgo.fragments.me;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.ImageUtils;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.BaseResponseCallback;
import com.weibo.e.letsgo.network.api.ProfileApi;
import com.weibo.e.toast.Snackbar;

import org.json.JSONObject;

/**
 * The hosting activity must implement View.OnClickListener, because the back click is forwarded to
 * it.
 */
public class MyQRCodeFragment extends Fragment implements View.OnClickListener {

    private View mTheFragmentView = null;
    private Context mContext = null;
    private ImageView mAvatar = null;
    private TextView mNickname = null;
    ImageView mQRCode = null;
    private LinearLayout mBtnGoBack = null;
    private LinearLayout mBtnSaveQRCode = null;


    /**
     * Reads the nickname and avatar URL stored by MyPartyListFragment.getUserBasicInfo. Nothing is
     * fetched here, so the header shows the values from the last profile fetch.
     */
    private void displayUserInfo() {

        if (mContext == null || !isAdded()) {
            return;
        }

        {
            if (mNickname != null) {
				String name = PrefsHelper.getString2(mContext, "USER_SHARED_PREFERENCE", "LAST_LOGIN_NICKNAME");
				mNickname.setText(name);
            }
			if (mAvatar != null) {
				String avatar = PrefsHelper.getString2(mContext, "LAST_LOGIN", "LAST_LOGIN_AVATAR");
                ImageLoaderHolder.display(mContext, avatar, mAvatar);
            }
        }
    }

    /**
     * Requests the QR code for the stored uid with type 1, then loads the image at the URL in the
     * response's data.avatar field into mQRCode.
     */
    private void displayMyQrCode() {
        if (mContext == null || !isAdded()) {
            return;
        }

        BaseResponseCallback cb = new BaseResponseCallback(mContext) {
            @Override
            public void onSuccess(String result) {
                String url = "";
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A response without data goes to onFailure and stops, so no image load is
                    // tried.
                    if (data == null) {
                        onFailure(result);
                        return;
                    }
                    url = data.optString("avatar");
                } catch (Exception e) {
                    onException(e);
                }

                // url stays empty if parsing threw, so the load is skipped in that case too.
                if (mQRCode != null && url.length() > 0) {
                    try {

                        ImageLoaderHolder.getInstance(mContext).getImageLoader().get(url, new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                // The cache is enabled and built along with setting the bitmap;
                                // saveMyQRCode copies from this cache, so it stays enabled.
                                mQRCode.setDrawingCacheEnabled(true);
                                mQRCode.setImageBitmap(response.getBitmap());
                                mQRCode.buildDrawingCache();
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
                    } catch (OutOfMemoryError e) {
                    }
                }
            }
        };
        ProfileApi pApi = new ProfileApi(mContext);
        String uid = PrefsHelper.getUid(mContext);
        // request the QR code image of the current user
        ApiRequest request = new ApiRequest(pApi.context);
        request.method = 0;
        request.tag = "/1/qrcode";
        request.putParam("id", uid);
        request.putParam("type", "1");
        request.send(cb, pApi.collector);
    }

    /**
     * Copies the QR view's drawing cache into a new bitmap and saves it as my_qr_code. Every
     * failure shows the same toast with its own suffix: [1] no view, [2] no bitmap, [3] the save
     * returned 1, [4] any exception, such as a null cache reaching createBitmap.
     */
    private void saveMyQRCode() {
        if (mQRCode == null) {
            Snackbar.make(mContext, 3, mContext.getString(R.string.toast_save_qr_code_fail) + "[1]").show();
            return;
        }

        try {
            Bitmap bmp = Bitmap.createBitmap(mQRCode.getDrawingCache());
            if (bmp == null) {
                Snackbar.make(mContext, 3, mContext.getString(R.string.toast_save_qr_code_fail) + "[2]").show();
                return;
            } else {
                int result = ImageUtils.saveBitmap(bmp, "my_qr_code");
                // 0 means success and 1 failure; any other result shows no toast.
                if (0 == result) {
                    Snackbar.make(mContext, 2, mContext.getString(R.string.toast_save_qr_code_success)).show();
                }
                if (1 == result) {
                    Snackbar.make(mContext, 3, mContext.getString(R.string.toast_save_qr_code_fail) + "[3]").show();
                }
            }
        } catch (Exception e) {
            Snackbar.make(mContext, 3, mContext.getString(R.string.toast_save_qr_code_fail) + "[4]").show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_my_qr_code_go_back:
                ((View.OnClickListener) (getActivity())).onClick(v);
                break;
            case R.id.btn_save_my_qr_code:
                saveMyQRCode();
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_my_qrcode, container, false);
        mTheFragmentView = v;
        mAvatar = (ImageView) v.findViewById(R.id.iv_avatar_in_my_qr_code);
        mNickname = (TextView) v.findViewById(R.id.tv_nickname_in_my_qr_code);
        mQRCode = (ImageView) v.findViewById(R.id.iv_my_qrcode);

        mBtnGoBack = (LinearLayout) v.findViewById(R.id.btn_my_qr_code_go_back);
        mBtnGoBack.setOnClickListener(this);

        mBtnSaveQRCode = (LinearLayout) v.findViewById(R.id.btn_save_my_qr_code);
        mBtnSaveQRCode.setOnClickListener(this);

        // Set after the views are found; the display methods return early while it is null.
        mContext = getActivity().getApplicationContext();
        return v;
    }

    /**
     * The header and QR code are refreshed on every start, and both return early when the fragment
     * is not attached.
     */
    @Override
    public void onStart() {
        super.onStart();
        displayUserInfo();
        displayMyQrCode();
    }
}
