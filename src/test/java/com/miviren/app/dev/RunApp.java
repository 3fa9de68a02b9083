/*
 * Runs LaunchInRobolectric through JUnit outside the Maven test phase, prints the stack trace of
 * each failure, and exits with 0 when the run passed and 1 otherwise.
 */
package com.miviren.app.dev;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** `mvn -q test-compile exec:exec@run-app`: starts the app in Robolectric against the server stand-in and prints the screen reached. */
public class RunApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.aClass(LaunchInRobolectric.class));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
