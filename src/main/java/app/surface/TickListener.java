/*
 * Receives each frame's milliseconds elapsed since the previous render-thread frame.
 */
package app.surface;

public interface TickListener {
  void onTick(long deltaTime);
}
