/*
 * A SurfaceView that holds sprites in Integer-keyed layers, which a RenderThread draws through
 * drawAll in ascending key order, with the focused sprite drawn last. Touches pass through
 * dispatchTouchEvent and onTouchEvent and are dropped while isBusy holds. Otherwise findSpriteAt
 * resolves them, searching layers and sprites in the reverse of drawing order, before they reach
 * the touch listener. Changes to layers and focus synchronize on the view, while the render thread
 * iterates copy-on-write lists without locking. stopRender and surfaceDestroyed both end in
 * joinRenderThread, which stops and forgets the thread under renderLock.
 */
package app.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.sound.SoundPlayer;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/*
 * SurfaceView holding sprites in layers, drawn by a render thread, with touches routed to a listener
 */
public abstract class GameView extends SurfaceView implements SurfaceHolder.Callback {

  /**
   * Maps an Integer layer key to a CopyOnWriteArrayList of sprites. The skip list keeps its keys
   * sorted, so drawing walks them ascending and hit testing walks them descending.
   */
  public final ConcurrentSkipListMap layers;
  public final SurfaceHolder holder;
  public final Handler handler;
  /**
   * Stays null until the first postDelayedTask. Tasks stay listed until removeTask, and a task
   * that is still listed cannot be posted again.
   */
  public CopyOnWriteArrayList pendingTasks;

  public final CopyOnWriteArrayList listeners;
  /**
   * This sprite is hit-tested before any layer and drawn after every layer. clearFocus empties it
   * when a touch gesture ends.
   */
  public final AtomicReference focusedSprite;
  /**
   * Set by stopRender and cleared by surfaceCreated; isBusy can report busy only while it is true.
   */
  public final AtomicBoolean active = new AtomicBoolean(false);
  public final Object renderLock = new Object();
  public volatile RenderThread renderThread;
  /**
   * Receives every touch once its target is resolved, and its sounds reference also takes part in
   * isBusy.
   */
  public volatile SoundPlayer touchListener;
  public ClockTimer timer;

  public GameView(final Context context) {
    super(context);

    handler = new Handler(Looper.getMainLooper());

    holder = getHolder();
    synchronized (holder) {
      holder.addCallback(this);
      holder.setSizeFromLayout();
    }
    // The translucent format lets pixels that drawAll clears to transparent show what lies behind
    // the surface.
    holder.setFormat(PixelFormat.TRANSLUCENT);

    layers = new ConcurrentSkipListMap();
    listeners = new CopyOnWriteArrayList<>();
    pendingTasks = null;

    focusedSprite = new AtomicReference(null);
  }

  /* ════════════════════════════════════════════════════════════ */
  /* RENDERING                                                    */
  /* ════════════════════════════════════════════════════════════ */

  /*
   * Add sprite to layer within canvas
   */
  public final void addSpriteAt(final int index, final Sprite sprite) {
    if (sprite == null)
      return;

    synchronized (this) {

      // The tag holds the sprite's current layer key, and swapping the new key in returns the old
      // one. For example, a sprite in layer 0 moved to layer 3 gives oldIndex 0 and is taken out
      // of layer 0, which stays in the map even if it becomes empty.
      Object oldIndex = sprite.tag.getAndSet(index);
      ConcurrentSkipListMap z = layers;
      // A sprite moved from another layer leaves it, so it is drawn and removed once.
      if (!oldIndex.equals(index) && z.get(oldIndex) != null)
        ((CopyOnWriteArrayList) z.get(oldIndex)).remove(sprite);
      try {
        Integer searchKey = (Integer) sprite.tag.get();
        int insertIndex = searchKey;
        // putIfAbsent keeps an existing layer list, so sprites already in that layer stay, and
        // addIfAbsent ignores a sprite that is already present.
        z.putIfAbsent(insertIndex, new CopyOnWriteArrayList());

        CopyOnWriteArrayList existingLayer = (CopyOnWriteArrayList) z.get(insertIndex);
        if (existingLayer != null) {
          existingLayer.addIfAbsent(sprite);
        }
      } catch (UnsupportedOperationException | ClassCastException | NullPointerException | IllegalArgumentException e) {
      }

    }

  }

  /*
   * Add timer listener
   */
  public final void addListener(final TickListener listener) {
    try {
      listeners.addIfAbsent(listener);
    } catch (UnsupportedOperationException | ClassCastException | NullPointerException ex) {
    }
  }

  /*
   * Clear the focused sprite and show it in its layer again
   */
  public final void clearFocus() {
    synchronized (this) {
      Sprite focusedSprite;
      // Unhiding returns the sprite to normal drawing within its own layer once it is no longer
      // drawn on top.
      if ((focusedSprite = (Sprite) this.focusedSprite.get()) != null)
        focusedSprite.hidden.set(false);
      this.focusedSprite.set(null);
    }
  }

