/*
 * Plays the app the way a finger and a clock would under Robolectric. launch builds MainActivity
 * up to resumed, finds the PFragment it added and keeps its Bubbles sketch and the sketch's View.
 * Touches are dispatched to that View and followed by one frame of looper time. Time passes only
 * when waitFor or frame idles the main looper, which runs the frames the fragment posts. spot and
 * pop choose presses from the sketch's own bubble fields, using the same reach as a bubble's hit
 * test.
 */
package com.myapp.bubbles;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import processing.android.PFragment;

/** The app under Robolectric, used as a person at the phone would: for Play and the tests. */
class Phone {
  ActivityController<MainActivity> app;
  Bubbles sketch;
  View screen;

  Phone() {
    launch();
  }

  private void launch() {
    app = Robolectric.buildActivity(MainActivity.class).setup();
    // MainActivity adds exactly one fragment, so the first is the sketch's.
    PFragment fragment = (PFragment) app.get().getFragmentManager().getFragments().get(0);
    sketch = (Bubbles) fragment.getSketch();
    screen = fragment.getView();
  }

  /** Closes the app and starts it again on the same saved data. */
  void relaunch() {
    app.pause().stop().destroy();
    launch();
  }

  /** Lets the app's clock run. */
  void waitFor(float seconds) {
    ShadowLooper.idleMainLooper((long) (seconds * 1000), MILLISECONDS);
  }

  void frame() {
    // 17 ms is more than one 1000/60 ≈ 16.7 ms frame gap, so at least one frame is due within it
    // and runs.
    ShadowLooper.idleMainLooper(17, MILLISECONDS);
  }

  private void touch(int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    frame();
  }

  void down(float x, float y) {
    touch(MotionEvent.ACTION_DOWN, x, y);
  }

  void up(float x, float y) {
    touch(MotionEvent.ACTION_UP, x, y);
  }

  void tap(float x, float y) {
    down(x, y);
    up(x, y);
  }

  void tap(Bubbles.Button button) {
    tap(button.bposx, button.bposy);
  }

  /** Pops n bubbles that are on screen, one tap each. */
  void pop(int n) {
    for (int popped = 0; popped < n; popped++) {
      int[] spot = spot();
      tap(spot[0], spot[1]);
    }
  }

  /**
   * A pixel on screen and below the top bar, as the sketch reads touches, where a press pops
   * exactly one bubble.
   */
  int[] spot() {
    for (int i = 0; i < sketch.numBubbles; i++) {
      Bubbles.Bubble bubble = sketch.bubbles[i];
      // Rings 5 pixels apart out to the radius, about 16 points each at 0.4-radian steps; a popped
      // bubble is skipped at once.
      for (float r = 0; !bubble.popped && r < bubble.randomd / 2; r += 5) {
        for (float angle = 0; angle < 6.3f; angle += 0.4f) {
          int x = (int) (bubble.x + r * Math.cos(angle));
          int y = (int) (bubble.y + r * Math.sin(angle));
          // y above a tenth of the height is the top bar; one hit only means the press cannot pop
          // a neighbour that overlaps.
          if (x >= 0 && x < sketch.width && y > sketch.height / 10 && hits(x, y) == 1) {
            return new int[] {x, y};
          }
        }
      }
    }
    // Reached when every bubble is popped or each candidate point also lies in another bubble's
    // reach.
    throw new IllegalStateException("no bubble to pop alone");
  }

  private int hits(int x, int y) {
    int hits = 0;
    for (int i = 0; i < sketch.numBubbles; i++) {
      Bubbles.Bubble bubble = sketch.bubbles[i];
      // Reach is radius plus the margin randomdMap, the same sum the hit test uses.
      if (!bubble.popped && Bubbles.dist(x, y, bubble.x, bubble.y) < bubble.randomd / 2 + bubble.randomdMap) {
        hits++;
      }
    }
    return hits;
  }

  /** What the screen shows. */
  Bitmap shot() {
    // The decor view holds the whole window, so the bitmap is what a person would see.
    View root = app.get().getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    return bitmap;
  }

  SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(app.get());
  }
}
