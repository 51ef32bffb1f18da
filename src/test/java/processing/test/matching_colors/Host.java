/*
 * Drives MainActivity under Robolectric. launch builds the activity with playable media and runs
 * one frame. frames sleeps for real time and then advances the main looper by one frame period,
 * collecting the sketch's texts after each frame. until repeats 16 ms frames until a condition
 * holds, and tap sends a touch-down and a touch-up through dispatchTouchEvent.
 */
package processing.test.matching_colors;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part under Robolectric: media for the placeholder sounds, frames in real time, touches. */
final class Host {
  private Host() {
  }

  /** Starts MainActivity and runs its first frame. */
  static MainActivity launch() throws InterruptedException {
    // Every media source reports a length of 60 000 ms and no preparation delay, so the sketch's
    // MediaPlayers can prepare and play.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    frames(activity, 1, 16);
    return activity;
  }

  /** Runs n frames, each after msEach of real time; returns all that the screen said meanwhile. */
  static String frames(MainActivity activity, int n, long msEach) throws InterruptedException {
    StringBuilder said = new StringBuilder();
    for (int i = 0; i < n; i++) {
      Thread.sleep(msEach);
      // Advancing the looper by 1000/60 ms runs the draw that the sketch posted that far ahead;
      // the sleep before it lets real time pass between frames too.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / 60));
      // Read right after the frame, because the next frame clears texts.
      said.append(String.join(" ", activity.sketch.texts)).append('\n');
    }
    return said.toString();
  }

  /** Runs frames until done holds, and fails if it never does; returns all that the screen said. */
  static String until(MainActivity activity, BooleanSupplier done) throws InterruptedException {
    StringBuilder said = new StringBuilder();
    // At most 600 frames of at least 16 ms each, that is 9.6 s or more, before the assertion
    // fails.
    for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
      said.append(frames(activity, 1, 16));
    }
    assertTrue("the game never got there", done.getAsBoolean());
    return said.toString();
  }

  static void tap(MainActivity activity, float x, float y) {
    long now = SystemClock.uptimeMillis();
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      // Down and up share one time and one spot, which GestureDetector takes as a single tap.
      MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
      activity.dispatchTouchEvent(event);
      event.recycle();
    }
  }
}
