/*
 * Runs a bubble-popping game as a Processing sketch on Android, with four play modes, a score
 * screen, a settings screen with a highscore reset dialog, and a difficulty picker. Each frame,
 * draw() clears every Screen's active flag and calls each screen method whose Button flags allow
 * it. That method draws its view, moves and counts bubbles, flips Button flags to move to another
 * screen, and marks its Screen active. The touch handlers read those active flags from the last
 * frame to decide which Buttons to hit-test, and Button.over() latches the flags that the next
 * draw() acts on. Round counters, the shared bubble pool and the highscores live in sketch fields:
 * loadData() fills them from SharedPreferences in setup(), and saveData() writes them back at the
 * end of each round, when leaving the difficulty screen and after a highscore reset.
 */
package com.myapp.bubbles;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import processing.core.PApplet;
import processing.core.PImage;
import processing.data.Table;

/**
 * The sketch's fields hold all game state, and the inner classes read them directly, so Bubble and
 * Button depend on width, height, difficulty and the current drawing style of this object.
 */
public class Bubbles extends PApplet {


/**
 * Count of bubbles in play, starting at 10 and kept as a float because the per-frame loops use it
 * as their bound. Each handled pop raises it by one until the mode's cap is reached.
 */
float numBubbles = 10;
/**
 * Size of the preallocated pool. Every bubble the modes can show is built up front and rebuilt in
 * bulk, so infinity mode can grow to at most 100000 bubbles.
 */
int maxBubbles = 100000;
Bubble[] bubbles = new Bubble[maxBubbles];
/**
 * Holds the starting value of numBubbles (10), so each mode can restore it when its round ends.
 */
float konstBubbles = numBubbles;
/**
 * Used only by level mode. mousePressed() tests bubble taps on the level screen only while this is
 * true, so taps during the intro and end banners pop nothing.
 */
boolean gameActive = false;
/**
 * Set once the level's pop target is reached and kept through the end of the round, so Finished()
 * shows the completion message and the "Next level" button. It is cleared by that button or by
 * Back.
 */
boolean levelComplete = false;
/**
 * True from the frame the level target is met until the round closes. It stops play and shows the
 * "Level complete" banner while endTimeCounter2 counts to three.
 */
boolean levelEnd = false;
/**
 * Length of a time-mode round in seconds. sumGametimeCounter is the countdown shown on screen and
 * is restored to this value when the round ends.
 */
int sumGametime = 30;
int sumGametimeCounter = sumGametime;
/**
 * Seconds of play in a level round. levelGametimeCounter2 is the countdown shown while playing and
 * is restored to this value when the round ends.
 */
int levelGametime = 20;
int levelGametimeCounter2 = levelGametime;
int levelGametimeCounter1;
/**
 * Per-round counts. popCounter is recounted from the popped flags every frame, so it is a snapshot
 * rather than an accumulator. clickCounter grows by one on every release over a mode screen.
 */
float clickCounter, popCounter;
/**
 * prevMillis marks the last whole-second tick and is shared by draw() and the mode screens.
 * prevTotalMillis is draw()'s own marker for app-wide time, and timeCounter holds the seconds of
 * the current round.
 */
int prevMillis, prevTotalMillis, timeCounter;
/**
 * Number of pops already handled. Each frame handles at most one new pop by raising prevPop by
 * one, so two pops in the same frame are processed over two frames.
 */
float prevPop;
/**
 * Highscores by mode and difficulty. The Time fields hold speed-mode results in seconds, where
 * lower is better, and start at 1000. The Infinit fields count pops, the Sum fields hold time-mode
 * pop counts, and the Level fields hold the last completed level.
 */
int highscoreInfinitEasy, highscoreTimeEasy, highscoreSumEasy, highscoreLevelEasy;
int highscoreInfinitNormal, highscoreTimeNormal, highscoreSumNormal, highscoreLevelNormal;
int highscoreInfinitHard, highscoreTimeHard, highscoreSumHard, highscoreLevelHard;
/**
 * Lifetime totals that are persisted. clickTotal and popTotal take each round's counts when the
 * player leaves Finished(). prevCount keeps the click count from the last in-time frame of time
 * mode.
 */
int clickTotal, popTotal, timeTotal, prevCount;
int numBubblesLevel, levelStore; // numBubblesLevel is the number of bubbles in the current level, levelStore stores the level
int difficulty; // zero equals easy, one normal, and two hard
/**
 * endTimeCounter1 holds the timeCounter value of the last handled second. endTimeCounter2 counts
 * the seconds a level's end banner has been shown; at three, the level round closes.
 */
float endTimeCounter1, endTimeCounter2;
Table table;
/**
 * Loaded in setup(). Every screen method stretches the background over the whole screen.
 */
PImage settingIcon, background, logo;

  @Override
  public void settings() {  size(displayWidth, displayHeight, "processing.opengl.PGraphics2D"); }

  /**
   * The order matters. colorMode must come first, because every color() call below is read as hue
   * 0-360 with saturation and brightness 0-100. loadData() must run before the bubbles are built,
   * because each Bubble takes its size and speed from the stored difficulty.
   */
  @Override
  public void setup() {
  colorMode(HSB, 360, 100, 100);
  loadData();
  // start and finished have zero size and are never drawn. They serve only as flags that draw()
  // reads, set with setB() and cleared with reset().
  start = new Button(0, 0, 0, 0, color(0, 0, 0));
  finished = new Button(0, 0, 0, 0, color(0, 0, 0));
  // Named buttons compute their own width from the text, so the 240 passed here is replaced. With
  // a screen height of 2000 the text size is 70, and a label 400 pixels wide gives a button 400 +
  // 70*1.3 = 491 pixels wide.
  infinit = new Button(width/2, 0.45f*height, 240, height*0.07f, color(120, 100, 100), "Infinity mode");
  time = new Button(width/2, 0.54f*height, 240, height*0.07f, color(120, 255, 255), "Speed mode");
  sum = new Button(width/2, 0.63f*height, 240, height*0.07f, color(120, 255, 255), "Time mode");
  level = new Button(width/2, 0.72f*height, 240, height*0.07f, color(120, 255, 255), "Level mode");
  // The info buttons are round: the third value is a radius, and their text size is 1.5 times it.
  infoInfinit = new Button(0.8f*width, 0.45f*height, 0.025f*height, color(60, 50, 100), "i");
  infoTime = new Button(0.8f*width, 0.54f*height, 0.025f*height, color(60, 60, 100), "i");
  infoSum = new Button(0.8f*width, 0.63f*height, 0.025f*height, color(60, 60, 100), "i");
  infoLevel = new Button(0.8f*width, 0.72f*height, 0.025f*height, color(60, 80, 100), "i");

  stats = new Button(width/2, 0.9f*height, 240, height*0.07f, color(120, 255, 255), "Score");
  // The settings button has no name, so it keeps the given square size. It is drawn from
  // settingIcon, and its color has alpha 0.
  setting = new Button(0.915f*width, 0.95f*height, height*0.07f, height*0.07f, color(120, 0, 100, 0));
  reset = new Button(0.5f*width, 0.54f*height, 240, height*0.07f, color(120, 100, 100), "Reset highscores");
  yes = new Button(0.25f*width, 0.5f*height, 180, 0.05f*height, color(120, 255, 255) ,"Yes");
  no = new Button(0.75f*width, 0.5f*height, 180, 0.05f*height, color(0, 255, 255), "No");

  restart = new Button(width/2, height/1.3f, 240, height*0.07f, color(120, 255, 255), "Restart");
  menu = new Button(width/2, 0.9f*height, 240, height*0.07f, color(0, 100, 100), "Back");
  exit = new Button(0.1f*width, 0.05f*height, 190, height*0.07f, color(0, 255, 255), "Exit");
  next = new Button(width/2, height/1.3f, 240, height*0.07f, color(120, 255, 255), "Next level");
  
  difficultyButton = new Button(0.5f*width, 0.63f*height, 240, height*0.07f, color(120, 255, 255), "Difficulty");
  difficultyEasy = new Button(0.5f*width, 0.45f*height, 240, height*0.07f, color(120, 255, 255), "Easy");
  difficultyNormal = new Button(0.5f*width, 0.54f*height, 240, height*0.07f, color(120, 255, 255), "Normal");
  difficultyHard = new Button(0.5f*width, 0.63f*height, 240, height*0.07f, color(120, 255, 255), "Hard");
  
  // Makes the start screen draw in the first frame.
  start.buttonPushed = true;
  // Fills the whole pool up front. Later code only reads slots or rebuilds the array with new
  // bubbles, so every slot stays filled.
  for(int i=0; i < bubbles.length; i++) { bubbles[i] = new Bubble(); }
  startScreen = new Screen();
  infinitScreen = new Screen();
  timeScreen = new Screen();
  sumScreen = new Screen();
  levelScreen = new Screen();
  finishedScreen = new Screen();
  statsScreen = new Screen();
  settingScreen = new Screen();
  difficultyScreen = new Screen();

  // Keeps the starting count within the pool size.
  numBubbles = constrain(numBubbles, 0, bubbles.length);
  settingIcon = loadImage("Bubbles_settingsicon.png");
  logo = loadImage("Bubbles_logo_8_small_comp.png");
  background = loadImage("Bubbles_background_4_comp.png");
  }

