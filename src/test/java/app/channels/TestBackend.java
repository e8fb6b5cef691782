package app.channels;

import android.content.Context;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendServer;

/** Starts the backend server stand-in with the app pointed at it, and waits for Volley's answers. */
public final class TestBackend {
    private TestBackend() {}

    /** The server on a free port, the app's setting naming it, and no lists loaded, as a fresh start has. */
    public static BackendServer start(Context context) throws Exception {
        return start(context, Paths.get("stubs/server"));
    }

    /** The same, serving the data files under root. */
    public static BackendServer start(Context context, Path root) throws Exception {
        // The served guide is placed around the current hour: keep a test clear of the hour's turn, as
        // reminders are set only more than a minute ahead; 90 s is that minute and the test's own run.
        long toNextHour = 3_600_000L - System.currentTimeMillis() % 3_600_000L;
        if (toNextHour < 90_000L) Thread.sleep(toNextHour + 1_000L);
        forget(ChannelLoader.class);
        forget(EpgManager.class);
        BackendServer server = new BackendServer(root, 0);
        System.setProperty("jalnetor.server", server.url());
        return server;
    }

    public static void stop(BackendServer server) {
        server.stop();
        System.clearProperty("jalnetor.server");
    }

    /** Volley delivers on the main looper: idle it until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("no answer from the app in time");
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /** Drops a singleton, as a new process would start without it. */
    public static void forget(Class<?> singleton) throws ReflectiveOperationException {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
