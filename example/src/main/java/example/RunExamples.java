package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.StandInServer;

/**
 * Starts the stand-in server, points the SDKs at it, and runs each example under Robolectric
 * (the Android host here), printing what the server received after each.
 */
public class RunExamples {

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(0).pointSdksHere();
        System.out.println("stand-in server at " + server.url());
        int failed = 0;
        for (Class<?> example : new Class<?>[]{MiniGameExample.class, AppExample.class, MediationHostExample.class, DownloadDialogExample.class}) {
            // The hit list is cleared before each class, so each printout holds only that class's
            // requests.
            server.hits.clear();
            System.out.println("== " + example.getSimpleName());
            Result result = JUnitCore.runClasses(example);
            for (Failure failure : result.getFailures()) {
                System.out.println("FAILED: " + failure.getTrace());
            }
            // Sums failing tests, not failing classes, across all examples.
            failed += result.getFailureCount();
            System.out.println("-- the stand-in server received:");
            for (StandInServer.Hit hit : server.hits) {
                System.out.println("   " + hit);
            }
        }
        server.stop();
        System.out.println(failed == 0 ? "all examples ran" : failed + " example(s) failed");
        // The exit status reports success to the calling shell.
        System.exit(failed == 0 ? 0 : 1);
    }
}
