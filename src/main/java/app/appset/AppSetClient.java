/*
 * Wraps the app-set-ID service as a client. Each request first checks that the services component
 * meets version level 212800000. If it does, the client builds a task request that carries the
 * app-set feature and an intent launcher bound to this client, and passes it to the inherited
 * submission method. Otherwise it returns a task that already holds an ApiException with Status
 * 17.
 */
package app.appset;

import android.content.Context;

import app.api.ApiException;
import app.api.ClientSettings;
import app.availability.AvailabilityChecker;
import app.feature.AppSetFeature;
import app.overlay.AdIntentLauncher;
import app.task.TaskRequest;
import app.util.ActivityHelper;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api$ApiOptions;
import com.google.android.gms.common.api.Api$ClientKey;
import com.google.android.gms.common.api.Status;

public final class AppSetClient extends com.google.android.gms.common.api.b_2 implements AppSetIdClient {
    /**
     * An identifier for an API, used to look up the correct client belonging to
     * that API.
     */
    public static final com.google.android.gms.common.api.a_2 API = new com.google.android.gms.common.api.a_2(
            "AppSet.API", new ApiCallbacks(), new Api$ClientKey<>());
    /**
     * The context and the checker are kept so the availability check can run again on every
     * getAppSetIdInfo call.
     */
    public final Context context;
    public final AvailabilityChecker availabilityChecker;

    public AppSetClient(Context context, AvailabilityChecker availabilityChecker) {
        // The superclass gets no API options and the default client settings.
        super(context, API, Api$ApiOptions.NO_OPTIONS, ClientSettings.DEFAULT);
        this.context = context;
        this.availabilityChecker = availabilityChecker;
    }

    @Override
    public com.google.android.gms.tasks.b_2 getAppSetIdInfo() {
        // Only a result of 0 lets the request go ahead.
        int connectionStatusCode = availabilityChecker.checkAvailability(context, 212800000);
        if (connectionStatusCode == 0) {
            ActivityHelper adapter = new ActivityHelper(15);
            final Feature[] requiredFeatures = {AppSetFeature.FEATURE};
            // The launcher is attached to the adapter before the adapter goes into the request, so
            // the request carries it.
            adapter.launcher = new AdIntentLauncher(this);
            TaskRequest apiRequest = new TaskRequest(
                    adapter,
                    requiredFeatures,
                    false,
                    27601);
            return b(0, apiRequest);
        } else {
            // For any non-zero availability code the service is never contacted, and the caller
            // gets an ApiException wrapping Status 17 instead.
            ApiException exception =
                    new ApiException(new Status(17));
            com.google.android.gms.tasks.h_2 taskCompletionSourceTask = new com.google.android.gms.tasks.h_2();
            taskCompletionSourceTask.e(exception);
            return taskCompletionSourceTask;
        }
    }
}
