package com.weibo.e.letsgo.fragments.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.model.party.Party;
import com.weibo.e.letsgo.testutil.AppRun;
import com.weibo.e.letsgo.testutil.TestServer;
import com.weibo.letsgo.activities.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.StubServer;

/** The party jobs, each from the main screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PartyJobsTest {
    private static final String POSTER = Base64.getEncoder().encodeToString(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2});
    private AppRun run;
    private StubServer server;
    private String organiser;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        server = run.server;
        organiser = run.register("13800000001", "小明");
    }

    @After
    public void tearDown() {
        run.close();
    }

    /** Creates a party on the server as that user, inviting those mobiles; answers its id. */
    private String party(String token, String topic, String... mobiles) throws Exception {
        return ((JSONObject) server.call("/1/create", token, "topic", topic, "poster", POSTER, "location", "公园",
                "description", "一起玩", "members", new org.json.JSONArray(mobiles).toString())).getString("id");
    }

    /** The topics the party list shows, top to bottom. */
    private static List<String> topics(View list) {
        ListView listView = list.findViewById(R.id.id_list_party);
        List<String> topics = new ArrayList<>();
        for (int i = listView.getHeaderViewsCount(); i < listView.getCount() - listView.getFooterViewsCount(); i++) {
            topics.add(((Party) listView.getItemAtPosition(i)).topic);
        }
        return topics;
    }

    /** Pulls the list down as a finger would. */
    private static void pull(View list) {
        View frame = list.findViewById(R.id.id_view_pager_ptr_frame);
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    /**
     * Runs the app until the condition holds and nothing is left to do now, its clock going on as a
     * device's does (the list's pull and settle animations step on it; a plain idle never sees them end).
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() || !looper.isIdle()) {
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            Thread.sleep(2);
        }
    }

    @Test
    public void thePartyListShowsTheCacheAtOnceRefreshesOnPullLoadsMoreAndOpensADetail() throws Exception {
        for (int i = 1; i <= 7; i++) {
            party(organiser, "聚会" + i);
        }
        MainActivity main = run.mainScreen(organiser);
        View list = AppRun.screen(main, "PARTY_INDEX_LIST");
        TestServer.waitUntil(() -> topics(list).size() == 5);
        assertEquals(List.of("聚会7", "聚会6", "聚会5", "聚会4", "聚会3"), topics(list));

        ListView listView = list.findViewById(R.id.id_list_party);
        AbsListView.OnScrollListener scroll = shadowOf(listView).getOnScrollListener();
        scroll.onScroll(listView, 3, listView.getCount() - 3, listView.getCount());
        scroll.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.waitUntil(() -> topics(list).size() == 7);
        assertEquals("聚会1", topics(list).get(6));

        listView.performItemClick(null, listView.getHeaderViewsCount() + 1, 0);
        View detail = AppRun.screen(main, "PARTY_DETAIL");
        TestServer.waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_party_topic)).getText().toString().equals("聚会6"));

        server.call("/1/delete", organiser, "activity_id", "7");
        party(organiser, "聚会8");
        View cached = AppRun.screen(run.mainScreen(organiser), "PARTY_INDEX_LIST");
        assertEquals(List.of("聚会7", "聚会6", "聚会5", "聚会4", "聚会3"), topics(cached));
        pull(cached);
        waitFor(() -> topics(cached).get(0).equals("聚会8"));
        assertEquals(List.of("聚会8", "聚会6", "聚会5", "聚会4", "聚会3"), topics(cached));
        assertEquals(List.of("聚会8", "聚会6", "聚会5", "聚会4", "聚会3"), topics(AppRun.screen(run.mainScreen(organiser), "PARTY_INDEX_LIST")));
    }
}
