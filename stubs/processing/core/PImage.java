/*
 * Stand-in for Processing for Android's core (no registry serves it): an image, held as an
 * Android Bitmap.
 */
package processing.core;

import android.graphics.Bitmap;

/**
 * Has none of Processing's pixel methods.
 */
public class PImage {
  public int width, height;
  final Bitmap bitmap;

  public PImage(Bitmap bitmap) {
    this.bitmap = bitmap;
    width = bitmap.getWidth();
    height = bitmap.getHeight();
  }
}
