package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** One stand-in server per test class loader, and a wait that keeps the main looper's clock running. */
public class TestServer {
    private static StandInServer server;

    /**
     * Synchronized so that concurrent first calls cannot start two servers. A start failure is
     * rethrown unchecked, so callers need no throws clause.
     */
    public static synchronized StandInServer get() {
        try {
            if (server == null) server = new StandInServer(0).pointSdksHere();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The SDKs are pointed at the server on every call, not only when it is first created.
        server.pointSdksHere();
        return server;
    }

    /**
     * Checks the condition about every 10 ms, each time advancing the main looper 10 ms. It fails
     * with "timed out" once more than 10 s of wall time has passed.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs any tasks still queued on the main looper after the condition holds, so callbacks
        // posted with it are delivered before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
