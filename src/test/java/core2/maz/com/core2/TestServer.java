package core2.maz.com.core2;


import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import core2.stub.server.MazServer;

/** Test support: the stand-in Maz server, started once per JVM, with the app's server setting pointed at it. */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the server unless the core2.server setting already names one; returns its URL. */
    public static synchronized String url() {
        if (System.getProperty("core2.server") == null) {
            System.setProperty("core2.server", MazServer.start(0).url());
        }
        return System.getProperty("core2.server");
    }

    /** GET of a server path, as text (the /debug/... endpoints show what the server received). */
    public static String get(String path) throws Exception {
        try (InputStream in = new URL(url() + path).openStream()) {
            // The \\A delimiter reads the whole body as one token, and an empty body makes next()
            // throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the condition holds (network answers come back on it), 15 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the answer posted before the caller asserts.
        ShadowLooper.shadowMainLooper().idle();
    }
}
