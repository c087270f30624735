/*
 * Base class of the Robolectric tests. Before each test it makes sure a local server answers on
 * the test port, starting a python3 process and waiting for it if nothing answers. It then clears
 * the DatabaseHelper singleton and destroys the ImageLoader so no state carries over from earlier
 * tests. waitFor drives the main looper while polling a condition, and sync uses it to run the
 * splash screen until it finishes.
 */
package id.telkom.htegal;

import com.nostra13.universalimageloader.core.ImageLoader;

import id.telkom.htegal.database.DatabaseHelper;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.fail;

/**
 * Base of the app's tests: starts the stand-in server (stubs/server.py) once when nothing answers
 * on its port, and gives each test a fresh database and image loader.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void resetApp() throws Exception {
		if (!serverUp()) {
			// inheritIO mixes the server's output with the test output. The shutdown hook stops
			// the process only when the JVM exits, so one started server serves all later tests.
			final Process server = new ProcessBuilder("python3", "stubs/server.py", "18080").inheritIO().start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			waitFor(AppTestCase::serverUp);
		}
		// The private static instance field is nulled through reflection, so the previous test's
		// helper is no longer held there.
		Field instance = DatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// destroy is called only on a loader that was initialized, so the next screen has to
		// initialize it again.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
	}

	static boolean serverUp() {
		// Only whether a TCP connection opens counts. try-with-resources closes the socket at
		// once, and any exception means the server is down.
		try (Socket s = new Socket("localhost", 18080)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the main looper and real background threads until the condition holds (10 s at most). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms give the 10 s limit. The condition is checked before each sleep, so
		// a condition that is already true returns without idling the looper.
		for (int i = 0; i < 200; i++) {
			if (condition.call())
				return;
			Thread.sleep(50);
			// Results posted from background threads reach the main thread only when the looper is
			// idled; without this the condition could never become true.
			ShadowLooper.idleMainLooper();
		}
		fail("timed out");
	}

	/** The first-install pull of categories and POIs from the server, through the splash screen. */
	static SplashActivity sync() throws Exception {
		// setup runs create, start and resume; the splash then finishes itself once its pull is
		// done.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(splash::isFinishing);
		return splash;
	}
}
