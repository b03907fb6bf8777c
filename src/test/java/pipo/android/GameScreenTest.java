/*
 * Robolectric tests that drive the GameView of a real GameScreen by calling updateLights and
 * onTouchEvent directly, with a fresh in-memory hiscore server on a free port for each test.
 * endGame posts the dialog, so the helpers idle the main looper before reading the latest dialog
 * from ShadowDialog. play, submit and hiScores build on each other to cover scoring, restarting,
 * submitting and listing.
 */
package pipo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import hiscore.HiScoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

  HttpServer server;
  GameView gv;

  @Before
  public void setUp() throws Exception {
    server = HiScoreServer.start(0);
    // Port 0 lets the OS pick a free port, and the property redirects HiScoreScreen.getAddress,
    // and so the app, to this server.
    System.setProperty("hiscore.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    gv = Robolectric.setupActivity(GameScreen.class).gv;
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  private void press(int i) {
    // Taps the centre of quarter i, for example width 400 and i 2 give x 250, which onTouchEvent
    // maps back to 2.
    gv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (i + 0.5f) * gv.getWidth() / 4, 10, 0));
    // Runs anything the tap posted, such as the end-of-game dialog.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void click(View button) {
    button.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  // drives the game until one more light comes on
  private int nextLight() {
    // updateLights only queues a light once ticks reach the interval, so it is called until the
    // queue grows by one.
    int n = gv.waiting.size();
    while (gv.waiting.size() == n) gv.updateLights();
    return gv.waiting.getLast();
  }

  private AlertDialog dialog() {
    shadowOf(Looper.getMainLooper()).idle();
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  // presses the lights right the given times, then a wrong one
  private AlertDialog play(int rights) {
    for (int i = 0; i < rights; i++) press(nextLight());
    // Just before this press the queue holds only the new light, so the next index mod 4 is always
    // wrong, for example 3 gives 0.
    press((nextLight() + 1) % 4);
    return dialog();
  }

  private void submit(String nick, int rights) {
    // The positive button opens a form whose first child is the nick field and whose second is the
    // send button.
    click(play(rights).getButton(DialogInterface.BUTTON_POSITIVE));
    var dialog = ShadowDialog.getLatestDialog();
    ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    ((EditText) form.getChildAt(0)).setText(nick);
    form.getChildAt(1).performClick();
    assertTrue(dialog.isShowing()); // the UI thread doesn't wait for the post
    while (dialog.isShowing()) shadowOf(Looper.getMainLooper()).idle();
  }

  private String hiScores() {
    // The content's first child is the ScrollView, and its only child is the TextView.
    ViewGroup content = Robolectric.setupActivity(HiScoreScreen.class).findViewById(android.R.id.content);
    return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
  }

  @Test
  public void wrongPressEndsGameAndPlayAgainResets() {
    AlertDialog dialog = play(3);
    assertEquals("You scored: 3, Submit score?", shadowOf(dialog).getMessage());
    click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
    assertEquals(0, gv.GetCorrect());
    press(nextLight());
    assertEquals(1, gv.GetCorrect());
  }

  @Test
  public void fallingBehindEndsGame() {
    // Ten waiting lights are still allowed, and the eleventh ends the game with 0 correct.
    for (int i = 0; i < 10; i++) nextLight();
    assertNull(dialog());
    nextLight();
    assertEquals("You scored: 0, Submit score?", shadowOf(dialog()).getMessage());
  }

  @Test
  public void threadLightsTheLights() throws Exception {
    gv.surfaceCreated(gv.getHolder());
    // Polls for up to about 10 seconds for the real thread to light something.
    for (int i = 0; i < 100 && gv.waiting.isEmpty(); i++) Thread.sleep(100);
    gv.surfaceDestroyed(gv.getHolder());
    assertFalse(gv.waiting.isEmpty());
  }

  @Test
  public void submittedScoresShowBestFirst() {
    submit("pipo", 2);
    // A stored score restarts the game, so correct drops back to 0.
    assertEquals(0, gv.GetCorrect());
    submit("kari", 3);
    assertEquals("kari 3\npipo 2", hiScores());
  }

  @Test
  public void failedSubmitKeepsTheGame() {
    // With the server gone the submit fails, and the game and its score are kept.
    server.stop(0);
    submit("pipo", 2);
    assertEquals(2, gv.GetCorrect());
    // This press does not score and brings back the dialog with the kept score of 2.
    press(0);
    assertEquals("You scored: 2, Submit score?", shadowOf(dialog()).getMessage());
    assertEquals("Can't reach the hiscore server", hiScores());
  }
}