  /**
   * Screens are checked in a fixed order, and more than one may draw in the same frame. In the
   * frame a mode is chosen, the start screen is still flagged and draws first; the mode draws over
   * it and then clears start. A mode that ends sets finished, and Finished() draws later in that
   * same frame.
   */
  @Override
  public void draw() {
  startScreen.resetCheck(); // marks the screen inactive until it is drawn again
  if(start.buttonPushed){ // buttonPushed is set by the over() func in button when it is released upon
    startScreen();        // displays the startScreen
  }

  statsScreen.resetCheck();
  if(stats.buttonPushed) {
    statsScreen();
  } 

  settingScreen.resetCheck();
  if(setting.buttonPushed) {
    settingScreen();
  }

  difficultyScreen.resetCheck();
  if(difficultyButton.buttonPushed) {
    difficultyScreen();
  }

  infinitScreen.resetCheck();
  // A mode stays flagged while Finished() shows. The finished flag keeps the mode from running and
  // lets Finished() read which mode just ended.
  if(infinit.buttonPushed && !finished.buttonPushed) { 
    infinitScreen();
  } 
  timeScreen.resetCheck();
  if(time.buttonPushed && !finished.buttonPushed) {
    timeScreen();
  }
  sumScreen.resetCheck();
  if(sum.buttonPushed && !finished.buttonPushed) {
    sumScreen();
  }
  levelScreen.resetCheck();
  if(level.buttonPushed && !finished.buttonPushed) {
    levelScreen();
  }
  finishedScreen.resetCheck();
  if(finished.buttonPushed) {
    Finished();
  }
  // Counts the total number of seconds spent in the app. It keeps its own marker, because the
  // modes take their seconds from prevMillis earlier in the frame.
  if(millis()-prevTotalMillis>=1000) { prevTotalMillis = millis(); timeTotal++; }
  // Outside the modes this keeps prevMillis within a second of now, so a mode does not count a
  // second the moment it starts.
  if(millis()-prevMillis>=1000) { prevMillis = millis(); }
  }

  /**
   * A bubble's size, color, speed and direction are fixed when it is built, so a change of
   * difficulty only takes effect when the pool is rebuilt. allPopped() and resetPopped() work on
   * the whole sketch array, whichever bubble they are called on.
   */
  class Bubble {
  float x, y;
  float randomx, randomy;
  boolean popped = false;
  boolean togglex, toggley;
  /**
   * Random hue at full saturation and brightness, with alpha 230 so bubbles are slightly
   * see-through.
   */
  int col = color(random(360), 100, 100, 230);
  /**
   * randomd is the diameter. randomdMap is an extra tap margin in pixels that maps the diameter
   * inversely onto 20..0, so the smallest bubble of a difficulty gets 20 pixels of slack and the
   * largest gets none.
   */
  float randomd, randomdMap;
  /**
   * Per-frame step in pixels on each axis. The two are drawn separately, so bubbles move at varied
   * angles.
   */
  float randomMoveX, randomMoveY;


  // The Bubble constructor gives each bubble a random size, speed, position and direction depending on the difficulty.
  Bubble() {
    // Difficulty 0 gives the largest and slowest bubbles, 2 the smallest and fastest. On a
    // 1000-pixel-wide screen on easy, a diameter of 275 lies midway through 200..350, so
    // randomdMap is 10.
    switch(difficulty) {
      case 0: 
        randomd = random(width*0.2f, width*0.35f);
        randomdMap = map(randomd, width*0.2f, width*0.35f, 20.0f, 0.0f);
        randomMoveX = random(width*0.001f, width*0.004f);
        randomMoveY = random(width*0.001f, width*0.004f);
        break;
      case 1:
        randomd = random(width*0.15f, width*0.30f);
        randomdMap = map(randomd, width*0.15f, width*0.30f, 20.0f, 0.0f);
        randomMoveX = random(width*0.003f, width*0.006f);
        randomMoveY = random(width*0.003f, width*0.006f);
        break;
      case 2: 
        randomd = random(width*0.07f, width*0.2f);
        randomdMap = map(randomd, width*0.07f, width*0.2f, 20.0f, 0.0f);
        randomMoveX = random(width*0.006f, width*0.01f);
        randomMoveY = random(width*0.006f, width*0.01f);
        break;
    }
    x = random(width);
    // height*0.1 is offset so bubbles don't spawn under the top bar.
    y = random(height*0.1f+randomd*0.5f, height); // spawn bubbles only below the top bar.
    // Each direction flag is true when its draw from 0..11 is at most 5, about five times in
    // eleven. True means moving left on x and up on y, as move() shows.
    randomx = random(0.0f, 11.0f);
    randomy = random(0.0f, 11.0f);
    if(randomx<=5.0f) {
      togglex = true;
    } else { togglex = false; }
    if(randomy<=5.0f) {
      toggley = true;
    } else { toggley = false;}
  }

  // Checking to see wether all bubbles have been popped. If one is not, the while loop sets 
  // completeCheck to false and ends.
  public boolean allPopped() {
    boolean completeCheck = true;
    int i = 0;
    // Scans the whole pool, not only the bubbles in play, and stops at the first unpopped one.
    // Bubbles past numBubbles cannot be tapped, so this returns true only once numBubbles has
    // grown to the pool size and all of them are popped.
    while(completeCheck==true && i < bubbles.length) {
      if(bubbles[i].popped==false) {
        completeCheck = false;
      }
      i++;
    }
    return completeCheck;
  }

  public void clicked(float mouseXPos, float mouseYPos) {
    // A tap pops the bubble when it lands within the radius plus randomdMap. On a 1000-pixel-wide
    // screen on easy, a 200-pixel bubble has randomdMap 20, so taps up to 120 pixels from its
    // center count.
    if(dist(x, y, mouseXPos, mouseYPos) < randomd*0.5f + randomdMap) {
      popped = true;
    }
  }

  public void display() {
    // Popped bubbles are skipped but keep their slot; the pool is not compacted until it is
    // rebuilt or resetPopped() runs.
    if(!popped) {
      ellipseMode(CENTER);
      stroke(0);
      strokeWeight(1);
      fill(col);
      ellipse(x,y, randomd, randomd);
    }
  }

/**
 * An edge only sets the direction flag, and the step is taken afterwards, so a bubble can pass an
 * edge by up to one step before it heads back. The top limit is height*0.1, which keeps bubbles
 * below the header bar.
 */
public void move() {
    if(x+randomd/2 > width) {
      togglex = true;
    }
    if(x-randomd/2 < 0) {
      togglex = false;
    }
    if(y+randomd/2 > height) {
      toggley = true;
    }
    // height*0.1 is offset so bubbles don't move under the top bar.
    if(y-randomd/2 < height*0.1f) {
      toggley = false;
    }


    if(togglex) {
      x -= randomMoveX;
    } else {
      x += randomMoveX;
    }
    if(toggley) {
     y -= randomMoveY;
    } else {
      y += randomMoveY;
    }
  }

  /**
   * Same bouncing as move(), with the step scaled by speed. Level mode passes values from 1.0 to
   * 1.9.
   */
  public void move(float speed) {
    if(x+randomd/2 > width) {
      togglex = true;
    }
    if(x-randomd/2 < 0) {
      togglex = false;
    }
    if(y+randomd/2 > height) {
      toggley = true;
    }
    // height*0.1 is offset so bubbles don't move under the top bar.
    if(y-randomd/2 < height*0.1f) {
      toggley = false;
    }


    if(togglex) {
      x -= randomMoveX*speed;
    } else {
      x += randomMoveX*speed;
    }
    if(toggley) {
     y -= randomMoveY*speed;
    } else {
      y += randomMoveY*speed;
    }
  }

