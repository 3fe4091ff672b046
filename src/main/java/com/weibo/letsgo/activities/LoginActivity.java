package com.weibo.letsgo.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sina.push.PushClient;
import com.sina.push.log.PushLogger;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.validation.ResultCollector;
import com.weibo.e.letsgo.common.tools.validation.rules.LengthValidator;
import com.weibo.e.letsgo.fragments.login.LoginPageFragment;
import com.weibo.e.letsgo.fragments.login.RegisterPageFragment;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.api.BaseApi;

public class LoginActivity extends FragmentsHolderActivity implements View.OnClickListener {

    /**
     * The push client.
     */
    private PushClient pushClient;


    /**
     * Is push service running.
     */
    private boolean isPushServiceRunning = false;

    /**
     * The login page.
     */
    private LoginPageFragment loginPage = null;

    /**
     * The register page.
     */
    private RegisterPageFragment registerPage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningService : myManager.getRunningServices(
                Integer.MAX_VALUE)) {
            if ("com.sina.push.service.SinaPushService".equals(
                    runningService.service.getClassName())) {
                this.isPushServiceRunning = true;
                break;
            }
        }

        new StringBuilder("push service is running::")
                .append(isPushServiceRunning ? " YES" : " NO");

        this.pushClient = PushClient.getInstance(getApplicationContext());

        try {
            // enable the push SDK logging
            PushClient logClient = this.pushClient;
            PushLogger.debug("set push sdk loggable=true");
            logClient.sendCommand(logClient.context, logClient.channelCode, 604, "true");

            // register the app at the push service
            PushClient configClient = this.pushClient;
            String[] pushParams = {"YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_ID", "YOUR_PUSH_PARAM", "YOUR_PUSH_PARAM"};
            PushClient.isInit = true;
            configClient.appId = pushParams[0];
            configClient.channelCode = PushClient.channelOf(pushParams[1]);
            if (PushClient.isInit) {
                configClient.sendCommand(configClient.context, configClient.channelCode, 500, pushParams);
            }

            new StringBuilder("MPS gdid = ").append(this.pushClient.getGdid());
            StringBuilder stateBuilder = new StringBuilder("MPS getPushState = ");
            PushClient stateClient = this.pushClient;
            stateBuilder.append(PushClient.isInit
                    ? (!stateClient.registered ? 1 : 2)
                    : 0);

        } catch (Exception e) {
            new StringBuilder("startSinaPushService exception, msg is ")
                    .append(e.getMessage());
        }


        String lastLoginName = PrefsHelper.getAccessToken(getApplicationContext());
        if (lastLoginName.length() > 0) {
            Intent mainActiIntent = new Intent(this, MainActivity.class);
            startActivity(mainActiIntent);
            finish();

        }


        this.containerId = R.id.login_content_area;
        this.fragmentManager = getFragmentManager();
        this.loginPage = (LoginPageFragment) this
                .showFragment(LoginPageFragment.class, "LOGIN_PAGE");

    }

    @Override
    public void onBackPressed() {
        if (!this.fragmentManager.popBackStackImmediate()) {
            finish();
        }
        if (this.loginPage != null) {
            this.loginPage.initForm();
            if (this.loginPage.isVisible()) {
                this.currentTag = "LOGIN_PAGE";
            }
        }
        if (this.registerPage != null) {
            this.registerPage.initForm();
            if (this.registerPage.isVisible()) {
                this.currentTag = "REGISTER_PAGE";
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: {
                EditText usernameText = (EditText) findViewById(R.id.et_username);
                EditText passwordText = (EditText) findViewById(R.id.et_password);
                if (usernameText != null && passwordText != null) {
                    final String username = usernameText.getText().toString();
                    final String password = passwordText.getText().toString();
                    new StringBuilder("mobile = ").append(username).append(" password = ")
                            .append(password);
                    BaseApi apiRequest = new BaseApi(this);


                    final LoginCallback loginCallback = new LoginCallback(this, username, password);
                    ResultCollector logicValidator = new ResultCollector(loginCallback);

                    logicValidator.addResult(new LengthValidator(11, 11, "mobile", "手机号",
                            "手机号格式不正确"));
                    logicValidator.addResult(new LengthValidator(4, 32, "password", "密码"));

                    apiRequest.collector = logicValidator;

                    ApiRequest login_request = new ApiRequest(apiRequest.context);
                    // POST
                    login_request.method = 1;
                    login_request.tag = "/1/login";
                    login_request.useAccessToken = false;
                    login_request.putParam("mobile", username);
                    login_request.putParam("password", password);
                    login_request.send(loginCallback, apiRequest.collector);
                }
                break;
            }
            case R.id.btn_register_go_back: {
                if (this.loginPage != null) {
                    this.loginPage.initForm();
                }
                onBackPressed();
                break;
            }
            case R.id.btn_register: {
                this.registerPage = (RegisterPageFragment) this
                        .showFragment(RegisterPageFragment.class, "REGISTER_PAGE", 1);
                if (this.registerPage != null) {
                    this.registerPage.initForm();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

}
