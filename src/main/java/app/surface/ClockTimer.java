/*
 * Counts hours, minutes and seconds, advanced only by onTick while running is true. Accumulated
 * milliseconds roll seconds into minutes and minutes into hours, wrapping 23:59:59 to 00:00:00,
 * and secondTicked marks a tick that advanced a second.
 */
package app.surface;

import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Clock of hours, minutes and seconds
 * Advanced only by calls to onTick
 */
public final class ClockTimer implements TickListener {

  public int minutes, seconds, hours;
  public long msSinceSecond, msSinceFrame;
  public final AtomicBoolean running = new AtomicBoolean(false);
  public boolean secondTicked;

  /*
   * Update clock
   */
  @Override
  public final void onTick(long deltaTime) {

    if (!running.get())
      return;

    msSinceSecond += deltaTime;
    msSinceFrame += deltaTime;

    secondTicked = false;
    if (msSinceSecond > 1000) {
      msSinceSecond = 0;
      // The post-increment compares the old value, so a seconds value of 59 becomes 0 and carries
      // one minute.
      if (seconds++ >= 59) {
        seconds = 0;
        minutes++;
      }
      if (minutes > 59) {
        minutes = 0;
        hours++;
      }
      if (hours > 23) {
        hours = 0;
      }
      secondTicked = true;
    }
    if (msSinceFrame > 40) {
      msSinceFrame = 0;
      if (!secondTicked) {
        secondTicked = false;
      }
    }

  }

}
