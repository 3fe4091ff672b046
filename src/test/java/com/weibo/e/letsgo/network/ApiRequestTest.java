package com.weibo.e.letsgo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.weibo.e.letsgo.common.tools.PrefsHelper;
import com.weibo.e.letsgo.common.tools.validation.ResultCollector;
import com.weibo.e.letsgo.common.tools.validation.rules.LengthValidator;
import com.weibo.e.letsgo.event.SpacerModel;
import com.weibo.e.letsgo.testutil.TestServer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> outcomes = new ArrayList<>();
    private StubServer server;

    private final ResponseCallback callback = new ResponseCallback() {
        @Override public void onError(VolleyError error) { outcomes.add("error " + error); }
        @Override public void onException(Exception e) { outcomes.add("exception " + e); }
        @Override public void onFailure(String response) { outcomes.add("failure " + response); }
        @Override public void onSuccess(String response) { outcomes.add("success " + response); }
        @Override public void onTimeout() { outcomes.add("timeout"); }
    };

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void send(String tag, String mobile, String password, ResultCollector collector) {
        ApiRequest request = new ApiRequest(context);
        request.tag = tag;
        request.method = 1;
        request.useAccessToken = false;
        request.putParam("mobile", mobile);
        request.putParam("password", password);
        request.putParam("invitation_code", "letsgo");
        request.putParam("nickname", "小明");
        request.send(callback, collector);
    }

    @Test
    public void successAndFailureCodesReachTheCallback() throws Exception {
        send("/1/register", "13800000000", "secret", null);
        TestServer.waitUntil(() -> outcomes.size() == 1);
        assertTrue(outcomes.get(0), outcomes.get(0).startsWith("success "));
        JSONObject data = new JSONObject(outcomes.get(0).substring(8)).getJSONObject("data");
        assertEquals(server.users.byMobile("13800000000").uid, data.getString("uid"));

        send("/1/login", "13800000000", "wrong", null);
        TestServer.waitUntil(() -> outcomes.size() == 2);
        assertEquals("101107", new JSONObject(outcomes.get(1).substring(8)).getString("code"));
    }

    public static class LogoutSubscriber {
        final List<SpacerModel> posted = new ArrayList<>();

        public void onEvent(SpacerModel event) { posted.add(event); }
    }

    @Test
    public void anUnknownTokenPostsTheLogoutEventInsteadOfACallback() throws Exception {
        LogoutSubscriber subscriber = new LogoutSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            PrefsHelper.putString(context, "API_SHARED_PREFERENCE", "ACCESS_TOKEN", "stale");
            ApiRequest request = new ApiRequest(context);
            request.tag = "/1/me";
            request.send(callback, null);
            TestServer.waitUntil(() -> subscriber.posted.size() == 1);
            assertTrue(outcomes.isEmpty());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void aFailingValidatorStopsTheSend() throws Exception {
        ResultCollector collector = new ResultCollector(callback);
        collector.addResult(new LengthValidator(11, 11, "mobile", "手机号"));
        send("/1/register", "1380000000", "secret", collector);
        assertEquals(1, outcomes.size());
        assertEquals("920001", new JSONObject(outcomes.get(0).substring(8)).getString("code"));
        send("/1/register", "13800000001", "secret", collector);
        TestServer.waitUntil(() -> outcomes.size() == 2);
        assertTrue(outcomes.get(1), outcomes.get(1).startsWith("success "));
    }
}
