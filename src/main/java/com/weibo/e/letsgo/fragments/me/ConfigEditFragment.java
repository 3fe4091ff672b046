/*
 * Hosts one settings screen that swaps between several panels: push notification switches,
 * nickname change, password change, feedback and an about page. onCreateView builds an
 * integer-keyed table of panel containers and wires each panel's buttons and text watchers once.
 * showAreaByAction then hides every panel, refreshes the chosen one from stored preferences (and,
 * for push settings, from the server), and shows it. Button clicks all arrive at onClick, which
 * either posts a GoBackEvent on the default EventBus or starts a request whose callback writes
 * preferences, shows a Snackbar, or posts further events.
 */
package com.weibo.e.letsgo.fragments.me;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.weibo.e.letsgo.R;
import com.weibo.letsgo.activities.BrowserActivity;
import com.weibo.e.letsgo.common.tools.CommonUtils;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.event.GoBackEvent;
import com.weibo.e.letsgo.fragments.me.event.ChangeMyNicknameEvent;
import com.weibo.e.letsgo.fragments.me.event.SendFeedbackSuccessEvent;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.BaseResponseCallback;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.e.letsgo.network.api.AppContextHolder;
import com.weibo.e.letsgo.network.api.ProfileApi;
import com.weibo.e.letsgo.network.api.ReportApi;
import com.weibo.e.toast.Snackbar;
import com.zcw.togglebutton.ToggleButton;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Registered as the click listener for every back, submit and link button that the init methods
 * find, so onClick must have a case for each of their ids.
 */