  /*
   * Draw all sprites of a view to canvas
   */
  public static void drawAll(final GameView view, final Canvas canvas) {
    // Clears every pixel to transparent each frame, so nothing from the previous frame remains.
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

    Sprite sprite;
    CopyOnWriteArrayList sprites;
    // Ascending keys mean higher layers are painted later and so appear on top. Hidden sprites are
    // skipped here, and disabled ones return early inside draw.
    for (Map.Entry layerEntry : (Set<Map.Entry>) view.layers.entrySet()) {
      sprites = (CopyOnWriteArrayList) layerEntry.getValue();
      for (final Iterator iterator = sprites.iterator(); iterator.hasNext();)
        if ((sprite = (Sprite) iterator.next()) != null && !sprite.hidden.get())
          sprite.draw(canvas);
    }

    /* Draw focused sprite above all others */
    Sprite focusedSprite;
    // Only the layer loop checks hidden, so the focused sprite is drawn here even while hidden.
    if ((focusedSprite = (Sprite) view.focusedSprite.get()) != null) {
      focusedSprite.draw(canvas);
    }
  }

  /*
   * Find sprite under the provided coordinates
   */
  public final Sprite findSpriteAt(final float x, final float y) {

    Sprite focused;
    if ((focused = (Sprite) focusedSprite.get()) != null && focused.hitTest(x, y))
      return focused;

    List layer;
    // Walks layers from the highest key down and each list from its last sprite, the reverse of
    // drawAll, so the sprite shown on top is found first.
    for (Map.Entry layerEntry : (Set<Map.Entry>) layers.descendingMap().entrySet()) {
      layer = (List) layerEntry.getValue();
      for (final ListIterator iterator = layer.listIterator(layer.size()); iterator.hasPrevious();) {
        Sprite candidate = (Sprite) iterator.previous();
        if (candidate.hitTest(x, y)) {
          // Narrows a hit down to the deepest child under the point.
          Sprite hit = Sprite.findTopmost(x, y, candidate);
          if (hit != null)
            return hit;
        }
        /* A sprite consuming touches hides everything below it */
        if (candidate.consumesTouch.get())
          return null;
      }
    }

    return null;

  }

  /* ════════════════════════════════════════════════════════════ */
  /* INPUTS                                                       */
  /* ════════════════════════════════════════════════════════════ */

  @Override
  public final boolean dispatchTouchEvent(final MotionEvent event) {
    try {
      if (event == null)
        return true;

      int eventSource = event.getSource();
      // An event with no input source, or any event while busy, is reported as handled and
      // dropped.
      if (eventSource == 0 || isBusy())
        return true;

      return super.dispatchTouchEvent(event);
    } catch (NullPointerException e) {
      // A NullPointerException during dispatch is treated as handled instead of propagating.
      return true;
    }
  }

  /*
   * Check if game busy
   */
  public final synchronized boolean isBusy() {
    // Busy only while active is true, a touch listener exists and that listener's sounds reference
    // holds null.
    return active.get() && touchListener != null && ((AtomicReference) touchListener.sounds).get() == null;
  }

  /*
   * Timer
   */
  public ClockTimer getTimer() {
    if (timer == null)
      timer = new ClockTimer();
    return timer;
  }

  @Override
  public final boolean onTouchEvent(final MotionEvent event) {

    if (isBusy())
      return true;

    // The base handling runs first, and its result is what this method returns whether or not a
    // listener exists.
    boolean handled = super.onTouchEvent(event);
    int action = event.getAction();

    if (touchListener != null) {

      Sprite targetSprite = null;
      try {
        targetSprite = findSpriteAt(event.getX(), event.getY());
      } catch (Exception exception) {
      } finally {
        // Placed in finally so the listener still gets the event, with a null target, when no
        // sprite is hit or the lookup throws.
        touchListener.handleTouch(targetSprite, event);
        // Focus lasts for one gesture: releasing, cancelling or moving outside clears it.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
          clearFocus();
        }
      }
    }

    if (action == MotionEvent.ACTION_UP) {
      final float touchX = event.getX();
      final float touchY = event.getY();
      // Only a release inside the view bounds counts as a click, that is x from 0 up to but not
      // including the width, and likewise for y.
      if (touchX >= 0 && touchX < getWidth() && touchY >= 0 && touchY < getHeight()) {
        performClick();
      }
    }

