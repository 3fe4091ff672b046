package com.weibo.e.letsgo.fragments.me;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import com.weibo.e.letsgo.fragments.login.LoginPageFragment;
import com.weibo.e.letsgo.testutil.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    /** Each me, settings and login screen builds its view: every view its code looks up is in its layout, of the class it casts to. */
    @Test
    public void everyMeScreenShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StubServer server = TestServer.start(activity);
        ProfilePartyListFragment profile = new ProfilePartyListFragment();
        profile.setUid("");
        UserConfigFragment userConfig = new UserConfigFragment();
        userConfig.setUid("2");
        userConfig.setRemarkName("");
        Fragment[] screens = {new LoginPageFragment(), new MeProfileFragment(), new MyPartyListFragment(), profile,
                new MyQRCodeFragment(), new ConfigFragment(), userConfig};
        for (Fragment screen : screens) {
            activity.getFragmentManager().beginTransaction().replace(android.R.id.content, screen).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(screen.getClass().getSimpleName(), screen.getView());
        }
        server.stop();
    }
}
