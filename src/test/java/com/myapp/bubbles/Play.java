/*
 * Runs a command script from the play system property against a fresh Phone, one command after
 * another, so the app can be driven and looked at by hand. Commands split on semicolons and their
 * words on whitespace. An unknown command stops the run with an exception. shot writes a PNG under
 * target/play and prints its path; prefs prints every saved value in key order.
 */
package com.myapp.bubbles;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app here: mvn -q test -Dtest=Play -Dplay="wait 1; tap 540 864; pop 3; shot infinity"
 * Commands: tap X Y, down X Y, up X Y, pop N, wait S, shot NAME, prefs, relaunch.
 * Not a test: it asserts nothing, and the plain mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

  @Test
  public void play() throws Exception {
    Phone phone = new Phone();
    for (String command : System.getProperty("play", "").split(";")) {
      String[] word = command.trim().split("\\s+");
      switch (word[0]) {
        case "tap": phone.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2])); break;
        case "down": phone.down(Float.parseFloat(word[1]), Float.parseFloat(word[2])); break;
        case "up": phone.up(Float.parseFloat(word[1]), Float.parseFloat(word[2])); break;
        case "pop": phone.pop(Integer.parseInt(word[1])); break;
        case "wait": phone.waitFor(Float.parseFloat(word[1])); break;
        case "shot":
          // A name used twice overwrites the earlier picture.
          File file = new File("target/play/" + word[1] + ".png");
          file.getParentFile().mkdirs();
          try (OutputStream out = new FileOutputStream(file)) {
            phone.shot().compress(Bitmap.CompressFormat.PNG, 100, out);
          }
          System.out.println(file.getAbsolutePath());
          break;
        case "prefs":
          new TreeMap<>(phone.prefs().getAll()).forEach((key, value) -> System.out.println(key + "=" + value));
          break;
        case "relaunch": phone.relaunch(); break;
        // Skips blanks, among them the single empty command that split gives when no script is
        // set.
        case "": break;
        default: throw new IllegalArgumentException("unknown command: " + command);
      }
    }
  }
}
