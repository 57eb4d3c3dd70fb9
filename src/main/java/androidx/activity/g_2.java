package androidx.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import contract.ImmediateResult;
import sudoku.game.GameController;
import tabs.TabSession;

/**
 * Runnable that dispatches on kind e; g is the target, h an extra argument and f an int code whose
 * meaning depends on the kind.
 */
public final class g_2 implements Runnable {
    public final int e;
    public final Object g;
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
                // Delivers a result to the registered callback for request code f, looked up
                // through registry.a.
                androidx.activity.result.e_2 registry = (h_2) target;
                Object resultValue = ((ImmediateResult) argument).value;
                String key = (String) registry.a.get(code);
                if (key != null) {
                    androidx.activity.result.c_2 callbackAndContract = (androidx.activity.result.c_2) registry.e.get(key);
                    // With no callback registered, the result is stored in registry.f and its key
                    // removed from registry.g, so it can be delivered later.
                    if (callbackAndContract == null || callbackAndContract.a == null) {
                        registry.g.remove(key);
                        registry.f.put(key, resultValue);
                    } else if (registry.d.remove(key)) {
                        callbackAndContract.a.onActivityResult(resultValue);
                    }
                    return;
                }
                return;
            case 1:
                ((androidx.activity.result.e_2) (h_2) target).a(code, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) argument));
                return;
            case 2:
                ((TextView) argument).setTypeface((Typeface) target, code);
                return;
            case 3:
                ((androidx.work.impl.background.systemalarm.h_2) argument).a(code, (Intent) target);
                return;
            case 4:
                ((TabSession) target).callback.onEvent(code, (Bundle) argument);
                return;
            case 5:
                ((BottomSheetBehavior) target).J((View) argument, code, false);
                return;
            // Any exception from showing the snackbar is dropped so that this posted task never
            // throws.
            default:
                try {
                    GameController.showSnackbar((GameController) target, (CharSequence) argument, code);
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }

    /**
     * The constructors differ only in parameter order; the boolean flag is ignored.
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
