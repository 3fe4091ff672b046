/*
 * Entry activity for signing in. On creation it checks whether the push service is running, then
 * configures and registers the push client. When a saved access token exists it starts the main
 * activity and finishes, and it then shows the login page fragment. Clicks from the login and
 * register forms arrive in onClick. Login checks field lengths and posts the mobile number and
 * password to the login endpoint, with LoginCallback handling the reply, while the register and
 * go-back buttons move between the two page fragments.
 */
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

        // Passing Integer.MAX_VALUE asks for every running service. The loop matches on the push
        // service's class name and stops at the first match.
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

        // The client is obtained with the application context rather than this activity.
        this.pushClient = PushClient.getInstance(getApplicationContext());

        try {
            // enable the push SDK logging
            PushLogger.debug("set push sdk loggable=true");
            this.pushClient.sendCommand(this.pushClient.context, this.pushClient.channelCode, 604, "true");

            // register the app at the push service
            String[] pushParams = {"YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_ID", "YOUR_PUSH_PARAM", "YOUR_PUSH_PARAM"};
            // Because isInit is set just above, the check below passes. appId and channelCode are
            // assigned first because the registration command is sent with the client's channel
            // code.
            PushClient.isInit = true;
            this.pushClient.appId = pushParams[0];
            this.pushClient.channelCode = PushClient.channelOf(pushParams[1]);
            if (PushClient.isInit) {
                this.pushClient.sendCommand(this.pushClient.context, this.pushClient.channelCode, 500, pushParams);
            }

            new StringBuilder("MPS gdid = ").append(this.pushClient.getGdid());
            StringBuilder stateBuilder = new StringBuilder("MPS getPushState = ");
            // Derived state: 0 when not initialised, 1 when initialised but not yet registered,
            // and 2 when registered.
            stateBuilder.append(PushClient.isInit
                    ? (!this.pushClient.registered ? 1 : 2)
                    : 0);

        } catch (Exception e) {
            new StringBuilder("startSinaPushService exception, msg is ")
                    .append(e.getMessage());
        }


        // This relies on getAccessToken returning a non-null string. A non-empty token, which
        // LoginCallback saves after a login reply, opens the main activity.
        String accessToken = PrefsHelper.getAccessToken(getApplicationContext());
        if (accessToken.length() > 0) {
            Intent mainActiIntent = new Intent(this, MainActivity.class);
            startActivity(mainActiIntent);
            finish();

        }


        // containerId must be set before showFragment, because new fragments are added into that
        // view.
        this.containerId = R.id.login_content_area;
        this.fragmentManager = getFragmentManager();
        this.loginPage = (LoginPageFragment) this
                .showFragment(LoginPageFragment.class, "LOGIN_PAGE");

    }

    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns false when there is nothing left to pop, such as with the
        // login page alone, and the activity then finishes.
        if (!this.fragmentManager.popBackStackImmediate()) {
            finish();
        }
        // Both forms are reset on every back press. currentTag is then set to whichever page is
        // visible, so the next showFragment call hides the correct fragment.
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
                // The form fields are looked up through the activity's view tree, and nothing
                // happens if either one is absent.
                EditText usernameText = (EditText) findViewById(R.id.et_username);
                EditText passwordText = (EditText) findViewById(R.id.et_password);
                if (usernameText != null && passwordText != null) {
                    final String username = usernameText.getText().toString();
                    final String password = passwordText.getText().toString();
                    new StringBuilder("mobile = ").append(username).append(" password = ")
                            .append(password);
                    BaseApi api = new BaseApi(this);


                    final LoginCallback loginCallback = new LoginCallback(this, username, password);
                    // The validation collector is given the same callback that receives the server
                    // reply.
                    ResultCollector logicValidator = new ResultCollector(loginCallback);

                    // The mobile field gets length bounds of 11 to 11 with its own error text, and
                    // the password field gets bounds of 4 to 32.
                    logicValidator.addResult(new LengthValidator(11, 11, "mobile", "手机号",
                            "手机号格式不正确"));
                    logicValidator.addResult(new LengthValidator(4, 32, "password", "密码"));

                    api.collector = logicValidator;

                    ApiRequest loginRequest = new ApiRequest(api.context);
                    // POST
                    loginRequest.method = 1;
                    loginRequest.tag = "/1/login";
                    // Login is sent without an access token, because LoginCallback saves one only
                    // once this reply arrives.
                    loginRequest.useAccessToken = false;
                    loginRequest.putParam("mobile", username);
                    loginRequest.putParam("password", password);
                    // The collector is passed along with the callback, so the length rules go with
                    // the request.
                    loginRequest.send(loginCallback, api.collector);
                }
                break;
            }
            case R.id.btn_register_go_back: {
                // Go-back resets the login form before onBackPressed pops the register page.
                if (this.loginPage != null) {
                    this.loginPage.initForm();
                }
                onBackPressed();
                break;
            }
            case R.id.btn_register: {
                // The register page slides in with the horizontal animators and is reset on each
                // visit. The returned fragment is kept so that onBackPressed can reset it as well.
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