  /**
   * Clears the popped flag of every bubble in the sketch array, not only this one.
   */
  public void resetPopped() {
    for(int i = 0; i < bubbles.length; i++) {
      bubbles[i].popped = false;
    }
  }
}

/**
 * Buttons and Screens are sketch fields shared by all screens. The Back button menu is one object
 * reused by several screens, so each screen that reads it resets it after acting.
 */
Button start, finished, infinit, time, sum, level,restart, next, menu, exit, stats, setting, reset, yes, no, difficultyButton, difficultyEasy, difficultyNormal, difficultyHard;
Button infoInfinit, infoSum, infoTime, infoLevel;
Screen startScreen, infinitScreen, timeScreen, sumScreen, levelScreen, finishedScreen, statsScreen, settingScreen, difficultyScreen;

/**
 * A button is rectangular when bsizey is above zero and round otherwise, with bsizer as the
 * radius. buttonPushed latches on a touch inside it and stays set until a screen calls reset(),
 * which is how screens change.
 */
class Button {
boolean buttonPushed = false;
/**
 * textsize stays 0 for buttons built without a name, which tells displayButton() to leave the
 * current text size alone.
 */
float bposx, bposy, bsizex, bsizey, bsizer, textWidth, textsize;
int buttonColor; 
String buttonName;
/**
 * emptyName is never assigned, so it stays null, and the comparisons against it only check that a
 * name is set.
 */
String emptyName;

// Det fanns olika möjligheter att skapa ny button
Button() {
  bposx = width*0.5f;
  bposy = height*0.5f;
  bsizex = width*0.1f;
  bsizey = height*0.07f;
  buttonColor = color(120, 100, 100);
  buttonName = "Multiknapp";
  textsize = bsizey/2;
  textSize(textsize);
  textWidth = textWidth(buttonName);
  bsizex = textWidth + textsize*1.3f; // the textsize part at the end is for padding
}

Button(float bposx, float bposy, float bsizer) {
  this.bposx = bposx;
  this.bposy = bposy;
  this.bsizer = bsizer;
}

Button(float bposx, float bposy, float bsizex, float bsizey) {
  this.bposx = bposx;
  this.bposy = bposy;
  this.bsizex = bsizex;
  this.bsizey = bsizey;
}

Button(float bposx, float bposy, float bsizex, float bsizey, int buttonColor) {
  this.bposx = bposx;
  this.bposy = bposy;
  this.bsizex = bsizex;
  this.bsizey = bsizey;
  this.buttonColor = buttonColor;
}

/**
 * The bsizex given is replaced by the measured label width plus 1.3 times the text size, which is
 * half the height. The textSize() call changes the sketch's current text size as a side effect.
 */
Button(float bposx, float bposy, float bsizex, float bsizey, int buttonColor, String buttonName) {
  this.bposx = bposx;
  this.bposy = bposy;
  this.bsizex = bsizex;
  this.bsizey = bsizey;
  this.buttonColor = buttonColor;
  this.buttonName = buttonName;
  textsize = this.bsizey/2;
  textSize(textsize);
  textWidth = textWidth(buttonName);
  this.bsizex = textWidth + textsize*1.3f; //den delen av bsizex beräkningen efter addition av textWidth är där för att ha utrymme till kanterna
}

Button(float bposx, float bposy, float bsizer, int buttonColor) {
  this.bposx = bposx;
  this.bposy = bposy;
  this.bsizer = bsizer;
  this.buttonColor = buttonColor;
}

/**
 * Round named button with a text size of 1.5 times the radius. bsizey stays 0, which marks it as
 * round.
 */
Button(float bposx, float bposy, float bsizer, int buttonColor, String buttonName) {
  this.bposx = bposx;
  this.bposy = bposy;
  this.bsizer = bsizer;
  this.buttonColor = buttonColor;
  this.buttonName = buttonName;
  textsize = bsizer*1.5f;
  textSize(textsize);
  textWidth = textWidth(buttonName);
}

/**
 * Draws a dark backing plate 2 pixels lower and 5 pixels larger. On top goes either a raised face
 * with a darkened base under it or, while a finger is down over the button, a face shifted down so
 * it looks pressed. rectMode and ellipseMode are set here because other screens change this shared
 * drawing state.
 */
public void displayButton() {


  rectMode(CENTER);
  ellipseMode(RADIUS);
  noStroke();
  fill(25);
    rect(bposx, bposy+2, bsizex+5, bsizey+5, bsizey*0.25f);
  // While the finger is down over the button, the darkened base is left out, so the pressed face
  // below sits directly on the dark plate.
  if(mousePressed && pressed()){ }
  else{
    fill(buttonColor);
    rect(bposx, bposy+2, bsizex, bsizey, bsizey*0.2f);
    fill(0, 150);
    rect(bposx, bposy+2, bsizex, bsizey, bsizey*0.2f);
  }
  textAlign(CENTER, CENTER);
  if(textsize > 0) { textSize(textsize); }
  // bsizey chooses the shape: a rectangle for buttons built with a height, otherwise a circle of
  // radius bsizer.
  if(bsizey > 0) {
    if(mousePressed && pressed()) {
      fill(0);
      rect(bposx, bposy+1, bsizex, bsizey, bsizey*0.2f); // Shadow
      fill(buttonColor, 200);
      rect(bposx, bposy+3, bsizex, bsizey-1, bsizey*0.2f);
      if(buttonName != emptyName) {
        fill(0);
        text(buttonName, bposx, bposy-bsizey*0.03f+4);
        fill(0);
        text(buttonName, bposx, bposy-bsizey*0.03f+4); // Text
      }
    } else {
      fill(buttonColor);
      rect(bposx, bposy, bsizex, bsizey, bsizey*0.2f);
      if(buttonName != emptyName) {
        fill(0);
        text(buttonName, bposx, bposy-bsizey*0.03f);
      }

    }

  } else {
    fill(buttonColor);
    ellipse(bposx, bposy, bsizer, bsizer);
    if(buttonName != emptyName) {
      fill(0);
      // The text offset uses bsizey, which is 0 for round buttons, so their label sits on the
      // center.
      text(buttonName, bposx, bposy-bsizey*0.03f);
    }
  }
}

// New displayButton with arguments for changing the physical button
public void displayButton(float bposx, float bposy, float bsizex, float bsizey, int buttonColor, String buttonName) {
  this.bposx = bposx;
  this.bposy = bposy;
  this.bsizex = bsizex;
  this.bsizey = bsizey;
  this.buttonColor = buttonColor;
  this.buttonName = buttonName;
  this.textsize = this.bsizey/2;
  textSize(textsize);
  this.textWidth = textWidth(buttonName);
  this.bsizex = textWidth + textsize*1.3f;


  rectMode(CENTER);
  ellipseMode(RADIUS);
  noStroke();
  fill(25);
    rect(this.bposx, this.bposy+2, this.bsizex+5, this.bsizey+5, this.bsizey*0.25f);
  if(mousePressed && pressed()){ }
  else{
    fill(this.buttonColor);
    rect(this.bposx, this.bposy+2, this.bsizex, this.bsizey, this.bsizey*0.2f);
    fill(0, 150);
    rect(this.bposx, this.bposy+2, this.bsizex, this.bsizey, this.bsizey*0.2f);
  }
  textAlign(CENTER, CENTER);
  if(textsize > 0) { textSize(textsize); }
  if(this.bsizey > 0) {
    if(mousePressed && pressed()) {
      fill(0);
      rect(this.bposx, this.bposy+1, this.bsizex, this.bsizey, this.bsizey*0.2f); // Shadow
      fill(this.buttonColor, 200);
      rect(this.bposx, this.bposy+3, this.bsizex, this.bsizey-1, this.bsizey*0.2f);
      if(this.buttonName != emptyName) {
        fill(0);
        text(this.buttonName, this.bposx, this.bposy-this.bsizey*0.03f+4);
      }
    } else {
      fill(this.buttonColor);
      rect(this.bposx, this.bposy, this.bsizex, this.bsizey, this.bsizey*0.2f);
      if(this.buttonName != emptyName) {
        fill(0);
        text(this.buttonName, this.bposx, this.bposy-this.bsizey*0.03f);
      }

    }

  } else {
    ellipse(this.bposx, this.bposy, bsizer, bsizer);
    if(this.buttonName != emptyName) {
      fill(0);
      text(this.buttonName, this.bposx, this.bposy-this.bsizey*0.03f);
    }
  }
}

// This is the image-button displaying function
public void displayButton(PImage image) {
  rectMode(CENTER);
  ellipseMode(RADIUS);
  noStroke();
  image(image, bposx, bposy, bsizex, bsizey);
  if(mousePressed && pressed()) {
    fill(100, 130);
    rect(bposx, bposy, bsizex + width*0.01f, bsizey + height*0.01f, bsizey*0.2f);
  }
}

/**
 * Hit-tests the last touch point against the button rectangle grown by 40% on each axis, or
 * against the circle of radius bsizer. A hit latches buttonPushed, and nothing here clears it. For
 * a button 200 wide at x 500, touches from 360 to 640 count. Round buttons have zero width and
 * height, so their rectangle matches only the exact center; rectangular ones have bsizer 0, so
 * their circle never matches.
 */
public boolean over() {
  boolean inside = true;
  float dist = dist(bposx, bposy, mouseX, mouseY);
  if(mouseX>=bposx-bsizex/2*1.4f && mouseX<=bposx+bsizex/2*1.4f && mouseY>=bposy-bsizey/2*1.4f && mouseY<=bposy+bsizey/2*1.4f || dist < bsizer){
    buttonPushed = true;
  }
  else { inside = false; }
  return inside;
}

/**
 * The same test as over() without latching, used while the finger is down to draw the pressed
 * look.
 */
public boolean pressed(){
  float dist = dist(bposx, bposy, mouseX, mouseY);
    return mouseX>=bposx-bsizex/2*1.4f && mouseX<=bposx+bsizex/2*1.4f && mouseY>=bposy-bsizey/2*1.4f && mouseY<=bposy+bsizey/2*1.4f || dist < bsizer;
 }

public void reset(){
  buttonPushed = false;
}

public void setB(){
  buttonPushed = true;
}
}

/**
 * Records whether a screen drew in the last frame. draw() clears the flag before each screen, and
 * the screen method sets it at its end, so the touch handlers act only on screens that are
 * showing.
 */
class Screen {
  boolean screenActive = false;
  
