/*
 * Makes a full-screen FrameLayout the Activity's content and hands it to a PFragment wrapping a
 * new Bubbles sketch, which draws into it; the frame gets a generated id first because a fragment
 * is placed into its container by that container's id.
 */
package com.myapp.bubbles;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import processing.android.PFragment;

/** The start: shows the Bubbles sketch full screen. */
public class MainActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout frame = new FrameLayout(this);
    frame.setId(View.generateViewId());
    setContentView(frame, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    PFragment fragment = new PFragment(new Bubbles());
    fragment.setView(frame, this);
  }
}
