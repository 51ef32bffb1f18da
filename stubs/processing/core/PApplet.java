// Stands in for Processing for Android's PApplet, which no registry here serves: a plain stand-in that
// runs the sketch's frames on the main looper and draws nothing. text() keeps the strings drawn in the
// current frame, so that a run can read what the screen says.
package processing.core;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PApplet {
  public static final int RGB = 1;
  public static final int HSB = 3;
  public static final int CENTER = 3;
  public static final float TWO_PI = (float) (2 * Math.PI);

  public int width, height, frameCount;
  /** The strings that text() drew in the current frame. */
  public final List<String> texts = new ArrayList<>();

  private Activity activity;
  private final Random generator = new Random();

  /** Called by PFragment: takes the display's size, then runs setup() once and draw() 60 times a second. */
  public void runSketch(Activity activity) {
    this.activity = activity;
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    width = metrics.widthPixels;
    height = metrics.heightPixels;
    settings();
    final Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (frameCount == 0) setup();
        texts.clear();
        frameCount++;
        draw();
        handler.postDelayed(this, 1000 / 60);
      }
    });
  }

  public Activity getActivity() {
    return activity;
  }

  public void settings() {
  }

  public void setup() {
  }

  public void draw() {
  }

  public PImage loadImage(String filename) {
    try (InputStream in = activity.getAssets().open(filename)) {
      return new PImage(BitmapFactory.decodeStream(in));
    } catch (IOException e) {
      // A missing file throws here, whereas Processing's loadImage prints an error and returns
      // null.
      throw new RuntimeException("cannot load image " + filename, e);
    }
  }

  public void text(String str, float x, float y) {
    texts.add(str);
  }

  // Drawing: the stand-in draws nothing.
  public void colorMode(int mode, float... max) {
  }

  public void fill(float... color) {
  }

  public void noFill() {
  }

  public void stroke(float... color) {
  }

  public void noStroke() {
  }

  public void strokeWeight(float weight) {
  }

  public void tint(float... color) {
  }

  public void noTint() {
  }

  public void textAlign(int... align) {
  }

  public void textSize(float size) {
  }

  public void rect(float x, float y, float w, float h) {
  }

  public void line(float x1, float y1, float x2, float y2) {
  }

  public void point(float x, float y) {
  }

  public void image(PImage img, float x, float y, float w, float h) {
  }

  public void pushMatrix() {
  }

  public void popMatrix() {
  }

  public void translate(float x, float y) {
  }

  // Maths, computed as Processing does.
  public final float random(float high) {
    return generator.nextFloat() * high;
  }

  public final float random(float low, float high) {
    return low >= high ? low : low + random(high - low);
  }

  public static final float map(float value, float start1, float stop1, float start2, float stop2) {
    return start2 + (stop2 - start2) * ((value - start1) / (stop1 - start1));
  }

  public static final float sin(float angle) {
    return (float) Math.sin(angle);
  }

  public static final float cos(float angle) {
    return (float) Math.cos(angle);
  }

  /** Blends two ARGB colours channel by channel. */
  public int lerpColor(int c1, int c2, float amt) {
    // Always blends per RGB channel and never clamps amt, whereas Processing blends in HSB under
    // colorMode(HSB) and clamps amt to 0..1.
    int color = 0;
    for (int shift = 0; shift < 32; shift += 8) {
      int a = (c1 >>> shift) & 0xff, b = (c2 >>> shift) & 0xff;
      color |= Math.round(a + (b - a) * amt) << shift;
    }
    return color;
  }
}
