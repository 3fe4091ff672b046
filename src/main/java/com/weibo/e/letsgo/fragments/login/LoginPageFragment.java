/*
 * Builds the login screen: it inflates the layout, wires the buttons and fields, prefills the
 * username and avatar saved at the last login, and hands login and register clicks to the host
 * activity. The package-level view fields are shared with the helper listeners in this package,
 * which read them to toggle the login button look, swap the avatar and clear focus. A
 * LoginTextWatcher keeps the button state in step while the user types. onCreateView sets the
 * starting state once.
 */
package com.weibo.e.letsgo.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.PhoneLinkHelper;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;
import com.weibo.e.letsgo.fragments.StatedFragment;

public class LoginPageFragment extends StatedFragment implements View.OnClickListener {
    /**
     * Package-private so the touch listener, text watcher and avatar listener can reach these
     * views; they stay null until onCreateView runs.
     */
    LinearLayout llLoginPageContainer = null;
    Button mBtnLogin = null;
    private Button mBtnRegister = null;
    EditText etUsername = null;
    EditText etPassword = null;
    CircularImageView mIvUserAvatar = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                //点击注册按钮后,将所有逻辑都交给activity控制
                ((View.OnClickListener)getActivity()).onClick(v);
                break;
            case R.id.btn_login:
                //点击登录按钮后,将所有逻辑都交给activity控制
                ((View.OnClickListener)getActivity()).onClick(v);
                break;
            default:
                break;
        }
    }

    public void initForm() {
        //没有什么需要初始化的字段
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login_page, container, false);

        mBtnLogin = (Button)rootView.findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        mBtnRegister = (Button)rootView.findViewById(R.id.btn_register);
        mBtnRegister.setOnClickListener(this);
        etUsername = (EditText)rootView.findViewById(R.id.et_username);
        PhoneLinkHelper.enableHintToggle(etUsername);
        etPassword = (EditText)rootView.findViewById(R.id.et_password);
        PhoneLinkHelper.enableHintToggle(etPassword);
        mIvUserAvatar = (CircularImageView)rootView.findViewById(R.id.iv_user_avatar);
        llLoginPageContainer = (LinearLayout)rootView.findViewById(R.id.ll_login_page_container);
        //点击空白部分将焦点移除.实际上键盘就会被收起来
        llLoginPageContainer.setOnTouchListener(new LoginContainerTouchListener(this));

        // length() is called on the result directly, so this relies on a non-null value; only a
        // non-empty saved name is copied into the field.
        String lastLoginUsername = PrefsHelper.getString2(getActivity(),
                "LAST_LOGIN", "LAST_LOGIN_USERNAME");
        if (lastLoginUsername.length() > 0) {
            etUsername.setText(lastLoginUsername);
        }
        // LAST_LOGIN_PASSWORD keeps only a hash of the password (CommonUtils.passwordHash),
        // so the password field is left for the user to fill in

        //初始化用户头像
        final String lastLoginAvatar = PrefsHelper.getString2(getActivity(),
                "LAST_LOGIN", "LAST_LOGIN_AVATAR");
        if (lastLoginAvatar.length() > 0) {
            // The stored avatar URL is loaded through the shared image loader and shown by
            // AvatarResponseListener.
            ImageLoader imageLoader = ImageLoaderHolder.getInstance(getActivity()).getImageLoader();
            imageLoader.get(lastLoginAvatar, new AvatarResponseListener(this));
        }

        // The watcher is attached after the setText above, so prefilling the username does not
        // trigger it; the check below sets the starting button look instead.
        LoginTextWatcher textWatcher =
                new LoginTextWatcher(this, lastLoginUsername, lastLoginAvatar);
        etUsername.addTextChangedListener(textWatcher);
        etPassword.addTextChangedListener(textWatcher);

        if (etPassword != null && etUsername != null && mBtnLogin != null) {
            // Only the enabled look is applied here; when either field is empty the button keeps
            // its look from the layout until the watcher first fires.
            if (etPassword.getText().toString().length() > 0
                    && etUsername.getText().toString().length() > 0) {
                mBtnLogin.setBackgroundResource(R.drawable.button_green_selector);
                mBtnLogin.setTextColor(getResources().getColor(R.color.button_text));
            }
        }

        return rootView;
    }
}
