/*
 * Drives a MainActivity under Robolectric as a user would and reports what the app did in reply.
 * Each public action feeds touches, back presses or time into the activity and then runs the main
 * looper. After each run, check() compares what is shown with the state it last saw and appends
 * lines to a shared event list, which drain() hands back and empties. Time passes in real sleeps
 * of at most STEP ms, so the render thread runs while the main looper's fake clock follows. Once
 * the activity finishes or close() is called, destroy() tears it down once and any wait in
 * progress stops.
 */
package rc4812.android.classicSudoku.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.surface.GameView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rc4812.android.classicSudoku.MainActivity;

/**
 * The host of a run: MainActivity launched under Robolectric (see HostTest for the shadows it
 * needs), driven by touches on the game's SurfaceView, the back key and the passing of time.
 * Every action returns what the app did meanwhile: snackbar or toast shown, dialog shown,
 * activity started, activity finishing. A finishing activity is paused, stopped and destroyed.
 */
public final class Host {

    /**
     * Longest real sleep in pass() before the main looper catches up, in ms; Runner also waits
     * this long whenever no command is queued.
     */
    public static final long STEP = 10;
    /**
     * How long a tap holds between down and up.
     */
    public static final long TAP_MS = 50;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final List<String> started;
    /**
     * Last intent check() took from the started activities; it stays available after its event
     * line has been drained.
     */
    public Intent lastIntent;

    /**
     * Lines gathered since the last drain(); every public action returns them and clears the list.
     */
    private final List<String> events = new ArrayList<>();
    private TextView lastSnackView;
    private String lastSnack;
    private Dialog lastDialog;
    private Toast lastToast;
    /**
     * Size and place of the game view last reported, so a geometry line is added only when one of
     * them changes.
     */
    private String lastGeometry;
    /**
     * finishing keeps check() from reporting and destroying twice; closed is set by destroy() and
     * ends any pass() loop.
     */
    private boolean finishing, closed;

