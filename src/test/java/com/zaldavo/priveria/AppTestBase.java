package com.zaldavo.priveria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldavo.priveria.server.Server;
import com.zaldavo.priveria.server.State;

import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the Robolectric job tests: the server stand-in runs in-process (one per JVM, on a free
 * port, priveria.api pointing at it), and waitFor idles the main looper until a reply has landed.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    /** The server stand-in; tests set up accounts and settings through its state. */
    protected static final Server server = Server.shared();

    protected static State state() {
        return server.state();
    }

    /** Runs the main looper's clock on by ms, running what falls due (timers, delayed posts). */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper, with short sleeps, until cond holds; fails after timeoutMs. */
    protected static void waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted while waiting", e);
            }
        }
    }
}
