/*
 * Carries out one deferred UI action on the target and argument stored with it, chosen by the kind
 * code. Kind 0 passes a synchronous contract result to the activity-result registry. Kind 1
 * reports a failed intent-sender launch to the registry, and kind 2 applies a typeface. Any other
 * kind shows a snackbar through the game controller.
 */
package androidx.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import sudoku.game.GameController;

public final class g_2 implements Runnable {
    /**
     * Kind code chosen in run(): 0, 1, 2, or any other value for the snackbar branch.
     */
    public final int e;
    public final Object g;
    /**
     * Request code for the registry branches, the typeface style for kind 2, and the value passed
     * to showSnackbar otherwise.
     */
    public final int f;
    public final Object h;

    public g_2(Object target, int code, Object argument, int kind) {
        this.e = kind;
        this.g = target;
        this.f = code;
        this.h = argument;
    }

    @Override
    public final void run() {
        int kind = this.e;
        Object argument = this.h;
        int code = this.f;
        Object target = this.g;
        switch (kind) {
            case 0:
                // Delivers a result to the registered callback for request code f.
                androidx.activity.result.ActivityResultRegistry registry = (androidx.activity.result.ActivityResultRegistry) target;
                Object resultValue = ((androidx.activity.result.contract.ActivityResultContract.SynchronousResult) argument).getValue();
                registry.dispatchResult(code, resultValue);
                return;
            case 1:
                ((androidx.activity.result.ActivityResultRegistry) target).dispatchResult(code, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) argument));
                return;
            case 2:
                ((TextView) argument).setTypeface((Typeface) target, code);
                return;
            default:
                // Any exception from showing the snackbar is swallowed, so the run ends quietly.
                try {
                    GameController.showSnackbar((GameController) target, (CharSequence) argument, code);
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }

    /**
     * The constructors store the same four fields and take their parameters in different orders,
     * so callers must match the order of the one they call.
     */
    public g_2(Object argument, Object target, int code, int kind) {
        this.e = kind;
        this.h = argument;
        this.g = target;
        this.f = code;
    }

    public g_2(Object target, Object argument, int code, int kind, boolean flag) {
        this.e = kind;
        this.g = target;
        this.h = argument;
        this.f = code;
    }
}
