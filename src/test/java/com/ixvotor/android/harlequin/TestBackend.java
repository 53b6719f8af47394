package com.ixvotor.android.harlequin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The backend stand-in on a loopback port, one per test JVM, pointed at by the app's host
 * setting (system property harlequin.host). Its state is reloaded from the data file
 * (system property harlequin.data, the example file unless told) for every test.
 */
public final class TestBackend {

    public static final String DATA_FILE = System.getProperty("harlequin.data", "stubs/backend/example-data.json");

    private static Backend backend;

    private TestBackend() {
    }

    public static synchronized Backend get() {
        try {
            if (backend == null) {
                backend = new Backend(DATA_FILE);
                backend.start();
                System.setProperty("harlequin.host", backend.getBaseUrl());
            }
            return backend;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fresh server state from the data file. */
    public static Backend reset() {
        try {
            get().load(DATA_FILE);
            return backend;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds (replies arrive from Volley's threads), its
     * clock moving on with the wait as a device's does, so that delayed posts run too.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
