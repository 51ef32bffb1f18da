/*
 * Used by hand rather than as a check. It launches the game, lets a second of 16 ms frames pass,
 * then taps at each "x,y" given in the taps property, runs another second and prints the distinct
 * texts of the last frame in the order they were drawn.
 */
package processing.test.matching_colors;

import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example, left out of the normal test run: plays the game under Robolectric with the taps
 * given as -Dtaps="x,y x,y ...", a second of frames after each, and prints what the screen says.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
  @Test
  public void play() throws InterruptedException {
    MainActivity activity = Host.launch();
    Host.frames(activity, 60, 16);
    for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
      if (tap.isEmpty()) continue;
      // Values are screen pixels, as in GameTest; a token without a comma makes xy[1] throw
      // ArrayIndexOutOfBoundsException.
      String[] xy = tap.split(",");
      Host.tap(activity, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
      Host.frames(activity, 60, 16);
      System.out.println("after the tap at " + tap + " the screen says:\n" + String.join("\n", new LinkedHashSet<>(activity.sketch.texts)));
    }
  }
}
