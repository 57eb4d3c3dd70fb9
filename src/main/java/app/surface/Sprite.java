/*
 * A rectangular sprite whose look onDraw paints into a cached bitmap through rebuildCache. draw
 * then copies that bitmap to the view canvas, followed by the child sprites in list order. Hit
 * testing uses the same rectangle, and findTopmost walks the children in reverse, so the child
 * drawn last wins. Atomic flags let the render thread and the UI thread read state without the
 * view lock. enabled gates drawing and hits, visible gates hits only, and hidden is checked by
 * whatever code iterates the sprite.
 */
package app.surface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/*
 * Basic sprite with a cached bitmap, drawn onto the canvas of a SurfaceView
 * together with its child sprites
 */
public abstract class Sprite implements TickListener {

  public final AtomicReference zLevel;
  /* Key of the view layer holding this sprite */
  public final AtomicReference tag;
  public final AtomicReference<Integer> state;
  public final PointF position;
  public final PointF size;
  public final AtomicBoolean visible;
  public final AtomicBoolean hidden;
  /**
   * When set, findSpriteAt stops at this sprite even without a hit, so sprites below it never
   * receive the touch.
   */
  public final AtomicBoolean consumesTouch;
  public final AtomicBoolean enabled;
  /**
   * Null until addChild; it is volatile so that draw and findTopmost see the list once it has been
   * created.
   */
  public volatile CopyOnWriteArrayList<Sprite> children;
  public volatile Bitmap cache;
  public volatile Canvas cacheCanvas;

  /*
   * Constructor
   */
  public Sprite(float x, float y, float width, float height) {

    position = new PointF(x, y);
    size = new PointF(width, height);

    // zLevel and state start at Integer.MIN_VALUE until they are set.
    zLevel = new AtomicReference(Integer.MIN_VALUE);
    state = new AtomicReference(Integer.MIN_VALUE);
    children = null;

    visible = new AtomicBoolean(true);
    consumesTouch = new AtomicBoolean(false);
    enabled = new AtomicBoolean(true);
    hidden = new AtomicBoolean(false);

    cache = null;
    cacheCanvas = null;

    // Layer key 0 until addSpriteAt stores the real key.
    tag = new AtomicReference(0);

  }

  /* ════════════════════════════════════════════════════════════ */
  /* SPRITE SETUP                                                 */
  /* ════════════════════════════════════════════════════════════ */

  public static Sprite findTopmost(float x, float y, Sprite sprite) {
    if (sprite.children != null && !sprite.children.isEmpty()) {
      CopyOnWriteArrayList children = sprite.children;
      // Checks the last child first, the reverse of draw order, so the child on top wins.
      // Recursion follows the first hit down to the deepest child, and the sprite itself is
      // returned when no child is hit.
      for (final ListIterator iterator = children.listIterator(children.size()); iterator.hasPrevious();) {
        Sprite child = (Sprite) iterator.previous();
        if (child.hitTest(x, y)) {
          return findTopmost(x, y, child);
        }
      }
    }
    return sprite;
  }

  public final void addChild(final Sprite child) {
    if (child != null) {
      if (children == null)
        children = new CopyOnWriteArrayList();
      try {
        // addIfAbsent ignores a child that is already present.
        children.addIfAbsent(child);
      } catch (Exception npe) {
      }
    }
  }

  public void recycle() {

    enabled.set(false);
    if (children != null)
      try {
        children.clear();
      } catch (UnsupportedOperationException npe) {
      }

    // Locks the same monitor as rebuildCache and draw so the bitmap is not recycled mid-paint.
    // Nulling cache lets the next rebuildCache allocate a fresh bitmap.
    synchronized (this) {
      if (cacheCanvas != null)
        cacheCanvas = null;

      if (cache != null && !cache.isRecycled()) {
        cache.recycle();
        cache = null;
      }
    }

  }

  public void onDraw(Canvas cacheCanvas) {
  }

  /* ════════════════════════════════════════════════════════════ */
  /* ACCESS METHODS                                               */
  /* ════════════════════════════════════════════════════════════ */

  /*
   * Get height
   */
  public final float getHeight() {
    return size.y;
  }


  /*
   * Get width
   */
  public final float getWidth() {
    return size.x;
  }

  /*
   * Get z level
   */
  public final int getZLevel() {
    return (Integer) zLevel.get();
  }

  public final float getX() {
    return position.x;
  }

  public final float getY() {
    return position.y;
  }

  /*
   * Draw sprite graphics to the cache bitmap
   */
  public final void rebuildCache() {
    synchronized (this) {
      try {
        // The bitmap and canvas are made only when missing, so the size is fixed at the first
        // build. The size is truncated, so a width of 10.7 gives 10 pixels.
        if (cache == null || cacheCanvas == null) {
          if (cache == null) {
            cache = Bitmap.createBitmap((int) getWidth(), (int) getHeight(), Bitmap.Config.ARGB_8888);
          }
          if (cacheCanvas == null)
            cacheCanvas = new Canvas(cache);
        }
      } catch (Exception e) {
      } finally {
        if (cacheCanvas != null && cache != null && !cache.isRecycled()) {
          try {
            // Clearing to transparent before onDraw keeps earlier content from showing through.
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            onDraw(cacheCanvas);
          } catch (Exception i) {
          }
        }
      }
    }
  }

  /* ════════════════════════════════════════════════════════════ */
  /* GRAPHICS                                                     */
  /* ════════════════════════════════════════════════════════════ */

  /*
   * Run on each frame of game thread
   */
  @Override
  public void onTick(long ms) { }

  /*
   * Was x, y within sprite?
   */
  public final boolean containsPoint(final float x, final float y) {
    synchronized (this) {
      // Edges count as inside. For a sprite at (10, 20) with size 30 x 40, x from 10 to 40 and y
      // from 20 to 60 hit.
      return x >= getX() && x <= getX() + getWidth() && y >= getY() && y <= getY() + getHeight();
    }
  }

  /*
   * Was x, y within sprite? - Are we interested?
   */
  public synchronized boolean hitTest(float x, float y) {
    // A disabled or invisible sprite is never hit.
    return containsPoint(x, y) && enabled.get() && visible.get();
  }

  /*
   * Draw sprite to canvas
   */
  public final void draw(Canvas canvas) {

    synchronized (this) {
      // A disabled sprite returns before its children are drawn, so they are skipped too.
      if (!enabled.get())
        return;

      if (cache != null && !cache.isRecycled()) {
        canvas.drawBitmap(cache, getX(), getY(), null);
      }
    }

    if (children != null && !children.isEmpty()) {

      // The local copy keeps the loop on one list even if the field is reassigned concurrently.
      CopyOnWriteArrayList children = this.children;
      Sprite child;

      for (final Iterator iterator = children.iterator(); iterator.hasNext();) {
        if ((child = (Sprite) iterator.next()) != null && !child.hidden.get()) {
          child.draw(canvas);
        }
      }
    }

  }

  /*
   * Set enabled flag
   */
  public final void setDisabled(boolean disabled) {
    // The value is stored inverted, so setDisabled(true) clears enabled.
    enabled.set(!disabled);
  }

  /*
   * Set visible flag
   */
  public final void setVisible(boolean visible) {
    this.visible.set(visible);
  }

  /*
   * Set z level
   */
  public void setZLevel(final int z) {
    zLevel.set(z);
  }

  public void onStart() {
    
  }

  public void setState(int state) {
    this.state.set(state);
  }

  public void onStop() {
    
  }

}
