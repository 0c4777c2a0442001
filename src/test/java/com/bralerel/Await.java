package com.bralerel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Waits for work that runs outside the main looper: the stand-in server and background threads. */
public final class Await {

    private Await() {
    }

    /** The build starts the stand-in server beside the tests; this waits until it answers. */
    public static void server() {
        long end = System.currentTimeMillis() + 60000;
        for (int port : new int[] {80, 443}) {
            while (true) {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
                    break;
                } catch (Exception e) {
                    if (System.currentTimeMillis() > end) {
                        fail("The stand-in server does not answer on port " + port);
                    }
                    sleep();
                }
            }
        }
    }

    /** Runs the main looper until the condition holds, while background threads go on. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting");
            }
            sleep();
        }
    }

    /** Waits until the threads named with the prefix that were not in the set have ended. */
    public static void threadsEnded(Set<Thread> before, String prefix) {
        until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> !before.contains(thread) && thread.getName().startsWith(prefix)));
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