    public Host() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // setup() has already resumed the activity; idling runs its posted work, so launch events
        // land in started rather than in the first action's result.
        idle();
        started = drain();
    }

    public GameView gameView() {
        // Depth-first search of the window; the first GameView found wins, and null means the
        // window holds none.
        List<GameView> found = all(activity.getWindow().getDecorView(), GameView.class, new ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    public boolean closed() {
        return closed;
    }

    /* ---- actions: each returns what the app did ---- */

    public List<String> tap(float x, float y) {
        return hold(x, y, TAP_MS);
    }

    /** Down at (x, y) in game view pixels, ms of time, up. A dialog in front takes the touches. */
    public List<String> hold(float x, float y, long ms) {
        down(x, y);
        pass(ms);
        return up(x, y);
    }

    /**
     * Dialog in front at down time; move and up send to the same target even if the dialog changes
     * mid-gesture.
     */
    private Dialog pressed;
    private long downTime;

    /** The first half of a touch; up() ends it. */
    public List<String> down(float x, float y) {
        pressed = dialog();
        // Every event of one gesture carries this down time.
        downTime = SystemClock.uptimeMillis();
        touch(pressed, MotionEvent.ACTION_DOWN, x, y, downTime);
        return drain();
    }

    /** The finger moves to (x, y) during a touch. */
    public List<String> move(float x, float y) {
        touch(pressed, MotionEvent.ACTION_MOVE, x, y, downTime);
        return drain();
    }

    public List<String> up(float x, float y) {
        touch(pressed, MotionEvent.ACTION_UP, x, y, downTime);
        return drain();
    }

    public List<String> back() {
        // A showing dialog takes the back press; only without one does the activity's dispatcher
        // get it.
        Dialog d = dialog();
        if (d != null)
            d.onBackPressed();
        else
            activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        return drain();
    }

    /** Lets ms of time pass: real time for the render thread, the fake clock for the main looper. */
    public List<String> waitFor(long ms) {
        pass(ms);
        return drain();
    }

    /** Draws the window (and a dialog in front) into a PNG, the game surface at its view's place. */
    public List<String> shot(File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Set only for this draw, so the surface shadow paints the game into the hole its view
        // leaves; the game is drawn while holding the lock on g.holder.
        ShadowHostSurfaceView.painter = (view, c) -> {
            if (view instanceof GameView g)
                synchronized (g.holder) {
                    GameView.drawAll(g, c);
                }
        };
        try {
            decor.draw(canvas);
            Dialog d = dialog();
            if (d != null) {
                View front = d.getWindow().getDecorView();
                // The dialog has its own window; this shift draws it at its screen place relative
                // to the activity window.
                int[] at = offset(front, decor);
                canvas.translate(at[0], at[1]);
                front.draw(canvas);
            }
        } finally {
            // Cleared even if drawing throws, so later window draws leave the hole empty.
            ShadowHostSurfaceView.painter = null;
        }
        // getAbsoluteFile gives a bare file name a parent, so its directory can be created.
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null)
            dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        events.add("wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        return drain();
    }

    /** The user leaves the game: finish, pause, stop, destroy. */
    public List<String> close() {
        destroy();
        return drain();
    }

    /* ---- what is shown ---- */

    public String snackbar() {
        TextView t = snackbarView();
        return t == null ? null : t.getText().toString();
    }

    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only a showing one counts.
        return d != null && d.isShowing() ? d : null;
    }

    /** Texts of the dialog in front; buttons as [text @x,y] with their centre in game view pixels. */
    public String dialogText() {
        Dialog d = dialog();
        if (d == null)
            return null;
        StringBuilder s = new StringBuilder();
        GameView g = gameView();
        for (TextView t : all(d.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (!t.isShown() || t.getText().length() == 0)
                continue;
            if (t instanceof Button && g != null) {
                // The centre is given relative to the game view, e.g. a 200x50 button at 100,400
                // from it reads @200,425; touch() adds the game view's place in the dialog, so
                // tapping those numbers hits the button.
                int[] at = offset(t, g);
                s.append(" [").append(t.getText()).append(" @").append(at[0] + t.getWidth() / 2).append(',')
                        .append(at[1] + t.getHeight() / 2).append(']');
            } else {
                // Plain texts are joined with " | "; button entries start with a space, which
                // trim() removes if one comes first.
                s.append(s.length() > 0 ? " | " : "").append(t.getText());
            }
        }
        return s.toString().trim();
    }

    /* ---- internals ---- */

    private TextView snackbarView() {
        View t = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Only a shown snackbar text view counts; a hidden one yields null.
        return t instanceof TextView && t.isShown() ? (TextView) t : null;
    }

    private void touch(Dialog target, int action, float x, float y, long down) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        GameView g = gameView();
        if (target != null && g != null) {
            // Game view pixels become dialog window pixels: with the game view at 0,100 and the
            // dialog at 40,300 on screen, a touch at 50,250 arrives at 10,50.
            int[] at = offset(g, target.getWindow().getDecorView());
            e.offsetLocation(at[0], at[1]);
            target.dispatchTouchEvent(e);
        } else if (g != null) {
            g.dispatchTouchEvent(e);
        } else {
            events.add("no game view: touch dropped");
        }
        // idle() runs what the touch posted, so its effects are in the events drained right after.
        e.recycle();
        idle();
    }

    private void pass(long ms) {
        // done counts the ms already given to the main looper.
        long start = System.nanoTime(), done = 0;
        // A finish seen by check() mid-wait sets closed and ends the loop early.
        while (done < ms && !closed) {
            try {
                Thread.sleep(Math.min(STEP, ms - done));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // Clamping at ms makes the fake clock advance exactly ms in total: with ms 25, if real
            // time reaches 27 ms on the third step, now is 25 and only the remainder is idled.
            long now = Math.min(ms, (System.nanoTime() - start) / 1000000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - done));
            done = now;
            // Checking after each step reports changes as they happen during a wait, not only once
            // it ends.
            check();
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        check();
    }

    private void check() {
        GameView g = gameView();
        String geometry = null;
        if (g != null && g.getWidth() > 0) {
            int[] at = offset(g, activity.getWindow().getDecorView());
            geometry = g.getWidth() + "x" + g.getHeight() + " at " + at[0] + "," + at[1];
        }
        if (geometry != null && !geometry.equals(lastGeometry))
            events.add("game view " + geometry + " (touch X Y are pixels in it)");
        lastGeometry = geometry;
        TextView s = snackbarView();
        String text = s == null ? null : s.getText().toString();
        // A line is added for a new snackbar view or new text; the same text on the same view is
        // not repeated.
        if (s != null && (s != lastSnackView || !text.equals(lastSnack)))
            events.add("snackbar: " + text);
        lastSnackView = s;
        lastSnack = text;
        Toast toast = ShadowToast.getLatestToast();
        // Toasts are compared by identity, so a new toast with the same text is still reported.
        if (toast != null && toast != lastToast)
            events.add("toast: " + ShadowToast.getTextOfLatestToast());
        lastToast = toast;
        Dialog d = dialog();
        // A newly shown dialog is reported with its texts; its closing is reported once.
        if (d != null && d != lastDialog)
            events.add("dialog: " + dialogText());
        else if (d == null && lastDialog != null)
            events.add("dialog closed");
        lastDialog = d;
        // Drains every queued started intent, each line in order, leaving the last one in
        // lastIntent.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; lastIntent = i)
            events.add("intent: " + i.getAction() + (i.getData() != null ? " " + i.getData() : "")
                    + (i.getComponent() != null ? " " + i.getComponent().flattenToShortString() : ""));
        // The flag is set before destroy(), whose idle() calls check() again while the activity is
        // still finishing.
        if (activity.isFinishing() && !finishing) {
            finishing = true;
            events.add("activity finishing");
            destroy();
        }
    }

    private void destroy() {
        // Repeat calls do nothing, so close() after the activity finished, or HostTest closing
        // every host, is harmless.
        if (closed)
            return;
        closed = true;
        // finish() comes before the lifecycle steps, so the activity is already finishing while it
        // is paused, stopped and destroyed.
        activity.finish();
        controller.pause().stop().destroy();
        idle();
        events.add("activity destroyed");
    }

    private List<String> drain() {
        // The copy is returned before clearing, so the caller's list is not emptied by later
        // drains.
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }

    /** Position of view a relative to view b, on screen. */
    private static int[] offset(View a, View b) {
        // Both views' screen positions; the result is a's minus b's.
        int[] p = new int[2], q = new int[2];
        a.getLocationOnScreen(p);
        b.getLocationOnScreen(q);
        return new int[] {p[0] - q[0], p[1] - q[1]};
    }

    /**
     * Pre-order walk, a parent before its children, adding every view of the type to into, which
     * is returned.
     */
    static <T> List<T> all(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v))
            into.add(type.cast(v));
        if (v instanceof ViewGroup g)
            for (int i = 0; i < g.getChildCount(); i++)
                all(g.getChildAt(i), type, into);
        return into;
    }
}
