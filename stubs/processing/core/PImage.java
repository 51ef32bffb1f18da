// Stands in for Processing for Android's PImage: the decoded image that PApplet.loadImage returns.
package processing.core;

import android.graphics.Bitmap;

public class PImage {
  /**
   * Has no width or height fields, unlike Processing's PImage.
   */
  public final Bitmap bitmap;

  public PImage(Bitmap bitmap) {
    this.bitmap = bitmap;
  }
}
