package com.dorbeno.silverline;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import console.ConsoleServer;
import timber.log.Timber;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (OkHttp answers on its own threads), at most 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // Advances the clock too, for work delayed on other loopers (Picasso's batching).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }
}
