/*
 * Makes a bare FrameLayout the whole content, builds the matching_colors sketch for this activity
 * and has a PFragment attach the sketch to that frame. From then on every touch passes through the
 * sketch before normal view dispatch. The interstitial is created once with the activity and is
 * shown only when InterstitialAd_main is called.
 */
package processing.test.matching_colors;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.InterstitialAd;

import processing.android.PFragment;

public class MainActivity extends Activity {

  matching_colors sketch;
  private final InterstitialAd interstitial = new InterstitialAd();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout frame = new FrameLayout(this);
    setContentView(frame);
    sketch = new matching_colors(this);
    new PFragment(sketch).setView(frame, this);
  }

  // Each touch-down reaches the sketch's on_Tap, and every touch its KetaiGesture.
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      sketch.on_Tap(event.getX(), event.getY());
    }
    // Touches that arrive while gesture is still null skip the detector and still reach on_Tap and
    // the views.
    if (sketch.gesture != null) {
      sketch.gesture.surfaceTouchEvent(event);
    }
    return super.dispatchTouchEvent(event);
  }

  public void InterstitialAd_main() {
    interstitial.show();
  }
}
