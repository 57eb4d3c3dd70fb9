/*
 * Mutable set of progress fields with no behaviour; the no-argument constructor starts index at -1
 * and step at 1, other fields at false or 0, and leaves payload null.
 */
package sudoku;

public final class Tracker {

    public boolean active;
    public int     index;
    public int     count;
    public boolean done;
    public boolean flag;
    public int     step;
    public Object  payload;

    public Tracker() {
        active = false;
        index  = -1;
        count  = 0;
        done   = false;
        step   = 1;
        flag   = false;
    }

    // Leaves every field at its Java default value
    public Tracker(int i) {
    }
}
