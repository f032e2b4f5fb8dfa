/*
 * Drives Bubbles through Phone with real touches and looper time, then reads the sketch's public
 * fields, the screen's pixels and the default SharedPreferences. JUnit makes a new instance for
 * each test method, so every test launches the app afresh and starts on the main screen. The first
 * tests play the game as a user would. The last ones pin the rules behind it: hit reach, button
 * reach, difficulty sizes and level speed. Several numbers take the sketch to be 1080 pixels wide.
 */
package com.myapp.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the game does, played through MainActivity, then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class BubblesTest {
  private final Phone phone = new Phone();
  /**
   * Stays the first launch's sketch; after phone.relaunch() the new one has to be read from
   * phone.sketch.
   */
  private final Bubbles game = phone.sketch;

  @Test
  public void startShowsMainScreenAndStoresBestTimes() {
    assertTrue(game.startScreen.screenActive);
    // shot draws the whole window, so this checks what reached the screen rather than only the
    // sketch's state.
    assertEquals(0xFF1565C0, phone.shot().getPixel(540, 384)); // the logo
    // Speed-mode bests are kept lowest, so a fresh start stores 1000 for each difficulty, and a
    // finished run is expected to come in under it.
    assertEquals(1000, phone.prefs().getInt("highscoreTimeEasy", 0));
    assertEquals(1000, phone.prefs().getInt("highscoreTimeNormal", 0));
    assertEquals(1000, phone.prefs().getInt("highscoreTimeHard", 0));
  }

  @Test
  public void modeInfoShowsWhileHeld() {
    // Only a press, no lift, so the info box is checked while the button is held; the lift below
    // must close it and leave the main screen up.
    phone.down(game.infoSum.bposx, game.infoSum.bposy);
    assertTrue(game.infoSum.buttonPushed);
    assertEquals(Color.WHITE, phone.shot().getPixel(200, 600)); // the info box
    phone.up(game.infoSum.bposx, game.infoSum.bposy);
    assertFalse(game.infoSum.buttonPushed);
    assertTrue(game.startScreen.screenActive);
  }

  @Test
  public void infinityPopsRaiseHighscoreAndExitFinishes() {
    phone.tap(game.infinit);
    phone.pop(2);
    assertEquals(2, game.highscoreInfinitEasy);
    // numBubbles is compared as a floating value, hence the zero delta.
    assertEquals(12, game.numBubbles, 0);
    phone.tap(game.exit);
    assertTrue(game.finishedScreen.screenActive);
    // On the finished screen a pushed exit button is what selects the exited message.
    assertTrue(game.exit.buttonPushed); // "Game exited"
    // Two, not three: the tap on exit is not counted as a click.
    assertEquals(2, game.clickCounter, 0);
    assertEquals(2, phone.prefs().getInt("highscoreInfinitEasy", 0));
  }

  @Test
  public void speedModeKeepsLowestTime() {
    phone.tap(game.time);
    popUntil(() -> game.finished.buttonPushed);
    int best = game.timeCounter;
    // The speed round ends at exactly 100 pops.
    assertEquals(100, game.popCounter, 0);
    assertTrue(best < 1000);
    assertEquals(best, game.highscoreTimeEasy);
    assertEquals(best, phone.prefs().getInt("highscoreTimeEasy", 0));
    phone.tap(game.restart);
    // The three seconds pass after restart and before popping, making this run slower, so the
    // stored best must stay the first run's time.
    phone.waitFor(3);
    popUntil(() -> game.finished.buttonPushed);
    assertEquals(best, game.highscoreTimeEasy); // a slower run
    phone.tap(game.restart);
    // Leaving a round part-way through must not count as a time either.
    phone.tap(game.exit);
    assertTrue(game.finishedScreen.screenActive);
    assertEquals(best, game.highscoreTimeEasy);
  }

  /**
   * Pops one bubble at a time, lifting the finger on the top bar: a round may end with the press,
   * and a lift on the finished screen's buttons would press them.
   */
  private void popUntil(BooleanSupplier done) {
    // A spot is picked anew each pass, as pops and moving bubbles change where one bubble can be
    // hit alone; spot throws if none can be found before done holds.
    while (!done.getAsBoolean()) {
      int[] spot = phone.spot();
      phone.down(spot[0], spot[1]);
      phone.up(540, 20);
    }
  }

  @Test
  public void timeModeStoresCountWhenTimeIsUp() {
    phone.tap(game.sum);
    phone.pop(3);
    // After thirty seconds the round is over, but the flag that selects the finished message stays
    // false; three more seconds bring up the finished screen.
    phone.waitFor(30);
    assertFalse(game.finished.buttonPushed); // "Time's up"
    phone.waitFor(3);
    assertTrue(game.finishedScreen.screenActive);
    assertEquals(3, game.highscoreSumEasy);
    assertEquals(3, phone.prefs().getInt("highscoreSumEasy", 0));
    phone.tap(game.restart);
    // Four pops in a round that is exited, not timed out, must not replace the stored 3.
    phone.pop(4);
    phone.tap(game.exit);
    assertTrue(game.finishedScreen.screenActive);
    assertEquals(3, game.highscoreSumEasy);
  }

  @Test
  public void levelModeCompletesThenFails() {
    phone.tap(game.level);
    phone.waitFor(2.5f); // "Level 1", then play
    assertEquals(1, game.levelStore);
    popUntil(() -> game.levelComplete);
    // Level 1 is complete after 10 pops.
    assertEquals(10, game.popCounter, 0);
    phone.waitFor(4);
    assertTrue(game.finishedScreen.screenActive);
    assertEquals(1, phone.prefs().getInt("highscoreLevelEasy", 0));
    // These buttons change the screen one frame after the frame that tap runs after the lift,
    // hence phone.frame() before each screen check.
    phone.tap(game.next);
    phone.frame();
    assertTrue(game.levelScreen.screenActive);
    assertEquals(2, game.levelStore);
    // With no pops at all, waiting runs level 2 out.
    phone.waitFor(27); // "Game over"
    assertTrue(game.finishedScreen.screenActive);
    assertFalse(game.levelComplete); // "Level failed"
    // A failed level keeps the best level reached.
    assertEquals(1, game.highscoreLevelEasy);
    phone.tap(game.restart);
    phone.frame();
    // Restart replays the failed level, so its banner is up again, and a bubble tapped while it
    // shows must not pop.
    phone.tap(game.bubbles[0].x, game.bubbles[0].y); // a hidden bubble, during "Level 2"
    phone.waitFor(2);
    // Still zero after the banner's time, so the press was not counted later either.
    assertEquals(0, game.popCounter, 0);
  }

  @Test
  public void finishedScreenRestartsAndReturnsAddingTotals() {
    phone.tap(game.infinit);
    phone.pop(2);
    phone.tap(game.exit);
    phone.tap(game.restart);
    phone.frame();
    assertTrue(game.infinitScreen.screenActive);
    // Restart adds the round's pops and clicks to the running totals.
    assertEquals(2, game.popTotal);
    assertEquals(2, game.clickTotal);
    phone.pop(1);
    phone.tap(game.exit);
    phone.tap(game.menu);
    phone.frame();
    assertTrue(game.startScreen.screenActive);
    // Going back to the menu adds the second round's too: 2 plus 1.
    assertEquals(3, game.popTotal);
    assertEquals(3, game.clickTotal);
  }

  @Test
  public void scoreScreenOpensAndGoesBack() {
    phone.tap(game.stats);
    phone.frame();
    assertTrue(game.statsScreen.screenActive);
    phone.tap(game.menu);
    phone.frame();
    assertTrue(game.startScreen.screenActive);
  }

  @Test
  public void resetHighscoresAsksFirst() {
    // Set straight in memory, to see what reset and its No leave alone.
    game.highscoreSumEasy = 5;
    game.highscoreTimeHard = 42;
    phone.tap(game.setting);
    phone.tap(game.reset);
    phone.tap(game.menu); // only Yes and No answer now
    phone.frame();
    assertTrue(game.settingScreen.screenActive);
    phone.tap(game.no);
    assertFalse(game.reset.buttonPushed);
    assertEquals(5, game.highscoreSumEasy);
    phone.tap(game.reset);
    phone.tap(game.yes);
    assertEquals(0, game.highscoreSumEasy);
    // Reset puts speed bests back to 1000, as on a fresh start, and counts back to 0.
    assertEquals(1000, game.highscoreTimeHard);
    // A default of -1 tells a stored 0 from a missing key.
    assertEquals(0, phone.prefs().getInt("highscoreSumEasy", -1));
    assertEquals(1000, phone.prefs().getInt("highscoreTimeHard", 0));
    phone.tap(game.menu);
    phone.frame();
    assertTrue(game.startScreen.screenActive);
  }

  @Test
  public void hardDifficultyMakesSmallBubblesAndIsSaved() {
    phone.tap(game.setting);
    phone.tap(game.difficultyButton);
    phone.tap(game.difficultyHard);
    // With the difficulty choice open, menu closes it and saves rather than leaving settings,
    // which the next assert checks.
    phone.tap(game.menu);
    phone.frame();
    assertTrue(game.settingScreen.screenActive);
    assertEquals(2, phone.prefs().getInt("difficulty", 0));
    for (int i = 0; i < 100; i++) {
      // Hard diameters fall between 7% and 20% of the width: 75.6 to 216 pixels at 1080.
      assertTrue(game.bubbles[i].randomd >= 0.07f * 1080 && game.bubbles[i].randomd <= 0.2f * 1080);
    }
  }

  @Test
  public void savedDataSurvivesRelaunch() {
    phone.tap(game.infinit);
    phone.pop(2);
    phone.tap(game.exit);
    phone.tap(game.menu);
    // Only in memory; it reaches storage through the save when the difficulty choice is closed
    // below.
    game.highscoreTimeEasy = 7;
    phone.tap(game.setting);
    phone.tap(game.difficultyButton);
    phone.tap(game.difficultyNormal);
    phone.tap(game.menu); // saves
    phone.relaunch();
    Bubbles again = phone.sketch;
    // again is the relaunched sketch; game still holds the old one.
    assertEquals(2, again.highscoreInfinitEasy);
    assertEquals(7, again.highscoreTimeEasy);
    assertEquals(2, again.popTotal);
    assertEquals(2, again.clickTotal);
    assertEquals(1, again.difficulty);
  }

  @Test
  public void bubbleHitReachIsRadiusPlusMarginForSmallerBubbles() {
    for (int i = 0; i < 100; i++) { // easy at width 1080: diameters 216 to 378, margins 20 to 0
      Bubbles.Bubble bubble = game.bubbles[i];
      // The margin falls linearly from 20 at the smallest diameter to 0 at the largest: a bubble
      // 297 across gets 20 × 81 / 162 = 10.
      assertEquals(20 * (378 - bubble.randomd) / 162, bubble.randomdMap, 1e-3);
      float reach = bubble.randomd / 2 + bubble.randomdMap;
      // Half a pixel beyond radius plus margin misses and half a pixel within hits, so the reach
      // is exactly that sum.
      bubble.clicked(bubble.x + reach + 0.5f, bubble.y);
      assertFalse(bubble.popped);
      bubble.clicked(bubble.x, bubble.y - reach + 0.5f);
      assertTrue(bubble.popped);
    }
  }

  @Test
  public void buttonsAnswerWithinOnePointFourTimesTheirSizeOrTheirRadius() {
    Bubbles.Button info = game.infoTime;
    // infoTime is round: its reach is the radius bsizer, tried a pixel outside and a pixel inside.
    phone.tap(info.bposx + info.bsizer + 1, info.bposy);
    assertFalse(info.buttonPushed);
    phone.down(info.bposx + info.bsizer - 1, info.bposy);
    assertTrue(info.buttonPushed);
    // The lift releases the held info button before the next button is tried.
    phone.up(info.bposx + info.bsizer - 1, info.bposy);
    Bubbles.Button score = game.stats;
    // stats answers within 0.7 of its width and of its height each way from the centre, a box 1.4
    // times its size, so 0.71 of the width off centre misses while 0.69 off on both axes still
    // hits.
    phone.tap(score.bposx + score.bsizex * 0.71f, score.bposy);
    assertFalse(score.buttonPushed);
    phone.tap(score.bposx - score.bsizex * 0.69f, score.bposy + score.bsizey * 0.69f);
    assertTrue(score.buttonPushed);
  }

  @Test
  public void levelTenHasElevenBubblesAtBaseSpeed() {
    // A best of 9 makes level mode start at level 10.
    game.highscoreLevelEasy = 9;
    phone.tap(game.level);
    phone.waitFor(2.5f);
    assertEquals(11, game.numBubblesLevel);
    Bubbles.Bubble bubble = game.bubbles[0];
    float x = bubble.x;
    // Called directly, so exactly one frame runs, with no looper time that could run more.
    game.draw(); // one frame
    // At level 10 a bubble still moves randomMoveX a frame along x; abs because it may move either
    // way.
    assertEquals(bubble.randomMoveX, Math.abs(bubble.x - x), 1e-3);
  }
}
