/*
 * Stand-in for Processing for Android's core (no registry serves it): the Fragment that shows a
 * sketch in an Activity and runs its frames, 60 a second, on the main looper while it is resumed.
 */
package processing.android;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import processing.core.PApplet;

public class PFragment extends Fragment {
  private final PApplet sketch;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private long firstFrame;
  private long frameCount;
  private final Runnable frame = new Runnable() {
    @Override
    public void run() {
      sketch.handleDraw();
      handler.postAtTime(this, firstFrame + ++frameCount * 1000 / 60);
    }
  };

  public PFragment(PApplet sketch) {
    this.sketch = sketch;
  }

  public PApplet getSketch() {
    return sketch;
  }

  /** Puts the sketch into container, which must have an id. */
  public void setView(View container, Activity activity) {
    activity.getFragmentManager().beginTransaction().add(container.getId(), this).commit();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
    return sketch.initSurface(getActivity());
  }

  @Override
  public void onResume() {
    super.onResume();
    firstFrame = SystemClock.uptimeMillis();
    frameCount = 0;
    handler.post(frame);
  }

  @Override
  public void onPause() {
    handler.removeCallbacks(frame);
    super.onPause();
  }
}
