package com.pridevel.promilia.cloud;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A test of the app's code in Robolectric, with a fresh stand-in server that the code's URL settings point at. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }
}