    return handled;
  }

  /*
   * ----------------------------------------------------------------
   * SURFACEVIEW LIFECYCLE
   * ----------------------------------------------------------------
   */

  /*
   * Enable input once the surface exists
   */
  @Override
  public final void surfaceCreated(final SurfaceHolder holder) {
    setClickable(true);
    // Clearing active lets touches through isBusy once a surface exists.
    active.set(false);
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
  }

  @Override
  public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
  }

  @Override
  public final void surfaceDestroyed(final SurfaceHolder holder) {

    // The render thread has to stop locking canvases before the surface it draws on goes away.
    joinRenderThread();

    try {
      getHolder().removeCallback(this);
    } catch (Exception sde) {
    }

  }

  /* ════════════════════════════════════════════════════════════ */
  /* RENDER THREAD                                                */
  /* ════════════════════════════════════════════════════════════ */

  /*
   * Join and shutdown render thread
   */
  public final void joinRenderThread() {
    synchronized (renderLock) {
      if (renderThread != null) {
        // Clearing the flag ends the run loop at its next check, and join then waits up to 2000
        // ms.
        renderThread.running.set(false);

        try {
          renderThread.join(2000);
        } catch (InterruptedException e) {
          try {
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
          } catch (SecurityException se) {
          }
        }

        if (renderThread.isAlive())
          try {
            // A thread still alive after the wait is interrupted, which the run loop also checks.
            renderThread.interrupt();
          } catch (SecurityException se) {
          }
        // The thread is forgotten either way, so later calls do nothing until a new thread is
        // assigned.
        renderThread = null;
      }
    }
  }

  /*
   * Set pause state
   */
  public final synchronized void pauseRender() {
    // compareAndSet only changes the flag from running to paused, and the render loop then sleeps
    // in 10 ms steps.
    if (renderThread != null)
      renderThread.paused.compareAndSet(false, true);
  }

  /*
   * Clear pause state
   */
  public final synchronized void resumeRender() {
    if (renderThread != null)
      renderThread.paused.compareAndSet(true, false);
  }

  /*
   * Stop render thread
   */
  public final void stopRender() {
    synchronized (this) {
      if (renderThread != null) {
        setClickable(false);
        // Marking active lets isBusy reject touches while shutdown proceeds.
        active.set(true);
        renderThread.running.set(false);
        renderThread.paused.compareAndSet(false, true);
        if (timer != null && timer.running != null)
          timer.running.set(false);

        long start = System.nanoTime();
        // 500000000 ns is half a second, the upper bound on the spin below.
        final long timeout = 500000000L;
        try {
          while (holder != null && Thread.holdsLock(holder) && System.nanoTime() - start <= timeout) {
          }
        } catch (Exception rte) {
        } catch (AssertionError ae) {
        }
        joinRenderThread();
      }
    }
    // Runs outside the check, so focus is cleared even when no render thread existed.
    this.clearFocus();
  }

  /*
   * Post and hold delayed task
   */
  public final boolean postDelayedTask(final long delay, final Runnable task) {
    if (pendingTasks == null)
      pendingTasks = new CopyOnWriteArrayList();

    boolean added = false;
    try {
      // A task already listed is not posted again, and false is returned. A delay of 0 or less
      // posts the task to run as soon as the main looper reaches it, and otherwise the handler's
      // own result is returned.
      if (added = pendingTasks.addIfAbsent(task)) {
        if (delay > 0)
          return handler.postDelayed(task, delay);
        else
          return handler.post(task);
      }
    } catch (Exception i) {
    }
    return added;
  }

  /*
   * Remove held task
   */
  public final void removeTask(final Runnable task) {
    if (pendingTasks == null || task == null)
      return;
    try {
      // Cancels any pending run on the main handler before forgetting the task, so the task can be
      // posted again later.
      handler.removeCallbacks(task);
      pendingTasks.remove(task);
    } catch (UnsupportedOperationException | ClassCastException | NullPointerException i) {
    }
  }

  /*
   * Remove sprite from layer
   */
  public final void removeSprite(final Sprite sprite) {
    if (sprite == null)
      return;

    synchronized (this) {
      // Disabling first makes draw and hitTest ignore the sprite even while another thread still
      // iterates the layer list.
      sprite.setDisabled(true);
      removeListener(sprite);
      ConcurrentSkipListMap z = layers;
      try {
        Integer searchKey = (Integer) sprite.tag.get();
        CopyOnWriteArrayList layer = (CopyOnWriteArrayList) z.get(searchKey);
        if (layer != null) {
          layer.remove(sprite);
          if (layer.isEmpty()) {
            // An emptied layer is removed from the map, so drawing and hit testing no longer visit
            // its key.
            z.remove(searchKey);
          }
        }
      } catch (UnsupportedOperationException | ClassCastException | NullPointerException e) { }
    }

  }

  /*
   * Remove a listener
   */
  public final void removeListener(final TickListener listener) {
    try {
      listeners.remove(listener);
    } catch (UnsupportedOperationException | ClassCastException | NullPointerException ex) {
    }
  }

}