  public void checkScreen() {
    screenActive = true;
  }
  public void resetCheck() {
    screenActive = false;
  }
}
  /**
   * Missing keys read as 0, so on first start every count and highscore other than the speed ones
   * is 0 and the difficulty is easy.
   */
  public void loadData() {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()); //skapar en sharedpreferences
    popTotal = sp.getInt("popTotal", 0); //hämtar värden i sp filen
    clickTotal = sp.getInt("clickTotal", 0);
    timeTotal = sp.getInt("timeTotal", 0);

    // Highscores
    highscoreInfinitEasy = sp.getInt("highscoreInfinitEasy", 0);
    highscoreTimeEasy = sp.getInt("highscoreTimeEasy", 0);
    highscoreSumEasy = sp.getInt("highscoreSumEasy", 0);
    highscoreLevelEasy = sp.getInt("highscoreLevelEasy", 0);
    highscoreInfinitNormal = sp.getInt("highscoreInfinitNormal", 0);
    highscoreTimeNormal = sp.getInt("highscoreTimeNormal", 0);
    highscoreSumNormal = sp.getInt("highscoreSumNormal", 0);
    highscoreLevelNormal = sp.getInt("highscoreLevelNormal", 0);
    highscoreInfinitHard = sp.getInt("highscoreInfinitHard", 0);
    highscoreTimeHard = sp.getInt("highscoreTimeHard", 0);
    highscoreSumHard = sp.getInt("highscoreSumHard", 0);
    highscoreLevelHard = sp.getInt("highscoreLevelHard", 0);
  
    difficulty = sp.getInt("difficulty", 0);

    // The speed highscores count seconds and are only replaced by a smaller time, so a stored 0
    // could not be beaten; 1000 gives a first run something to beat.
    if(sp.getInt("highscoreTimeEasy", 0)==0) {
      SharedPreferences.Editor editor = sp.edit();
      editor.putInt("highscoreTimeEasy", 1000); //om de fortfarande ligger kvar 0 så sätt till 1000
      editor.commit();
      highscoreTimeEasy = sp.getInt("highscoreTimeEasy", 0); //uppdatera variabeln efter ovanstånde ändring
    }
     if(sp.getInt("highscoreTimeNormal", 0)==0) {
      SharedPreferences.Editor editor = sp.edit(); //öppnar editorn
      editor.putInt("highscoreTimeNormal", 1000); //om de fortfarande ligger kvar 0 så sätt till 1000
      editor.commit();
      highscoreTimeNormal = sp.getInt("highscoreTimeNormal", 0); //uppdatera variabeln efter ovanstånde ändring
    }
     if(sp.getInt("highscoreTimeHard", 0)==0) {
      SharedPreferences.Editor editor = sp.edit(); //öppnar editorn
      editor.putInt("highscoreTimeHard", 1000); //om de fortfarande ligger kvar 0 så sätt till 1000
      editor.commit();
      highscoreTimeHard = sp.getInt("highscoreTimeHard", 0); //uppdatera variabeln efter ovanstånde ändring
    }
  }

@Override
public void mousePressed() {
  if(startScreen.screenActive) {
    infoInfinit.over();
    infoTime.over();
    infoSum.over();
    infoLevel.over();
  }
  if(infinitScreen.screenActive) {
    for (int i=0; i<numBubbles; i++) { bubbles[i].clicked(mouseX, mouseY); }
  }
  if(timeScreen.screenActive) {
    for (int i=0; i<numBubbles; i++) { bubbles[i].clicked(mouseX, mouseY); }
  }
  if(sumScreen.screenActive) {
    for (int i=0; i<numBubbles; i++) { bubbles[i].clicked(mouseX, mouseY); }
  }
  if(levelScreen.screenActive) {
    if(gameActive) {
      for (int i=0; i<numBubbles; i++) { bubbles[i].clicked(mouseX, mouseY); }
    }
  }
}
@Override
public void mouseReleased() {
  // Main Screen
  if(startScreen.screenActive) {
    infinit.over();
    time.over();
    sum.over();
    level.over();
    infoInfinit.over();
    infoTime.over();
    infoSum.over();
    infoLevel.over();
    stats.over();
    setting.over();
  }
  // Finished Screen
  if(finishedScreen.screenActive) {
    restart.over();       // Checks the restart button
    menu.over();          // Checks the menu button
    // Next is only hit-tested after a completed level, when Finished() shows it in place of
    // Restart.
    if(level.buttonPushed && levelComplete) {
      next.over();
    }
  }

  // Infinit Screen
  if(infinitScreen.screenActive) {
    exit.over();
    clickCounter++;
  }
  // Speed mode Screen
  if(timeScreen.screenActive) {
    exit.over();
    clickCounter++;
  }
  // Sum Screen
  if(sumScreen.screenActive) {
    exit.over();
    clickCounter++;
  }
  // Level Screen
  if(levelScreen.screenActive) {
    exit.over();
    clickCounter++;
  }
  // Stats Screen
  if(statsScreen.screenActive) {
    menu.over();
  }
  // Setting Screen
  if(settingScreen.screenActive) {
    // While the reset dialog is open, only Yes and No respond. They are tested before reset.over()
    // can open the dialog, so the tap that opens it is not read as an answer.
    if(reset.buttonPushed) {
      yes.over();
      no.over();
    }
    if(!reset.buttonPushed) {
      menu.over();
      reset.over();
      difficultyButton.over();
    }
  }
  // Difficulty Screen
    if(difficultyScreen.screenActive) {
    // The difficulty screen is not yet active on the release that opens it, so that tap cannot
    // also pick Hard, which sits where the settings Difficulty button was.
    difficultyEasy.over();
    difficultyNormal.over();
    difficultyHard.over();
    menu.over();
  }
}

/**
 * The chosen difficulty is drawn at full brightness and the others at 60, together with a
 * description. Picking one rebuilds the whole pool, since bubble size and speed are fixed when a
 * Bubble is built. Back returns to the settings screen rather than the start screen, and saves the
 * choice.
 */
public void difficultyScreen() { // Difficulty setting
  imageMode(CENTER);
  image(background, width*0.5f, height*0.5f, width, height);
  switch(difficulty) {
    case 0:
      difficultyEasy.displayButton(width*0.5f, height*0.45f, 240, height*0.07f, color(120, 100, 100), "Easy");
      difficultyNormal.displayButton(width*0.5f, height*0.54f, 240, height*0.07f, color(120, 100, 60), "Normal");
      difficultyHard.displayButton(width*0.5f, height*0.63f, 240, height*0.07f, color(120, 100, 60), "Hard");
      fill(194, 100, 100);
      stroke(1);
      rect(width*0.5f, height*0.2f, width*0.75f, height*0.20f, height*0.05f);
      fill(0);
      textSize(height*0.027f);
      text("For beginners, or if you\njust want to relax a bit.\nBubbles are bigger\nand move slower.", width*0.5f, height*0.2f);
      break;

    case 1:
      difficultyEasy.displayButton(width*0.5f, height*0.45f, 240, height*0.07f, color(120, 100, 60), "Easy");
      difficultyNormal.displayButton(width*0.5f, height*0.54f, 240, height*0.07f, color(120, 100, 100), "Normal");
      difficultyHard.displayButton(width*0.5f, height*0.63f, 240, height*0.07f, color(120, 100, 60), "Hard");
      fill(194, 100, 100);
      stroke(1);
      rect(width*0.5f, height*0.2f, width*0.75f, height*0.2f, height*0.05f);
      fill(0);
      textSize(height*0.027f);
      text("The way it is intended\nto play Bubbles.\nBubble size is normal and\nmove at a appropriate pace.", width*0.5f, height*0.2f);
      break;

    case 2:
      difficultyEasy.displayButton(width*0.5f, height*0.45f, 240, height*0.07f, color(120, 100, 60), "Easy");
      difficultyNormal.displayButton(width*0.5f, height*0.54f, 240, height*0.07f, color(120, 100, 60), "Normal");
      difficultyHard.displayButton(width*0.5f, height*0.63f, 240, height*0.07f, color(120, 100, 100), "Hard");
      fill(194 ,100, 100);
      stroke(1);
      rect(width*0.5f, height*0.2f, width*0.75f, height*0.20f, height*0.05f);
      fill(0);
      textSize(height*0.027f);
      text("For bubble popping pros.\nBubbles are small and move fast.", width*0.5f, height*0.2f);
      break;
  }
  menu.displayButton(); // Displays the back button

  // Each button checks to see if that particular is being pressed and updates the difficulty value to match that buttons difficulty level.
  if(difficultyEasy.buttonPushed) {
    difficulty = 0;
    difficultyEasy.reset();
    for(int i = 0; i < bubbles.length; i++) {
      bubbles[i] = new Bubble();
    }
  }
  if(difficultyNormal.buttonPushed) {
    difficulty = 1;
    difficultyNormal.reset();
    for(int i = 0; i < bubbles.length; i++) {
      bubbles[i] = new Bubble();
    }
  }
  if(difficultyHard.buttonPushed) {
    difficulty = 2;
    difficultyHard.reset();
    for(int i = 0; i < bubbles.length; i++) {
      bubbles[i] = new Bubble();
    }
  }
  if(menu.buttonPushed) {
    // Setting the settings flag makes draw() show that screen from the next frame. menu is cleared
    // here so the settings screen does not read the same press as its own Back.
    setting.setB();
    menu.reset();
    difficultyButton.reset();
    saveData();
  }

  difficultyScreen.checkScreen();
}



