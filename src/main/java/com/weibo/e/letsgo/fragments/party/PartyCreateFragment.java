/*
 * Drives one form that both creates a party and edits an existing one, chosen by mParty.id, where
 * "0" means create. onStart calls init to fill the form from mParty. After that, the widgets, the
 * TimeWheel and bus events write edits back into mParty and a few baseline fields. The create
 * button routes to doCreate or doUpdate, which show a confirm dialog, read the form through the
 * get* helpers and send it. Poster images go from the camera or the gallery through cropImage and
 * onActivityResult, with the image URIs kept on the hosting BaseActivity so getPoster can find the
 * cropped file later. Bus events bring invitation results and repeat choices in, and carry member,
 * repeat and SMS requests out.
 */
package com.weibo.e.letsgo.fragments.party;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.weibo.e.letsgo.R;
import com.weibo.letsgo.activities.BaseActivity;
import com.weibo.e.letsgo.common.tools.BottomMenu;
import com.weibo.e.letsgo.common.tools.BottomMenuAction;
import com.weibo.e.letsgo.common.tools.BottomMenuItem;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.common.tools.ConfirmDialog;
import com.weibo.e.letsgo.common.tools.ConfirmDialogCallback;
import com.weibo.e.letsgo.common.tools.ErrorCodeMessages;
import com.weibo.e.letsgo.common.tools.ImageUtils;
import com.weibo.e.letsgo.common.tools.KeyboardUtils;
import com.weibo.e.letsgo.common.tools.PhoneLinkHelper;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.common.tools.validation.ResultCollector;
import com.weibo.e.letsgo.common.tools.validation.rules.LengthValidator;
import com.weibo.letsgo.common.widget.ScrollStopListener;
import com.weibo.letsgo.common.widget.TimeWheel;
import com.weibo.e.letsgo.fragments.party.event.PartyCreateInvitationEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyRepeatEvent;
import com.weibo.e.letsgo.fragments.party.event.PartySendSMS2InviteEvent;
import com.weibo.e.letsgo.fragments.party.event.PartySetRepeatEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyShowMembersEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyStartFriendInvitationEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyStartInvitationEvent;
import com.weibo.e.letsgo.fragments.party.event.PartyUpdateDetailEvent;
import com.weibo.e.letsgo.model.party.Party;
import com.weibo.e.letsgo.model.party.PartyMemberStatus;
import com.weibo.e.letsgo.model.party.InviteRow;
import com.weibo.e.letsgo.model.party.MemberItem;
import com.weibo.e.letsgo.model.party.MemberList;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.e.letsgo.network.api.ActivityApi;
import com.weibo.toast.CustomToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lives inside an activity that must be a BaseActivity and also a View.OnClickListener, because
 * getActivity() is cast to both. After a successful create or update, or a confirmed cancel, the
 * activity's onClick receives the view that was pressed.
 */
