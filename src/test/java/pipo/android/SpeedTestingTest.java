/*
 * Checks that each menu button starts the expected activity, by reading the intents Robolectric
 * records instead of launching them.
 */
package pipo.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestingTest {

  @Test
  public void menuStartsGameAndHiScores() {
    SpeedTesting menu = Robolectric.setupActivity(SpeedTesting.class);
    menu.findViewById(R.id.ButtonStart).performClick();
    // getNextStartedActivity consumes the recorded intent, so the next check sees only the hiscore
    // button's.
    assertEquals(GameScreen.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    menu.findViewById(R.id.ButtonHiScore).performClick();
    assertEquals(HiScoreScreen.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
  }
}