/**
 * Endless mode: each handled pop adds one bubble, so about ten unpopped bubbles stay on screen.
 * The round ends on Exit or when the entire pool is popped. The highscore is raised on every pop
 * rather than compared with the round, so it counts all pops made at that difficulty.
 */
public void infinitScreen() { // Infinit mode
  imageMode(CENTER);
  image(background, width*0.5f, height*0.5f, width, height);
  exit.displayButton(); // Displays the exit button
  fill(194, 100, 100);
  rect(width*0.5f, height*0.03f, width*0.58f, height*0.04f, height*0.04f*0.5f);
  rect(width*0.5f, height*0.075f, width*0.55f, height*0.04f, height*0.04f*0.5f);
  fill(0);
  textSize(height*0.025f);
  // popCounter still holds the previous frame's count here, before the recount below.
  int counter = PApplet.parseInt(popCounter);
  switch (difficulty) {
    case 0:
      text("Infinity highscore " + highscoreInfinitEasy, width*0.5f, height*0.03f);
      break;
    case 1:
      text("Infinity highscore " + highscoreInfinitNormal, width*0.5f, height*0.03f);
      break;
    case 2:
      text("Infinity highscore " + highscoreInfinitHard, width*0.5f, height*0.03f);
      break;
  }
  text("Bubbles popped " + counter, width*0.5f, height*0.075f);
 
  stroke(1);
  line(0, height*0.1f, width, height*0.1f);

  // Gameplay
  for(int i=0; i < numBubbles; i++) {
    bubbles[i].display();
    bubbles[i].move();
  }
  // Recounted from scratch over the bubbles in play, because mousePressed() only flips popped
  // flags and keeps no count.
  popCounter = 0.0f;
  for(int i=0; i < numBubbles; i++) {
    if(bubbles[i].popped) {
      popCounter++;
    }
  }
  // Every new pop raises the highscore and adds a bubble
  if (prevPop < popCounter) {
    prevPop++; 
    switch (difficulty) {
      case 0:
        highscoreInfinitEasy++;
        break;
      case 1:
        highscoreInfinitNormal++;
        break;
      case 2:
        highscoreInfinitHard++;
        break;
    }
    // Growth stops at the pool size, so the loops bounded by numBubbles stay inside the array.
    if(numBubbles < bubbles.length) {
      numBubbles++;
    }
  }
  // If last bubble is popped, go to the "all bubbles popped" screen
  if(bubbles[0].allPopped() || exit.buttonPushed) { 
    if(exit.buttonPushed) {
      // The Exit tap was counted by mouseReleased() before this frame, so it is taken back.
      clickCounter--;
    }
    // Setting finished makes Finished() draw later in this frame. popCounter is kept for it to
    // show, while the pool is rebuilt and numBubbles and prevPop return to their start values.
    finished.setB();
    numBubbles = konstBubbles;
    prevPop = 0.0f;
    saveData();
    for(int i=0; i < bubbles.length; i++) { // Reset all bubbles
      bubbles[i] = new Bubble();
    }
  }
  // draw() checks start before the modes, so in the frame a mode is chosen the start screen still
  // draws underneath; clearing it here stops that from the next frame.
  start.reset();
  infinitScreen.checkScreen();
}


/**
 * The level played is one past the stored best for the difficulty. Each round runs on timeCounter:
 * seconds 0-1 show a "Level n" banner, and seconds 2-21 are play. After completion or time-out, an
 * end banner stays for three seconds before Finished() takes over.
 */
public void levelScreen() { // Level mode
  imageMode(CENTER);
  image(background, width*0.5f, height*0.5f, width, height);
  exit.displayButton();
  switch(difficulty) {
    case 0: 
      levelStore = highscoreLevelEasy + 1;
      break;
    case 1:
      levelStore = highscoreLevelNormal + 1;
      break;
    case 2:
      levelStore = highscoreLevelHard + 1;
      break;
  }
  // The bubble target rises by one every ten levels, and the speed by a tenth within each block of
  // ten. Level 23 has a target of (23-3)/10+10 = 12 bubbles at speed 1 + 3/10 = 1.3; level 30 has
  // 13 bubbles and drops back to speed 1.0.
  numBubblesLevel = (levelStore-levelStore%10)/10 + 10;
  float speed = 1 + PApplet.parseFloat(levelStore)%10/10;
  fill(194, 100, 100); 
  rect(width*0.5f, height*0.03f, width*0.55f, height*0.04f, height*0.04f*0.5f);
  rect(width*0.5f, height*0.075f, width*0.55f, height*0.04f, height*0.04f*0.5f);
  fill(0);
  textSize(height*0.025f);
  text("Bubbles left " + (numBubblesLevel-PApplet.parseInt(popCounter)), width*0.5f, height*0.03f);
  text("Time left " + levelGametimeCounter2 + " sec", width*0.5f, height*0.075f);

  stroke(1);
  line(0, height*0.1f, width, height*0.1f); // top bar
  // timeCounter is 0 at the start of each level round, since Finished() zeroes it when the player
  // continues or goes back.
  if(timeCounter < 2) {
    fill(194, 100, 100);
    rect(width*0.5f, height*0.5f, width*0.45f, height*0.045f, height*0.045f*0.5f); // "Level x"
    fill(0);
    textSize(height*0.035f);
    text("Level " + levelStore, width*0.5f, height*0.5f);
    clickCounter = 0; // clicks before the level starts are not counted
    gameActive = false; // nor do they pop the hidden bubbles
  } else if(timeCounter<22 && levelEnd==false) {
    for(int i=0; i < numBubbles; i++) {
      bubbles[i].display();
      bubbles[i].move(speed);
    }
    popCounter = 0.0f;
    for(int i=0; i < bubbles.length; i++) { // counts popped bubbles in the whole array
      if(bubbles[i].popped) {
        popCounter++;
      }
    }
    if(prevPop < popCounter) {
      prevPop++;
      // numBubbles starts at 10 and stops at the target, so exactly numBubblesLevel bubbles are
      // shown in a round. With a target of 12, the first two pops bring in bubbles 11 and 12, and
      // popping all 12 completes the level.
      if(numBubbles < numBubblesLevel) {
        numBubbles++;
      }
    }
    // The final else of the banner logic sets endTimeCounter1 to timeCounter in every frame of
    // play. This difference is therefore 1 only in the frame after each one-second tick, so the
    // countdown drops once per second.
    if(timeCounter-endTimeCounter1 >=1) {
      levelGametimeCounter2--;
      levelGametimeCounter1 = timeCounter;
    }
    gameActive = true;
  }


  // Shown after the target is met while endTimeCounter2 counts three seconds. Here endTimeCounter1
  // steps once per tick instead of following timeCounter every frame.
  if(levelEnd==true) { // After level is complete
    gameActive = false;
    fill(194, 100, 100);
    rect(width*0.5f, height*0.5f, width*0.45f, height*0.045f, height*0.045f*0.5f);
    fill(0);
    textSize(height*0.035f);
    text("Level complete", width*0.5f, height*0.5f);
    if(timeCounter-endTimeCounter1 >= 1) {
      endTimeCounter2++;
      endTimeCounter1 = timeCounter;
    }
  } else if(levelEnd==false && timeCounter>=22) {
    fill(194, 100, 100);
    rect(width*0.5f, height*0.5f, width*0.45f, height*0.045f, height*0.045f*0.5f);
    fill(0);
    textSize(height*0.035f);
    text("Game over", width*0.5f, height*0.5f);
    if(timeCounter-endTimeCounter1 >=1) {
      endTimeCounter2++;
      endTimeCounter1 = timeCounter;
    }
  } else { endTimeCounter1 = timeCounter; }

  if(millis()-prevMillis>=1000) { prevMillis = millis(); timeCounter ++; }

  // The levelEnd guard makes the stored level rise once per completion. That stored value is what
  // makes the next round play the next level.
  if(popCounter >= numBubblesLevel && levelEnd!=true) {
      switch(difficulty) {
        case 0: 
          highscoreLevelEasy++;
          break;
        case 1: 
          highscoreLevelNormal++;
          break;
        case 2: 
          highscoreLevelHard++;
          break;
      }
    levelEnd = true;
    levelComplete = true;
  }

  // Closes the round. levelComplete is left as it was, so Finished() can offer the next level, and
  // the countdown and end counters are restored for the next round.
  if(exit.buttonPushed || endTimeCounter2>=3) {
    endTimeCounter1 = 0;
    endTimeCounter2 = 0;
    levelEnd = false;
    finished.setB();
    numBubbles = konstBubbles;
    prevPop = 0;
    levelGametimeCounter1 = 0;
    levelGametimeCounter2 = levelGametime;
    saveData();
    for(int i=0; i < bubbles.length; i++) {
      bubbles[i] = new Bubble();
    }
  }
  start.reset();
  levelScreen.checkScreen();
}

