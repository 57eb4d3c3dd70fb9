/*
 * Builds a consent request, sends it to a remote endpoint and turns the reply into a ConsentInfo.
 * It also handles actions sent from a consent web form, creates a web view and loads a page into
 * it, and queues action URLs on a task runner. ConsentManager stores its state in eight untyped
 * Object slots. Each constructor fills those slots with different objects, and each method casts
 * the slots to the types it needs. The static getInstance returns a shared instance built by the
 * Application constructor, which links a group of providers around one ApplicationHolder.
 */
package consent;

import adservices.AdServices;
import adservices.WebViewConfig;

import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;
import android.webkit.WebSettings;

import androidx.appcompat.widget.d4;
import androidx.appcompat.widget.j0_2;
import androidx.appcompat.widget.y_2;
import androidx.work.impl.WorkDatabase;

import app.appset.AppInfo;
import app.overlay.AdIntentLauncher;

import application.ApplicationHolder;

import async.AsyncResult;

import audio.SoundHelper;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.internal.ads.ab;
import com.google.android.gms.internal.ads.ae;
import com.google.android.gms.internal.ads.fe;
import com.google.android.gms.internal.ads.ku;
import com.google.android.gms.internal.ads.la0;
import com.google.android.gms.internal.ads.pt;
import com.google.android.gms.internal.ads.ql;
import com.google.android.gms.internal.ads.qt;
import com.google.android.gms.internal.ads.wg;
import com.google.android.gms.internal.ads.yi0;
import com.google.android.gms.internal.ads.z60;
import com.google.android.gms.internal.ads.zzcek;
import com.google.android.gms.internal.ads.zzgoa;
import com.google.android.gms.internal.consent_sdk.zzd;

import common.ResourceColors;
import common.WorkRegistry;
import common.WorkSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import rc4812.android.classicSudoku.R;
import rc4812.android.classicSudoku.admobAdsLib.ConsentUpdateHandler;

import styles.Styleables;

import theme.AttrResolver;

/**
 * Slot contents depend on which constructor ran. A method called on an instance whose slots hold
 * other types fails with ClassCastException at the first cast.
 */
public final class ConsentManager implements zzgoa, zzd {
    /**
     * Created on the first getInstance call and shared after that; reads and writes go through the
     * class lock in getInstance.
     */
    public static ConsentManager instance;
    public Object context;
    public Object activity;
    public Object handler;
    public Object executor;
    public Object taskExecutor;
    public Object listener;
    public Object state;
    public Object loader;

    /**
     * The null check and the creation happen inside one class lock, so two threads calling at the
     * same time still get the same instance.
     */
    public static ConsentManager getInstance(Context context) {
        synchronized (ConsentManager.class) {
            if (instance == null) {
                // The application context is used rather than the passed context, so a long-lived
                // singleton does not hold on to a caller's Activity.
                final Application application = (Application) context.getApplicationContext();
                instance = new ConsentManager(application);
            }
            return instance;
        }
    }