public class PartyCreateFragment extends Fragment implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult, which onActivityResult switches on; TAKE_PHOTO and
     * CHOOSE_IMAGE both lead on to a CROP_PHOTO request.
     */
    private final int TAKE_PHOTO = 1;
    private final int CHOOSE_IMAGE = 2;
    private final int CROP_PHOTO = 3;
    /**
     * Request code of the activity launched last. It is set before each launch and reset to 0 when
     * a result arrives.
     */
    int mCurrentIntentType = 0;
    Context mContext = null;

    private View mTheFragmentView = null;

    /**
     * Period code as a string, as of the last init or repeat choice: "0" means no repeat, and init
     * maps "1" to "4" to every day, week, month or year.
     */
    private String partyRepeat = "0";    // don't repeat

    /**
     * Invitation picks from the last PartyCreateInvitationEvent. The list is created in
     * onCreateView, replaced wholesale on each event and emptied by init.
     */
    private List invitedMembers = null;

    LinearLayout btnCancelCreateParty = null;
    LinearLayout btnCreateParty = null;
    private LinearLayout btnPartyChooseRepeat = null;
    private LinearLayout btnChooseTime = null;
    private LinearLayout llInvitedUsers = null;
    private LinearLayout llTimeSelectorWrapper = null;
    private ImageButton btnInviteUsers = null;
    ScrollView svCreateFormContainer = null;
    private ImageButton btnChoosePoster = null; // upload poster

    ImageView ivPartyPoster = null;
    private EditText etPartyTopic = null;
    private EditText etPartyLocation = null;
    private EditText etPartyDescription = null;
    private TextView tvPartyRepeat = null;
    private TextView tvPartyTime = null;

    /**
     * The party being shown. An id of "0" marks a party not yet created, and init replaces null
     * with a new Party. The text getters compare form values against this object.
     */
    Party mParty = null;

    /**
     * Most recent image URI in the poster flow: first the camera file, then the crop output.
     * getPoster reloads it from the activity before use.
     */
    Uri imageUri = null;

    /**
     * Time picker whose scroll-stop listener writes the picked time into mParty.activityTime, in
     * seconds.
     */
    TimeWheel mTimeWheel = null;

    /**
     * mParty.activityTime as init loaded it, in seconds, so getActivityTime can report no change;
     * it is 0 for a new party.
     */
    private long mLastTs = 0;
    /**
     * JSON array of member keys as init loaded them, or "[]" for a new party. doUpdate compares
     * getMembers against it to tell whether the members changed.
     */
    String mLastMember = "[]";

    /**
     * Keys of the members the party had when init loaded it. The SMS filter and the cancel path
     * use it to tell newly invited members from existing ones.
     */
    List mInitInvitedMobiles = null;


    /**
     * to clear all edit focus
     */
    final
    void clearAllEditFocus() {
        // Each field stays null until onCreateView looks it up, hence the checks.
        if (this.etPartyTopic != null) {
            this.etPartyTopic.clearFocus();
        }

        if (this.etPartyLocation != null) {
            this.etPartyLocation.clearFocus();
        }

        if (this.etPartyDescription != null) {
            this.etPartyDescription.clearFocus();
        }
    }

    private void cropImage(Uri inputUri) {
        new StringBuilder ("cropImage uri = ").append(inputUri.toString());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra("crop", true);
        // aspectX, aspectY is aspect ratio
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        // save output to a file beside the original one, named with _cropped.jpg in place of .jpg
        // or after any other name, so the crop never writes over the original
        Uri outputUri = Uri.parse(inputUri.toString().replace(".jpg", "") + "_cropped.jpg");
        new StringBuilder("outputUri = ").append(outputUri.toString());
        intent.putExtra("output", outputUri);
        intent.putExtra("outputUri", outputUri);

        // ask the media scanner to scan the output file
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(outputUri);
        getActivity().sendBroadcast(mediaScanIntent);

        // The output URI is stored on the activity, not only in this fragment, because
        // onActivityResult and getPoster read it back from there. It must be set before
        // startActivityForResult.
        BaseActivity baseActivity = ((BaseActivity) getActivity());
        baseActivity.croppedImageUri = outputUri;
        this.imageUri = baseActivity.croppedImageUri;
        mCurrentIntentType = CROP_PHOTO;
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * Disables both buttons so the form cannot be sent or cancelled twice, then asks for
     * confirmation. Every exit path, the dialog's cancel and each response callback, enables them
     * again. On OK it shows a loading toast, validates the form and sends it to /1/create.
     */
    private void doCreate(View anchorView) {
        btnCreateParty.setEnabled(false);
        btnCancelCreateParty.setEnabled(false);

        final ConfirmDialog confirm = ConfirmDialog.getInstance(getActivity()).setAnchorView(mTheFragmentView);
        confirm.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onCancel() {
                btnCreateParty.setEnabled(true);
                btnCancelCreateParty.setEnabled(true);
                confirm.popupWindow.dismiss();
            }

            @Override
            public void onOk() {

                final CustomToast refLoadingToast = CustomToast.makeLoading(mContext, true, getString(R.string.toast_uploading_create_data), 30000);
                refLoadingToast.show();
                ResponseCallback responseCallback = new ResponseCallback() {
                    @Override
                    public void onSuccess(String body) {
                        // On success the reply is parsed into mParty, and members who need an SMS
                        // go out in a PartySendSMS2InviteEvent. Then the form is cleared and the
                        // host activity's onClick receives anchorView.
                        btnCreateParty.setEnabled(true);
                        btnCancelCreateParty.setEnabled(true);
                        refLoadingToast.hide();
                        CustomToast.makeText(mContext, 2, getString(R.string.toast_create_party_success)).show();
                        mParty.parseDetail(body);

                        // inform friends by sending sms if they are not app users
                        List mobiles = new ArrayList();
                        MemberList members = mParty.members;
                        if (members != null) {
                            for (MemberItem item : (List<MemberItem>) members.getAll()) {
                                // A member gets an SMS when its nickname is empty, or when it has no
                                // id and its mobile was not among the members loaded by init. For
                                // example, a contact with id "" and mobile k9 is added when k9 is
                                // absent from mInitInvitedMobiles. If mInitInvitedMobiles is null,
                                // only the empty-nickname rule applies.
                                if (item.nickname.isEmpty() || (item.id.length() == 0 && mInitInvitedMobiles != null && !mInitInvitedMobiles.contains(item.mobile))) {
                                    mobiles.add(item.mobile);
                                }
                            }

                            if (mobiles.size() > 0) {
                                PartySendSMS2InviteEvent event = new PartySendSMS2InviteEvent();
                                event.mMobileList = new ArrayList();
                                event.mMobileList.addAll(mobiles);
                                event.mContent = CommonUtils.buildInviteMessage(mParty.creatorNickname, mParty.topic);
                                EventBus.getDefault().post(event);
                            }
                        }

                        initEditor();

                        ((View.OnClickListener) (getActivity())).onClick(anchorView);
                    }

                    @Override
                    public void onFailure(String error) {
                        // The error body is read as JSON with msg and code fields. A code known to
                        // ErrorCodeMessages maps to a local message; otherwise the server's msg is
                        // shown. A body that is not JSON goes to onException and shows the generic
                        // failure toast.
                        btnCreateParty.setEnabled(true);
                        btnCancelCreateParty.setEnabled(true);
                        refLoadingToast.hide();
                        try {
                            JSONObject responseObj = new JSONObject(error);
                            String errorMsg = responseObj.optString("msg");
                            String errorCode = responseObj.optString("code");
                            String errorMessage = ErrorCodeMessages.getInstance(mContext).getMessage(errorCode);
                            if (errorMessage.length() == 0) {
                                errorMessage = errorMsg;
                            }
                            CustomToast.makeText(mContext, 3, errorMessage).show();
                        } catch (Exception e) {
                            onException(e);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Exception, Volley error and timeout all end the same way: the buttons
                        // come back on, the loading toast hides and the generic create-failure
                        // toast shows.
                        btnCreateParty.setEnabled(true);
                        btnCancelCreateParty.setEnabled(true);
                        refLoadingToast.hide();
                        CustomToast.makeText(mContext, 3, getString(R.string.toast_create_party_fail)).show();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        btnCreateParty.setEnabled(true);
                        btnCancelCreateParty.setEnabled(true);
                        refLoadingToast.hide();
                        CustomToast.makeText(mContext, 3, getString(R.string.toast_create_party_fail)).show();
                    }

                    @Override
                    public void onTimeout() {
                        btnCreateParty.setEnabled(true);
                        btnCancelCreateParty.setEnabled(true);
                        refLoadingToast.hide();
                        CustomToast.makeText(mContext, 3, getString(R.string.toast_create_party_fail)).show();
                    }
                };

                // The collector wraps responseCallback and travels with the request. Its rules are
                // keyed by parameter name, with bounds 1 to 20 for topic and location, 1 to 100
                // for description and at least 1 for the poster string, each with its own message.
                ResultCollector validationCollector = new ResultCollector(responseCallback);
                validationCollector.addResult(new LengthValidator(1, Integer.MAX_VALUE, "poster", "", getString(R.string.validator_txt_add_poster)));
                validationCollector.addResult(new LengthValidator(1, 20, "topic", getString(R.string.validator_txt_party_topic)));
                validationCollector.addResult(new LengthValidator(1, 20, "location", getString(R.string.validator_txt_party_location)));
                validationCollector.addResult(new LengthValidator(1, 100, "description", getString(R.string.validator_txt_party_description)));
                ActivityApi api = new ActivityApi(getActivity());
                api.collector = validationCollector;
                // Values come from the diff-style getters, so a field equal to mParty's current
                // value is sent as an empty string.
                String topic = getTopic();
                String activityTime = getActivityTime();
                String period = getPeriod();
                String location = getLocation();
                String description = getDescription();
                String poster = getPoster();
                String members = getMembers();
                ApiRequest request = new ApiRequest(api.context);
                request.method = 1;
                request.tag = "/1/create";
                request.putParam("topic", topic);
                request.putParam("activity_time", activityTime);
                request.putParam("period", period);
                request.putParam("location", location);
                request.putParam("description", description);
                request.putParam("poster", poster);
                request.putParam("members", members);
                request.send(responseCallback, api.collector);

                // The dialog closes as soon as the request is sent, while the buttons stay
                // disabled until a callback runs.
                confirm.popupWindow.dismiss();
            }
        });
        confirm.show(getString(R.string.txt_confirm_to_create), getString(R.string.txt_friends_may_be_informed));
    }

    /**
     * Follows the same confirm-then-send flow as doCreate, but sends an existing party through
     * ActivityApi.updateActivity with no validators. Each getter returns "" for an unchanged
     * field, so only edited fields carry values.
     */
    private void doUpdate(View anchorView) {
        btnCreateParty.setEnabled(false);
        btnCancelCreateParty.setEnabled(false);
        final ConfirmDialog confirm = ConfirmDialog.getInstance(getActivity()).setAnchorView(mTheFragmentView);
        confirm.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onCancel() {
                btnCreateParty.setEnabled(true);
                btnCancelCreateParty.setEnabled(true);
                confirm.popupWindow.dismiss();
            }

            @Override
            public void onOk() {
                String topic = getTopic();
                String activityTime = getActivityTime();
                String period = getPeriod();
                String location = getLocation();
                String description = getDescription();
                String posterUrl = getPoster();
                String members = getMembers();
                // Nothing has changed when every field is empty and the member keys still match
                // mLastMember. In that case the buttons are re-enabled, a toast asks for at least
                // one change, and the dialog stays open.
                if (topic.isEmpty() && activityTime.isEmpty() && period.isEmpty() && location.isEmpty() && description.isEmpty() && posterUrl.isEmpty() && members.equals(mLastMember)) {
                    btnCreateParty.setEnabled(true);
                    btnCancelCreateParty.setEnabled(true);
                    CustomToast.makeText(mContext, 3, "请至少做出一项修改").show();
                } else {
                    final CustomToast refLoadingToast = CustomToast.makeLoading(mContext, true, getString(R.string.toast_uploading_update_data), 30000);
                    refLoadingToast.show();

                    ResponseCallback responseCallback = new ResponseCallback() {
                        @Override
                        public void onSuccess(String body) {
                            btnCreateParty.setEnabled(true);
                            btnCancelCreateParty.setEnabled(true);
                            refLoadingToast.hide();

                            // The PartyUpdateDetailEvent is built before parseDetail runs, so it
                            // carries the id the update was sent for.
                            PartyUpdateDetailEvent event = new PartyUpdateDetailEvent();
                            event.mPartyId = mParty.id;
                            EventBus.getDefault().post(event);

                            CustomToast.makeText(mContext, 2, getString(R.string.toast_update_party_success)).show();

                            mParty.parseDetail(body);

                            // inform friends by sending sms if they are not app users
                            List mobiles = new ArrayList();
                            MemberList members = mParty.members;
                            if (members != null) {
                                for (MemberItem item : (List<MemberItem>) members.getAll()) {
                                    // Same SMS rule as in doCreate, so members loaded by init are
                                    // skipped unless their nickname is empty.
                                    if (item.nickname.isEmpty() || (item.id.length() == 0 && mInitInvitedMobiles != null && !mInitInvitedMobiles.contains(item.mobile))) {
                                        mobiles.add(item.mobile);
                                    }
                                }

                                if (mobiles.size() > 0) {
                                    PartySendSMS2InviteEvent event2Sms = new PartySendSMS2InviteEvent();
                                    event2Sms.mMobileList = new ArrayList();
                                    event2Sms.mMobileList.addAll(mobiles);
                                    event2Sms.mContent = CommonUtils.buildInviteMessage(mParty.creatorNickname, mParty.topic);
                                    EventBus.getDefault().post(event2Sms);
                                }
                            }

                            initEditor();

                            ((View.OnClickListener) (getActivity())).onClick(anchorView);
                        }

                        @Override
                        public void onFailure(String error) {
                            btnCreateParty.setEnabled(true);
                            btnCancelCreateParty.setEnabled(true);
                            refLoadingToast.hide();
                            try {
                                JSONObject responseObj = new JSONObject(error);
                                String errorMsg = responseObj.optString("msg");
                                String errorCode = responseObj.optString("code");
                                String errorMessage = ErrorCodeMessages.getInstance(mContext).getMessage(errorCode);
                                if (errorMessage.length() == 0) {
                                    errorMessage = errorMsg;
                                }
                                CustomToast.makeText(getActivity().getApplicationContext(), 3, errorMessage).show();
                            } catch (Exception e) {
                                onException(e);
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            // Non-success outcomes mirror doCreate but use CustomToast with the
                            // update-failure text.
                            btnCreateParty.setEnabled(true);
                            btnCancelCreateParty.setEnabled(true);
                            refLoadingToast.hide();
                            CustomToast.makeText(getActivity(), 3, getString(R.string.toast_update_party_fail)).show();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            btnCreateParty.setEnabled(true);
                            btnCancelCreateParty.setEnabled(true);
                            refLoadingToast.hide();
                            CustomToast.makeText(getActivity(), 3, getString(R.string.toast_update_party_fail)).show();
                        }

                        @Override
                        public void onTimeout() {
                            btnCreateParty.setEnabled(true);
                            btnCancelCreateParty.setEnabled(true);
                            refLoadingToast.hide();
                            CustomToast.makeText(getActivity(), 3, getString(R.string.toast_update_party_fail)).show();
                        }
                    };

                    // An id of "" is sent when mParty is null.
                    String partyId = mParty == null ? "" : mParty.id;
                    new ActivityApi(getActivity()).updateActivity(responseCallback, partyId, topic, activityTime, period, location, description, posterUrl, members);

                    confirm.popupWindow.dismiss();
                }
            }
        });
        confirm.show(getString(R.string.txt_confirm_to_create), getString(R.string.txt_friends_may_be_informed));
    }

    /**
     * Returns mParty.activityTime in seconds as a string. It returns "" when there is no wheel or
     * party, or when the time still equals mLastTs. For example, with mLastTs at 5000, a wheel
     * stop at 5060000 ms sets activityTime to 5060 and "5060" is returned; scrolling back to 5000
     * gives "".
     */
    final
    String getActivityTime() {
        if (mTimeWheel == null) {
            return "";
        }
        if (mParty == null) {
            return "";
        }
        if (mParty.activityTime.longValue() == (int) mLastTs) {
            return "";
        }

        return String.valueOf(mParty.activityTime.longValue());
    }

    /**
     * Returns the description text, or "" when the view is missing or the text equals
     * mParty.description. With no party, the text is always returned.
     */
    final
    String getDescription() {
        if (etPartyDescription == null) {
            return "";
        }

        String result = etPartyDescription.getText().toString();

        if (mParty != null && mParty.description.equals(result)) {
            return "";
        }

        return result;
    }

    /**
     * Same rule as getDescription, compared against mParty.location.
     */
    final
    String getLocation() {
        if (etPartyLocation == null) {
            return "";
        }
        String result = etPartyLocation.getText().toString();

        if (mParty != null && mParty.location.equals(result)) {
            return "";
        }

        return result;
    }

    /**
     * Serializes the keys of all members, in getAll order, into a JSON array string. Keys k1 and
     * k2 give ["k1","k2"], and no member list gives "[]". mParty must not be null when this runs.
     */
    final
    String getMembers() {
        List<InviteRow> mInvitedMembers = new ArrayList<>();
        JSONArray members = new JSONArray();
        MemberList memberList = mParty.members;
        if (memberList != null) {
            for (MemberItem member : (List<MemberItem>) memberList.getAll()) {
                members.put(member.mobile);
            }
        }

        return members.toString();
    }

    /**
     * Returns "" without a party or when mParty.period equals partyRepeat; otherwise returns
     * mParty.period.
     */
    final
    String getPeriod() {
        // TODO how to determine whether has been modified?
        if (mParty == null) {
            return "";
        }
        if (mParty.period.equals(partyRepeat)) {
            return "";
        }

        return mParty.period;
    }

    /**
     * Reads the crop output from the activity and returns it as base64 from
     * ImageUtils.encodeBase64 with 720, 405 and 80; 720 by 405 is the same 16:9 as the crop. No
     * crop, or an encoding error, gives "".
     */
    final
    String getPoster() {
        this.imageUri = ((BaseActivity) getActivity()).croppedImageUri;

        if (this.imageUri == null) {
            return "";
        }

        try {
            return ImageUtils.encodeBase64(getActivity(), imageUri, 720, 405, 80);
        } catch (Exception e) {
            new StringBuilder ("exception:").append(e.getMessage());
            return "";
        }
    }

    /**
     * Same rule as getDescription, compared against mParty.topic, so an untouched topic on an
     * existing party yields "".
     */
    final
    String getTopic() {
        if (etPartyTopic == null) {
            return "";
        }
        String result = etPartyTopic.getText().toString();

        if (mParty != null && mParty.topic.equals(result)) {
            return "";
        }

        return result;
    }

    /**
     * Resets the visible form to a blank look: transparent poster, current time, empty texts, no
     * repeat and no avatars, and drops the cropped poster kept on the activity so that the next
     * form does not send it again. It never touches mParty, and does nothing before onCreateView
     * has set mContext.
     */
    final
    void initEditor() {
        if (mContext != null) {
            ((BaseActivity) getActivity()).croppedImageUri = null;
            ivPartyPoster.setImageDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
            tvPartyTime.setText(CommonUtils.formatDateTime(System.currentTimeMillis()));
            etPartyDescription.setText("");
            etPartyLocation.setText("");
            etPartyTopic.setText("");
            tvPartyRepeat.setText(mContext.getString(R.string.txt_repeat_never));
            llInvitedUsers.removeAllViews();
        }
    }

    /**
     * Loads party into the form, or sets up a fresh create form when party is null. The party is
     * stored first, so a call made before onCreateView, while mContext is still null, is kept and
     * applied by the next onStart.
     */
    public void init(Party party) {
        this.mParty = party;
        if (mContext == null) {
            return;
        }

        // Each load starts at the top with the time wheel hidden and the create button enabled. It
        // also drops the previous image URI (and the cropped poster kept on the activity, which a
        // form left with the back key still holds), invitation picks and avatar row.
        this.svCreateFormContainer.scrollTo(0, 0);

        this.imageUri = ((BaseActivity) getActivity()).croppedImageUri = null;

        if (this.tvPartyRepeat != null) {
            this.tvPartyTime.setTextColor(mContext.getResources().getColor(R.color.common_gray_93));
        }

        if (this.llTimeSelectorWrapper != null) {
            this.llTimeSelectorWrapper.setVisibility(View.GONE);
        }

        if (this.btnCreateParty != null) {
            this.btnCreateParty.setEnabled(true);
        }

        this.mInitInvitedMobiles = new ArrayList();
        if (this.llInvitedUsers != null) {
            this.llInvitedUsers.removeAllViews();
        }
        if (this.invitedMembers != null) {
            this.invitedMembers.clear();
        }
        if (this.mInitInvitedMobiles != null) {
            this.mInitInvitedMobiles.clear();
        }

        // A null party becomes a new Party with id "0" and its baselines reset, which puts onClick
        // on the doCreate path.
        if (mParty == null) {
            this.mParty = new Party(mContext);
            this.mParty.id = "0";
            this.mLastTs = 0;
            this.partyRepeat = "0";
            this.mLastMember = "[]";

            if (this.btnChoosePoster != null) {
                this.btnChoosePoster.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_imageset_normal));
            }

            if (this.mTheFragmentView != null) {
                ((TextView) this.mTheFragmentView.findViewById(R.id.top_center_indicator)).setText(mContext.getString(R.string.txt_create_party));
            }

            this.initEditor();
        } else {
            new StringBuilder ("id = ").append(this.mParty.id);
            if (this.mTheFragmentView != null) {
                // An id of "0" selects the create title and the normal poster icon; any other id
                // selects the edit title and the transparent icon.
                if (this.mParty.id.equals("0")) {
                    ((TextView) this.mTheFragmentView.findViewById(R.id.top_center_indicator)).setText(mContext.getString(R.string.txt_create_party));
                } else {
                    ((TextView) this.mTheFragmentView.findViewById(R.id.top_center_indicator)).setText(mContext.getString(R.string.txt_edit_party));
                }
            }

            if (this.btnChoosePoster != null) {
                if (this.mParty.id.equals("0")) {
                    this.btnChoosePoster.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_imageset_normal));
                } else {
                    this.btnChoosePoster.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_imageset_transparent));
                }
            }

            // The poster loads from the network when the URL starts with http in any case, or
            // through the content resolver when it starts with file, as it does after a crop. Load
            // failures leave the image as it was.
            if (!this.mParty.posterUrl.isEmpty()) {
                if (this.mParty.posterUrl.toLowerCase().indexOf("http") == 0) {
                    ImageLoaderHolder.getInstance(mContext).getImageLoader().get(this.mParty.posterUrl, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            ivPartyPoster.setImageBitmap(response.getBitmap());
                        }
                    });
                }
                if (this.mParty.posterUrl.toLowerCase().indexOf("file") == 0) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(Uri.parse(this.mParty.posterUrl)));
                        this.ivPartyPoster.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        // ignore this exception
                    }
                }
                this.btnChoosePoster.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_imageset_transparent));
            }
            this.etPartyTopic.setText(this.mParty.topic);
            // These are the baselines for the diff getters: mLastTs, partyRepeat and mLastMember
            // record what was loaded, so unchanged values are later sent as empty.
            this.mLastTs = this.mParty.activityTime;
            // activityTime is in seconds, hence the multiplication by 1000 before formatting.
            this.tvPartyTime.setText(CommonUtils.formatDateTime(this.mParty.activityTime.longValue() * 1000L));
            mTimeWheel.resetTime();
            String repeatText = mContext.getString(R.string.txt_repeat_never);
            String periodStr = this.mParty.period;
            // A null or empty period counts as 0. Values 1 to 4 pick the every day, week, month or
            // year labels, and any other number keeps the never label.
            int period = periodStr == null || periodStr.equals("") ? 0 : Integer.parseInt(periodStr);
            switch (period) {
                case 1:
                    repeatText = mContext.getString(R.string.txt_repeat_everyday);
                    break;
                case 2:
                    repeatText = mContext.getString(R.string.txt_repeat_every_week);
                    break;
                case 3:
                    repeatText = mContext.getString(R.string.txt_repeat_every_month);
                    break;
                case 4:
                    repeatText = mContext.getString(R.string.txt_repeat_every_year);
                    break;
                default:
                    break;
            }
            this.tvPartyRepeat.setText(repeatText);
            this.partyRepeat = this.mParty.period;
            // partyRepeat ends up as the parsed number, so "" becomes "0" and "02" becomes "2".
            this.partyRepeat = String.valueOf(period);
            this.mLastMember = this.getMembers();
            this.etPartyLocation.setText(this.mParty.location);
            this.etPartyDescription.setText(this.mParty.description);
            // show no more than 3 avatars
            int count = 0;
            MemberList members = this.mParty.members;
            if (members != null) {
                // Every member's mobile is recorded in mInitInvitedMobiles, but only the first three
                // members are considered for avatars. Of those, only members with an avatar URL
                // get a view. count rises either way, so three leading members without
                // avatars leave the row empty.
                for (MemberItem item : (List<MemberItem>) members.getAll()) {
                    this.mInitInvitedMobiles.add(item.mobile);
                    count++;
                    if (count <= 3) {
                        if (item.avatar.length() > 0) {
                            final View view = View.inflate(mContext, R.layout.comp_party_invited_user_avatar_in_create, null);
                            final ImageView avatarImage = (ImageView) view.findViewById(R.id.party_member_avatar);
                            ImageLoaderHolder.getInstance(mContext).getImageLoader().get(item.avatar, new ImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {

                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                    avatarImage.setImageBitmap(response.getBitmap());
                                }
                            });
                            this.llInvitedUsers.addView(view);
                        }
                    }
                }
            }
        }
    }

    /**
     * Continues the poster flow: a photo or picked image goes on to cropImage, and the crop result
     * is decoded into the poster view and stored in mParty.posterUrl. Results other than RESULT_OK
     * only reset mCurrentIntentType.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.mCurrentIntentType = 0;
        if (resultCode == Activity.RESULT_OK) {
            BaseActivity activity = (BaseActivity) getActivity();
            switch (requestCode) {
                case TAKE_PHOTO:
                    // The camera wrote into the file whose URI the photo handler stored on the
                    // activity; the result intent is not read.
                    this.imageUri = activity.capturedImageUri;

                    if (this.imageUri == null) {
                        CustomToast.makeText(mContext, 3, getString(R.string.toast_fail_to_take_photos)).show();
                    } else {
                        new StringBuilder ("TAKE_PHOTO ").append(this.imageUri.toString());
                        this.cropImage(imageUri);
                    }
                    break;
                case CHOOSE_IMAGE:
                    new StringBuilder("CHOOSE_IMAGE DATASTRING = ").append(data.getDataString());
                    Uri selectedImageUri = Uri.parse("file://" + CommonUtils.getFilePathFromUri(mContext, data.getData()));
                    new StringBuilder ("CHOOSE_IMAGE ").append(selectedImageUri.toString());
                    this.cropImage(selectedImageUri);
                    break;
                case CROP_PHOTO:
                    this.imageUri = activity.croppedImageUri;

                    if (this.imageUri == null) {
                        CustomToast.makeText(mContext, 3, getString(R.string.toast_fail_to_crop_image)).show();
                        return;
                    }

                    try {
                        new StringBuilder ("CROP_PHOTO ").append(this.imageUri.toString());
                        Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(this.imageUri));
                        this.ivPartyPoster.setImageBitmap(bitmap);
                        this.btnChoosePoster.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_imageset_transparent));
                        if (this.mParty == null) {
                            this.mParty = new Party(mContext);
                        }
                        // The file URI is kept as posterUrl, so the next init finds it through its
                        // file prefix and shows it again.
                        this.mParty.posterUrl = this.imageUri.toString();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Handles clicks for every button of the form. Edit focus is cleared first, so no field holds
     * focus while a dialog, menu or picker is open.
     */
    @Override
    public void onClick(final View v) {
        final int viewId = v.getId();
        this.clearAllEditFocus();
        final BottomMenu mMenu = BottomMenu.getInstance(mContext);
        switch (viewId) {
            case R.id.btn_cancel_create_party:
                final ConfirmDialog cancelConfirm = ConfirmDialog.getInstance(getActivity()).setAnchorView(mTheFragmentView);
                cancelConfirm.setCallback(new ConfirmDialogCallback() {
                    @Override
                    public void onCancel() {
                        cancelConfirm.popupWindow.dismiss();
                    }

                    @Override
                    public void onOk() {
                        cancelConfirm.popupWindow.dismiss();

                        /** if this is a modifying operation, roll back the invitedMembers to the init state */
                        if (mInitInvitedMobiles != null) {
                            // For each mobile added since init (not among the mobiles init loaded),
                            // the first item with that mobile is removed from invited, accepted and
                            // declined, so the party keeps the members it had.
                            MemberList members = mParty.members;
                            List added = new ArrayList();
                            if (members != null) {
                                for (MemberItem item : (List<MemberItem>) members.getAll()) {
                                    if (!mInitInvitedMobiles.contains(item.mobile)) {
                                        added.add(item.mobile);
                                    }
                                }
                            }
                            for (Object addedMobile : added) {
                                final String mobile = (String) addedMobile;
                                if (members != null) {
                                    int i = 0;
                                    for (; i < members.invited.size(); i++) {
                                        if (((MemberItem) members.invited.get(i)).mobile.equals((mobile))) {
                                            break;
                                        }
                                    }
                                    if (i < members.invited.size()) {
                                        members.invited.remove(i);
                                    }
                                    i = 0;
                                    for (; i < members.accepted.size(); i++) {
                                        if (((MemberItem) members.accepted.get(i)).mobile.equals((mobile))) {
                                            break;
                                        }
                                    }
                                    if (i < members.accepted.size()) {
                                        members.accepted.remove(i);
                                    }
                                    i = 0;
                                    for (; i < members.declined.size(); i++) {
                                        if (((MemberItem) members.declined.get(i)).mobile.equals((mobile))) {
                                            break;
                                        }
                                    }
                                    if (i < members.declined.size()) {
                                        members.declined.remove(i);
                                    }
                                    continue;
                                }
                                break;
                            }
                        }
                        // After the form is cleared, the host activity's onClick receives the
                        // cancel button.
                        initEditor();
                        ((View.OnClickListener) (getActivity())).onClick(v);
                    }
                });
                cancelConfirm.show(getString(R.string.txt_cancel_creating_party), getString(R.string.txt_party_content_may_lost));
                break;
            case R.id.btn_create_party:
                // The party id, not the button, chooses the path: "0" creates and any other id
                // updates.
                if (mParty == null) {
                    break;
                }
                new StringBuilder ("mParty.id = ").append(mParty.id);
                if (mParty.id.equals("0")) {
                    doCreate(v);
                } else {
                    doUpdate(v);
                }
                break;
            case R.id.btn_choose_poster:
                // Builds a two-entry bottom menu, camera or gallery, and both paths end in a crop.
                List<BottomMenuItem> items = new ArrayList<BottomMenuItem>();

                BottomMenuItem takePhotoItem = new BottomMenuItem();
                takePhotoItem.text = getString(R.string.btn_take_photos);
                takePhotoItem.action = new IOSLikeBottomMenuTakingPhotoHandler(mMenu);
                items.add(takePhotoItem);

                BottomMenuItem chooseImageItem = new BottomMenuItem();
                chooseImageItem.text = getString(R.string.btn_choose_image);
                chooseImageItem.action = new IOSLikeBottomMenuChooseImageHandler(mMenu);
                items.add(chooseImageItem);

                mMenu.setButtons(items).setAnchorView(this.mTheFragmentView).show();
                break;
            case R.id.btn_choose_time:
                KeyboardUtils.hideKeyboard(mTheFragmentView);
                // Toggles the wheel; the time label turns green while the wheel is open and gray
                // once it closes.
                if (View.GONE == this.llTimeSelectorWrapper.getVisibility()) {
                    this.llTimeSelectorWrapper.setVisibility(View.VISIBLE);
                    tvPartyTime.setTextColor(getResources().getColor(R.color.green_dark));
                } else {
                    this.llTimeSelectorWrapper.setVisibility(View.GONE);
                    tvPartyTime.setTextColor(getResources().getColor(R.color.common_gray_93));
                }

                break;
            case R.id.btn_party_choose_repeat:
                PartySetRepeatEvent event = new PartySetRepeatEvent();
                // The current period goes out with the event, and a null party or an empty period
                // is sent as "0".
                event.mRepeat = this.mParty == null ? "0" : this.mParty.period;
                event.mRepeat = event.mRepeat.equals("") ? "0" : event.mRepeat;

                EventBus.getDefault().post(event);

                break;
            case R.id.btn_invite_users:
                PartyStartFriendInvitationEvent createPartyStartInvitationEvent = new PartyStartFriendInvitationEvent();

                // Passes the live member list from mParty, so mParty and its members must be
                // non-null here.
                createPartyStartInvitationEvent.mPartyMembers = mParty.members.getAll();
                EventBus.getDefault().post(createPartyStartInvitationEvent);

                break;
            case R.id.btn_invite_contacts:
                // The phone's contacts, the party's members shown checked; the picker answers this
                // form (event type 1).
                PartyStartInvitationEvent contactsEvent = new PartyStartInvitationEvent();
                contactsEvent.mEventType = 1;
                contactsEvent.mSelectedUserMobilesList = new ArrayList();
                for (MemberItem item : (List<MemberItem>) mParty.members.getAll()) {
                    contactsEvent.mSelectedUserMobilesList.add(item.mobile);
                }
                EventBus.getDefault().post(contactsEvent);
                break;
            case R.id.ll_invited_users:
                PartyShowMembersEvent showMembersEvent = new PartyShowMembersEvent();
                // The event gets a new list filled from getAll, or stays empty when there is no
                // party or member list.
                showMembersEvent.mMemberList = new ArrayList<>();
                if (mParty != null) {
                    MemberList members = mParty.members;
                    if (members != null) {
                        List membersArray = mParty.members.getAll();
                        showMembersEvent.mMemberList.addAll(membersArray);
                    }
                }
                EventBus.getDefault().post(showMembersEvent);
                break;
            default:
                break;
        }
    }

    // IOSLike bottom menu handler, to take photos with phone camera
    private class IOSLikeBottomMenuTakingPhotoHandler implements BottomMenuAction {
        BottomMenu mMenu = null;

        public IOSLikeBottomMenuTakingPhotoHandler(BottomMenu menu) {
            this.mMenu = menu;
        }

        /**
         * Creates an empty file in DCIM/Camera named after the current time, 14 digits plus .jpg,
         * and asks a camera app to write the photo into it. The URI is stored on the activity as
         * capturedImageUri and photoPath only when a camera app resolves; otherwise nothing is
         * launched.
         */
        @Override
        public void onClicked() {
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            File cameraPhotosFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
            File fileOfImage = new File(cameraPhotosFolder, timestamp + ".jpg");
            try {
                // A file with the same name is replaced. An IOException is only printed, and the
                // launch still goes ahead.
                if (fileOfImage.exists()) {
                    fileOfImage.delete();
                }
                fileOfImage.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageUri = Uri.fromFile(fileOfImage);

            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            mCurrentIntentType = TAKE_PHOTO;
            BaseActivity activity = (BaseActivity) getActivity();
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.photoPath = (activity.capturedImageUri = Uri.fromFile(fileOfImage)).getPath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.capturedImageUri);
                startActivityForResult(intent, TAKE_PHOTO);
            }
        }
    }

    // IOSLike bottom menu handler, to load an image from sdcard(in fact from gallery)
    private class IOSLikeBottomMenuChooseImageHandler implements BottomMenuAction {
        BottomMenu mMenu = null;

        public IOSLikeBottomMenuChooseImageHandler(BottomMenu menu) {
            this.mMenu = menu;
        }

        /**
         * Any app that answers ACTION_GET_CONTENT for images can respond, and the result arrives
         * in onActivityResult as CHOOSE_IMAGE.
         */
        @Override
        public void onClicked() {
            Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
            imageIntent.setType("image/*");
            mCurrentIntentType = CHOOSE_IMAGE;
            startActivityForResult(imageIntent, CHOOSE_IMAGE);
        }
    }

    /**
     * The layout is inflated once and kept in mTheFragmentView, so later calls reuse the same view
     * tree and its contents. Every call still looks up the widgets and sets the listeners again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mTheFragmentView == null) {
            mTheFragmentView = inflater.inflate(R.layout.fragment_party_create, container, false);
        }

        // register event listeners
        this.etPartyTopic = (EditText) mTheFragmentView.findViewById(R.id.et_party_topic);

        PhoneLinkHelper.enableHintToggle(etPartyTopic);

        this.etPartyLocation = (EditText) mTheFragmentView.findViewById(R.id.et_party_location);
        PhoneLinkHelper.enableHintToggle(etPartyLocation);
        this.etPartyDescription = (EditText) mTheFragmentView.findViewById(R.id.et_party_description);
        PhoneLinkHelper.enableHintToggle(etPartyDescription);

        this.btnCancelCreateParty = (LinearLayout) mTheFragmentView.findViewById(R.id.btn_cancel_create_party);
        this.btnCreateParty = (LinearLayout) mTheFragmentView.findViewById(R.id.btn_create_party);
        this.btnPartyChooseRepeat = (LinearLayout) mTheFragmentView.findViewById(R.id.btn_party_choose_repeat);
        this.btnChooseTime = (LinearLayout) mTheFragmentView.findViewById(R.id.btn_choose_time);
        this.btnInviteUsers = (ImageButton) mTheFragmentView.findViewById(R.id.btn_invite_users);

        this.btnCancelCreateParty.setOnClickListener(this);
        this.btnCreateParty.setOnClickListener(this);
        this.btnPartyChooseRepeat.setOnClickListener(this);
        this.btnChooseTime.setOnClickListener(this);
        this.btnInviteUsers.setOnClickListener(this);
        mTheFragmentView.findViewById(R.id.btn_invite_contacts).setOnClickListener(this);

        this.svCreateFormContainer = (ScrollView) mTheFragmentView.findViewById(R.id.sv_create_form_container);
        // Touching the form hides the keyboard and drops focus; returning false lets the
        // ScrollView still scroll.
        this.svCreateFormContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(svCreateFormContainer);
                clearAllEditFocus();
                return false;
            }
        });

        this.ivPartyPoster = (ImageView) mTheFragmentView.findViewById(R.id.iv_party_poster);
        this.btnChoosePoster = (ImageButton) mTheFragmentView.findViewById(R.id.btn_choose_poster);
        this.btnChoosePoster.setOnClickListener(this);
        this.llInvitedUsers = (LinearLayout) mTheFragmentView.findViewById(R.id.ll_invited_users);
        this.llInvitedUsers.setOnClickListener(this);
        this.tvPartyRepeat = (TextView) mTheFragmentView.findViewById(R.id.tv_party_repeat);
        this.tvPartyTime = (TextView) mTheFragmentView.findViewById(R.id.tv_party_time);

        invitedMembers = new ArrayList();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // process ScrollStopListener
        mTimeWheel = (TimeWheel) mTheFragmentView.findViewById(R.id.id_timewheel);
        final TextView view = (TextView) mTheFragmentView.findViewById(R.id.tv_party_time);
        final TimeWheel wheel = mTimeWheel;
        view.setText(CommonUtils.formatDateTime(wheel.getTime()));
        // When the wheel stops, the label shows the picked time and mParty.activityTime takes it
        // in seconds, so 5060000 ms becomes 5060.
        mTimeWheel.setScrollStopListener(new ScrollStopListener() {
            @Override
            public void onStop() {
                view.setText(CommonUtils.formatDateTime(wheel.getTime()));

                if (mParty != null) {
                    mParty.activityTime = mTimeWheel.getTime() / 1000L;  // millis to seconds
                }
            }
        });

        this.llTimeSelectorWrapper = (LinearLayout) mTheFragmentView.findViewById(R.id.ll_time_selector_wrapper);

        // This is set last, and init and initEditor return early while it is null. The application
        // context outlives the activity.
        mContext = this.getActivity().getApplicationContext();

        return this.mTheFragmentView;
    }

    // The view registered this fragment on the bus, so its end unregisters it.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus subscriber for invitation results; events whose mEventType is 2 are ignored. The
     * event's list replaces invitedMembers and the avatar row, and each user whose mobile is not
     * yet in mParty.members is added as an INVITED MemberItem.
     */
    public void onEvent(PartyCreateInvitationEvent event) {
        if (2 != event.mEventType) {
            if (event.mInvitedUsers != null) {
                llInvitedUsers.removeAllViews();
                invitedMembers.clear();
                int count = 0;
                for (InviteRow item : (List<InviteRow>) event.mInvitedUsers) {
                    count++;
                    invitedMembers.add(item);
                    MemberList members = mParty.members;
                    if (members != null && !members.hasMobile(item.mobile)) {
                        MemberItem member = new MemberItem(Objects.requireNonNull(members));
                        // The user's uid becomes the id, mobile stays the mobile, nickname becomes
                        // the nickname (tpNickname when nickname is empty), and the avatar URI
                        // becomes the avatar string. An empty uid here gives an empty id, which
                        // the SMS rule in doCreate and doUpdate checks.
                        member.id = item.uid;
                        member.type = PartyMemberStatus.INVITED;
                        member.mobile = item.mobile;
                        member.nickname = item.nickname.length() == 0 ? item.tpNickname : item.nickname;
                        Uri icon = item.avatar;
                        member.avatar = icon == null ? "" : icon.toString();
                        members.add(member);
                    }
                    if (count <= 3) {
                        final View view = View.inflate(getActivity(), R.layout.comp_party_invited_user_avatar_in_create, null);
                        // Only the first three picks get an avatar: http URIs load through the
                        // image loader, and anything else is read as a contact photo; a contact
                        // without a photo (null avatar) keeps the default image.
                        boolean isHttpUrl = String.valueOf(item.avatar).toLowerCase().indexOf("http") == 0;
                        if (isHttpUrl) {
                            ImageLoaderHolder.getInstance(mContext).getImageLoader().get(item.avatar.toString(),
                                    new ImageLoader.ImageListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {

                                        }

                                        @Override
                                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                            // add invited users' avatar to preview list
                                            ImageView imageView = (ImageView) view.findViewById(R.id.party_member_avatar);
                                            imageView.setImageBitmap(response.getBitmap());
                                        }
                                    });
                        } else {
                            Bitmap contactIcon = ImageUtils.loadContactPhoto(mContext, item.avatar);
                            if (contactIcon != null) {
                                ImageView imageView = (ImageView) view.findViewById(R.id.party_member_avatar);
                                imageView.setImageBitmap(contactIcon);
                            }
                        }
                        llInvitedUsers.addView(view);
                    }
                }
            }
        }
    }

    /**
     * Applies a repeat choice: mParty.period and the label take the new value, while partyRepeat
     * keeps the baseline init loaded, so getPeriod sends the change.
     */
    public void onEvent(PartyRepeatEvent event) {
        if (mParty != null) {
            mParty.period = event.mRepeat;
        }
        tvPartyRepeat.setText(event.mRepeatText);
    }

    /**
     * Runs init on the first start, while init has not yet filled the form (mInitInvitedMobiles is
     * still null), so a party handed to init before the view existed is shown. Later starts, such
     * as the return from the camera, gallery or crop, keep what the user has typed and picked.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (this.mInitInvitedMobiles == null) {
            this.init(mParty);
        }
    }
}
