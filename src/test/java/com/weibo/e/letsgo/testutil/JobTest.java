package com.weibo.e.letsgo.testutil;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/** A job test: each test a fresh run of the app, its server knowing 小明 (13800000000), whose token this holds. */
public abstract class JobTest {
    protected AppRun run;
    protected StubServer server;
    protected String token;

    @Before
    public void startRun() throws Exception {
        run = new AppRun();
        server = run.server;
        token = run.register("13800000000", "小明");
    }

    @After
    public void closeRun() {
        run.close();
    }
}
