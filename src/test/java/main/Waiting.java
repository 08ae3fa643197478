/*
 * Polls a condition for tests whose results come from background threads and looper messages.
 */
package main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, and gives the background threads time, until the condition holds or about
 * ten seconds have passed.
 */
final class Waiting {

	static void until(BooleanSupplier condition) {
		// 500 rounds of 20 ms real sleep give the ten seconds; each round also moves the looper
		// clock 50 ms, so delayed messages run too.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			}
			catch (InterruptedException e) {
				// An interruption fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
		// The last check lets a condition met on the final round pass, and otherwise fails with a
		// message.
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

}
