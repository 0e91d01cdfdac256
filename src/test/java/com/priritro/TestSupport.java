/*
 * JUnit runs startServer before each test and stopServer after it, so every test gets a fresh
 * BackendServer and the property points at it before the test starts any activity. Subclasses call
 * waitFor instead of sleeping, checking their condition after each idle.
 */
package com.priritro;

import android.os.Looper;

import com.priritro.server.BackendServer;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: a backend stand-in per test, with the managers pointed at it, and a wait that
 * lets the worker threads' answers reach the main looper.
 */
public abstract class TestSupport {

    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start();
        System.setProperty("priritro.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds; false after five seconds. */
    protected static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so waitFor needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
        return false;
    }
}
