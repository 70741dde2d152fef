package com.cydenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;

import com.elmetia.lib.ApiRequestNgPaths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.PhoneLookupServer;

/**
 * The host's part in the tests: the replacement server that the setting points the app at, and the
 * services that Android would run for the intents the app starts.
 */
final class Host {

    private static PhoneLookupServer server;
    private static final java.util.Map<Class<?>, ServiceController<? extends Service>> SERVICES = new java.util.HashMap<>();
    private static android.app.Application servicesOf;
    private static final java.util.Map<android.app.Activity, org.robolectric.android.controller.ActivityController<? extends android.app.Activity>> CONTROLLERS =
            new java.util.WeakHashMap<>();

    private Host() {
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the replacement server once and points the app at it; call before the app is created. */
    static synchronized PhoneLookupServer server() {
        if (server == null) {
            try {
                server = PhoneLookupServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(ApiRequestNgPaths.SERVER_PROPERTY, server.url());
        }
        return server;
    }

    /** Signs in through the app's own sign-in with a Facebook token, as the sign-up screen does. */
    static com.cydenix.lib.api.v1_0.UserProfileModelV10 signIn(String facebookToken) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        com.cydenix.lib.api.v1_0.UserProfileModelV10 user = com.cydenix.lib.api.v1_0.UserProfileModelHttpService.loginWithFacebook(app,
                facebookToken, ApiRequestNgPaths.REFERER.ng_facebook);
        com.cydenix.lib.api.v1_0.AppSettingsModelV10 settings = com.cydenix.lib.api.v1_0.AppSettingsModelV10.findOrCreate(app);
        settings.setNumberGuruUserId(user.getNumberGuruUserId());
        settings.save(app);
        return user;
    }

    /** Launches the activity that the intent names and lets its start-up work finish. */
    static android.app.Activity launch(Intent intent) throws Exception {
        Class<? extends android.app.Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        org.robolectric.android.controller.ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(type, intent).setup();
        android.app.Activity activity = controller.get();
        CONTROLLERS.put(activity, controller);
        idle();
        return activity;
    }

    /** Sends a started activity to the background and back, as returning to it does. */
    static void resume(android.app.Activity activity) throws InterruptedException {
        CONTROLLERS.get(activity).pause().stop().restart().start().resume();
        idle();
    }

    /** The activity's options menu, created by the host when its action bar has not made it yet. */
    static android.view.Menu menu(android.app.Activity activity) {
        android.view.Menu menu = shadowOf(activity).getOptionsMenu();
        if (menu == null) {
            menu = new org.robolectric.fakes.RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
        }
        return menu;
    }

    /** Lets the app run until the condition holds, for at most ten seconds. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The next activity that the activity starts, once its background work has started one. */
    static Intent nextStartedActivity(android.app.Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the main thread and the app's background tasks run until both are quiet. */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The phone's data networks go down or come back. */
    static void online(boolean online) {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        for (android.net.NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    online ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                    network.getType(), network.getSubtype(), true,
                    online ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Runs every service that the app has started, and those they start, as Android would. */
    static void runServices() throws ClassNotFoundException {
        while (runNextService()) {
        }
    }

    /** Runs the next service start that the app has asked for; false when there is none. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static boolean runNextService() throws ClassNotFoundException {
        if (servicesOf != RuntimeEnvironment.getApplication()) {
            servicesOf = RuntimeEnvironment.getApplication();
            SERVICES.clear();
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            return false;
        }
        Class<? extends Service> type = (Class) Class.forName(intent.getComponent().getClassName());
        if (IntentService.class.isAssignableFrom(type)) {
            Robolectric.buildIntentService((Class<? extends IntentService>) (Class) type, intent).create().handleIntent().destroy();
            return true;
        }
        // A started service stays created and takes each next start, until it stops itself.
        ServiceController<? extends Service> service = SERVICES.get(type);
        if (service == null) {
            service = Robolectric.buildService(type, intent).create();
            SERVICES.put(type, service);
        }
        service.withIntent(intent).startCommand(0, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            SERVICES.remove(type);
        }
        return true;
    }

    /** A started service that has not stopped itself, or null. */
    static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> service = SERVICES.get(type);
        return service == null || shadowOf(service.get()).isStoppedBySelf() ? null : type.cast(service.get());
    }
}
