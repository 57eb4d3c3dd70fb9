// Stand-in for the UMP consent SDK: the form manager. It never holds a form template.
package consent;

import com.google.android.gms.internal.consent_sdk.zzaw;

import java.util.concurrent.atomic.AtomicReference;

public final class FormManager {
    public final AtomicReference<FormTemplate> pendingForm = new AtomicReference<>();
    public final LazyProvider formSource = new LazyProvider(new zzaw());
}
