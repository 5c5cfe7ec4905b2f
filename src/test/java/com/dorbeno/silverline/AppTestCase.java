package com.dorbeno.silverline;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import console.ConsoleServer;
import timber.log.Timber;

/** Base of the tests: the host booted around the app, WorkManager on the calling thread. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ConsoleServer console;

    @Before
    public void bootHost() throws Exception {
        console = Host.boot(true);
    }

    @After
    public void uprootTrees() {
        // ApplicationClass plants its trees again for each test's application.
        Timber.uprootAll();
    }
}
