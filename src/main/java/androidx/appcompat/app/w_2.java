package androidx.appcompat.app;

import android.graphics.PointF;

/**
 * Holds one point of a sprite, its position or its size; r() hands out the point itself, so a
 * change through it is seen by every reader.
 */
public final class w_2 {

    public final PointF point;

    public w_2(float x, float y) {
        point = new PointF(x, y);
    }

    public PointF r() {
        return point;
    }
}
