package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.Backend;

/** The host's part for tests: the backend stand-in, the lifecycle provider, waiting and cleanup. */
public final class TestHost {
    private TestHost() {
    }

    public static void setUp() {
        Backend.start();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void tearDown() {
        // A load still running would post its result into the next test, before its app is set up.
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Glide.tearDown();
    }
}
