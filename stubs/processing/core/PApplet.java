/*
 * Stand-in for Processing for Android's core (no registry serves it): the sketch's life, its
 * touch input and the drawing calls that Bubbles makes. The OpenGL renderer that size() names is
 * not rebuilt: everything is drawn with android.graphics.Canvas on an offscreen Bitmap the size
 * of the sketch, which the sketch's View shows.
 */
package processing.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class PApplet {
  public static final int RADIUS = 2;
  public static final int CENTER = 3;
  public static final int HSB = 3;
  /** The default rect, image and text modes: corner at x, y; text on its baseline. */
  private static final int CORNER = 0;

  public int displayWidth, displayHeight;
  public int width, height;
  public int mouseX, mouseY;
  public boolean mousePressed;

  private Activity activity;
  private Canvas canvas;
  private View surface;
  private long startMillis;
  private final Random random = new Random();
  private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Rect glyph = new Rect();
  private boolean stroking = true;
  private float hueMax = 255, saturationMax = 255, brightnessMax = 255;
  private int rectMode = CORNER, ellipseMode = CENTER, imageMode = CORNER;
  private int textAlignX = CORNER, textAlignY = CORNER;
  private float textLeading;

  public PApplet() {
    fillPaint.setColor(Color.WHITE);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setColor(Color.BLACK);
    textSize(12);
  }

  public void settings() {}
  public void setup() {}
  public void draw() {}
  public void mousePressed() {}
  public void mouseReleased() {}

  /**
   * Reads the display, runs settings() and setup(), and gives the View that shows the sketch and
   * takes its touches.
   */
  public View initSurface(Activity activity) {
    this.activity = activity;
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    displayWidth = metrics.widthPixels;
    displayHeight = metrics.heightPixels;
    settings();
    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    canvas = new Canvas(bitmap);
    surface = new View(activity) {
      @Override
      protected void onDraw(Canvas screen) {
        screen.drawBitmap(bitmap, 0, 0, null);
      }

      @Override
      public boolean onTouchEvent(MotionEvent event) {
        mouseX = (int) event.getX();
        mouseY = (int) event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
          mousePressed = true;
          mousePressed();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
          mousePressed = false;
          mouseReleased();
        }
        return true;
      }
    };
    startMillis = SystemClock.uptimeMillis();
    setup();
    return surface;
  }

  /** One frame: draw() onto the sketch's Bitmap, then the View shows it. */
  public void handleDraw() {
    draw();
    surface.invalidate();
  }

  public Activity getActivity() {
    return activity;
  }

  /** The renderer is not rebuilt: every sketch draws on Android's Canvas. */
  public void size(int width, int height, String renderer) {
    this.width = width;
    this.height = height;
  }

  public int millis() {
    return (int) (SystemClock.uptimeMillis() - startMillis);
  }

  public PImage loadImage(String filename) {
    // A missing asset throws here, unlike Processing, which prints an error and returns null.
    try (InputStream in = activity.getAssets().open(filename)) {
      return new PImage(BitmapFactory.decodeStream(in));
    } catch (IOException e) {
      throw new RuntimeException("No asset " + filename, e);
    }
  }

  // Numbers

  public final float random(float high) {
    return random(0, high);
  }

  public final float random(float low, float high) {
    return low + random.nextFloat() * (high - low);
  }

  public static final float map(float value, float start1, float stop1, float start2, float stop2) {
    return start2 + (stop2 - start2) * (value - start1) / (stop1 - start1);
  }

  public static final float dist(float x1, float y1, float x2, float y2) {
    return (float) Math.hypot(x2 - x1, y2 - y1);
  }

  public static final float constrain(float amt, float low, float high) {
    return Math.max(low, Math.min(high, amt));
  }

  public static final int parseInt(float what) {
    return (int) what;
  }

  public static final float parseFloat(int what) {
    return what;
  }

  // Colour

  public void colorMode(int mode, float max1, float max2, float max3) {
    // mode is ignored, so every colour converts as HSB, unlike Processing, which also honours RGB.
    hueMax = max1;
    saturationMax = max2;
    brightnessMax = max3;
  }

  public final int color(float hue, float saturation, float brightness) {
    return color(hue, saturation, brightness, 255);
  }

  /** Each value is clamped to its range; alpha is out of 255. */
  public final int color(float hue, float saturation, float brightness, float alpha) {
    float[] hsv = {
        constrain(hue, 0, hueMax) / hueMax * 360 % 360,
        constrain(saturation, 0, saturationMax) / saturationMax,
        constrain(brightness, 0, brightnessMax) / brightnessMax};
    return Color.HSVToColor(Math.round(constrain(alpha, 0, 255)), hsv);
  }

  /**
   * A value with no alpha bits and no more than the first range is a grey on that range;
   * anything else is a colour from color().
   */
  private int colorOrGrey(int value) {
    if ((value & 0xff000000) == 0 && value <= hueMax) {
      int grey = Math.round(Math.max(value, 0) / hueMax * 255);
      return Color.rgb(grey, grey, grey);
    }
    return value;
  }

  public void fill(int rgb) {
    fillPaint.setColor(colorOrGrey(rgb));
  }

  /** alpha is out of 255. */
  public void fill(int rgb, float alpha) {
    fillPaint.setColor(colorOrGrey(rgb) & 0xffffff | Math.round(constrain(alpha, 0, 255)) << 24);
  }

  public void fill(float hue, float saturation, float brightness) {
    fillPaint.setColor(color(hue, saturation, brightness));
  }

  public void stroke(int rgb) {
    strokePaint.setColor(colorOrGrey(rgb));
    stroking = true;
  }

  public void noStroke() {
    stroking = false;
  }

  public void strokeWeight(float weight) {
    strokePaint.setStrokeWidth(weight);
  }

  // Shapes

  public void rectMode(int mode) {
    rectMode = mode;
  }

  public void ellipseMode(int mode) {
    ellipseMode = mode;
  }

  public void imageMode(int mode) {
    imageMode = mode;
  }

  public void rect(float a, float b, float c, float d) {
    rect(a, b, c, d, 0);
  }

  /** r rounds the corners. */
  public void rect(float a, float b, float c, float d, float r) {
    // Only CENTER moves the corner; RADIUS and CORNERS draw as CORNER here, unlike Processing.
    if (rectMode == CENTER) {
      a -= c / 2;
      b -= d / 2;
    }
    r = Math.min(r, Math.min(c, d) / 2);
    canvas.drawRoundRect(a, b, a + c, b + d, r, r, fillPaint);
    if (stroking) {
      canvas.drawRoundRect(a, b, a + c, b + d, r, r, strokePaint);
    }
  }

  /** CENTER takes c and d as the width and height, RADIUS as the half-width and half-height. */
  public void ellipse(float a, float b, float c, float d) {
    // Every mode but RADIUS draws as CENTER here, while Processing's CORNER and CORNERS take a and
    // b as a corner.
    float rx = ellipseMode == RADIUS ? c : c / 2;
    float ry = ellipseMode == RADIUS ? d : d / 2;
    canvas.drawOval(a - rx, b - ry, a + rx, b + ry, fillPaint);
    if (stroking) {
      canvas.drawOval(a - rx, b - ry, a + rx, b + ry, strokePaint);
    }
  }

  public void line(float x1, float y1, float x2, float y2) {
    if (stroking) {
      canvas.drawLine(x1, y1, x2, y2, strokePaint);
    }
  }

  public void image(PImage img, float a, float b, float c, float d) {
    // CORNERS is drawn as CORNER, unlike Processing.
    if (imageMode == CENTER) {
      a -= c / 2;
      b -= d / 2;
    }
    canvas.drawBitmap(img.bitmap, null, new RectF(a, b, a + c, b + d), null);
  }

  // Text

  /** Also sets the leading to the size's line height. */
  public void textSize(float size) {
    fillPaint.setTextSize(size);
    textLeading = (textAscent() + textDescent()) * 1.275f;
  }

  /** How far a "d" rises above the baseline. */
  private float textAscent() {
    fillPaint.getTextBounds("d", 0, 1, glyph);
    return -glyph.top;
  }

  /** How far a "p" reaches below the baseline. */
  private float textDescent() {
    fillPaint.getTextBounds("p", 0, 1, glyph);
    return glyph.bottom;
  }

  public void textLeading(float leading) {
    textLeading = leading;
  }

  public float textWidth(String str) {
    return fillPaint.measureText(str);
  }

  public void textAlign(int alignX) {
    textAlign(alignX, CORNER);
  }

  /** CENTER or the defaults: left, and the baseline. */
  public void textAlign(int alignX, int alignY) {
    textAlignX = alignX;
    textAlignY = alignY;
  }

  /** Lines split at \n, textLeading apart; CENTER centres the whole block on y. */
  public void text(String str, float x, float y) {
    String[] lines = str.split("\n", -1);
    if (textAlignY == CENTER) {
      y += (textAscent() - textDescent()) / 2 - textLeading * (lines.length - 1) / 2;
    }
    // RIGHT draws as LEFT, and TOP and BOTTOM are ignored, unlike Processing.
    fillPaint.setTextAlign(textAlignX == CENTER ? Paint.Align.CENTER : Paint.Align.LEFT);
    for (String line : lines) {
      canvas.drawText(line, x, y, fillPaint);
      y += textLeading;
    }
  }
}
