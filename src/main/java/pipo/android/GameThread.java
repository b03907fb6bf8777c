package pipo.android;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws the background once and waits 500 ms. It then updates the lights and redraws about every
 * 100 ms until setRunning(false).
 */
public class GameThread extends Thread {

  // Surface holder that can access the physical surface
  private SurfaceHolder _surfaceHolder;

  // The actual view that handles inputs
  // and draws to the surface
  private GameView _panel;

  // flag to hold game state 
  private boolean _run = false;

  public GameThread(SurfaceHolder surfaceHolder, GameView panel) {
    _surfaceHolder = surfaceHolder;
    _panel = panel;
  }

  /**
   * _run is checked once per frame, so stopping takes effect after the current frame.
   */
  public void setRunning(boolean run) {
    _run = run;
  }
  
  public SurfaceHolder getSurfaceHolder() {
	return _surfaceHolder;  
  }
  
  @Override
  public void run() {
    Canvas c = null;
    try {
        c = _surfaceHolder.lockCanvas(null);
        synchronized (_surfaceHolder) {
          _panel.drawBackground(c);
        }
      } finally {
        // do this in a finally so that if an exception is thrown
        // during the above, we don't leave the Surface in an
        // inconsistent state
        if (c != null) {
          _surfaceHolder.unlockCanvasAndPost(c);
        }
      }
      
    try {
		Thread.sleep(500);
	} catch (InterruptedException e) {}
	  
    while (_run) {
      c = null;
      try {
        c = _surfaceHolder.lockCanvas(null);
        try {
          // Paces the loop at roughly ten frames a second. The canvas stays locked during the
          // wait.
          Thread.sleep(100);
        } catch (InterruptedException ex) { }
        synchronized (_surfaceHolder) {
          _panel.updateLights();
          _panel.onDraw(c);
        }
      }
      finally { 
        // do this in a finally so that if an exception is thrown
        // during the above, we don't leave the Surface in an
        // inconsistent state
        if (c != null) {
          _surfaceHolder.unlockCanvasAndPost(c);
        }
      }
    }
  }
}
