/*
 * Shows a user's profile header and two pageable party lists, created and joined, for either the
 * signed-in user or another user, and lets the owner replace their avatar. onCreateView binds the
 * views, calls init to pick own or other mode from the uid, then fetches profile info and
 * refreshes the current list. Pull-to-refresh, tab clicks and load-more all go through updateData
 * and getNext, which switch on mViewMode. An avatar change runs camera or gallery, then crop, then
 * upload through onActivityResult, with URIs kept both here and on the BaseActivity and saved
 * across recreation. Friend requests and avatar changes travel as EventBus events that this
 * fragment also receives.
 */
package com.weibo.e.letsgo.fragments.me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.weibo.e.letsgo.R;
import com.weibo.letsgo.activities.BaseActivity;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuItem;
import com.weibo.e.letsgo.common.tools.ImageUtils;
import com.weibo.e.letsgo.common.tools.InputDialog;
import com.weibo.e.letsgo.common.tools.InputDialogCallback;
import com.weibo.e.letsgo.common.tools.InputDialogTexts;
import com.weibo.e.letsgo.common.tools.InputFocusListener;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.letsgo.common.tools.loadmore.LoadMoreListViewContainer;
import com.weibo.letsgo.common.tools.loadmore.LoadMoreSignal;
import com.weibo.letsgo.common.tools.loadmore.OnLoadMoreListener;
import com.weibo.letsgo.common.widget.PtrStretchImg.PtrRefreshHandler;
import com.weibo.letsgo.common.widget.PtrStretchImg.PtrStretchImgFrameLayout;
import com.weibo.letsgo.common.widget.PtrStretchImg.PtrStretchImgHeader;
import com.weibo.e.letsgo.fragments.friend.event.NewFriendAddEvent;
import com.weibo.e.letsgo.fragments.me.event.ChangeMyAvatarEvent;
import com.weibo.e.letsgo.fragments.me.event.OpenUserConfigEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyGetDetailEvent;
import com.weibo.e.letsgo.model.convert.EntityMapper;
import com.weibo.e.letsgo.model.user.FriendUser;
import com.weibo.e.letsgo.model.party.Party;
import com.weibo.e.letsgo.model.party.PartyListManager;
import com.weibo.e.letsgo.model.party.PartyListener;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.BaseResponseCallback;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.e.letsgo.network.api.FriendApi;
import com.weibo.e.letsgo.network.api.ProfileApi;
import com.weibo.e.letsgo.views.adapter.PartyListAdapter;
import com.weibo.e.toast.Snackbar;
import com.dialog.alert.AlertDialogStyle;
import com.dialog.alert.AlertDialogView;
import com.weibo.toast.CustomToast;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProfilePartyListFragment extends Fragment implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; the two bottom-menu handlers pass the literals 1
     * and 2, so these values must stay in step with them.
     */
    private final int TAKE_PHOTO = 1;
    private final int CHOOSE_IMAGE = 2;
    private final int CROP_PHOTO = 3;

    // 1 - 看的是自己主页 2 - 看的是好友主页
    private int mFragmentType = 1;
    // 打开他人主页时，可能需要封装的 EntityMapper 对象
    EntityMapper mNewFriend = null;

    ListView mListView;
    PtrStretchImgFrameLayout mPtrFrame;
    LinearLayout mEmptyPage;

    private View mTheFragmentView = null;
    Context mContext = null;
    /**
     * One adapter per list; both share mListView, and updateData swaps which one is attached each
     * time a refresh returns.
     */
    PartyListAdapter mCreatedAdapter;
    PartyListAdapter mParticipatedAdapter;
    /**
     * Set from the last other-user profile response; mIsFriend controls the add-friend and config
     * buttons, and mIsBlocked is forwarded with the user-config event.
     */
    boolean mIsFriend = false;
    boolean mIsBlocked = false;

    /**
     * Uid of the profile being shown; init replaces an empty value with the signed-in uid, and
     * comparing it with that uid decides mFragmentType.
     */
    private String mOwnerUid;
    private PtrStretchImgHeader mPtrHeader;
    // 请求添加好友时，打开路径
    private int mOpenFrom = 4;
    String mRemarks = ""; // 好友的备注信息
    private LinearLayout mBtnGoBack = null;
    LinearLayout mBtnAddFriend = null;
    private LinearLayout mBtnGetCreated;
    private TextView mBtnCreateText;
    private TextView mBtnCreateCount;
    private LinearLayout mBtnGetParticipated;
    private TextView mBtnParticipatedText;
    private TextView mBtnParticipatedCount;
    TextView mTvJoinedCount = null;
    TextView mTvOrganizedCount = null;
    TextView mTvNickname = null;
    ImageView mIvUserAvatar = null;
    private LinearLayout mBtnChangeAvatar;
    LinearLayout mBtnOpenUserConfig = null;
    TextView mTopbarName = null;

    /**
     * Data behind the two adapters; init sets their userId from mOwnerUid, and the profile
     * requests overwrite it with the uid returned by the server.
     */
    PartyListManager mPartyCreatedList;
    PartyListManager mPartyParticipatedList;

    LoadMoreListViewContainer mLoadMoreListViewContainer = null;

    // 获取或修改个人头像使用
    Uri imageUri = null;
    /**
     * Request code of the image intent in flight, or 0; it is reset to 0 on every result and saved
     * with imageUri in onSaveInstanceState.
     */
    int mCurrentIntentType = 0;

    /**
     * 1 shows created parties, 2 joined parties; any other value makes updateData and getNext do
     * nothing.
     */
    private int mViewMode = 2;

    /**
     * Android recreates fragments through a public no-argument constructor, so state comes in
     * through the setters at the end instead.
     */
    public ProfilePartyListFragment() {

    }

    /**
     * Does not call the API itself: the event is posted with source 4, and this fragment's
     * onEvent(NewFriendAddEvent) handler, which ignores other sources, performs the request.
     * checkin carries the open-from value, 4 unless setOpenFrom changed it.
     */
    final void addFriend(String requestContent) {
        NewFriendAddEvent event = new NewFriendAddEvent();
        FriendUser user = new FriendUser();
        user.uid = mOwnerUid;
        user.type = mOpenFrom;
        event.mUser = user;
        event.mRequestContent = requestContent;
        event.mSource = 4;
        EventBus.getDefault().post(event);
    }

    private void cropImage(Uri sourceUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", true);

        // another file than the source whatever its name (a.jpg -> a_cropped.jpg, a.png ->
        // a.png_cropped.jpg), so the crop never overwrites the picture chosen
        Uri output = Uri.parse(sourceUri.toString().replaceFirst("(?i)(\\.jpg)?$", "_cropped.jpg"));
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputUri", output.toString());

        // Asks the media scanner to index the output path.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(output);
        getActivity().sendBroadcast(mediaScanIntent);

        // Kept on the activity too, because onActivityResult reads the crop target from
        // activity.croppedImageUri rather than from this field.
        imageUri = output;
        ((BaseActivity)getActivity()).croppedImageUri = output;
        mCurrentIntentType = CROP_PHOTO;
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * Load-more target: appends the next page of the list for the current mode, then passes that
     * list's empty and no-more flags to the container and redraws its adapter.
     */
    final void getNext() {
        switch (mViewMode) {
            case 1:
                mPartyCreatedList.loadMoreOrganized(new PartyListener() {
                    @Override
                    public void notifyHandler() {
                        mLoadMoreListViewContainer.loadMoreFinish(mPartyCreatedList.isEmpty(), mPartyCreatedList.hasMore());
                        mCreatedAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case 2:
                mPartyParticipatedList.loadMoreJoined(new PartyListener() {
                    @Override
                    public void notifyHandler() {
                        mLoadMoreListViewContainer.loadMoreFinish(mPartyParticipatedList.isEmpty(), mPartyParticipatedList.hasMore());
                        mParticipatedAdapter.notifyDataSetChanged();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shows an input dialog for the request message; OK passes the typed text to addFriend and
     * cancel does nothing. The content view holding the EditText is inflated here and added into
     * the alert view before it is shown.
     */
    private void handleAddFriend() {
        InputDialogTexts texts = new InputDialogTexts();
        texts.title = "验证申请";
        texts.intro = "你需要发送验证申请，等待对方通过后成为好友";
        texts.hint = "请输入验证信息";
        texts.okText = "发送";
        texts.cancelText = "取消";

        InputDialog dialog = InputDialog.getInstance(getActivity());
        dialog.texts = texts;
        dialog.container = (ViewGroup) dialog.inflater.inflate(R.layout.comp_ios_like_input_dialog, null);
        dialog.editText = (EditText) dialog.container.findViewById(R.id.id_comp_ios_like_input);
        dialog.editText.setHint(dialog.texts.hint);
        dialog.popup = new AlertDialogView(dialog.texts.title, dialog.texts.intro, dialog.texts.cancelText, null,
                new String[]{dialog.texts.okText}, dialog.activity, AlertDialogStyle.ALERT, dialog);
        dialog.editText.setOnFocusChangeListener(new InputFocusListener(dialog));
        dialog.popup.addExtView(dialog.container);
        // The callback is assigned on InputDialog.instance, so it replaces whatever callback an
        // earlier call left there.
        InputDialog.instance.callback = new InputDialogCallback() {
            @Override
            public void onOk(String text) {
                addFriend(text);
            }

            @Override
            public void onCancel() {
            }
        };
        InputDialog.instance.popup.show();
    }

    /**
     * Offers take-photo and choose-image actions; each handler gets this fragment so it can start
     * the activity for result here and set mCurrentIntentType.
     */
    private void handleChangeAvatar() {
        BottomMenu menu = BottomMenu.getInstance(mContext);
        List<BottomMenuItem> itemList = new ArrayList<BottomMenuItem>();
        BottomMenuItem takePhotosItem = new BottomMenuItem();
        takePhotosItem.text = getString(R.string.btn_take_photos);
        takePhotosItem.action = new IOSLikeBottomMenuTakingPhotoHandler(this, menu);
        itemList.add(takePhotosItem);
        BottomMenuItem chooseImageItem = new BottomMenuItem();
        chooseImageItem.text = getString(R.string.btn_choose_image);
        chooseImageItem.action = new IOSLikeBottomMenuChooseImageHandler(this, menu);
        itemList.add(chooseImageItem);
        menu.setButtons(itemList)
            .setAnchorView(mTheFragmentView)
            .show();
    }

    /**
     * Reloads the first page of the list for mViewMode and highlights the matching tab. The
     * adapter swap and the empty-page toggle happen only when the refresh callback runs, so the
     * old list stays visible until then, while the tab colours change at once.
     */
    final void updateData() {
        switch (mViewMode) {
            case 1:
                mPartyCreatedList.refreshOrganized(new PartyListener() {
                    @Override
                    public void notifyHandler() {
                        // Ends the pull animation whether the refresh came from a pull, a tab
                        // click or view creation.
                        mPtrFrame.refreshComplete();
                        mListView.setAdapter(mCreatedAdapter);
                        mCreatedAdapter.notifyDataSetChanged();

                        // An empty result hides the list and shows the empty page in its place.
                        if (mPartyCreatedList.isEmpty()) {
                            mListView.setVisibility(View.GONE);
                            mEmptyPage.setVisibility(View.VISIBLE);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            mEmptyPage.setVisibility(View.GONE);
                        }
                    }
                });

                // The colour change is skipped unless the context and all four tab labels are
                // bound, which happens only once onCreateView has found them.
                if (mContext != null && mBtnCreateText != null && mBtnCreateCount != null
                        && mBtnParticipatedText != null && mBtnParticipatedCount != null) {
                    mBtnCreateText.setTextColor(mContext.getResources().getColor(R.color.green_tea));
                    mBtnCreateCount.setTextColor(mContext.getResources().getColor(R.color.green_tea));
                    mBtnParticipatedText.setTextColor(mContext.getResources().getColor(R.color.common_white));
                    mBtnParticipatedCount.setTextColor(mContext.getResources().getColor(R.color.common_white));
                }
                break;
            case 2:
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

                if (mContext != null && mBtnCreateText != null && mBtnCreateCount != null
                        && mBtnParticipatedText != null && mBtnParticipatedCount != null) {
                    mBtnCreateText.setTextColor(mContext.getResources().getColor(R.color.common_white));
                    mBtnCreateCount.setTextColor(mContext.getResources().getColor(R.color.common_white));
                    mBtnParticipatedText.setTextColor(mContext.getResources().getColor(R.color.green_tea));
                    mBtnParticipatedCount.setTextColor(mContext.getResources().getColor(R.color.green_tea));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求数据：他人用户基本信息
     */
    public void getOtherUserBasicInfo(String uid) {
        // Returns early when the fragment is not attached or onCreateView has not set mContext, so
        // no request is sent then.
        if (mContext == null || !isAdded()) return;

        BaseResponseCallback callback = new BaseResponseCallback(mContext) {
            /** 请求成功时回调 */
            @Override
            public void onSuccess(String jsonString) {
                // Any parse failure in this block goes to onException; fields assigned before the
                // failure, such as mNewFriend and mRemarks, keep their new values.
                try {
                    mNewFriend = new EntityMapper();
                    // optJSONObject returns null when data is missing, and the next line then
                    // throws into the catch.
                    JSONObject data = new JSONObject(jsonString).optJSONObject("data");
                    JSONObject avatarObj = data.optJSONObject("avatar");
                    mRemarks = data.optString("remarks");
                    mNewFriend.item.avatar = avatarObj.optString("avatar");
                    mNewFriend.item.nickname = data.optString("nickname");
                    mNewFriend.item.mobile = data.optString("mobile");
                    mNewFriend.item.uid = data.optString("uid");
                    // optString returns an empty string for a missing key, so a response without
                    // status makes Integer.valueOf throw NumberFormatException, caught below.
                    mNewFriend.status = Integer.valueOf(data.optString("status"));
                    // The flags arrive in different forms: is_friend is compared with the text
                    // "true" and is_black with "1"; any other value counts as false.
                    if (data.optString("is_friend").equals("true")) {
                        mIsFriend = true;
                        mBtnOpenUserConfig.setVisibility(View.VISIBLE);
                    } else {
                        mIsFriend = false;
                        mBtnOpenUserConfig.setVisibility(View.INVISIBLE);
                    }
                    if (data.optString("is_black").equals("1")) {
                        mIsBlocked = true;
                    } else {
                        mIsBlocked = false;
                    }
                    // The list managers take the uid from the response, replacing the one init
                    // copied from mOwnerUid.
                    mPartyCreatedList.userId = mNewFriend.item.uid;
                    mPartyParticipatedList.userId = mNewFriend.item.uid;

                    String joinedCount = data.optString("joined_count");
                    String organizedCount = data.optString("organized_count");
                    String nickname = mNewFriend.item.nickname;
                    String avatarUrl = mNewFriend.item.avatar;

                    mTopbarName.setText(nickname);
                    mTvNickname.setText(nickname);
                    mTvJoinedCount.setText(joinedCount);
                    mTvOrganizedCount.setText(organizedCount);
                    // Shown here only for non-friends; this method never hides the button again.
                    if (!mIsFriend) mBtnAddFriend.setVisibility(View.VISIBLE);

                    // Volley's ImageLoader may call onResponse first with a null bitmap while the
                    // request is pending, which clears the avatar until the image arrives; a load
                    // error leaves the current image as it is.
                    ImageLoaderHolder.getInstance(mContext).getImageLoader().get(avatarUrl, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer res, boolean isImmediate) {
                            Bitmap bitmap = res.getBitmap();
                            mIvUserAvatar.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onErrorResponse(VolleyError err) {

                        }
                    });
                } catch (Exception e) {
                    onException(e);
                }
            }
        };

        ProfileApi api = new ProfileApi(mContext);
        ApiRequest request = new ApiRequest(api.context);
        request.method = 0;
        request.tag = "/1/profile";
        request.putParam("uid", uid);
        request.send(callback, api.collector);
    }

    /**
     * 请求数据：自己用户基本信息
     */
    public void getOwnUserBasicInfo() {
        if (mContext == null || !isAdded()) return;

        BaseResponseCallback callback = new BaseResponseCallback(mContext) {
            @Override
            public void onSuccess(String responseString) {
                // Every field is read before any preference is written, so a response missing the
                // avatar object throws before the stored values change.
                try {
                    JSONObject data = new JSONObject(responseString).optJSONObject("data");
                    JSONObject avatarObj = data.optJSONObject("avatar");
                    final String avatarUrl = avatarObj.optString("avatar");

                    String joinedCount = data.optString("joined_count");
                    String organizedCount = data.optString("organized_count");
                    String nickname = data.optString("nickname");
                    String mobile = data.optString("mobile");
                    String uid = data.optString("uid");

                    mPartyCreatedList.userId = uid;
                    mPartyParticipatedList.userId = uid;
                    mTvNickname.setText(nickname);
                    mTvJoinedCount.setText(joinedCount);
                    mTvOrganizedCount.setText(organizedCount);
                    // Mobile and nickname go to USER_SHARED_PREFERENCE, the avatar URL to
                    // LAST_LOGIN, and the uid through saveUid.
                    PrefsHelper.putString(mContext, "USER_SHARED_PREFERENCE", "MOBILE", mobile);
                    PrefsHelper.putString(mContext, "USER_SHARED_PREFERENCE", "LAST_LOGIN_NICKNAME", nickname);
                    PrefsHelper.putString(mContext, "LAST_LOGIN", "LAST_LOGIN_AVATAR", avatarUrl);
                    PrefsHelper.saveUid(mContext, uid);

                    ImageLoaderHolder.getInstance(mContext).getImageLoader().get(avatarUrl, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer res, boolean isImmediate) {
                            Bitmap bitmap = res.getBitmap();
                            mIvUserAvatar.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onErrorResponse(VolleyError err) {

                        }
                    });
                } catch (Exception e) {
                    onException(e);
                }
            }
        };

        ProfileApi api = new ProfileApi(mContext);
        api.getMyProfile(callback);
    }

    /**
     * Chooses the request by mFragmentType, so init must have run first; in other-user mode the
     * uid sent is mOwnerUid.
     */
    public void getUserBasicInfo() {
        if (mFragmentType == 1) {
            getOwnUserBasicInfo();
        } else {
            getOtherUserBasicInfo(mOwnerUid);
        }
    }

    /**
     * Must run after the two list managers exist, since it clears them, and before any request,
     * since it sets mFragmentType. Example: setUid("") or a uid equal to the stored one gives mode
     * 1; any other uid gives mode 2.
     */
    public void init() {
        if ("".equals(mOwnerUid)) {
            mOwnerUid = PrefsHelper.getUid(mContext);
        }

        mPartyParticipatedList.clear();
        mPartyParticipatedList.userId = mOwnerUid;
        mPartyCreatedList.clear();
        mPartyCreatedList.userId = mOwnerUid;

        if (TextUtils.equals(mOwnerUid, PrefsHelper.getUid(mContext))) {
            mFragmentType = 1;
        } else {
            mFragmentType = 2;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            String uriString = savedInstanceState.getString("ME_PROFILE_IMAGE_URI", "");
            if (uriString.length() == 0) {
                imageUri = null;
            } else {
                imageUri = Uri.parse(uriString);
            }
            mCurrentIntentType = savedInstanceState.getInt("ME_REQUEST_INTENT_TYPE", 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            mCurrentIntentType = 0;

            if (resultCode == Activity.RESULT_OK) {
                BaseActivity activity = (BaseActivity)getActivity();
                switch (requestCode) {
                    case TAKE_PHOTO:
                        // The camera writes to the file chosen before launch, so the URI comes
                        // from the activity field set by the take-photo handler, not from data.
                        imageUri = activity.capturedImageUri;

                        if (imageUri == null) {
                            CustomToast.makeText(mContext, 3, getString(R.string.toast_fail_to_take_photos)).show();
                        } else {
                            cropImage(imageUri);
                        }
                        break;
                    case CHOOSE_IMAGE: // 调用系统相册以后返回
                        String filePath = CommonUtils.getFilePathFromUri(mContext, data.getData());
                        Uri chosenUri = Uri.parse("file://" + filePath);

                        cropImage(chosenUri);
                        break;
                    case CROP_PHOTO:
                        imageUri = activity.croppedImageUri;

                        if (imageUri == null) {
                            CustomToast.makeText(mContext, 3, getString(R.string.toast_fail_to_crop_image)).show();
                        } else {
                            // On upload success the avatar is shown from the local cropped file,
                            // the profile is fetched again, and the change is posted so cached
                            // party rows can update; the event is posted only when both the
                            // server's avatar and the stored uid are non-empty.
                            ResponseCallback callback = new ResponseCallback() {
                                @Override
                                public void onSuccess(String responseString) {
                                    // The refetch on the next line later loads the server copy
                                    // into the same ImageView.
                                    mIvUserAvatar.setImageBitmap(ImageUtils.scaleBitmap(mContext, imageUri));
                                    getUserBasicInfo();
                                    try {
                                        JSONObject data = new JSONObject(responseString).optJSONObject("data");
                                        ChangeMyAvatarEvent event = new ChangeMyAvatarEvent();
                                        event.mUid = PrefsHelper.getUid(mContext);
                                        event.mNewAvatar = data.optString("avatar");

                                        if (!event.mNewAvatar.isEmpty() && !event.mUid.isEmpty()) {
                                            EventBus.getDefault().post(event);
                                        }
                                    } catch (Exception e) {
                                        // Calls this callback's own onException, so a malformed
                                        // success body shows the same upload-failure toast.
                                        onException(e);
                                    }
                                }

                                @Override
                                public void onFailure(String responseString) {
                                    CustomToast.makeText(mContext, 3,
                                            getString(R.string.toast_upload_image_fail)).show();
                                }

                                @Override
                                public void onError(VolleyError err) {
                                    CustomToast.makeText(mContext, 3,
                                            getString(R.string.toast_upload_image_fail)).show();
                                }

                                @Override
                                public void onTimeout() {
                                    CustomToast.makeText(mContext, 3,
                                            getString(R.string.toast_upload_image_fail)).show();
                                }

                                @Override
                                public void onException(Exception e) {
                                    CustomToast.makeText(mContext, 3,
                                            getString(R.string.toast_upload_image_fail)).show();
                                }
                            };
                            // An empty encoding result sends nothing and shows no message.
                            String imageString = ImageUtils.encodeBase64(mContext, imageUri, 600, 600, 75);
                            if (!imageString.isEmpty()) {
                                ProfileApi api = new ProfileApi(mContext);
                                api.updateAvatar(callback, imageString);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // e.g. a gallery answer without data: the avatar change failed, and the user is told so
            CustomToast.makeText(mContext, 3, getString(R.string.toast_upload_image_fail)).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back_in_my_party_list:
                ((View.OnClickListener)getActivity()).onClick(v);
                break;
            case R.id.btn_open_menu_in_user_config:
                // The blocked flag and remarks come from the last profile response; until
                // getOtherUserBasicInfo succeeds they hold their defaults, false and an empty
                // string.
                OpenUserConfigEvent event = new OpenUserConfigEvent();
                event.mUid = mOwnerUid;
                event.mBlocked = mIsBlocked;
                event.mRemark = mRemarks;
                EventBus.getDefault().post(event);
                break;
            case R.id.id_btn_add_friend:
                handleAddFriend();
                break;
            case R.id.btn_change_avatar:
                // Avatar change is offered only on the signed-in user's own profile.
                if (mFragmentType == 1)
                    handleChangeAvatar();
                break;
            case R.id.id_btn_get_joined_party_list:
                // The mode is set before updateData because it and the later getNext calls read
                // it.
                mViewMode = 2;
                updateData();
                break;
            case R.id.id_btn_get_created_party_list:
                mViewMode = 1;
                updateData();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // mContext is the application context, so it is not tied to this activity; the list
        // managers and adapters get the activity itself.
        mTheFragmentView = inflater.inflate(R.layout.fragment_me_party, container, false);
        mContext = getActivity().getApplicationContext();

        // 生成 ListView 需要的数据和适配器
        mPartyCreatedList = new PartyListManager(getActivity());
        mPartyParticipatedList = new PartyListManager(getActivity());
        mCreatedAdapter = new PartyListAdapter(getActivity(), mPartyCreatedList, (byte) 0);
        mParticipatedAdapter = new PartyListAdapter(getActivity(), mPartyParticipatedList);
        // init runs after the managers exist and before any request below is sent.
        init();

        mBtnGoBack = (LinearLayout) mTheFragmentView.findViewById(R.id.btn_go_back_in_my_party_list);
        mBtnGoBack.setOnClickListener(this);
        mBtnAddFriend = (LinearLayout) mTheFragmentView.findViewById(R.id.id_btn_add_friend);
        mBtnAddFriend.setOnClickListener(this);
        mBtnOpenUserConfig = (LinearLayout) mTheFragmentView.findViewById(R.id.btn_open_menu_in_user_config);
        mBtnOpenUserConfig.setOnClickListener(this);
        mTopbarName = (TextView) mTheFragmentView.findViewById(R.id.topbar_profile_user_name);

        mEmptyPage = (LinearLayout) mTheFragmentView.findViewById(R.id.ll_empty_container_in_index);
        mListView = (ListView) mTheFragmentView.findViewById(R.id.id_list_party);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the list position into an index in the shown list by removing header rows;
                // the range check drops headers and footers. Example: with 1 header and 5 parties,
                // position 3 opens party 2, and position 6, a footer, is ignored.
                int headerCount = mListView.getHeaderViewsCount();
                // the list whose parties are currently shown
                PartyListManager shownList = mViewMode == 1 ? mPartyCreatedList : mPartyParticipatedList;
                int partyListCount = shownList.parties.size();

                if (position >= headerCount && (position - headerCount) < partyListCount) {
                    PartyGetDetailEvent evt = new PartyGetDetailEvent();
                    evt.mPartyId = shownList.getParty(position - headerCount).id;
                    EventBus.getDefault().post(evt);
                }
            }
        });

        mPtrFrame = (PtrStretchImgFrameLayout) mTheFragmentView.findViewById(R.id.id_view_pager_ptr_frame);
        mPtrHeader = new PtrStretchImgHeader(mContext);
        mPtrHeader.setUp(mPtrFrame);
        mPtrFrame.setHeaderView(mPtrHeader);
        mPtrFrame.setKeepHeaderWhenRefresh(false);

        // add the header to the frame's handler chain unless it is already there
        mPtrFrame.addPtrUIHandler(mPtrHeader);

        mPtrFrame.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrStretchImgFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only while the list is at its top. Before API 14 this
                // is worked out from the first visible position and the first child's top against
                // the padding; later versions ask canScrollVertically(-1).
                boolean canDo = true;

                if (Build.VERSION.SDK_INT < 14) {
                    if (mListView instanceof AbsListView) {
                        canDo = !(mListView.getChildCount() > 0
                                && (mListView.getFirstVisiblePosition() > 0
                                    || mListView.getChildAt(0).getTop() < mListView.getPaddingTop()));
                    } else {
                        canDo = !(mListView.getScrollY() > 0);
                    }
                } else {
                    canDo = !mListView.canScrollVertically(-1);
                }

                return canDo;
            }

            @Override
            public void onRefreshBegin(PtrStretchImgFrameLayout frame) {
                // A pull reloads only the current list; profile info is not fetched again here.
                updateData();
            }
        });

        // The avatar, nickname and tab buttons live in the pull header, so they are found through
        // mPtrHeader rather than the fragment's layout.
        mBtnChangeAvatar = (LinearLayout) mPtrHeader.findViewById(R.id.btn_change_avatar);
        mBtnChangeAvatar.setOnClickListener(this);

        mBtnGetCreated = (LinearLayout) mPtrHeader.findViewById(R.id.id_btn_get_created_party_list);
        mBtnGetCreated.setOnClickListener(this);
        mBtnCreateText = (TextView) mBtnGetCreated.findViewById(R.id.tv_my_party_organized_text);
        mBtnCreateCount = (TextView) mBtnGetCreated.findViewById(R.id.tv_my_party_organized_count);

        mBtnGetParticipated = (LinearLayout) mPtrHeader.findViewById(R.id.id_btn_get_joined_party_list);
        mBtnGetParticipated.setOnClickListener(this);
        mBtnParticipatedText = (TextView) mBtnGetParticipated.findViewById(R.id.tv_my_party_joined_text);
        mBtnParticipatedCount = (TextView) mBtnGetParticipated.findViewById(R.id.tv_my_party_joined_count);

        mIvUserAvatar = (ImageView)mPtrHeader.findViewById(R.id.iv_my_party_user_avatar);
        // These look up the same ids as the tab count labels above, so the profile counts and the
        // tab highlight colours target the same views.
        mTvJoinedCount = (TextView) mPtrHeader.findViewById(R.id.tv_my_party_joined_count);
        mTvOrganizedCount = (TextView) mPtrHeader.findViewById(R.id.tv_my_party_organized_count);
        mTvNickname = (TextView) mPtrHeader.findViewById(R.id.tv_my_party_nickname);

        mLoadMoreListViewContainer = (LoadMoreListViewContainer)mTheFragmentView.findViewById(R.id.id_load_more_list_view_container);
        mLoadMoreListViewContainer.useDefaultFooter();
        // A blank footer 24dp high leaves space below the last row.
        View v = new View(getActivity());
        v.setMinimumHeight(CommonUtils.dpToPx(mContext, 24));
        mListView.addFooterView(v);
        // Starts on the created adapter; the first updateData callback swaps in the adapter for
        // mViewMode.
        mListView.setAdapter(mCreatedAdapter);
        mLoadMoreListViewContainer.setLoadMoreHandler(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreSignal loadMoreSignal) {
                getNext();
            }
        });

        // Registers once for delivery to the onEvent methods below; the check keeps a recreated
        // view from registering this fragment a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // start an automatic refresh with the header shown
        mPtrFrame.autoRefresh();
        // Profile info and the current list are requested on every view creation.
        getUserBasicInfo();
        updateData();

        // The user-config menu is for other users only; INVISIBLE hides it on the own profile but
        // keeps its layout space.
        if (mFragmentType == 1) {
            mBtnOpenUserConfig.setVisibility(View.INVISIBLE);
        }

        return mTheFragmentView;
    }

    @Override
    public void onDestroyView() {
        // registered in onCreateView, so a recreated view registers again
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * EventBus calls onEvent methods by name for the posted event type. Only requests with source
     * 4, the value addFriend posts, are sent; checkin is turned into a string for the API.
     */
    public void onEvent(NewFriendAddEvent evt) {
        if (evt.mSource == 4) {
            BaseResponseCallback callback = new BaseResponseCallback(mContext) {
                @Override
                public void onCommonFail() {
                    Snackbar.make(mContext, 3, "发送失败").show();
                }

                @Override
                public void onSuccess(String jsonString) {
                    Snackbar.make(mContext, 2, "发送成功").show();
                }
            };

            FriendApi api = new FriendApi(mContext);
            api.addFriend(callback, evt.mUser.uid, ""+evt.mUser.type, evt.mRequestContent);
        }
    }

    /**
     * Sets the new avatar on every cached party that the event's uid created, in both lists, then
     * redraws both adapters, so rows show it without a reload. Each party's creatorId must be
     * non-null for the equals call.
     */
    public void onEvent(ChangeMyAvatarEvent evt) {
        if (mPartyParticipatedList != null && mParticipatedAdapter != null) {
            int count = mPartyParticipatedList.parties.size();
            for (int i = 0; i < count; i++) {
                Party party = mPartyParticipatedList.getParty(i);
                if (party.creatorId.equals(evt.mUid)) {
                    party.creatorAvatar = evt.mNewAvatar;
                }
            }
            mParticipatedAdapter.notifyDataSetChanged();
        }

        if (mPartyCreatedList != null && mCreatedAdapter != null) {
            int count = mPartyCreatedList.parties.size();
            for (int i = 0; i < count; i++) {
                Party party = mPartyCreatedList.getParty(i);
                if (party.creatorId.equals(evt.mUid)) {
                    party.creatorAvatar = evt.mNewAvatar;
                }
            }
            mCreatedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (imageUri == null) {
            outState.putString("ME_PROFILE_IMAGE_URI", "");
        } else {
            outState.putString("ME_PROFILE_IMAGE_URI", imageUri.toString());
        }
        outState.putInt("ME_REQUEST_INTENT_TYPE", mCurrentIntentType);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * These must be called before onCreateView: init reads mOwnerUid there, and the first
     * updateData reads mViewMode.
     */
    public void setOpenFrom(int openFrom) {this.mOpenFrom = openFrom;}
    public void setUid(String uid) {this.mOwnerUid = uid;}
    public void setViewMode(int mode) {mViewMode = mode;}
}