/**
 * Writes totals, highscores and difficulty through one editor and commits them synchronously at
 * the end.
 */
public void saveData() {
  SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
  SharedPreferences.Editor editor = sp.edit(); // öppnar editorn
  editor.putInt("popTotal", popTotal); //Total
  editor.putInt("clickTotal", clickTotal);
  editor.putInt("timeTotal", timeTotal);

  // Highscore saving
  // easy
  editor.putInt("highscoreInfinitEasy", highscoreInfinitEasy); 
  editor.putInt("highscoreSumEasy", highscoreSumEasy);
  editor.putInt("highscoreLevelEasy", highscoreLevelEasy);
  // The early commit also writes every value put so far, and reading back sets the in-memory speed
  // highscore to 1000 whatever it held.
  if(sp.getInt("highscoreTimeEasy", 0) == 0) { // Speed mode highscore is set to 1000 when nothing is stored yet
    editor.putInt("highscoreTimeEasy", 1000);
    editor.commit();
    highscoreTimeEasy = sp.getInt("highscoreTimeEasy", 0);
  } else {
    editor.putInt("highscoreTimeEasy", highscoreTimeEasy);
  }

  // normal
  editor.putInt("highscoreInfinitNormal", highscoreInfinitNormal); 
  editor.putInt("highscoreSumNormal", highscoreSumNormal);
  editor.putInt("highscoreLevelNormal", highscoreLevelNormal);
  if(sp.getInt("highscoreTimeNormal", 0) == 0) { // Speed mode highscore is set to 1000 when nothing is stored yet
    editor.putInt("highscoreTimeNormal", 1000);
    editor.commit();
    highscoreTimeNormal = sp.getInt("highscoreTimeNormal", 0);
  } else {
    editor.putInt("highscoreTimeNormal", highscoreTimeNormal);
  }

  // hard
  editor.putInt("highscoreInfinitHard", highscoreInfinitHard); 
  editor.putInt("highscoreSumHard", highscoreSumHard);
  editor.putInt("highscoreLevelHard", highscoreLevelHard);
  if(sp.getInt("highscoreTimeHard", 0) == 0) { // Speed mode highscore is set to 1000 when nothing is stored yet
    editor.putInt("highscoreTimeHard", 1000);
    editor.commit();
    highscoreTimeHard = sp.getInt("highscoreTimeHard", 0);
  } else {
    editor.putInt("highscoreTimeHard", highscoreTimeHard);
  }

  // Selected difficulty
  editor.putInt("difficulty", difficulty);


  editor.commit(); // Commits the changes
}

/**
 * Shows the reset and difficulty buttons. When reset is set, a dimmed overlay with a Yes/No dialog
 * is drawn over them. Yes puts every highscore back to its start value (0, or 1000 for speed mode)
 * and saves. Back returns to the start screen, and the difficulty button clears setting so draw()
 * shows the difficulty screen instead.
 */
public void settingScreen() {
  imageMode(CENTER);
  image(background, width*0.5f, height*0.5f, width, height);
  

  start.reset();        // Resets startButton, when returning to the start screen
  reset.displayButton();  // Displays the reset highscore button
  menu.displayButton(); // Display the return button

  // Relabels the difficulty button every frame. Since this form recomputes the width from the
  // label, the hit area follows the text.
  switch(difficulty) {
    case 0:
      difficultyButton.displayButton(width*0.5f, height*0.63f, 240, height*0.07f, color(120, 255, 255), "Difficulty: Easy");
      break;
    case 1:
      difficultyButton.displayButton(width*0.5f, height*0.63f, 240, height*0.07f, color(120, 255, 255), "Difficulty: Normal");
      break;
    case 2:
      difficultyButton.displayButton(width*0.5f, height*0.63f, 240, height*0.07f, color(120, 255, 255), "Difficulty: Hard");
      break;
  }

  if(reset.buttonPushed == true) {
    fill(40, 60);
    rect(width*0.5f, height*0.5f, width*1.2f, height*1.2f);

    stroke(0);
    strokeWeight(4);
    fill(360);
    rectMode(CENTER);
    rect(width*0.5f, height*0.4f, width*0.9f, height*0.3f, 15);
    strokeWeight(1);

    yes.displayButton();
    no.displayButton();
    fill(0);
    textAlign(CENTER, CENTER);
    textSize(height*0.027f);
    textLeading(height*0.033f);
    text("This will reset all highscores\nand set level to zero.\n\nAre you sure you want to continue?", width*0.5f, height*0.35f);
    // No also clears reset, which closes the dialog and lets the settings buttons respond again on
    // the next release.
    if(no.buttonPushed) {
      no.reset();
      reset.reset();
    }
    if(yes.buttonPushed) {
      highscoreInfinitEasy = 0;
      highscoreTimeEasy = 1000;
      highscoreSumEasy = 0;
      highscoreLevelEasy = 0;
      highscoreInfinitNormal = 0;
      highscoreTimeNormal = 1000;
      highscoreSumNormal = 0;
      highscoreLevelNormal = 0;
      highscoreInfinitHard = 0;
      highscoreTimeHard = 1000;
      highscoreSumHard = 0;
      highscoreLevelHard = 0;
      // Clearing yes and reset before saving closes the dialog from the next frame, so the reset
      // runs once.
      yes.reset();
      reset.reset();
      saveData();
    }
  }
  if(menu.buttonPushed == true) {
      start.setB();
      menu.reset();
      setting.reset();
    }
  if(difficultyButton.buttonPushed) {
    setting.reset();
  }
  settingScreen.checkScreen();
}

/**
 * Draws the logo and the mode, info, score and settings buttons. An info button held down opens a
 * dimmed panel with that mode's description.
 */
public void startScreen() { // Main screen
  imageMode(CENTER);
  image(background, width*0.5f, height*0.5f, width, height);
  if(!restart.buttonPushed) { // If the player has not just returned from its own game
    fill(0);
    textSize(50);
    textAlign(CENTER, CENTER);
    imageMode(CENTER);
    // The height keeps the logo's aspect ratio: an 800x400 logo on a 1000-pixel-wide screen is
    // drawn at 900 by 450.
    image(logo, width*0.5f, height*0.2f, 0.9f*width, 0.9f*(PApplet.parseFloat(logo.height)/PApplet.parseFloat(logo.width)*width));
    setting.displayButton(settingIcon);  // Displays the settings button
    infinit.displayButton(); // Displays the infinity mode button
    time.displayButton(); // Displays the speedrun button
    sum.displayButton();
    level.displayButton();
    infoInfinit.displayButton();
    infoTime.displayButton();
    infoSum.displayButton();
    infoLevel.displayButton();
    stats.displayButton();   // Displays the scoreboard button
    // && binds tighter than ||, so only infoInfinit needs a finger down for the panel to show; the
    // other three show whenever they are set.
    if(mousePressed && infoInfinit.buttonPushed || infoTime.buttonPushed || infoSum.buttonPushed || infoLevel.buttonPushed) {    // If "Info" buttons are pressed
      fill(40, 60);
      rect(width*0.5f, height*0.5f, width*1.2f, height*1.2f);

      stroke(0);
      strokeWeight(4);
      fill(360);
      rectMode(CENTER);
      rect(width*0.5f, height*0.4f, width*0.7f, height*0.2f, height*0.03f);
      strokeWeight(1);
      
      fill(0);
      textAlign(CENTER, CENTER);
      textSize(height*0.028f);
      textLeading(height*0.033f);

      if(infoInfinit.buttonPushed) {
        text("Just pop bubbles,\nno time restriction.", width*0.5f, height*0.4f);   
      }
      if(infoTime.buttonPushed) {
        text("How fast can you\npop all the bubbles?", width*0.5f, height*0.4f);   
      }
      if(infoSum.buttonPushed) {
        text("How many bubbles can\nyou pop before\nthe time runs out?", width*0.5f, height*0.4f);   
      }
      if(infoLevel.buttonPushed) {
        text("Pop all the bubbles before\nthe time runs out. If you make it,\nyou escalate to the next level,\nand the difficulty increases.", width*0.5f, height*0.4f);   
      }
    }
    // The info flags are latched by over() on touch-down and again on release, so they are cleared
    // in any frame with no finger down.
    if(!mousePressed) {
      infoInfinit.buttonPushed = false;
      infoTime.buttonPushed = false;
      infoSum.buttonPushed = false;
      infoLevel.buttonPushed = false;
    }
  }
  startScreen.checkScreen();
}