    /**
     * Each field of the argument is written as a JSON key only when it is non-null, and each
     * collection only when it is non-empty. The JSON is POSTed with a 10 s connect timeout and a
     * 30 s read timeout. A status other than 200 raises an IOException, which reaches the caller
     * as FormException code 2; a timeout reaches it as code 4.
     */
    public ConsentInfo fetchConsentInfo(wg wgVar) throws FormException {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL("https://fundingchoicesmessages.google.com/a/consent").openConnection();
            httpURLConnection.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent((Application) this.context));
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(30000);
            // setDoOutput(true) is required before getOutputStream can be used to send a request
            // body.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // Both writers are closed before getResponseCode is called, so the whole JSON body is
            // flushed before the response is read.
            try (Writer writer = new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8")) {
                try (JsonWriter jsonWriter = new JsonWriter(writer)) {
                    jsonWriter.beginObject();
                    String str = (String) wgVar.e;
                    if (str != null) {
                        jsonWriter.name("admob_app_id");
                        jsonWriter.value(str);
                    }
                    j0_2 deviceInfo = (j0_2) wgVar.b;
                    if (deviceInfo != null) {
                        jsonWriter.name("device_info");
                        jsonWriter.beginObject();
                        // A value of 1 leaves os_type out. Otherwise one is subtracted, so 2
                        // writes "UNKNOWN" and 3 writes "ANDROID".
                        if (deviceInfo.a_3 != 1) {
                            jsonWriter.name("os_type");
                            int i = deviceInfo.a_3 - 1;
                            if (i == 0) {
                                jsonWriter.value("UNKNOWN");
                            } else if (i == 1) {
                                jsonWriter.value("ANDROID");
                            }
                        }
                        String str2 = (String) deviceInfo.b;
                        if (str2 != null) {
                            jsonWriter.name("model");
                            jsonWriter.value(str2);
                        }
                        Integer num = (Integer) deviceInfo.c;
                        if (num != null) {
                            jsonWriter.name("android_api_level");
                            jsonWriter.value(num);
                        }
                        jsonWriter.endObject();
                    }
                    String str3 = (String) wgVar.f;
                    if (str3 != null) {
                        jsonWriter.name("language_code");
                        jsonWriter.value(str3);
                    }
                    Boolean bool = (Boolean) wgVar.c;
                    if (bool != null) {
                        jsonWriter.name("tag_for_under_age_of_consent");
                        jsonWriter.value(bool.booleanValue());
                    }
                    // The map must not be null, because isEmpty is called on it directly. Every
                    // key and every value is cast to String and written as a flat JSON object.
                    Map map = (Map) wgVar.d;
                    if (!map.isEmpty()) {
                        jsonWriter.name("stored_infos_map");
                        jsonWriter.beginObject();
                        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                            jsonWriter.name((String) entry.getKey());
                            jsonWriter.value((String) entry.getValue());
                        }
                        jsonWriter.endObject();
                    }
                    androidx.core.app.u_2 screenInfo = (androidx.core.app.u_2) wgVar.g;
                    if (screenInfo != null) {
                        jsonWriter.name("screen_info");
                        jsonWriter.beginObject();
                        Integer width = (Integer) screenInfo.e;
                        if (width != null) {
                            jsonWriter.name("width");
                            jsonWriter.value(width);
                        }
                        Integer height = (Integer) screenInfo.f;
                        if (height != null) {
                            jsonWriter.name("height");
                            jsonWriter.value(height);
                        }
                        Double d = (Double) screenInfo.g;
                        if (d != null) {
                            jsonWriter.name("density");
                            jsonWriter.value(d);
                        }
                        // This list must also be non-null. Each inset becomes an object that holds
                        // only its non-null sides; for example top=24, bottom=48 and null left and
                        // right give {"top":24,"bottom":48}.
                        List list = (List) screenInfo.h;
                        if (!list.isEmpty()) {
                            jsonWriter.name("screen_insets");
                            jsonWriter.beginArray();
                            for (ScreenInset screenInset : (List<ScreenInset>) list) {
                                jsonWriter.beginObject();
                                Integer num2 = screenInset.top;
                                if (num2 != null) {
                                    jsonWriter.name("top");
                                    jsonWriter.value(num2);
                                }
                                Integer num3 = screenInset.left;
                                if (num3 != null) {
                                    jsonWriter.name("left");
                                    jsonWriter.value(num3);
                                }
                                Integer num4 = screenInset.right;
                                if (num4 != null) {
                                    jsonWriter.name("right");
                                    jsonWriter.value(num4);
                                }
                                Integer num5 = screenInset.bottom;
                                if (num5 != null) {
                                    jsonWriter.name("bottom");
                                    jsonWriter.value(num5);
                                }
                                jsonWriter.endObject();
                            }
                            jsonWriter.endArray();
                        }
                        jsonWriter.endObject();
                    }
                    AppInfo appInfo = (AppInfo) wgVar.h;
                    if (appInfo != null) {
                        jsonWriter.name("app_info");
                        jsonWriter.beginObject();
                        String str4 = (String) appInfo.packageName;
                        if (str4 != null) {
                            jsonWriter.name("package_name");
                            jsonWriter.value(str4);
                        }
                        String str5 = (String) appInfo.publisherDisplayName;
                        if (str5 != null) {
                            jsonWriter.name("publisher_display_name");
                            jsonWriter.value(str5);
                        }
                        String str6 = (String) appInfo.version;
                        if (str6 != null) {
                            jsonWriter.name("version");
                            jsonWriter.value(str6);
                        }
                        jsonWriter.endObject();
                    }
                    // Only whether this field is non-null matters here. The version written is the
                    // fixed string "3.2.0", not a value read from the argument.
                    if (((AdIntentLauncher) wgVar.a) != null) {
                        jsonWriter.name("sdk_info");
                        jsonWriter.beginObject();
                        jsonWriter.name("version");
                        jsonWriter.value("3.2.0");
                        jsonWriter.endObject();
                    }
                    List list2 = (List) wgVar.i;
                    if (!list2.isEmpty()) {
                        jsonWriter.name("debug_params");
                        jsonWriter.beginArray();
                        Iterator it = list2.iterator();
                        while (it.hasNext()) {
                            // The enum ordinal chooses the string that is written. An ordinal
                            // above 6 writes nothing for that entry.
                            switch (((DebugParam) it.next()).ordinal()) {
                                case 0:
                                    jsonWriter.value("DEBUG_PARAM_UNKNOWN");
                                    break;
                                case 1:
                                    jsonWriter.value("ALWAYS_SHOW");
                                    break;
                                case 2:
                                    jsonWriter.value("GEO_OVERRIDE_EEA");
                                    break;
                                case 3:
                                    jsonWriter.value("GEO_OVERRIDE_REGULATED_US_STATE");
                                    break;
                                case 4:
                                    jsonWriter.value("GEO_OVERRIDE_OTHER");
                                    break;
                                case 5:
                                    jsonWriter.value("GEO_OVERRIDE_NON_EEA");
                                    break;
                                case 6:
                                    jsonWriter.value("PREVIEWING_DEBUG_MESSAGES");
                                    break;
                            }
                        }
                        jsonWriter.endArray();
                    }
                    jsonWriter.endObject();
                }
            }
            // This call completes the request and blocks until the status line arrives, or until
            // the read timeout ends it.
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode != 200) {
                // The "\\A" delimiter makes Scanner return the whole remaining stream as one
                // token, so the full error body goes into the exception message.
                // An absent or empty error body gives an empty message.
                InputStream errorStream = httpURLConnection.getErrorStream();
                Scanner scanner = errorStream == null ? null : new Scanner(errorStream).useDelimiter("\\A");
                String error = scanner != null && scanner.hasNext() ? scanner.next() : "";
                throw new IOException("Http error code - " + responseCode + ".\n" + error);
            }
            // When this header is present, the metadata is parsed from the header value and the
            // raw body is kept as content. When it is absent, the body itself holds the JSON.
            String string = httpURLConnection.getHeaderField("x-ump-using-header");
            if (string != null) {
                ConsentInfo parse = ConsentInfo.parse(new JsonReader(new StringReader(string)));
                // The "\\A" delimiter returns the entire body as a single token.
                parse.content = new Scanner(httpURLConnection.getInputStream()).useDelimiter("\\A").next();
                return parse;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"))) {
                // The first line of the body comes before the JSON payload and is skipped.
                reader.readLine();
                try (JsonReader jsonReader = new JsonReader(reader)) {
                    return ConsentInfo.parse(jsonReader);
                }
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subclass of IOException, so this catch must come before
            // the IOException catch; otherwise it would be unreachable and the code would not
            // compile.
            throw new FormException(4, "The server timed out.", e);
        } catch (IOException e2) {
            // Covers connection failures, non-200 replies and JSON parsing errors, and reports
            // them all as code 2.
            throw new FormException(2, "Error making request.", e2);
        }
    }

    /**
     * Returns a new HandlerExecutor around the handler slot on every call, so tasks run wherever
     * that Handler's looper runs.
     */
    @Override
    public Executor zza_2() {
        return new HandlerExecutor((Handler) this.handler, 0);
    }

    /**
     * Returns true for the four action names it knows and false for any other action. Each branch
     * reads the shared ConsentState from the state slot.
     */
    @Override
    public boolean zzb(String action, JSONObject object) {
        boolean recognized;
        String value;
        ConsentState consentState = (ConsentState) state;

        switch (action) {
            case "dismiss":
                value = object.optString("status");
                int consentStatus;
                // Five status strings map to stored status 3 and "CONSENT_SIGNAL_NOT_REQUIRED"
                // maps to 1. Any other value is unrecognized, including the "" that optString
                // returns when the key is missing.
                switch (value) {
                    case "CONSENT_SIGNAL_NON_PERSONALIZED_ADS":
                    case "non_personalized":
                    case "CONSENT_SIGNAL_PERSONALIZED_ADS":
                    case "personalized":
                    case "CONSENT_SIGNAL_SUFFICIENT":
                        recognized = true;
                        consentStatus = 3;
                        break;
                    case "CONSENT_SIGNAL_NOT_REQUIRED":
                        recognized = true;
                        consentStatus = 1;
                        break;
                    default:
                        recognized = false;
                        consentStatus = 0;
                        break;
                }
                // The error is created before the teardown below, so it can still be delivered
                // once the form state has been cleared.
                FormException formException = null;
                if (!recognized) {
                    formException = new FormException(1, "We are getting something wrong with the webview.");
                }
                // The teardown runs in this order: close the dialog, clear the form holder,
                // unregister the lifecycle callbacks, then notify. The notified handler therefore
                // sees a form that is already gone.
                Dialog dialog = consentState.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    consentState.dialog = null;
                }
                consentState.formHolder.value = null;
                // getAndSet(null) hands the callbacks over exactly once; a second dismiss finds
                // null and skips the unregister.
                LifecycleCallbacks lifecycleCallbacks = (LifecycleCallbacks) consentState.lifecycleCallbacksRef.getAndSet(null);
                if (lifecycleCallbacks != null) {
                    lifecycleCallbacks.owner.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                }
                ConsentUpdateHandler consentUpdateHandler = (ConsentUpdateHandler) consentState.updateHandlerRef.getAndSet(null);
                if (consentUpdateHandler != null) {
                    if (recognized) {
                        // commit() writes to preferences synchronously before the handler runs.
                        // For example, "personalized" stores 3, and the handler can read that
                        // value immediately.
                        consentState.storage.preferences.edit().putInt("consent_status", consentStatus).commit();
                        consentUpdateHandler.handleConsentUpdate(null);
                    } else {
                        // For an unrecognized status the stored consent_status is left as it was,
                        // and the handler receives the error result.
                        consentUpdateHandler.handleConsentUpdate(formException.toResult());
                    }
                }
                break;
            case "load_complete":
                // Taking the callback with getAndSet(null) means a repeated load_complete calls
                // onLoaded at most once.
                LoadCallback loadCallback = (LoadCallback) consentState.loadCallbackRef.getAndSet(null);
                if (loadCallback != null) {
                    loadCallback.onLoaded(consentState);
                }
                break;
            case "configure_app_assets":
                ((Executor) executor).execute(new ConfigureAssetsRunnable(this, 1));
                break;
            case "browser":
                // A missing url or a missing scheme is only logged. The code still builds and
                // starts the VIEW intent afterwards.
                String optString = object.optString("url");
                if (TextUtils.isEmpty(optString)) {
                    Log.d("UserMessagingPlatform", "Action[browser]: empty url.");
                }
                Uri parse = Uri.parse(optString);
                if (parse.getScheme() == null) {
                    Log.d("UserMessagingPlatform", "Action[browser]: empty scheme: " + optString);
                }
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", parse);
                    ((ActivityHost) activity).startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If no app can open the URI, the failure is logged and the action still
                    // counts as handled.
                    Log.d("UserMessagingPlatform", "Action[browser]: can not open url: " + optString, e);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Builds the web view from the slot values, cast to its construction parameters, and wraps it
     * in the returned result. The listener passed to zzG is attached before loadUrl, so it is
     * already registered when loading begins.
     */
    @Override
    public AsyncResult zza() throws qt {
        ql webViewFactory = AdServices.INSTANCE.webViewFactory;
        zzcek webView = ql.a((Context) this.context, new ku(0, 0, 0), "", false, false, (ab) this.activity, null,
                (VersionInfoParcel) this.handler, null, (WebViewConfig) this.executor,
                new fe(),
                null, null,
                (la0) this.taskExecutor,
                (yi0) this.listener,
                (z60) this.state);
        ae result = new ae(webView);

        webView.zzP().zzG(new pt(result, 0));
        // The loader slot must hold the page URL as a String when this method is used.
        webView.loadUrl((String) this.loader);
        return result;
    }

    public void handleConsentAction(String url) {
        Log.d("UserMessagingPlatform", "Receive consent action: " + url);
        Uri uri = Uri.parse(url);
        String action = uri.getQueryParameter("action");
        String args = uri.getQueryParameter("args");

        // Two candidate handlers are passed: this instance first, then the listener slot cast to
        // the other handler type.
        zzd[] actions = new zzd[]{this, (androidx.core.app.u_2) this.listener};

        TaskRunner taskRunner = (TaskRunner) this.taskExecutor;

        androidx.core.provider.q_2 task = new androidx.core.provider.q_2(action, args, actions, 7);
        // The task runs on the task runner's executor, so this method returns before the action is
        // processed.
        taskRunner.executor.execute(task);
    }

    /**
     * Resolves the materialCalendarStyle theme attribute and reads styleable indices 2–5 and 8–10
     * into the slots through y_2.b. Index 7 supplies the color for a Paint kept in the loader
     * slot.
     */
    public ConsentManager(Context context) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(AttrResolver.resolve(R.attr.materialCalendarStyle, context,
                com.google.android.material.datepicker.q_2.class.getCanonicalName()).data, Styleables.MATERIAL_CALENDAR);
        this.context = y_2.b(context, obtainStyledAttributes.getResourceId(4, 0));
        this.state = y_2.b(context, obtainStyledAttributes.getResourceId(2, 0));
        this.activity = y_2.b(context, obtainStyledAttributes.getResourceId(3, 0));
        this.handler = y_2.b(context, obtainStyledAttributes.getResourceId(5, 0));
        ColorStateList colorStateList = ResourceColors.getColorStateList(context, obtainStyledAttributes, 7);
        this.executor = y_2.b(context, obtainStyledAttributes.getResourceId(9, 0));
        this.taskExecutor = y_2.b(context, obtainStyledAttributes.getResourceId(8, 0));
        this.listener = y_2.b(context, obtainStyledAttributes.getResourceId(10, 0));
        Paint paint = new Paint();
        this.loader = paint;
        paint.setColor(colorStateList.getDefaultColor());
        // The TypedArray is recycled only after every index has been read; reading from it after
        // recycle is not allowed.
        obtainStyledAttributes.recycle();
    }

    /**
     * Stores the arguments in the slots in order without checking them, so each later cast depends
     * on the caller's ordering.
     */
    public ConsentManager(Context context, Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, Object obj7) {
        this.context = context;
        this.activity = obj;
        this.handler = obj2;
        this.executor = obj3;
        this.taskExecutor = obj4;
        this.listener = obj5;
        this.state = obj6;
        this.loader = obj7;
    }

    /**
     * The configuration, not the passed Context, goes into the context slot. The application
     * context goes into the state slot, and the loader slot gets a new WorkRegistry.
     */
    public ConsentManager(Context context, WorkSettings configuration, androidx.core.app.u_2 taskHolder,
            androidx.work.impl.d_2 workProcessor, WorkDatabase workDatabase, androidx.work.impl.model.m_2 workSpec,
            ArrayList items) {
        this.context = configuration;
        this.activity = taskHolder;
        this.handler = workProcessor;
        this.executor = workDatabase;
        this.taskExecutor = workSpec;
        this.listener = items;
        // Keeping the application context rather than the caller's context avoids holding a
        // short-lived Activity in a long-lived object.
        Context applicationContext = context.getApplicationContext();
        this.state = applicationContext;
        this.loader = new WorkRegistry();
    }

    /**
     * Leaves all eight slots null; every method here casts and dereferences slots, so they must be
     * set before use.
     */
    public ConsentManager() {
    }

    /**
     * The context slot refers to this instance itself. Every provider is built around the same
     * ApplicationHolder, and each is created before anything that takes it as an argument.
     */
    public ConsentManager(Application application) {
        this.context = this;
        ApplicationHolder holder = new ApplicationHolder(application);
        this.activity = holder;
        final LazyProvider contextProvider = LazyProvider.of(new ContextFactory(holder, 1));
        this.handler = contextProvider;
        final LazyProvider mainExecutor = LazyProvider.of(DefaultHolder.INSTANCE);
        this.executor = mainExecutor;
        SoundHelper soundHelper = new SoundHelper(this);
        final LazyProvider taskRunner = LazyProvider.of(new ActivityHelper(3, soundHelper));
        this.taskExecutor = taskRunner;
        // The same contextProvider object that sits in the handler slot is also passed to
        // ModuleFactory, ConsentLoader, d4 and both AppInfo objects.
        final ModuleFactory moduleFactory = new ModuleFactory(holder, contextProvider, 1);
        final LazyProvider adIntentLauncher = LazyProvider.of(new AdIntentLauncher(29));
        this.listener = adIntentLauncher;
        final LazyProvider nonContextSubmodule = LazyProvider.of(new ContextFactory(holder, 0));
        final LazyProvider nonContextSubmoduleProvider = LazyProvider.of(new ModuleFactory(holder, nonContextSubmodule, 0));
        final ConsentLoader consentLoader = new ConsentLoader(holder, contextProvider, nonContextSubmoduleProvider);
        this.loader = consentLoader;
        // The component needs the main executor, the task runner, the module factory and the ad
        // intent launcher, so it can only be built after all of them exist.
        final d4 component = new d4(holder, mainExecutor,
                contextProvider, taskRunner, moduleFactory,
                new AppInfo(adIntentLauncher, consentLoader, contextProvider, 15, false),
                adIntentLauncher);
        // The state slot is filled last because its provider wraps the component built just above.
        this.state = LazyProvider.of(new AppInfo(contextProvider, component, taskRunner, 17, false));
    }
}
