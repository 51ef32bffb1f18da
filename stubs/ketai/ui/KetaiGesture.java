// Stands in for Ketai's KetaiGesture, which no registry here serves: a small working replacement that
// feeds the touches to android.view.GestureDetector and hands a single tap to the sketch's own onTap.
package ketai.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import processing.core.PApplet;

public class KetaiGesture {
  private final GestureDetector detector;

  public KetaiGesture(final PApplet sketch) {
    detector = new GestureDetector(sketch.getActivity(), new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent event) {
        try {
          // Only onTap is dispatched here, while Ketai also reports double taps, long presses,
          // flicks and pinches.
          sketch.getClass().getMethod("onTap", float.class, float.class).invoke(sketch, event.getX(), event.getY());
        } catch (ReflectiveOperationException e) {
          throw new RuntimeException(e);
        }
        return true;
      }
    });
  }

  public boolean surfaceTouchEvent(MotionEvent event) {
    return detector.onTouchEvent(event);
  }
}