/**
 * Shows the highscores for the selected difficulty and the lifetime pop and click totals. The
 * totals include only rounds the player has left through Finished().
 */
public void statsScreen() {
  imageMode(CENTER);
  image(background, width*0.5f, height*0.5f, width, height);
  float leading = height*0.033f;
  fill(194, 100, 100);
  rect(width*0.5f, height*0.43f, width*0.7f, height*0.7f, height*0.05f);
  fill(0);
  textSize(height*0.03f);
  textAlign(CENTER);
  textLeading(leading);
  switch(difficulty) {
    case 0:
      text("Easy", width*0.5f, height*0.15f);
      stroke(1);
      textSize(height*0.027f);
      line(width*0.4f, height*0.17f, width*0.6f, height*0.17f);
      text("Infinity Highscore:\n" + highscoreInfinitEasy + " bubbles\n\n" 
                      + "Speed mode Highscore:\n" + highscoreTimeEasy + " seconds\n\n" 
                      + "Time mode Highscore:\n" + highscoreSumEasy + " bubbles\n\n " 
                      + "Level:\n" + highscoreLevelEasy, width*0.5f, height*0.22f); 
      break;
    case 1:
      text("Normal", width*0.5f, height*0.15f);
      stroke(1);
      textSize(height*0.027f);
      line(width*0.4f, height*0.17f, width*0.6f, height*0.17f);
      text("Infinity Highscore:\n" + highscoreInfinitNormal + " bubbles\n\n" 
                      + "Speed mode Highscore:\n" + highscoreTimeNormal + " seconds\n\n" 
                      + "Time mode Highscore:\n" + highscoreSumNormal + " bubbles\n\n " 
                      + "Level:\n" + highscoreLevelNormal, width*0.5f, height*0.22f); 
      break;
    case 2:
      text("Hard", width*0.5f, height*0.15f);
      stroke(1);
      textSize(height*0.027f);
      line(width*0.4f, height*0.17f, width*0.6f, height*0.17f);
      text("Infinity Highscore:\n" + highscoreInfinitHard + " bubbles\n\n" 
                      + "Speed mode Highscore:\n" + highscoreTimeHard + " seconds\n\n" 
                      + "Time mode Highscore:\n" + highscoreSumHard + " bubbles\n\n " 
                      + "Level:\n" + highscoreLevelHard, width*0.5f, height*0.22f); 
      break;
  }
  stroke(1);
  line(width*0.25f, height*0.57f, width*0.75f, height*0.57f);
  text("Total bubbles popped:\n" + popTotal + "\n\n" + "Total clicks:\n" + clickTotal,
  width*0.5f, height*0.62f);
  textAlign(CENTER); 

  start.reset(); // Resets the start button, when returning to the main screen
  menu.displayButton(); // Displays the return button
  if(menu.buttonPushed == true) {
    start.setB();
    menu.reset();
    stats.reset();
  }
  statsScreen.checkScreen();
}


/**
 * Chooses its message from which mode flag is still set, whether Exit ended the round, and, for
 * level mode, whether the level was completed. Next, Restart and Back each add the round's clicks
 * and pops to the lifetime totals and zero the round counters. Next and Restart keep the mode flag
 * so draw() reruns the same mode, while Back clears every mode flag and returns to the start
 * screen.
 */
public void Finished() { // Finished screen
  imageMode(CENTER);
  image(background, width*0.5f, height*0.5f, width, height);
  rectMode(CENTER);
  stroke(1);
  strokeWeight(1);
  fill(194, 100, 100);
  rect(width*0.5f, height*0.05f, width*0.55f, height*0.04f, height*0.05f*0.5f);
  rect(width*0.5f, height*0.1f, width*0.55f, height*0.04f, height*0.05f*0.5f);
  fill(0);
  textSize(height*0.025f);
  // popCounter still holds the count from the round's last frame, since the modes do not clear it
  // when they close.
  int counter = PApplet.parseInt(popCounter);
  text("Bubbles popped " + counter, width*0.5f, height*0.05f);
  text("Times Clicked " + PApplet.parseInt(clickCounter), width*0.5f, height*0.10f);

  // exit stays set after an exited round, so each mode's message checks it, and the exit message
  // is the last case.
  if(infinit.buttonPushed && !exit.buttonPushed) { // If you finished in infinity mode, you will get this
      fill(194, 100, 100);
      rect(width*0.5f, height*0.55f, width*0.9f, height*0.20f, height*0.1f*0.5f);
      rect(width*0.5f, height*0.35f, width*0.7f, height*0.06f, height*0.13f*0.5f);
      fill(0);
      textSize(height*0.035f);
      textLeading(height*0.04f);
      switch(difficulty) {
        case 0:
          text("Infinit highscore " + highscoreInfinitEasy, width*0.5f, height*0.35f);
          break;
        case 1:
          text("Infinit highscore " + highscoreInfinitNormal, width*0.5f, height*0.35f);
          break;
        case 2:
          text("Infinit highscore " + highscoreInfinitHard, width*0.5f, height*0.35f);
          break;
      }
      text("Congratulation!\nYou popped every bubble I had.\n\n" + "Start over to continue", width*0.5f, height*0.55f);
  } else if(time.buttonPushed && !exit.buttonPushed) { // If you finished in speed mode, you will get this
        fill(194, 100, 100);
        rect(width*0.5f, height*0.5f, width*0.65f, height*0.045f, height*0.045f*0.5f);
        rect(width*0.5f, height*0.55f, width*0.65f, height*0.045f, height*0.045f*0.5f);
        fill(0);
        textSize(height*0.035f);
        switch(difficulty) {
          case 0:
            text("Highscore " + highscoreTimeEasy + " seconds", width*0.5f, height*0.5f);
            break;
          case 1:
            text("Highscore " + highscoreTimeNormal + " seconds", width*0.5f, height*0.5f);
            break;
          case 2:
            text("Highscore " + highscoreTimeHard + " seconds", width*0.5f, height*0.5f);
            break;
        }
        // timeCounter keeps the round's seconds until one of the buttons below zeroes it.
        text("Your Time " + timeCounter + " seconds", width*0.5f, height*0.55f);
  } else if(sum.buttonPushed && !exit.buttonPushed) {
        fill(194, 100, 100);
        rect(width*0.5f, height*0.5f, width*0.65f, height*0.045f, height*0.045f*0.5f);
        rect(width*0.5f, height*0.55f, width*0.65f, height*0.045f, height*0.045f*0.5f);
        fill(0);
        textSize(height*0.035f);
        switch(difficulty) {
          case 0:
            text("Highscore " + highscoreSumEasy + " popped", width*0.5f, height*0.5f);
            break;
          case 1:
            text("Highscore " + highscoreSumNormal + " popped", width*0.5f, height*0.5f);
            break;
          case 2:
            text("Highscore " + highscoreSumHard + " popped", width*0.5f, height*0.5f);
            break;
        }
        text("Your score " + counter + " popped", width*0.5f, height*0.55f);
  } else if(level.buttonPushed && !exit.buttonPushed && levelComplete) { // If you completed the level, you will get this
        fill(194, 100, 100);
        rect(width*0.5f, height*0.5f, width*0.7f, height*0.05f, height*0.05f*0.5f);
        fill(0);
        textSize(height*0.035f);
        switch(difficulty) {
          case 0:
            // The stored level was raised when the target was met, so it equals the level just
            // completed.
            text("Level " + highscoreLevelEasy + " complete", width*0.5f, height*0.5f);
            break;
          case 1:
            text("Level " + highscoreLevelNormal + " complete", width*0.5f, height*0.5f);
            break;
          case 2:
            text("Level " + highscoreLevelHard + " complete", width*0.5f, height*0.5f);
            break;
        }
  } else if(level.buttonPushed && !exit.buttonPushed && !levelComplete) { // If you did not complete the level, you will get this
        fill(194, 100, 100);
        rect(width*0.5f, height*0.55f, width*0.35f, height*0.05f, height*0.05f*0.5f);
        fill(0);
        textSize(height*0.035f);
        text("Level failed", width*0.5f, height*0.55f);
  } else if(exit.buttonPushed) { // If you pressed exit, you will get this
          fill(194, 100, 100);
          rect(width*0.5f, height*0.55f, width*0.4f, height*0.05f, height*0.05f*0.5f);
          fill(0);
          textSize(height*0.035f);
          text("Game exited", width*0.5f, height*0.55f);
  }
  // Runs in every frame this screen shows; the pool was already rebuilt when the round closed.
  bubbles[0].resetPopped(); // Marks all bubbles as not popped

  if (levelComplete) {
    next.displayButton(); // Displays the "next level" button
    if(next.buttonPushed == true) {
      next.reset();
      // Restart sits at the same spot as Next and is hit-tested on the same release, so it is
      // cleared too.
      restart.reset();
      finished.reset();
      exit.reset();
      levelComplete = false;
      // Add the counts of this round to the totals before the next level starts
      clickTotal += clickCounter;
      clickCounter = 0;
      popTotal += popCounter;
      popCounter = 0;
      timeCounter = 0;
      for(int i=0; i < bubbles.length; i++) {
        bubbles[i] = new Bubble();
      } 
    }
  } else {
    restart.displayButton(); // Restart button
  if(restart.buttonPushed == true) {
    restart.reset();
    finished.reset();
    exit.reset();
    // Add the counts of this round to the totals before restarting
    clickTotal += clickCounter;
    clickCounter = 0;
    popTotal += popCounter;
    popCounter = 0;
    timeCounter = 0;
    for(int i=0; i < bubbles.length; i++) {
      bubbles[i] = new Bubble();
    }
  }
  }
  menu.displayButton(); // "return" button being displayed
  if(menu.buttonPushed == true) {
    // Clearing every mode flag stops draw() from resuming a mode once finished is cleared.
    infinit.reset();
    time.reset();
    sum.reset();
    level.reset();
    finished.reset();
    menu.reset();
    exit.reset();
    start.setB();
    levelComplete = false;
    // These totals reach storage only when saveData() next runs, at the end of a later round or
    // after a settings change.
    clickTotal += clickCounter;
    clickCounter = 0;
    popTotal += popCounter;
    popCounter = 0;
    timeCounter = 0;
  }
  finishedScreen.checkScreen();
}

