package com.myapp.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each job of the game, played through MainActivity. The screen is 1080 x 1920. */
@RunWith(RobolectricTestRunner.class)
public class BubblesTest {

  @Test
  public void startShowsMainScreenAndStoresBestTimes() {
    Phone phone = new Phone();
    assertTrue(phone.sketch.startScreen.screenActive);
    assertEquals(0xFF1565C0, phone.shot().getPixel(540, 384)); // the logo
    assertEquals(1000, phone.prefs().getInt("highscoreTimeEasy", 0));
    assertEquals(1000, phone.prefs().getInt("highscoreTimeNormal", 0));
    assertEquals(1000, phone.prefs().getInt("highscoreTimeHard", 0));
  }
}
