package core2.maz.com.core2;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import core2.stub.server.MazServer;

/**
 * The README's start command (mvn -B test-compile exec:exec@start): the host's part only. Starts the stand-in Maz
 * server, then launches the app in Robolectric from its launcher activity (AppStartTest), which prints the screen it
 * settles on and writes target/start.png.
 */
public class Start {
    public static void main(String[] args) {
        // Port 0 lets the system pick a free port; the URL carries it.
        MazServer server = MazServer.start(0);
        // Set before the tests run, so the app's start can find the server.
        System.setProperty("core2.server", server.url());
        System.out.println("Stand-in Maz server at " + server.url());
        Result result = JUnitCore.runClasses(AppStartTest.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTestHeader() + ": " + failure.getTrace());
        }
        int passed = result.getRunCount() - result.getFailureCount();
        System.out.println(passed + " passed, " + result.getFailureCount() + " failed");
        server.stop();
        // Exit status 0 only if every test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
