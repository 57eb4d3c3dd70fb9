package rc4812.android.classicSudoku.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.function.BiConsumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host side of a SurfaceView: its holder hands out a valid Surface (an ImageReader's: under native
 * graphics a Surface on a SurfaceTexture is not valid) and a Canvas on a Bitmap of the surface
 * size, so the app's render thread can tick and draw. The surface is created (callbacks
 * surfaceCreated and surfaceChanged) at the view's first layout or pre-draw in a window, as on a
 * device, and destroyed (surfaceDestroyed) when the view leaves the window. While Host.shot draws the window,
 * {@link #painter} paints the surface content into the hole the view leaves in the window.
 */
@Implements(SurfaceView.class)
public class ShadowHostSurfaceView extends ShadowSurfaceView {

    /**
     * Set and cleared by Host.shot on the main thread; volatile because other threads may read it.
     */
    static volatile BiConsumer<SurfaceView, Canvas> painter;

    @RealObject SurfaceView view;
    private Holder holder;
    /**
     * Both listeners try create(), which returns at once when created or not yet sized and shown.
     */
    private final ViewTreeObserver.OnPreDrawListener preDraw = () -> {
        holder().create();
        return true;
    };
    private final ViewTreeObserver.OnGlobalLayoutListener layout = () -> holder().create();

    /**
     * True while this shadow's draw runs, to tell the nested View.draw call apart.
     */
    private boolean drawing;

    @ForType(SurfaceView.class)
    interface Real {
        @Direct void draw(Canvas canvas);
        @Direct void onDetachedFromWindow();
    }

    @ForType(View.class)
    interface RealView {
        @Direct void draw(Canvas canvas);
    }

    public Holder holder() {
        if (holder == null)
            holder = new Holder();
        return holder;
    }

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder();
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder();
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        view.getViewTreeObserver().addOnPreDrawListener(preDraw);
        view.getViewTreeObserver().addOnGlobalLayoutListener(layout);
    }

    @Implementation
    protected void onDetachedFromWindow() {
        view.getViewTreeObserver().removeOnPreDrawListener(preDraw);
        view.getViewTreeObserver().removeOnGlobalLayoutListener(layout);
        // surfaceDestroyed runs before SurfaceView's own detach.
        holder().destroy();
        reflector(Real.class, view).onDetachedFromWindow();
    }

    /* SurfaceView.draw calls View.draw, which Robolectric routes here again: that call is View's own. */
    @Implementation
    public void draw(Canvas canvas) {
        if (drawing) {
            reflector(RealView.class, view).draw(canvas);
            return;
        }
        drawing = true;
        try {
            paint(canvas);
            reflector(Real.class, view).draw(canvas);
        } finally {
            drawing = false;
        }
    }

    /* The surface lies below the window: its content goes first, the view's own drawing above. */
    private void paint(Canvas canvas) {
        BiConsumer<SurfaceView, Canvas> p = painter;
        // Nothing is painted outside a shot or before the surface exists.
        if (p == null || !holder().created)
            return;
        int save = canvas.save();
        Rect frame = holder.getSurfaceFrame();
        // A fixed 540x960 surface in a 1080x1920 view is drawn at scale 2.
        canvas.scale(view.getWidth() / (float) frame.width(), view.getHeight() / (float) frame.height());
        p.accept(view, canvas);
        // The scale is undone so the view's own drawing is not affected.
        canvas.restoreToCount(save);
    }

    /** Holder of the host's surface. */
    public final class Holder extends FakeSurfaceHolder {
        /**
         * Volatile because the render thread reads these while the main thread changes them.
         */
        volatile boolean created;
        /**
         * Replaced by the reader's surface at create().
         */
        volatile Surface surface = new Surface();
        private ImageReader reader;
        private int fixedWidth, fixedHeight;
        private Bitmap buffer;
        public volatile int frames;

        void create() {
            // A zero-sized or hidden view gets no surface; a later layout or pre-draw tries again.
            if (created || view.getWidth() <= 0 || view.getHeight() <= 0 || !view.isShown())
                return;
            Rect frame = getSurfaceFrame();
            // The reader only supplies a valid Surface; frames are drawn into buffer through
            // lockCanvas.
            reader = ImageReader.newInstance(frame.width(), frame.height(), PixelFormat.RGBA_8888, 2);
            surface = reader.getSurface();
            // Set before the callbacks, so a lockCanvas inside them already succeeds.
            created = true;
            // Copies, so a callback may add or remove callbacks while the list is walked.
            for (Callback c : new ArrayList<>(getCallbacks()))
                c.surfaceCreated(this);
            for (Callback c : new ArrayList<>(getCallbacks()))
                c.surfaceChanged(this, getRequestedFormat(), frame.width(), frame.height());
        }

        void destroy() {
            if (!created)
                return;
            for (Callback c : new ArrayList<>(getCallbacks()))
                c.surfaceDestroyed(this);
            // Cleared after the callbacks, so they may still lock the canvas.
            created = false;
            surface.release();
            reader.close();
        }

        public Bitmap buffer() {
            return buffer;
        }

        @Override
        public void setFixedSize(int width, int height) {
            // Used by the next getSurfaceFrame; lockCanvas then allocates a buffer of this size.
            fixedWidth = width;
            fixedHeight = height;
        }

        @Override
        public void setSizeFromLayout() {
            fixedWidth = fixedHeight = 0;
        }

        @Override
        public Rect getSurfaceFrame() {
            // A fixed width above 0 wins over the view size.
            return fixedWidth > 0 ? new Rect(0, 0, fixedWidth, fixedHeight)
                    : new Rect(0, 0, view.getWidth(), view.getHeight());
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            Rect frame = getSurfaceFrame();
            // Null before the surface exists or for an empty frame.
            if (!created || frame.isEmpty())
                return null;
            // The buffer is kept between frames and replaced only when the frame size changes.
            if (buffer == null || buffer.getWidth() != frame.width() || buffer.getHeight() != frame.height())
                buffer = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
            // The dirty rectangle is ignored: the canvas covers the whole buffer.
            return new Canvas(buffer);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Only counts posts; the frame stays in buffer.
            frames++;
        }
    }
}
