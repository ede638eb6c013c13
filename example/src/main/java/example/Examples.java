/*
 * Helpers the examples share. One polls a condition while advancing the main looper, and the other
 * indents printed lines under each example's heading.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the examples share: waiting while the Android main looper runs. */
class Examples {

    /**
     * Polls every 20 ms, advancing the main looper 20 ms each time, until the condition holds or
     * millis of wall time pass. Unlike TestServer.await it never throws: a timeout or an interrupt
     * simply returns.
     */
    static void waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // Drains tasks already queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(String line) {
        System.out.println("   " + line);
    }
}
