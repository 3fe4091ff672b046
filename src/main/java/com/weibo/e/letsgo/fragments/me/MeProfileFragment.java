/*
 * Shows the signed-in user's profile screen. It fetches the profile through ProfileApi, fills the
 * nickname, avatar and joined and organized count views, and caches several returned values in
 * preferences. Changing the avatar is a chain of activity results: a bottom menu starts the camera
 * (request 1) or a picker (request 2), onActivityResult hands the result to cropImage, which
 * starts a crop (request 3), and the crop result is base64-encoded and uploaded, after which the
 * views refresh and a ChangeMyAvatarEvent is posted. imageUri and mCurrentIntentType carry this
 * chain across recreation, while the host BaseActivity holds capturedImageUri and croppedImageUri.
 * Most clicks are forwarded to the host activity, which must implement View.OnClickListener, and
 * EventBus events update the new-friend badge and the avatar.
 */
package com.weibo.e.letsgo.fragments.me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.weibo.toast.CustomToast;
import com.weibo.e.letsgo.R;
import com.weibo.letsgo.activities.BaseActivity;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuItem;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.common.tools.ConfirmDialog;
import com.weibo.e.letsgo.common.tools.ConfirmDialogCallback;
import com.weibo.e.letsgo.common.tools.ImageUtils;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.fragments.friend.event.NewFriendUnreadEvent;
import com.weibo.e.letsgo.fragments.me.event.ChangeMyAvatarEvent;
import com.weibo.e.letsgo.fragments.me.event.MeNumberEvent;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.e.letsgo.network.api.ProfileApi;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MeProfileFragment extends Fragment
    implements View.OnClickListener
{
	/**
	 * Request codes for the three avatar steps; the menu handlers start their activities with the
	 * literals 1 and 2, which must stay equal to TAKE_PHOTO and CHOOSE_IMAGE for onActivityResult
	 * to recognise them.
	 */
	private final int TAKE_PHOTO = 0x0001;
	private final int CHOOSE_IMAGE = 0x0002;
	private final int CROP_PHOTO = 0x0003;
	private View mTheFragmentView = null;
	Context mContext = null;
	private Button btnLogout;
	/**
	 * The two avatar views, like the two nickname views below, are always set together in each
	 * update path, so a change to one path must touch both.
	 */
	ImageView mIvUserAvatar = null;
	ImageView mIvMyAvatar = null;
	private LinearLayout mBtnChangeAvatar = null;
	TextView mTvJoinedCount = null;
	TextView mTvOrganizedCount = null;
	TextView mTvNickname = null;   
	TextView mTvMyNickname = null; 
	private LinearLayout mBtnOpenMyProfile = null;
	private LinearLayout mBtnOpenFriendList = null;
	
	private LinearLayout mBtnMyPartyParticipated = null;
	private LinearLayout mBtnMyPartyCreated = null;
	private LinearLayout mBtnMyQRCode = null;
	private LinearLayout mBtnConfig = null;
	private TextView mTvNewFriendUnread = null;
	/**
	 * Last unread count received, never below zero.
	 */
	private int mNewFriendUnreadCount = 0;
	
	public MeProfileFragment()
	{
		super();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Restores the crop-chain state written by onSaveInstanceState; an empty string stands for
		// a null imageUri.
		if (savedInstanceState != null) {
			String strImageUri = savedInstanceState.getString("ME_PROFILE_IMAGE_URI", "");
			if (strImageUri.length() == 0)
			{
				imageUri = null;
			}
			else
			{
				imageUri = Uri.parse(strImageUri);
			}
			// getInt yields 0 when the key is absent, meaning no request is pending.
			mCurrentIntentType = savedInstanceState.getInt("ME_REQUEST_INTENT_TYPE");
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try
		{
			super.onActivityResult(requestCode, resultCode, data);
			// Cleared on every result because the pending request has returned; cropImage sets it
			// again when the chain continues.
			mCurrentIntentType = 0;
			
	        switch (requestCode) {
	            case CROP_PHOTO:
	            case CHOOSE_IMAGE:
	            case TAKE_PHOTO:
	                if (resultCode == Activity.RESULT_OK)  {
	                	// The host must be a BaseActivity: it holds capturedImageUri set by the
	                	// taking-photo handler and croppedImageUri set by cropImage.
	                	BaseActivity activity = (BaseActivity)(MeProfileFragment.this.getActivity());
	                	Uri resultUri;
	                	if (requestCode != CROP_PHOTO)
	                	{
	                		resultUri = (requestCode == TAKE_PHOTO) ? activity.capturedImageUri : Uri.parse("file://" + CommonUtils.getFilePathFromUri(mContext, data.getData()));
	                	}
	                	else
	                	{
	                		resultUri = activity.croppedImageUri;
	                	}
	                	// a chosen image is not kept; cropImage() stores the cropped uri
	                	if (requestCode != CHOOSE_IMAGE)
	                	{
	                		imageUri = resultUri;
	                	}
	                	// A null uri from the picker falls through silently; only camera and crop
	                	// failures show a toast.
	                	if (resultUri == null) {
	                    	if (requestCode == TAKE_PHOTO)
	    					{
	    						CustomToast.makeText(mContext, 3, getString(R.string.toast_fail_to_take_photos)).show();
	    					}
	                		else if (requestCode == CROP_PHOTO)
	                		{
	                			CustomToast.makeText(mContext, 3, getString(R.string.toast_fail_to_crop_image)).show();
	                		}
	                	}
	                	else if (requestCode == CHOOSE_IMAGE || requestCode == TAKE_PHOTO)
				        {
				        	// Camera and picker results both go on to the crop step, which later
				        	// returns here as CROP_PHOTO.
				        	cropImage(resultUri);
				        }
	                	else if (requestCode == CROP_PHOTO)
				        {
				        	// On success both avatar views are redrawn from the local cropped file
				        	// and the profile is fetched again; the server's new avatar url is
				        	// posted only when it and the stored uid are both non-empty.
				        	ResponseCallback responseCallback = new ResponseCallback() {

								@Override
								public void onSuccess(String response) {
									mIvUserAvatar.setImageBitmap(ImageUtils.scaleBitmap(mContext, imageUri));
									mIvMyAvatar.setImageBitmap(ImageUtils.scaleBitmap(mContext, imageUri));
									getUserBasicInfo();

									try
									{
		                            	JSONObject jsonResponse = new JSONObject(response);
		                            	JSONObject jsonData = jsonResponse.optJSONObject("data");
		                            	ChangeMyAvatarEvent avatarEvent = new ChangeMyAvatarEvent();
										avatarEvent.mUid = PrefsHelper.getUid(mContext);
										avatarEvent.mNewAvatar = jsonData.optString("avatar");
										if (!avatarEvent.mNewAvatar.isEmpty() && !avatarEvent.mUid.isEmpty()) {
											EventBus.getDefault().post(avatarEvent);
										}
		                            }
		                            catch (Exception e)
		                            {
		                                onException(e);
		                            }
					        	}
								@Override
								public void onError(VolleyError err) {
									CustomToast.makeText(mContext, 3, getString(R.string.toast_upload_image_fail)).show();
								}

								@Override
								public void onException(Exception err) {
									CustomToast.makeText(mContext, 3, getString(R.string.toast_upload_image_fail)).show();
								}
								@Override
								public void onTimeout() {
									CustomToast.makeText(mContext, 3, getString(R.string.toast_upload_image_fail)).show();
								}

								@Override
								public void onFailure(String reason) {
									CustomToast.makeText(mContext, 3, getString(R.string.toast_upload_image_fail)).show();
								}
							};
							// The cropped file is encoded within the commented size and quality
							// limits; an empty result skips the upload and shows no toast.
							String encodedImage = ImageUtils.encodeBase64(mContext,
									imageUri, 
									600 /* maxWidth */,
									600 /* maxHeight */,
									75 /* quality */);
							if (!encodedImage.isEmpty())
							{
								ProfileApi api = new ProfileApi(mContext);
								api.updateAvatar(responseCallback /* callback */, encodedImage);
							}
				        }
	                }
	                break;	
	        }
		}
		catch(Exception e)
		{
			// e.g. a gallery answer without data: the avatar change failed, and the user is told so
			CustomToast.makeText(mContext, 3, getString(R.string.toast_upload_image_fail)).show();
		}
	}
	/**
	 * Pending avatar state: mCurrentIntentType is the request code in flight (0 when none) and
	 * imageUri the latest captured or cropped file uri; both are saved and restored across
	 * recreation.
	 */
	int mCurrentIntentType = 0;
	Uri imageUri = null;
    /**
     * Starts the system crop action with a 1:1 aspect, writing to a sibling file named by
     * replacing a closing ".jpg" with "_cropped.jpg", e.g. avatar_1.jpg becomes avatar_1_cropped.jpg;
     * a uri without it gets "_cropped.jpg" added, so the output never overwrites the input.
     */
    private void cropImage(Uri uri) {  
        // 裁剪图片意图  
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", true);  
        Uri tempUri = Uri.parse(uri.toString().replaceFirst("(?i)(\\.jpg)?$", "_cropped.jpg"));
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("output", tempUri);
        intent.putExtra("outputUri", tempUri.toString());
        // A media scan is requested for the output uri before the crop is started.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(tempUri);
        this.getActivity().sendBroadcast(mediaScanIntent);
        // The output uri is stored in both places because onActivityResult takes the crop result
        // from croppedImageUri and encodes the upload from imageUri.
        imageUri = tempUri;
        ((BaseActivity)this.getActivity()).croppedImageUri = tempUri;
        mCurrentIntentType = CROP_PHOTO;
        startActivityForResult(intent, CROP_PHOTO); // 启动裁剪程序  
    }
    
    /**
     * Builds a two-item bottom menu whose actions are handler objects holding this fragment; each
     * starts its own request through the fragment.
     */
    private void handleChangeAvatar(){
    	BottomMenu menu = BottomMenu.getInstance(this.mContext);
		List<BottomMenuItem> buttons = new ArrayList<BottomMenuItem>();
		BottomMenuItem item01 = new BottomMenuItem();
		item01.text = getString(R.string.btn_take_photos);
		item01.action = new IOSLikeBottomMenuTakingPhotoHandler(this, menu);
		buttons.add(item01);
		
		BottomMenuItem item02 = new BottomMenuItem();
		item02.text = getString(R.string.btn_choose_image);
		item02.action = new IOSLikeBottomMenuChooseImageHandler(this, menu);
		buttons.add(item02);
		
		menu.setButtons(buttons)
			.setAnchorView(mTheFragmentView)
			.show();
    }
    
    /**
     * Runs only while the fragment is attached and has a context, since the callback writes into
     * views and preferences through mContext.
     */
    public void getUserBasicInfo(){
    	if (mContext == null || !isAdded())
    		return;
        ResponseCallback responseCallback = new ResponseCallback() {
        	@Override
            public void onSuccess(String response)
            {
                try
                {
                	JSONObject jsonResponse = new JSONObject(response);
                	JSONObject jsonData = jsonResponse.optJSONObject("data");
                	// The avatar url is nested one level down, as data.avatar.avatar.
                	String imageUrl = jsonData.optJSONObject("avatar").optString("avatar");
                	String joinedCount = jsonData.optString("joined_count");                	
                	String organizedCount = jsonData.optString("organized_count");
                	String nickname = jsonData.optString("nickname");
                	String mobile = jsonData.optString("mobile");
                	String uid = jsonData.optString("uid");
                	mTvNickname.setText(nickname);       
            		mTvMyNickname.setText(nickname);
                	mTvJoinedCount.setText(joinedCount);
                	mTvOrganizedCount.setText(organizedCount);
                	// Caches mobile, nickname, avatar url, uid and the Weibo binding fields; the
                	// binding flag is stored as the string "true" or "false".
                	PrefsHelper.putString(mContext, "USER_SHARED_PREFERENCE", "MOBILE", mobile);
                	PrefsHelper.putString(mContext, "USER_SHARED_PREFERENCE", "LAST_LOGIN_NICKNAME",nickname);
                	PrefsHelper.putString(mContext, "LAST_LOGIN", "LAST_LOGIN_AVATAR",imageUrl);
                	PrefsHelper.saveUid(mContext, uid);
                	PrefsHelper.putAndTrack(mContext, "WEIBO_LOGIN_INFO_KEY", "WEIBO_BINDED", jsonData.optBoolean("is_bind_to_weibo")? "true" : "false");
			        PrefsHelper.putAndTrack(mContext, "WEIBO_LOGIN_INFO_KEY", "WEIBO_UID",jsonData.optString("weibo_uid"));
			        PrefsHelper.putAndTrack(mContext, "WEIBO_LOGIN_INFO_KEY", "WEIBO_NICKNAME", jsonData.optString("weibo_nickname"));
                	// Loads the avatar url through the shared Volley ImageLoader; Volley may call
                	// onResponse first with a null bitmap when the image is not cached, which
                	// blanks both views until the real bitmap arrives.
                	ImageLoader imageLoader = ImageLoaderHolder.getInstance(mContext).getImageLoader();
                	imageLoader.get(imageUrl, new ImageLoader.ImageListener()
                	{
                    	@Override
                    	public void onResponse(ImageLoader.ImageContainer resp, boolean isImmediate){
                    		mIvUserAvatar.setImageBitmap(resp.getBitmap());
                    		mIvMyAvatar.setImageBitmap(resp.getBitmap());
                    	}
                    	
                        @Override
                        public void onErrorResponse(VolleyError volleyError)
                        {
                        	
                        }
                	});
                	            
                }
                catch (Exception e)
                {
                    onException(e);
                }
            }
            // Failures leave the views and cached preferences as they were.
            @Override
            public void onFailure(String errorMsg)
            {
            	
            }
            @Override
            public void onTimeout()
            {
            	
            }
            @Override
            public void onError(VolleyError volleyError)
            {
            	
            }
            @Override
            public void onException(Exception e)
            {
            	
            }
        };
       ProfileApi api = new ProfileApi(mContext);
       api.getMyProfile(responseCallback);
    }
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me_profile, container, false);
		mTheFragmentView = view;
		// mContext is the application context; getUserBasicInfo and onEvent treat a null mContext
		// as the view not yet being created.
		mContext = getActivity().getApplicationContext();		
		
		TextView textViewAccessToken = (TextView) view.findViewById(R.id.tvAccessToken);
		textViewAccessToken.setText(PrefsHelper.getAccessToken(getActivity().getApplicationContext()));
		
		mIvUserAvatar = (ImageView) view.findViewById(R.id.iv_user_avatar);		
		mTvJoinedCount = (TextView) view.findViewById(R.id.tv_joined_count);
		mTvOrganizedCount = (TextView) view.findViewById(R.id.tv_organized_count);
		mTvNickname = (TextView) view.findViewById(R.id.tv_nickname);
		mBtnChangeAvatar = (LinearLayout) view.findViewById(R.id.btn_change_avatar);
		mBtnChangeAvatar.setOnClickListener(this);
		btnLogout = (Button) view.findViewById(R.id.btn_logout);
		btnLogout.setOnClickListener(this);
		mBtnOpenFriendList = (LinearLayout) view.findViewById(R.id.btn_open_friend_list);
		mBtnOpenFriendList.setOnClickListener(this);		
		// The unread badge is looked up inside the friend-list button, not the root view.
		mTvNewFriendUnread = (TextView) mBtnOpenFriendList.findViewById(R.id.tv_frined_unread_counter);
				
		mBtnMyPartyParticipated = (LinearLayout) view.findViewById(R.id.id_btn_my_party_participated);
		mBtnMyPartyParticipated.setOnClickListener(this);
		mBtnMyPartyCreated = (LinearLayout) view.findViewById(R.id.id_btn_my_party_created);
		mBtnMyPartyCreated.setOnClickListener(this);
		mBtnMyQRCode = (LinearLayout) view.findViewById(R.id.id_btn_my_QRcode);		
		mBtnMyQRCode.setOnClickListener(this);
		mBtnConfig = (LinearLayout) view.findViewById(R.id.id_btn_my_option);
		mBtnConfig.setOnClickListener(this);		
		
		mBtnOpenMyProfile = (LinearLayout) view.findViewById(R.id.id_btn_my_profile);
		mBtnOpenMyProfile.setOnClickListener(this);
		mIvMyAvatar = (ImageView) view.findViewById(R.id.id_iv_my_avatar);
		mTvMyNickname = (TextView) view.findViewById(R.id.id_tv_my_nickname);
		// Profile loading starts as soon as the views are bound.
		getUserBasicInfo();
    	// The isRegistered check keeps a repeated onCreateView on the same instance from
    	// registering it twice.
    	if (!EventBus.getDefault().isRegistered(this))
    	{
    		EventBus.getDefault().register(this);
    	}
		return view;
	}
	@Override
	public void onDestroyView() {
		// registered in onCreateView, so a recreated view registers again
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// A null imageUri is written as an empty string, which onActivityCreated reads back as
		// null.
		if (imageUri == null)
		{
			outState.putString("ME_PROFILE_IMAGE_URI", "");
		}
		else
		{
			outState.putString("ME_PROFILE_IMAGE_URI", imageUri.toString());
		}
		outState.putInt("ME_REQUEST_INTENT_TYPE", mCurrentIntentType);
	}
	
	@Override
	public void onClick(View v) {
		// Logout and avatar change are handled here; every other button is passed unchanged to the
		// host activity, which dispatches on the view id.
		switch (v.getId()) {
        case R.id.btn_logout:
        {
        	ConfirmDialog.getInstance(mContext).setAnchorView(mTheFragmentView).setCallback(new ConfirmDialogCallback(){
    			@Override
    			public void onCancel() {
    			}

    			@Override
    			public void onOk() {
    				// After confirmation a fresh view carrying the btn_logout id is forwarded, so
    				// the activity sees the same id as a direct tap.
    				View logoutView = new View(mContext);
    				logoutView.setId(R.id.btn_logout);
    				((View.OnClickListener) getActivity()).onClick(logoutView);
    			}
    		}).showMessage(getString(R.string.txt_logout));
        	break;
        }
        case R.id.btn_change_avatar:
        	handleChangeAvatar();
        	break;
        case R.id.btn_open_friend_list:
        	((View.OnClickListener) getActivity()).onClick(v);
        	break;
        case R.id.id_btn_my_party_participated:
        	((View.OnClickListener) getActivity()).onClick(v);
        	break;
        case R.id.id_btn_my_party_created:
        	((View.OnClickListener) getActivity()).onClick(v);
        	break;
        case R.id.id_btn_my_QRcode:
        	((View.OnClickListener) getActivity()).onClick(v);
        	break;
        case R.id.id_btn_my_option:
        	((View.OnClickListener) getActivity()).onClick(v);
        	break;
        case R.id.id_btn_my_profile:
        	((View.OnClickListener) getActivity()).onClick(v);
        	break;
		}
	}
	
	/**
	 * Posts a MeNumberEvent of type 1 that sets the me tab's badge to the unread count; the count
	 * is then clamped, persisted and shown on the badge.
	 */
	public void onEvent(NewFriendUnreadEvent event){
		if (mTvNewFriendUnread == null || mContext == null)
			return;
		MeNumberEvent meEvent = new MeNumberEvent();
		meEvent.mType = 1;
		meEvent.mNumber = event.mUnread;
		EventBus.getDefault().post(meEvent);
		mNewFriendUnreadCount = event.mUnread;
		if (mNewFriendUnreadCount < 0) {
			mNewFriendUnreadCount = 0;
		}
		// Persisted as a decimal string.
		PrefsHelper.putString(mContext, "UNREAD_COUNT_KEY", "UNREAD_COUNT_NEW_FRIEND", "" + mNewFriendUnreadCount);
		// Badge is hidden at 0, shows the number for 1 to 99, and "..." from 100 up.
		if (mNewFriendUnreadCount <= 0) {
			mTvNewFriendUnread.setVisibility(View.GONE);
		}
		else if (mNewFriendUnreadCount < 100) {
			mTvNewFriendUnread.setText("" + mNewFriendUnreadCount);
			mTvNewFriendUnread.setVisibility(View.VISIBLE);
		}
		else {
			mTvNewFriendUnread.setText("...");
			mTvNewFriendUnread.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Also receives the event this fragment posts after its own upload; only mIvMyAvatar is
	 * redrawn from the new url, and only while attached.
	 */
	public void onEvent(ChangeMyAvatarEvent event) {
    	if (!this.isAdded()) {
    		return;
    	}
    	if (mIvMyAvatar != null)
    	{
    		ImageLoaderHolder.display(mContext, event.mNewAvatar, mIvMyAvatar);
    	}
	}
	
}
