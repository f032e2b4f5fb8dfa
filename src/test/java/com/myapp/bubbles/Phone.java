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

  /** Taps the centres of n bubbles that are on screen and not popped, one at a time. */
  void pop(int n) {
    for (int popped = 0; popped < n; popped++) {
      Bubbles.Bubble target = target();
      tap(target.x, target.y);
    }
  }

  /**
   * A bubble on screen and not popped; where it can, one that no other such bubble covers, so
   * that a tap on its centre pops it alone.
   */
  Bubbles.Bubble target() {
    Bubbles.Bubble target = null;
    for (int i = 0; i < sketch.numBubbles; i++) {
      Bubbles.Bubble bubble = sketch.bubbles[i];
      if (!bubble.popped && (target == null || covered(target) && !covered(bubble))) {
        target = bubble;
      }
    }
    if (target == null) {
      throw new IllegalStateException("no bubble left to pop");
    }
    return target;
  }

  private boolean covered(Bubbles.Bubble target) {
    for (int i = 0; i < sketch.numBubbles; i++) {
      Bubbles.Bubble other = sketch.bubbles[i];
      if (other != target && !other.popped
          && Bubbles.dist(target.x, target.y, other.x, other.y) < other.randomd / 2 + other.randomdMap) {
        return true;
      }
    }
    return false;
  }

  /** What the screen shows. */
  Bitmap shot() {
    View root = app.get().getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    return bitmap;
  }

  SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(app.get());
  }
}
