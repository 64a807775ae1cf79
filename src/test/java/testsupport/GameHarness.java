/*
 * Test code and the game share one program through this class. It starts the game's desktop
 * launcher on a daemon thread, waits for libGDX to come up, and keeps the game's listener as the
 * app. After that, call, run and frames post work to the render thread and block until it has run,
 * so tests never touch scene or GL state from the JUnit thread.
 */
package testsupport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.zalnevan.libgdx.DesktopLauncher;
import com.zalnevan.libgdx.GameApp;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Starts the desktop program once per test JVM, as DesktopLauncher does, in a window on the
 * display Xvfb gives, and runs test code on its render thread.
 */
public final class GameHarness {
    private static GameApp app;

    private GameHarness() {
    }

    /**
     * synchronized, so tests calling at once still start only one program.
     */
    public static synchronized GameApp app() throws Exception {
        if (app == null) {
            final Thread thread = new Thread(() -> DesktopLauncher.main(new String[0]), "game");
            // DesktopLauncher.main blocks in the render loop, so the thread is a daemon and won't
            // keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
            final long end = System.currentTimeMillis() + 60000;
            // This waits up to 60 seconds for Gdx.app to be set; call needs it.
            while (Gdx.app == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            app = call(() -> (GameApp) ((Lwjgl3Application) Gdx.app).getApplicationListener());
        }
        return app;
    }

    /** Runs the task on the render thread after the current frame and returns its result. */
    public static <T> T call(Callable<T> task) throws Exception {
        final CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                // Throwable is caught so that failed assertions also come back to the test; get
                // rethrows them wrapped in an ExecutionException.
                result.complete(task.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        // A render thread that is stuck or has stopped gives a TimeoutException after 30 seconds
        // instead of hanging the test.
        return result.get(30, TimeUnit.SECONDS);
    }

    public static void run(Runnable task) throws Exception {
        call(() -> {
            task.run();
            return null;
        });
    }

    /** Lets the program render the given number of frames. */
    public static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // libGDX runs posted runnables once per loop pass, so each empty task waits out about
            // one frame.
            run(() -> { });
        }
    }
}
