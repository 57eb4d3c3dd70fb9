package app.surface;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Render thread of a GameView.
 *
 * ticks the view's listeners and draws its sprites, aiming at about 16 ms a frame
 * sleeping when paused or when the surface is invalid
 *
 */
public final class RenderThread extends Thread {

  public final GameView view;
  public final AtomicBoolean paused = new AtomicBoolean(false);
  public final AtomicBoolean running = new AtomicBoolean(false);
  public final SurfaceHolder holder;
  public final ReentrantLock canvasLock;

  public RenderThread(final GameView view, final SurfaceHolder holder) {
    super();
    this.view = view;
    this.holder = holder;
    this.canvasLock = new ReentrantLock(true);

    running.set(false);
  }

  @Override
  public final void run() {

    long lastFrameTime = System.nanoTime();

    while (running.get() && !Thread.currentThread().isInterrupted()) {
      // A missing holder, an invalid surface or a pause sleeps 10 ms and retries without ticking
      // or drawing.
      if (holder == null || !holder.getSurface().isValid() || paused.get()) {
        try {
          SystemClock.sleep(10);
        } catch (Exception | AssertionError ignored) {
        }
        continue;
      }

      if (Thread.currentThread().isInterrupted() || !running.get())
        break;

      long currentTime = System.nanoTime();
      // Nanoseconds are cut to whole milliseconds, so a 16.9 ms frame is reported as 16.
      long deltaTime = (currentTime - lastFrameTime) / 1000000; // ms

      /* TICK : listeners */
      // The cast assumes listeners is a CopyOnWriteArrayList, whose iterator never throws on
      // concurrent add or remove. A listener that throws does not keep the others from ticking.
      for (TickListener listener : (CopyOnWriteArrayList<TickListener>) view.listeners) {
        try {
          if (listener != null)
            listener.onTick(deltaTime);
        } catch (Exception ticker) {

        }
      }

      Canvas canvas = null;
      boolean locked = false;
      try {
        // Waits at most 5 ms for the canvas lock; on failure this frame is skipped but the tick
        // already ran.
        locked = canvasLock.tryLock(5, TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }

      if (locked) {
        try {
          canvas = holder.lockCanvas();
          if (canvas != null) {
            // Drawing holds the view's holder monitor, which stopRender watches before joining.
            synchronized (view.holder) {
              GameView.drawAll(view, canvas);
            }
          }
        } catch (Exception | AssertionError ignored) {
        } finally {
          if (canvas != null) {
            try {
              holder.unlockCanvasAndPost(canvas);
            } catch (Exception sue) {
            }
          }
          try {
            if (canvasLock.isHeldByCurrentThread())
              canvasLock.unlock();
          } catch (IllegalMonitorStateException | IllegalStateException ignored) {
          }

          /* Sleep out the rest of the frame */
          long frameTime = (System.nanoTime() - currentTime) / 1000000;
          // Sleeps out the rest of a 16 ms frame; a frame taking 20 ms gets no sleep.
          long sleepTime = 16 - frameTime;
          if (sleepTime > 0) {
            SystemClock.sleep(sleepTime);
          }
        }
      }

      // Updated even when drawing was skipped, so the next delta counts only from this frame's
      // start.
      lastFrameTime = currentTime;
    }
  }

}
