// Stands in for Processing for Android's PFragment, which shows a sketch in an activity: here it
// hands the activity to the PApplet stand-in, which runs the frames and draws nothing.
package processing.android;

import android.app.Activity;
import android.view.View;

import processing.core.PApplet;

public class PFragment {
  private final PApplet sketch;

  public PFragment(PApplet sketch) {
    this.sketch = sketch;
  }

  /**
   * Ignores view, whereas the real PFragment places the sketch's surface in it.
   */
  public void setView(View view, Activity activity) {
    sketch.runSketch(activity);
  }
}
