// Stand-in for FlutterBoost: setup keeps the delegate and follows the current activity; open hands Flutter pages to the delegate's pushFlutterRoute and native routes to its pushNativeRoute; events pass maps between native listeners and the Flutter side.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * The Flutter module (its engine and Dart pages) is not part of this project. Its route table
 * is stood in for by {@link #NATIVE_ROUTES}: the routes its pages hand to native code. Every
 * other page name is a Flutter page, shown by the delegate in a plain container. The names
 * that native code also opens as Flutter pages (cartPage, findGoodsPage, tenderDetailPage)
 * stay Flutter pages.
 */
public class FlutterBoost {

    public static final String ENGINE_ID = "flutter_boost_default_engine";

    public static final Set<String> NATIVE_ROUTES = new HashSet<>(Arrays.asList(
            "personalCenterPage", "homePage", "messagePage", "signEInvoicePage", "previewInvoicePage",
            "informationDetailPage", "webviewPage", "loginPage", "searchPage", "collectToTenderCenter",
            "myDownloadPage", "uploadContractPage", "previewContractPage", "downloadContractPage",
            "brandRoomPage", "goodDetailPage", "specialSearchResultPage", "shoppingCarPage", "chatPage",
            "afterSalesApplyPage", "afterSalesListPage", "downloadOutboundPage", "purchaseGuideDetailPage",
            "searchResultPage"));

    private static final String TAG = "FlutterBoost";
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private final LinkedList<Activity> activities = new LinkedList<>();
    private final Map<String, List<EventListener>> nativeListeners = new HashMap<>();
    private final Map<String, List<EventListener>> flutterListeners = new HashMap<>();
    private FlutterBoostDelegate delegate;
    private Application following;

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    public interface EventListener {
        void onEvent(String key, Map<String, Object> args);
    }

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /** A second call with the same Application only replaces the delegate; another Application's activities are followed instead. */
    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        this.delegate = delegate;
        if (following != application) {
            following = application;
            synchronized (this) { activities.clear(); }
            application.registerActivityLifecycleCallbacks(new ActivityFollower());
        }
        FlutterEngine engine = FlutterEngineCache.getInstance().get(ENGINE_ID);
        if (engine == null) {
            engine = new FlutterEngine(application);
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        }
        if (callback != null) callback.onStart(engine);
    }

    /** The activity in front (the last one created or resumed), or null before there is one. */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.getFirst();
    }

    public void open(FlutterBoostRouteOptions options) {
        if (delegate == null) {
            Log.w(TAG, "open before setup: " + options.pageName());
            return;
        }
        if (NATIVE_ROUTES.contains(options.pageName())) delegate.pushNativeRoute(options);
        else delegate.pushFlutterRoute(options);
    }

    /** Listens, on the native side, to the events that the Flutter side sends under the key. */
    public void addEventListener(String key, EventListener listener) {
        add(nativeListeners, key, listener);
    }

    public void sendEventToFlutter(String key, Map<String, Object> args) {
        deliver(flutterListeners, key, args);
    }

    /** The Flutter side's listener for the events that native code sends under the key. */
    public void addFlutterEventListener(String key, EventListener listener) {
        add(flutterListeners, key, listener);
    }

    /** An event sent by the Flutter side to the native listeners of the key. */
    public void sendEventToNative(String key, Map<String, Object> args) {
        deliver(nativeListeners, key, args);
    }

    private synchronized void add(Map<String, List<EventListener>> listeners, String key, EventListener listener) {
        List<EventListener> list = listeners.get(key);
        if (list == null) listeners.put(key, list = new ArrayList<>());
        list.add(listener);
    }

    private void deliver(Map<String, List<EventListener>> listeners, String key, Map<String, Object> args) {
        List<EventListener> list;
        synchronized (this) {
            list = listeners.containsKey(key) ? new ArrayList<>(listeners.get(key)) : new ArrayList<>();
        }
        for (EventListener listener : list) listener.onEvent(key, args);
    }

    private class ActivityFollower implements Application.ActivityLifecycleCallbacks {

        private void toFront(Activity activity) {
            synchronized (FlutterBoost.this) {
                activities.remove(activity);
                activities.addFirst(activity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            toFront(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            toFront(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (FlutterBoost.this) {
                activities.remove(activity);
            }
        }
    }
}