/**
 * Time mode plays while timeCounter is at most sumGametime (30), shows "Time's up" at second 31,
 * and closes when timeCounter reaches 32. The highscore is the most bubbles popped in one round
 * and is updated only when the round was not exited.
 */
public void sumScreen() { // Time trial mode
  imageMode(CENTER);
  image(background, width*0.5f, height*0.5f, width, height);
  exit.displayButton();
  fill(194, 100, 100);
  rect(width*0.5f, height*0.03f, width*0.55f, height*0.04f, height*0.04f*0.5f);
  rect(width*0.5f, height*0.075f, width*0.55f, height*0.04f, height*0.04f*0.5f);
  fill(0);
  textSize(height*0.025f);
  int counter = PApplet.parseInt(popCounter);
  text("Bubbles popped " + counter, width*0.5f, height*0.03f);
  text("Time left " + sumGametimeCounter + " sec", width*0.5f, height*0.075f);
  stroke(1);
  line(0, height*0.1f, width, height*0.1f);

  // Play includes the second at which timeCounter equals 30, so rounds give about 31 seconds of
  // play.
  if(timeCounter<=sumGametime) {
    for(int i=0; i < numBubbles; i++) {
      bubbles[i].display();
      bubbles[i].move();
    }
    popCounter = 0.0f;
    for(int i=0; i < numBubbles; i++) {
      if(bubbles[i].popped) { popCounter++; }
    }
    if(prevPop<popCounter) {
      prevPop++;
      if(numBubbles<bubbles.length) { numBubbles++; }
    }
    // endTimeCounter1 moves only when the countdown does, so the countdown drops once per tick.
    // With endTimeCounter1 at 0 when the round starts, the countdown reads 0 when timeCounter
    // reaches 30.
    if(timeCounter-endTimeCounter1 >= 1) {
      sumGametimeCounter--;
      endTimeCounter1 = timeCounter;
    }
    prevCount = PApplet.parseInt(clickCounter);
  } else {
        fill(194, 100, 100);
    rect(width*0.5f, height*0.5f, width*0.45f, height*0.045f, height*0.045f*0.5f);
    fill(0);
    textSize(height*0.035f);
    text("Time's up", width*0.5f, height*0.5f);
    // Taps on the banner still pass through mouseReleased(), so the click count is held at its
    // value from the last frame of play.
    if(clickCounter>prevCount) {
      clickCounter = prevCount;
    }
  }

  if(millis()-prevMillis>=1000) { prevMillis = millis(); timeCounter++; }
  // The round closes one banner second after play ends, or on Exit.
  if(timeCounter>=32 || exit.buttonPushed) {
    if(exit.buttonPushed) {
      clickCounter--;
    }
    switch(difficulty) {
      case 0:
        if(popCounter>highscoreSumEasy && exit.buttonPushed==false) {
          highscoreSumEasy = PApplet.parseInt(popCounter);
        }
        break;
      case 1:
        if(popCounter>highscoreSumNormal && exit.buttonPushed==false) {
          highscoreSumNormal = PApplet.parseInt(popCounter);
        }
        break;
      case 2:
        if(popCounter>highscoreSumHard && exit.buttonPushed==false) {
          highscoreSumHard = PApplet.parseInt(popCounter);
        }
        break;
    }
    finished.setB();
    numBubbles = konstBubbles;
    prevPop = 0;
    endTimeCounter1 = 0;
    sumGametimeCounter = sumGametime;
    saveData();
    for(int i=0; i < bubbles.length; i++) {
      bubbles[i] = new Bubble();
    }
  }
  start.reset();
  sumScreen.checkScreen();
}

/**
 * Speed mode: the player pops 100 bubbles in total, and the highscore is the fewest whole seconds
 * taken, updated only when the round was not exited. numBubbles grows from 10 by one per pop up to
 * 100, so after 90 pops all 100 are in play and the last ten end the round.
 */
public void timeScreen() { // Speed run mode
  imageMode(CENTER);
  image(background, width*0.5f, height*0.5f, width, height);
  exit.displayButton();
  fill(194, 100, 100);
  rect(width*0.5f, height*0.03f, width*0.55f, height*0.04f, height*0.04f*0.5f);
  rect(width*0.5f, height*0.075f, width*0.55f, height*0.04f, height*0.04f*0.5f);
  fill(0);
  textSize(height*0.025f);
  int counter = PApplet.parseInt(popCounter);
  text("Bubbles left " + (100-counter), width*0.5f, height*0.03f);
  text("Time spent " + timeCounter + " sec", width*0.5f, height*0.075f);
 
  stroke(1);
  line(0, height*0.1f, width, height*0.1f);

  for(int i=0; i < numBubbles; i++) {
    bubbles[i].display();
    bubbles[i].move();
  }
  popCounter = 0.0f;
  for(int i=0; i < numBubbles; i++) {
    if(bubbles[i].popped) {
      popCounter++;
    }
  }
    // Counts whole seconds, so a round shorter than one second reads 0.
    if(millis()-prevMillis>=1000) { prevMillis = millis(); timeCounter ++; }
  if(prevPop < popCounter) {
    prevPop++;
    if(numBubbles < 100) { // Speed mode uses at most 100 bubbles
      numBubbles++;
    }
  }
  if(popCounter>=100 || exit.buttonPushed) { 
    if(exit.buttonPushed) {
      clickCounter--;
    }
    // Lower is better here, so the stored time is replaced only by a smaller one.
    switch(difficulty) {
      case 0:
        if(timeCounter<highscoreTimeEasy && exit.buttonPushed==false) {
          highscoreTimeEasy = timeCounter;
        }
        break;
      case 1:
        if(timeCounter<highscoreTimeNormal && exit.buttonPushed==false) {
          highscoreTimeNormal = timeCounter;
        }
        break;
      case 2:
        if(timeCounter<highscoreTimeHard && exit.buttonPushed==false) {
          highscoreTimeHard = timeCounter;
        }
        break;
    }
    finished.setB();
    numBubbles = konstBubbles;
    prevPop = 0.0f;
    saveData();
    for(int i=0; i < bubbles.length; i++) { 
      bubbles[i] = new Bubble();
    }
  }
  start.reset();
  timeScreen.checkScreen(); 
}
}