public class ConfigEditFragment
        extends Fragment
        implements View.OnClickListener {
    /**
     * Set to the hosting activity in onCreateView; preference access, colour lookups, Snackbars
     * and requests all read it, including later from text watchers and network callbacks.
     */
    Context mContext = null;
    private View mTheFragmentView = null;
    /**
     * Raw Hashtable from boxed Integer action codes (1, 2, 3, 5, 6) to panel containers; it is
     * null until onCreateView runs, which is why showAreaByAction checks it.
     */
    private Map mActionViews = null;
    /**
     * Last action asked for; the default 0 is not a key, so before any call every panel ends up
     * hidden.
     */
    private int mCurrentAction = 0;
    /**
     * Cleared at the start of showAreaByAction and set again only once panels are actually
     * switched, so onStart can reapply an action that arrived before the fragment was added.
     */
    private boolean mViewInited = false;

    private TextView mBtnReadProtocol = null;
    /**
     * Bitmask of the non-empty password fields: bit 1 is current, 2 is new, 4 is confirm.
     */
    int mReadEditTextCount = 0;

    /**
     * Builds one watcher per password field; all three share mReadEditTextCount and the same
     * button, so each only flips its own bit and then re-evaluates the full mask.
     */
    private TextWatcher buildChangePasswordTextWatcher(final TextView buttonText, final LinearLayout button,
                                                       final int fieldBit) {

        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // each password field owns one bit; the button is enabled once all three are filled
                if (charSequence.length() == 0) {
                    // Clearing with the inverted bit leaves the other fields' bits untouched.
                    mReadEditTextCount &= ~fieldBit;
                } else {
                    mReadEditTextCount |= fieldBit;
                }

                // 7 means all three bits are set; for example, filling current (1) and new (2)
                // gives 3, which keeps the button disabled until confirm adds 4.
                if (mReadEditTextCount == 7) {
                    buttonText.setTextColor(mContext.getResources().getColor(R.color.green_tea));
                    button.setEnabled(true);
                } else {
                    buttonText.setTextColor(mContext.getResources().getColor(R.color.common_gray_93));
                    button.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
    }

    /**
     * Refreshes the push panel in two stages: it applies the cached preference values right away,
     * then asks the server for the chat and activity settings and overwrites both the cache and
     * the switches when the reply arrives.
     */
    private void loadDataInPushManage() {
        LinearLayout actionView = (LinearLayout)mActionViews.get(1);

        if (actionView != null) {
            actionView.findViewById(R.id.btn_go_back_in_push_manage).setOnClickListener(this);

            final ToggleButton tbNewMessagePush = (ToggleButton)actionView.findViewById(R.id.btn_new_message_push);
            final ToggleButton tbNewChatMessagePush = (ToggleButton)actionView.findViewById(R.id.btn_new_chat_message_push);
            final ToggleButton tbNewPartyMessagePush = (ToggleButton)actionView.findViewById(R.id.btn_new_party_message_push);

            final LinearLayout pushDetailContainer = (LinearLayout)actionView.findViewById(R.id.ll_push_details_container);

            // The default "TRUE" parses to true, so a user with no stored value sees push enabled;
            // any stored string other than a case-insensitive "true" counts as off.
            boolean pushOn = Boolean.parseBoolean(PrefsHelper.getStringOrDefault(mContext, "USER_PUSH_CONFIG", "USER_PUSH_ON", "TRUE"));
            if (pushOn) {
                tbNewMessagePush.setToggleOn(true);
                // Alpha is set directly here, without animation, to match the end state of the
                // fade animations that the master switch plays.
                pushDetailContainer.setAlpha(1.0f);
            } else {
                tbNewMessagePush.setToggleOff(true);
                pushDetailContainer.setAlpha(0.0f);
            }

            boolean chatPush = Boolean.parseBoolean(PrefsHelper.getStringOrDefault(mContext, "USER_PUSH_CONFIG", "USER_PUSH_CHAT_MESSAGE_ON", "TRUE"));
            if (chatPush) {
                tbNewChatMessagePush.setToggleOn(true);
            } else {
                tbNewChatMessagePush.setToggleOff(true);
            }

            boolean partyPush = Boolean.parseBoolean(PrefsHelper.getStringOrDefault(mContext, "USER_PUSH_CONFIG", "USER_PUSH_PARTY_MESSAGE_ON", "TRUE"));
            if (partyPush) {
                tbNewPartyMessagePush.setToggleOn(true);
            } else {
                tbNewPartyMessagePush.setToggleOff(true);
            }

            AppContextHolder context = new AppContextHolder(mContext);
            // Only onSuccess is overridden, so errors and timeouts fall through to
            // BaseResponseCallback's own handling and leave the cached values showing.
            BaseResponseCallback callback = new BaseResponseCallback(mContext) {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // optJSONObject returns null when "data" is absent; the next optInt then
                        // throws, and the catch routes that to onException.
                        json = json.optJSONObject("data");

                        // optInt yields 0 for a missing or non-numeric field, so only an exact 1
                        // enables the switch.
                        boolean enabled = (1 == json.optInt("chat"));
                        PrefsHelper.putString(mContext, "USER_PUSH_CONFIG", "USER_PUSH_CHAT_MESSAGE_ON", enabled ? "TRUE" : "FALSE");
                        if (enabled) {
                            tbNewChatMessagePush.setToggleOn(true);
                        } else {
                            tbNewChatMessagePush.setToggleOff(true);
                        }

                        enabled = (1 == json.optInt("activity"));
                        PrefsHelper.putString(mContext, "USER_PUSH_CONFIG", "USER_PUSH_PARTY_MESSAGE_ON", enabled ? "TRUE" : "FALSE");
                        if (enabled) {
                            tbNewPartyMessagePush.setToggleOn(true);
                        } else {
                            tbNewPartyMessagePush.setToggleOff(true);
                        }
                    } catch (Exception e) {
                        onException(e);
                    }
                }
            };

            // Method 0 here is a read, unlike the method 1 used by every setter in this class; no
            // parameters are added.
            ApiRequest request = new ApiRequest(context.context);
            request.method = 0;
            request.tag = "/1/me/setting/notify/list";

            request.send(callback, null);
        }
    }

    /**
     * Sends the chat-push choice to the server and records the outcome in preferences. Error,
     * exception and timeout all funnel into onFailure.
     */
    final void setChatPush(final boolean enable) {
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                onFailure("");
            }

            @Override
            public void onException(Exception e) {
                onFailure("");
            }

            @Override
            public void onSuccess(String response) {
                // Only a successful reply stores the requested value.
                PrefsHelper.putString(mContext, "USER_PUSH_CONFIG", "USER_PUSH_CHAT_MESSAGE_ON", (enable ? "TRUE" : "FALSE"));
            }

            @Override
            public void onFailure(String response) {
                // On failure the opposite of the requested value is stored, so the cache keeps the
                // setting as it was before the switch moved.
                PrefsHelper.putString(mContext, "USER_PUSH_CONFIG", "USER_PUSH_CHAT_MESSAGE_ON", (enable ? "FALSE" : "TRUE"));
            }

            @Override
            public void onTimeout() {
                onFailure("");
            }
        };

        AppContextHolder context = new AppContextHolder(mContext);
        // The server takes the flag as "1" or "0" under the "validation" parameter.
        String validation = enable ? "1" : "0";

        ApiRequest request = new ApiRequest(context.context);
        request.method = 1;
        request.tag = "/1/me/setting/notify/chat";
        request.putParam("validation", validation);
        request.send(callback, null);
    }

    /**
     * Same flow as setChatPush, but for activity messages, with its own endpoint and preference
     * key.
     */
    final void setPartyPush(final boolean enable) {
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                onFailure("");
            }

            @Override
            public void onException(Exception e) {
                onFailure("");
            }

            @Override
            public void onSuccess(String response) {
                PrefsHelper.putString(mContext, "USER_PUSH_CONFIG", "USER_PUSH_PARTY_MESSAGE_ON", (enable ? "TRUE" : "FALSE"));
            }

            @Override
            public void onFailure(String response) {
                PrefsHelper.putString(mContext, "USER_PUSH_CONFIG", "USER_PUSH_PARTY_MESSAGE_ON", (enable ? "FALSE" : "TRUE"));
            }

            @Override
            public void onTimeout() {
                onFailure("");
            }
        };

        AppContextHolder context = new AppContextHolder(mContext);
        String validation = enable ? "1" : "0";

        ApiRequest request = new ApiRequest(context.context);
        request.method = 1;
        request.tag = "/1/me/setting/notify/activity";
        request.putParam("validation", validation);
        request.send(callback, null);
    }

    /**
     * Attaches the three switch listeners once per created view; loadDataInPushManage only sets
     * their positions, so it relies on this having run first.
     */
    private void initPushManage() {
        if (mActionViews != null) {
            LinearLayout actionView = (LinearLayout)mActionViews.get(1);
            if (actionView != null) {
                actionView.findViewById(R.id.btn_go_back_in_push_manage).setOnClickListener(this);

                ToggleButton tbNewMessagePush = (ToggleButton)actionView.findViewById(R.id.btn_new_message_push);
                final ToggleButton tbNewChatMessagePush = (ToggleButton)actionView.findViewById(R.id.btn_new_chat_message_push);
                final ToggleButton tbNewPartyMessagePush = (ToggleButton)actionView.findViewById(R.id.btn_new_party_message_push);

                final LinearLayout pushDetailContainer = (LinearLayout)actionView.findViewById(R.id.ll_push_details_container);
                // The master switch is stored only in preferences and sends nothing to the server;
                // it fades the detail switches in or out.
                tbNewMessagePush.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                    @Override
                    public void onToggle(boolean on) {
                        if (on) {
                            YoYo.AnimationComposer animator = YoYo.with(Techniques.FadeIn);
                            // 250 ms for both fades, so toggling quickly runs two short opposing
                            // animations on the same container.
                            animator.duration(250);
                            animator.playOn(pushDetailContainer);

                            PrefsHelper.putString(mContext, "USER_PUSH_CONFIG", "USER_PUSH_ON", "TRUE");
                        } else {
                            YoYo.AnimationComposer animator = YoYo.with(Techniques.FadeOut);
                            animator.duration(250);
                            animator.playOn(pushDetailContainer);

                            PrefsHelper.putString(mContext, "USER_PUSH_CONFIG", "USER_PUSH_ON", "FALSE");
                        }
                    }
                });

                // Chat and activity switches forward the new state to the server at once, one
                // request per toggle.
                tbNewChatMessagePush.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                    @Override
                    public void onToggle(boolean on) {
                        setChatPush(on);
                    }
                });

                tbNewPartyMessagePush.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                    @Override
                    public void onToggle(boolean on) {
                        setPartyPush(on);
                    }
                });
            }
        }
    }

    /**
     * Submits the edited nickname. An unchanged name skips the request and just goes back;
     * otherwise a successful request updates the stored nickname, goes back, and broadcasts the
     * new name.
     */
    private void doChangeNickname() {
        EditText newNicknameInput = (EditText)mTheFragmentView.findViewById(R.id.et_nickname);
        final String newNickname = newNicknameInput.getText().toString();

        String oldNickname = PrefsHelper.getString2(mContext, "USER_SHARED_PREFERENCE", "LAST_LOGIN_NICKNAME");
        // The comparison is exact and case-sensitive, so any difference, even trailing spaces,
        // sends a request.
        if (newNickname.equals(oldNickname)) {
            GoBackEvent goBack = new GoBackEvent();
            goBack.showHeader = false;
            goBack.showFooter = false;

            EventBus.getDefault().post(goBack);
            return;
        } else {
            BaseResponseCallback callback = new BaseResponseCallback(mContext) {
                @Override
                public void onError(VolleyError error) {
                    onFailure("");
                }

                @Override
                public void onException(Exception e) {
                    onFailure("");
                }

                @Override
                public void onSuccess(String response) {
                    // The stored nickname is updated before the events are posted, so it already
                    // holds the new name when the events go out.
                    PrefsHelper.putString(mContext, "USER_SHARED_PREFERENCE", "LAST_LOGIN_NICKNAME", newNickname);

                    GoBackEvent goBack = new GoBackEvent();
                    goBack.showHeader = false;
                    goBack.showFooter = false;

                    EventBus.getDefault().post(goBack);

                    ChangeMyNicknameEvent event = new ChangeMyNicknameEvent();
                    event.mNickname = newNickname;

                    // ChangeMyNicknameEvent carries the new name to any subscriber on the default
                    // bus.
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailure(String response) {
                    // Error, exception and timeout all end here, so every failure path shows the
                    // same message and keeps the panel open.
                    Snackbar.make(mContext, 3, "修改失败").show();
                }

                @Override
                public void onTimeout() {
                    onFailure("");
                }
            };

            ProfileApi profileApi = new ProfileApi(mContext);
            ApiRequest request = new ApiRequest(profileApi.context);
            request.method = 1;
            request.tag = "/1/me/setting/nickname";
            request.putParam("nickname", newNickname);
            // Passes ProfileApi's collector, unlike the push requests, which pass null.
            request.send(callback, profileApi.collector);
        }
    }
    /**
     * Fills the field with the stored nickname; setText fires the field's watcher, so the submit
     * button becomes enabled whenever that name is non-empty.
     */
    private void loadDataInChangeNickname() {
        EditText currentNicknameInput = (EditText)mTheFragmentView.findViewById(R.id.et_nickname);
        String lastLoginNickname = PrefsHelper.getString2(mContext, "USER_SHARED_PREFERENCE", "LAST_LOGIN_NICKNAME");

        currentNicknameInput.setText(lastLoginNickname);
    }
    /**
     * Starts the submit button disabled; the watcher enables it and turns its label green only
     * while the field holds text.
     */
    private void initChangeNickname() {
        LinearLayout actionView = (LinearLayout)mActionViews.get(2);

        if (actionView != null) {
            actionView.findViewById(R.id.btn_go_back_in_change_nickname).setOnClickListener(this);
            final LinearLayout button = (LinearLayout)actionView.findViewById(R.id.btn_change_nickname);
            button.setEnabled(false);
            button.setOnClickListener(this);

            final TextView buttonText = (TextView)actionView.findViewById(R.id.tv_change_nickname_text);
            EditText newNicknameInput = (EditText)actionView.findViewById(R.id.et_nickname);
            newNicknameInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (charSequence.length() == 0) {
                        buttonText.setTextColor(mContext.getResources().getColor(R.color.common_gray_93));
                        button.setEnabled(false);
                    } else {
                        buttonText.setTextColor(mContext.getResources().getColor(R.color.green_tea));
                        button.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    /**
     * Each setText("") fires its field's watcher, which clears that field's bit and disables the
     * button.
     */
    private void loadDataInChangePassword() {
        // the fields start empty, as the count says
        ((EditText)mTheFragmentView.findViewById(R.id.et_current_password)).setText("");
        ((EditText)mTheFragmentView.findViewById(R.id.et_new_password)).setText("");
        ((EditText)mTheFragmentView.findViewById(R.id.et_confirm_password)).setText("");
        // Resetting the mask afterwards guarantees it is 0 even if a watcher was not attached.
        mReadEditTextCount = 0;
    }

    /**
     * Validates and submits a password change. It requires the new and confirm fields to match. If
     * the new password hashes to the stored hash, it goes back without a request; otherwise it
     * sends the old and new passwords.
     */
    private void doChangePassword() {
        EditText passwordInput = (EditText)mTheFragmentView.findViewById(R.id.et_current_password);
        EditText newPasswordInput = (EditText) mTheFragmentView.findViewById(R.id.et_new_password);
        EditText replicatedPasswordInput = (EditText) mTheFragmentView.findViewById(R.id.et_confirm_password);

        final String oldPassword = passwordInput.getText().toString();
        final String newPassword = newPasswordInput.getText().toString();
        String replicatedPassword = replicatedPasswordInput.getText().toString();
        // A mismatch keeps the user on the panel with an error Snackbar and sends nothing.
        if (!newPassword.equals(replicatedPassword)) {
            Snackbar.make(mContext, 1, "新密码和确认密码不一致").show();
        } else {
            String oldSavePassword = PrefsHelper.getString2(mContext, "LAST_LOGIN", "LAST_LOGIN_PASSWORD");
            final String mobile = PrefsHelper.getString2(mContext, "LAST_LOGIN", "LAST_LOGIN_USERNAME");
            // The stored value is compared with CommonUtils.passwordHash of the saved username and
            // the new password, so choosing the current password again leaves without contacting
            // the server.
            if (oldSavePassword.equals(CommonUtils.passwordHash(mobile, newPassword))) {
                GoBackEvent goBack = new GoBackEvent();
                goBack.showHeader = false;
                goBack.showFooter = false;
                EventBus.getDefault().post(goBack);

                return;
            } else {
                BaseResponseCallback callback = new BaseResponseCallback(mContext) {
                    @Override
                    public void onError(VolleyError error) {
                        Snackbar.make(mContext, 1, "修改失败").show();
                    }

                    @Override
                    public void onException(Exception e) {
                        Snackbar.make(mContext, 1, "修改失败").show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Snackbar.make(mContext, 2, "修改密码成功").show();

                        // The hash is stored, not the plain password, using the same
                        // username-plus-password form that the check above compares against.
                        PrefsHelper.putString(mContext, "LAST_LOGIN", "LAST_LOGIN_PASSWORD", CommonUtils.passwordHash(mobile, newPassword));

                        GoBackEvent goBack = new GoBackEvent();
                        goBack.showHeader = false;
                        goBack.showFooter = false;
                        EventBus.getDefault().post(goBack);
                    }
                    @Override
                    public void onFailure(String response) {
                        // The failure body is read as JSON with a "code" field; two specific codes
                        // each get their own message and return early.
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.optString("code");

                            // optString returns an empty string when "code" is absent, so such
                            // replies fall through to the generic message.
                            if (code.equals("102409")) {
                                Snackbar.make(mContext, 1, "当前密码错误，请重新输入").show();
                                return;
                            } else if (code.equals("102410")) {
                                Snackbar.make(mContext, 1, "新密码不符合规范").show();
                                return;
                            }
                        } catch (Exception e) {
                            onException(e);
                        }
                        // Reached for any other code and after a parse failure handled by the
                        // catch.
                        Snackbar.make(mContext, 1, "修改失败").show();
                    }

                    @Override
                    public void onTimeout() {
                        Snackbar.make(mContext, 1, "修改失败").show();
                    }
                };

                ProfileApi profileApi = new ProfileApi(mContext);
                ApiRequest request = new ApiRequest(profileApi.context);
                request.method = 1;
                request.tag = "/1/me/setting/password";
                request.putParam("old_password", oldPassword);
                request.putParam("new_password", newPassword);
                request.send(callback, profileApi.collector);
            }
        }
    }

    /**
     * Gives each of the three fields its own bit so the shared button enables only when all are
     * non-empty.
     */
    private void initChangePassword() {
        LinearLayout actionView = (LinearLayout)mActionViews.get(3);

        if (actionView != null) {
            actionView.findViewById(R.id.btn_go_back_in_change_password).setOnClickListener(this);
            final LinearLayout button = (LinearLayout)actionView.findViewById(R.id.btn_change_password);
            button.setEnabled(false);
            button.setOnClickListener(this);

            TextView buttonText = (TextView)actionView.findViewById(R.id.tv_change_password_text);

            EditText editText = (EditText)actionView.findViewById(R.id.et_current_password);
            // The bits 0x0001, 0x0002 and 0x0004 must stay distinct powers of two that add up to
            // the 7 tested in the watcher.
            editText.addTextChangedListener(buildChangePasswordTextWatcher(buttonText, button, 0x0001));
            editText = (EditText)actionView.findViewById(R.id.et_new_password);
            editText.addTextChangedListener(buildChangePasswordTextWatcher(buttonText, button, 0x0002));
            editText = (EditText)actionView.findViewById(R.id.et_confirm_password);
            editText.addTextChangedListener(buildChangePasswordTextWatcher(buttonText, button, 0x0004));
        }
    }

    /**
     * Sends the feedback text through ReportApi when it is at most 200 characters. Success goes
     * back and posts SendFeedbackSuccessEvent with the text; every failure shows one generic
     * Snackbar.
     */
    private void doSendFeedback() {
        EditText editText = (EditText)mTheFragmentView.findViewById(R.id.et_feedback);
        final String feedback = editText.getText().toString();

        // Length counts UTF-16 units, so 200 passes and 201 is rejected locally without a request.
        if (feedback.length() <= 200) {
            BaseResponseCallback callback = new BaseResponseCallback(mContext) {
                @Override
                public void onError(VolleyError error) {
                    onFailure("");
                }

                @Override
                public void onException(Exception e) {
                    onFailure("");
                }

                @Override
                public void onSuccess(String response) {
                    GoBackEvent goBack = new GoBackEvent();
                    goBack.showHeader = false;
                    goBack.showFooter = false;
                    EventBus.getDefault().post(goBack);

                    SendFeedbackSuccessEvent stateEvent = new SendFeedbackSuccessEvent();
                    stateEvent.mFeedback = feedback;
                    EventBus.getDefault().post(stateEvent);
                }

                @Override
                public void onFailure(String response) {
                    Snackbar.make(mContext, 3, "出错啦").show();
                }

                @Override
                public void onTimeout() {
                    onFailure("");
                }
            };

            // Unlike the other submits, the request is built inside ReportApi rather than here.
            new ReportApi(mContext).reportMessage(callback, feedback);
        } else {
            Snackbar.make(mContext, 3, "意见反馈需要在200字以内").show();
        }
    }
    /**
     * Clearing the field fires its watcher, which disables the send button until text is typed
     * again.
     */
    private void loadDataInFeedback() {
        EditText feedbackInput = (EditText)mTheFragmentView.findViewById(R.id.et_feedback);
        feedbackInput.setText("");
    }
    /**
     * Same enable-on-text pattern as the nickname panel; the length limit is enforced only on
     * submit.
     */
    private void initFeedback() {
        LinearLayout actionView = (LinearLayout)mActionViews.get(5);

        if (actionView != null) {
            actionView.findViewById(R.id.btn_go_back_in_feedback).setOnClickListener(this);
            final LinearLayout button = (LinearLayout)actionView.findViewById(R.id.btn_send_feedback);
            button.setEnabled(false);
            button.setOnClickListener(this);

            final TextView buttonText = (TextView)actionView.findViewById(R.id.tv_send_feedback_text);
            EditText editText = (EditText)actionView.findViewById(R.id.et_feedback);
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (charSequence.length() == 0) {
                        buttonText.setTextColor(mContext.getResources().getColor(R.color.common_gray_93));
                        button.setEnabled(false);
                    } else {
                        buttonText.setTextColor(mContext.getResources().getColor(R.color.green_tea));
                        button.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    /**
     * The about panel has no data to load, so it only registers its back and two link buttons with
     * onClick.
     */
    private void initAbout() {
        LinearLayout actionView = (LinearLayout)mActionViews.get(6);

        if (actionView != null) {
            actionView.findViewById(R.id.btn_go_back_in_about).setOnClickListener(this);
            actionView.findViewById(R.id.btn_app_store).setOnClickListener(this);
            actionView.findViewById(R.id.btn_read_protocol).setOnClickListener(this);
        }
    }

    /**
     * Builds the panel table before the init methods run, since each of them reads its container
     * from mActionViews; a panel missing from the layout is stored as null and its init method
     * skips it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mTheFragmentView = inflater.inflate(R.layout.fragment_config_edit, container, false);

        // Boxed Integer keys let the int action codes passed to get and containsKey match.
        mActionViews = new Hashtable();
        mActionViews.put(1, (LinearLayout)mTheFragmentView.findViewById(R.id.ll_push_manage_container));
        mActionViews.put(2, (LinearLayout)mTheFragmentView.findViewById(R.id.ll_change_nickname_container));
        mActionViews.put(3, (LinearLayout)mTheFragmentView.findViewById(R.id.ll_change_password_container));
        mActionViews.put(5, (LinearLayout)mTheFragmentView.findViewById(R.id.ll_feedback_container));
        mActionViews.put(6, (LinearLayout)mTheFragmentView.findViewById(R.id.ll_about_container));

        // mContext is set before the init methods because the listeners they install read it.
        mContext = getActivity();

        // Wiring runs once per created view; showAreaByAction later only loads data and toggles
        // visibility.
        initPushManage();
        initChangeNickname();
        initChangePassword();
        initFeedback();
        initAbout();

        return  mTheFragmentView;
    }

    /**
     * Applies the pending action if showAreaByAction could not switch panels earlier, for example
     * when it was called before the fragment was attached.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!mViewInited) {
            showAreaByAction(mCurrentAction);
            mViewInited = true;
        }
    }

    /**
     * Selects a panel by action code. Each call hides every panel, runs that panel's loader, and
     * shows it. When the fragment is not added or views are not built, it only records the action
     * and leaves mViewInited false so onStart retries.
     */
    public void showAreaByAction(int action) {
        // Cleared first so that an early return through the failed check below leaves the retry
        // flag set.
        mViewInited = false;

        mCurrentAction = action;
        // Both conditions are needed: views come from onCreateView, while isAdded guards calls
        // made when no activity is attached.
        if (isAdded() && mActionViews != null) {
            Iterator iterator = mActionViews.keySet().iterator();
            while (iterator.hasNext()) {
                ((LinearLayout)mActionViews.get((int)iterator.next())).setVisibility(View.GONE);
            }

            // An unknown code leaves every panel hidden.
            if (mActionViews.containsKey(action)) {
                switch (action) {
                    case 1:
                        loadDataInPushManage();
                        break;
                    case 2:
                        loadDataInChangeNickname();
                        break;
                    case 3:
                        loadDataInChangePassword();
                        break;
                    case 5:
                        loadDataInFeedback();
                        break;
                    // Action 6, the about panel, reaches here: it is shown without any loader.
                    default:
                        break;
                }
                ((LinearLayout)mActionViews.get(action)).setVisibility(View.VISIBLE);
            }

            // Marks the switch as done so onStart does not repeat it and reload the panel's data.
            mViewInited = true;
        }
    }

    /**
     * Dispatches on the clicked view's id. The four back buttons post the same GoBackEvent with
     * header and footer hidden, the three submit buttons call their do methods, and the two link
     * buttons open BrowserActivity.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        // One event object is created up front and used only by the back cases.
        GoBackEvent goBack = new GoBackEvent();
        switch (id) {
            case R.id.btn_go_back_in_push_manage:
            {
                goBack.showHeader = false;
                goBack.showFooter = false;

                EventBus.getDefault().post(goBack);
                break;
            }
            case R.id.btn_change_nickname: {
                doChangeNickname();
                break;
            }
            case R.id.btn_go_back_in_change_nickname: {
                goBack.showHeader = false;
                goBack.showFooter = false;

                EventBus.getDefault().post(goBack);
                break;
            }
            case R.id.btn_change_password: {
                doChangePassword();
                break;
            }
            case R.id.btn_go_back_in_change_password: {
                goBack.showHeader = false;
                goBack.showFooter = false;

                EventBus.getDefault().post(goBack);
                break;
            }
            case R.id.btn_send_feedback: {
                doSendFeedback();
                break;
            }
            case R.id.btn_go_back_in_feedback: {
                goBack.showHeader = false;
                goBack.showFooter = false;

                EventBus.getDefault().post(goBack);
                break;
            }
            case R.id.btn_go_back_in_about: {
                goBack.showHeader = false;
                goBack.showFooter = false;

                EventBus.getDefault().post(goBack);
                break;
            }
            // Opens a remote web page in BrowserActivity, passing its address under the
            // BROWSER_LOAD_URL_KEY extra.
            case R.id.btn_app_store: {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("BROWSER_LOAD_URL_KEY", "http://www.wandoujia.com/apps/com.weibo.e.letsgo");
                startActivity(intent);
                break;
            }
            // Loads the service agreement from an HTML file bundled in the app's assets, using the
            // same extra key.
            case R.id.btn_read_protocol: {
                Intent intent = new Intent(getActivity().getBaseContext(), BrowserActivity.class);
                intent.putExtra("BROWSER_LOAD_URL_KEY", "file:///android_asset/html/service_protocol.html");
                startActivity(intent);
                break;
            }
        }
    }

}
