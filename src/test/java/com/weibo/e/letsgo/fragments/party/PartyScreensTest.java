package com.weibo.e.letsgo.fragments.party;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import com.weibo.e.letsgo.fragments.ScanResultFragment;
import com.weibo.e.letsgo.testutil.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PartyScreensTest {

    /**
     * The scan result screen builds its view: every view its code looks up is in its layout, of the
     * class it casts to. (The party screens are run by PartyJobsTest.)
     */
    @Test
    public void theScanResultScreenShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StubServer server = TestServer.start(activity);
        Fragment[] screens = {new ScanResultFragment()};
        for (Fragment screen : screens) {
            activity.getFragmentManager().beginTransaction().replace(android.R.id.content, screen).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(screen.getClass().getSimpleName(), screen.getView());
        }
        server.stop();
    }
}
