/*
 * Runs a reaction game on a SurfaceView: four coloured lights come on one at a time in random
 * order, and the player must tap the screen quarter of the oldest light not yet pressed.
 * updateLights lights a new light and appends its index to the waiting queue, while onTouchEvent
 * removes the queue head on a correct tap and otherwise ends the game. StartAgain and onTouchEvent
 * lock on the SurfaceHolder, and GameThread is started in surfaceCreated and joined in
 * surfaceDestroyed. Ending the game posts to the UI thread so that the hosting GameScreen shows
 * its play-again dialog. Drawing paints every light dim, then the lit ones bright, then the score.
 */
package pipo.android;

import java.util.LinkedList;
import java.util.Random;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

  /**
   * The most lit-but-unpressed lights allowed; the eleventh queued light ends the game.
   */
  private static final int MAXWAITING = 10;

  private GameThread _thread;

  /**
   * One light per quarter of the screen width, drawn left to right in array order, so index i is
   * the light a tap in quarter i hits.
   */
  private Lights[] lights = {
    new Lights(0xFF550000, 0xFFFF0000, 0),
    new Lights(0xFF005500, 0xFF00FF00, 1),
    new Lights(0xFF000055, 0xFF0000FF, 2),
    new Lights(0xFF555500, 0xFFFFFF00, 3)
  };

  // lights that are lit and not yet pressed, oldest first
  LinkedList<Integer> waiting = new LinkedList<Integer>();

  private Random random = new Random();
  private Paint paint = new Paint();
  /**
   * last starts at -1 so the first updateLights has no previous light to turn off.
   */
  private int correct, ticks, last = -1;
  private boolean gameOver, submitOK;

  public GameView(Context context) {
    super(context);
    getHolder().addCallback(this);
    paint.setTextSize(40);
    StartAgain();
  }

  public void StartAgain() {
    synchronized (getHolder()) {
      for (Lights l : lights) l.TurnOff();
      waiting.clear();
      correct = ticks = 0;
      gameOver = submitOK = false;
    }
  }

  public int GetCorrect() {
    return correct;
  }

  public boolean getSubmitOK() {
    return submitOK;
  }

  public void setSubmitOK(boolean ok) {
    submitOK = ok;
  }

  // called by the thread about every 100 ms; a light comes on every few calls, fewer as the game goes on
  public void updateLights() {
    // ticks only advances while the game runs, because the || short-circuits. The interval
    // shortens with progress: at 0 correct and 0 waiting it is 10 calls, at 25 it is 10 - 5 = 5,
    // and from 35 on it stays at the floor of 3.
    if (gameOver || ++ticks < Math.max(3, 10 - (correct + waiting.size()) / 5)) return;
    ticks = 0;
    int next;
    // Re-rolls until the light differs from the previous one, so the same light never comes on
    // twice in a row.
    do next = random.nextInt(lights.length); while (next == last);
    // Only the newest light stays lit, so older entries in waiting must be remembered by the
    // player.
    if (last >= 0) lights[last].TurnOff();
    lights[next].TurnOn();
    last = next;
    waiting.add(next);
    if (waiting.size() > MAXWAITING) endGame();
  }

  private void endGame() {
    gameOver = true;
    // updateLights can run off the UI thread, so the dialog is shown through post. The cast
    // requires the view to live in a GameScreen.
    post(new Runnable() {
      public void run() {
        ((GameScreen) getContext()).showPlayAgainDialog();
      }
    });
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      synchronized (getHolder()) {
        // Maps x to a quarter, for example width 400 and x 250 give 250 * 4 / 400 = 2.
        int i = (int) (event.getX() * lights.length / getWidth());
        // A tap after game over, or with nothing waiting, counts as a miss as well.
        if (!gameOver && !waiting.isEmpty() && waiting.getFirst() == i) {
          waiting.removeFirst();
          correct++;
        } else {
          endGame();
        }
      }
    }
    return true;
  }

  public void drawBackground(Canvas c) {
    if (c == null) return;
    c.drawColor(Color.BLACK);
    for (int i = 0; i < lights.length; i++) drawLight(c, i, lights[i].getOFFCOLOR());
  }

  @Override
  public void onDraw(Canvas c) {
    if (c == null) return;
    drawBackground(c);
    for (int i = 0; i < lights.length; i++) {
      if (lights[i].getLightOn()) drawLight(c, i, lights[i].getONCOLOR());
    }
    paint.setColor(Color.WHITE);
    c.drawText("" + correct, 10, 50, paint);
  }

  private void drawLight(Canvas c, int i, int color) {
    // getWidth() / lights.length is integer division, so w is a whole number of pixels.
    float w = getWidth() / lights.length;
    paint.setColor(color);
    // A radius of two fifths of the column width leaves a gap between neighbouring circles.
    c.drawCircle(w * i + w / 2, getHeight() / 2, w * 2 / 5, paint);
  }

  public void surfaceCreated(SurfaceHolder holder) {
    _thread = new GameThread(getHolder(), this);
    _thread.setRunning(true);
    _thread.start();
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  public void surfaceDestroyed(SurfaceHolder holder) {
    // Joining makes sure the thread has stopped touching the surface before this callback returns.
    _thread.setRunning(false);
    try {
      _thread.join();
    } catch (InterruptedException e) {}
  }
}
