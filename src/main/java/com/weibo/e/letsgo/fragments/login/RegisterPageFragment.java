/*
 * Builds the registration screen and sends the sign-up request. onCreateView wires the four input
 * fields, the buttons and the container; RegisterTextWatcher and RegisterContainerTouchListener
 * then read the package-level fields to toggle the register button and drop focus. A register
 * click reads the fields, attaches length validators and posts them with a
 * RegisterResponseCallback, which handles the server reply. The protocol button opens a local page
 * in BrowserActivity, and the back button is handed to the host activity.
 */
package com.weibo.e.letsgo.fragments.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weibo.e.letsgo.R;
import com.weibo.letsgo.activities.BrowserActivity;
import com.weibo.e.letsgo.common.tools.PhoneLinkHelper;
import com.weibo.e.letsgo.common.tools.validation.ResultCollector;
import com.weibo.e.letsgo.common.tools.validation.rules.LengthValidator;
import com.weibo.e.letsgo.fragments.StatedFragment;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.api.BaseApi;

public class RegisterPageFragment extends StatedFragment implements
        View.OnClickListener{
    /**
     * Package-private so the watcher, touch listener and response callback in this package can use
     * them; they stay null until onCreateView.
     */
    LinearLayout llRegisterPageContainer = null;
    EditText etUsername = null;
    EditText etPassword = null;
    EditText etInvitationCode = null;
    EditText etNickname = null;
    Button mBtnRegister = null;
    private Button mBtnReadProtocal = null;

    private void doRegister() {
        // Guards against a click arriving before the views exist; nothing is sent in that case.
        if (etUsername == null || etPassword == null || etInvitationCode == null
                || etNickname == null) {
            return;
        }

        BaseApi api = new BaseApi(getActivity());

        // The same callback object goes to the result collector and to send below.
        final RegisterResponseCallback registerResponseCallback =
                new RegisterResponseCallback(this);
        // Values are read at click time with no trimming, so any spaces the user typed are sent as
        // they are.
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        String invitationCode = etInvitationCode.getText().toString();
        String nickname = etNickname.getText().toString();

        final ResultCollector collector = new ResultCollector(registerResponseCallback);
        // Validator keys match the putParam names below, so renaming a parameter means renaming
        // its validator key as well.
        collector.addResult(new LengthValidator(11, 11, "mobile",
                                                "手机号", "手机号格式不正确"));
        collector.addResult(new LengthValidator(1, 32, "invitation_code",
                                                "邀请码", "邀请码不能为空"));
        collector.addResult(new LengthValidator(4, 32, "password",
                                                "密码"));
        collector.addResult(new LengthValidator(1, 20, "nickname",
                                                "昵称"));
        api.collector = collector;

        final String url = "/1/register";
        // The request is built on the api's context and carries the path as its tag.
        ApiRequest regRequest = new ApiRequest(api.context);
        regRequest.method = 1;
        regRequest.tag = url;
        // No access token is attached; the token arrives in the success reply, and
        // RegisterResponseCallback stores it.
        regRequest.useAccessToken = false;
        regRequest.putParam("mobile", username);
        regRequest.putParam("password", password);
        regRequest.putParam("invitation_code", invitationCode);
        regRequest.putParam("nickname", nickname);
        regRequest.send(registerResponseCallback, api.collector);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_go_back:
                //返回登录页,将所有逻辑都交给activity控制
                ((View.OnClickListener)getActivity()).onClick(v);
                break;
            case R.id.btn_register:
                doRegister();
                break;
            case R.id.btn_read_protocol:
                // Opens a local asset page, passing its address under the BROWSER_LOAD_URL_KEY
                // extra.
                Intent intent = new Intent(getActivity().getBaseContext(), BrowserActivity.class);
                intent.putExtra("BROWSER_LOAD_URL_KEY",
                                "file:///android_asset/html/service_protocol.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void initForm() {
        // Returns without any change if called before the views exist.
        if (etPassword == null || etUsername == null
                || etInvitationCode == null || etNickname == null || mBtnRegister == null) {
            return;
        }

        // Each setText fires RegisterTextWatcher, which applies the gray look once a field is
        // empty if the fragment is added. The line below sets the background either way but leaves
        // the text colour as the watcher left it.
        etPassword.setText("");
        etUsername.setText("");
        etInvitationCode.setText("");
        etNickname.setText("");
        mBtnRegister.setBackgroundResource(R.color.common_gray_f4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_register_page, container, false);

        //go to login page
        rootView.findViewById(R.id.btn_register_go_back).setOnClickListener(this);

        //register button
        mBtnRegister = (Button)rootView.findViewById(R.id.btn_register);
        mBtnRegister.setOnClickListener(this);

        //协议
        mBtnReadProtocal = (Button)rootView.findViewById(R.id.btn_read_protocol);
        mBtnReadProtocal.setOnClickListener(this);

        //username
        etUsername = (EditText)rootView.findViewById(R.id.et_username);
        PhoneLinkHelper.enableHintToggle(etUsername);
        //password
        etPassword = (EditText)rootView.findViewById(R.id.et_password);
        PhoneLinkHelper.enableHintToggle(etPassword);
        //invitation code
        etInvitationCode = (EditText)rootView.findViewById(R.id.et_invitation_code);
        PhoneLinkHelper.enableHintToggle(etInvitationCode);
        //nickname
        etNickname = (EditText)rootView.findViewById(R.id.et_nickname);
        PhoneLinkHelper.enableHintToggle(etNickname);

        //text watcher
        RegisterTextWatcher registerTextWatcher = new RegisterTextWatcher(this);
        etUsername.addTextChangedListener(registerTextWatcher);
        etPassword.addTextChangedListener(registerTextWatcher);
        etInvitationCode.addTextChangedListener(registerTextWatcher);
        etNickname.addTextChangedListener(registerTextWatcher);

        //container layout
        llRegisterPageContainer = (LinearLayout)rootView.findViewById(R.id.ll_register_page_container);
        llRegisterPageContainer.setOnTouchListener(new RegisterContainerTouchListener(this));

        return rootView;
    }
}
