/*
 * Shows a party's QR code fetched from the server and lets the user save it as an image.
 * showQRCodeByPartyId records the id and, once the context exists, requests "/1/qrcode". It reads
 * the "middle" URL from the reply's "data" object and loads it through the shared image loader
 * into mIvQRCode with its drawing cache enabled. Saving copies that drawing cache to a bitmap and
 * passes it to ImageUtils.saveBitmap. Back and a successful save both forward mBackUp to the
 * hosting activity, which must implement View.OnClickListener. An id given before onCreateView is
 * stored, and the request is made there.
 */
package com.weibo.e.letsgo.fragments.party;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.weibo.toast.CustomToast;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.ImageUtils;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.fragments.StatedFragment;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.e.letsgo.network.api.ActivityApi;

import org.json.JSONObject;

public class PartyQRCodeFragment extends StatedFragment {
    LinearLayout mBackUp;
    LinearLayout mSaveBtn;
    ImageView mIvQRCode;
    Context mContext = null;
    /**
     * Empty or "0" both mean no party, and onCreateView makes no request for either.
     */
    private String mPartyId = "";

    /**
     * Leaving the screen is left to the hosting activity, which receives mBackUp as the clicked
     * view.
     */
    final void onBackClicked() {
        ((View.OnClickListener) this.getActivity()).onClick(mBackUp);
    }

    /**
     * The numbered toasts tell failure points apart: [1] no image view, [2] a null copy, [3]
     * saveBitmap returned 1, [4] any exception, such as copying a cache that was never built.
     */
    final void onSaveClicked() {
        if(mIvQRCode == null) {
            CustomToast.makeText(mContext, 3, "保存二维码失败[1]").show();
            return;
        }
        try {
            Bitmap screenBM = Bitmap.createBitmap(mIvQRCode.getDrawingCache());
            // The bitmap is copied from the cache before caching is switched off.
            mIvQRCode.setDrawingCacheEnabled(false);
            if(screenBM == null) {
                CustomToast.makeText(mContext, 3, "保存二维码失败[2]").show();
                return;
            }

            // 0 means saved, and the screen then closes through onBackClicked; 1 shows failure
            // [3]; any other value shows no toast at all.
            int ret = ImageUtils.saveBitmap(screenBM, "qrcode");
            if(0 == ret) {
                CustomToast.makeText(mContext, 2, "保存二维码成功").show();
                onBackClicked();
            }
            if(1 == ret) {
                CustomToast.makeText(mContext, 3, "保存二维码失败[3]").show();
            }
        } catch (Exception e) {
            CustomToast.makeText(mContext, 3, "保存二维码失败[4]").show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_party_qrcode, container, false);

        mBackUp = (LinearLayout) view.findViewById(R.id.id_qrcode_back);
        mSaveBtn = (LinearLayout) view.findViewById(R.id.id_qrcode_save);
        mIvQRCode = (ImageView) view.findViewById(R.id.iv_qrcode);

        mBackUp.setOnClickListener(mOnClickListener);
        mSaveBtn.setOnClickListener(mOnClickListener);

        this.mContext = this.getActivity().getApplicationContext();

        // Replays a request for an id that was set before the view existed.
        if (mPartyId.length() > 0 && !mPartyId.equals("0")) {
            showQRCodeByPartyId(mPartyId);
        }
        return view;
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mBackUp) {
                onBackClicked();
            }
            else if (view == mSaveBtn) {
                onSaveClicked();
            }
        }
    };

    /**
     * Before onCreateView has set mContext, this only stores the id; the fetch happens later. A
     * server failure shows nothing, while a reply without a "data" object ends in the
     * network-error toast through onException.
     */
    public void showQRCodeByPartyId(String partyId) {
        mPartyId = partyId;
        if (mContext == null) {
            return;
        }

        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onTimeout() {
                CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    String iconUrl = new JSONObject(result).optJSONObject("data").optString("middle");
                    ImageLoaderHolder.getInstance(mContext).getImageLoader().get(iconUrl, new ImageLoader.ImageListener(){

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                            // The cache is enabled and built right after the bitmap is set, so
                            // onSaveClicked has a drawing cache to copy.
                            mIvQRCode.setDrawingCacheEnabled(true);
                            mIvQRCode.setImageBitmap(container.getBitmap());
                            mIvQRCode.buildDrawingCache();
                        }

                    });

                } catch (Exception e) {
                    onException(e);
                }
            }
            @Override
            public void onFailure(String result) {
            }

            @Override
            public void onException(Exception ex) {
                CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
            }

            @Override
            public void onError(VolleyError error) {
                CustomToast.makeText(mContext, 3, getString(R.string.error_msg_network_error)).show();
            }
        };

        ActivityApi api = new ActivityApi(mContext);
        ApiRequest request = new ApiRequest(api.context);
        request.method = 0;
        request.tag = "/1/qrcode";
        request.putParam("id", partyId);
        request.putParam("type", "2");
        request.send(callback, api.collector);
    }
}
