/*
 * Extends Flutter's platform-views controller to remember the FlutterView it is attached to. It
 * detaches only once per attach and can strip platform-view wrapper and mutator children from that
 * view.
 */
package com.idlefish.flutterboost.containers;

import android.view.View;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorView;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.ArrayList;
import java.util.List;

public class FlutterBoostPlatformViewsController extends PlatformViewsController {

    /**
     * Set by attachToView and cleared by detachFromView; null means detached, and the other
     * methods then return early.
     */
    public FlutterView mCurrentFlutterView;

    @Override
    public void attachToView(FlutterView flutterView) {
        super.attachToView(flutterView);
        mCurrentFlutterView = flutterView;
    }

    @Override
    public void detachFromView() {
        // A second detach without a new attach never reaches the superclass.
        if (mCurrentFlutterView == null) {
            return;
        }

        super.detachFromView();
        mCurrentFlutterView = null;
    }

    public void removePlatformWrapperOrParents() {
        if (mCurrentFlutterView == null) {
            return;
        }

        // Matches are collected first because removing children inside the index loop would shift
        // later children down and skip some.
        List<View> removeList = new ArrayList<>();
        int childCount = mCurrentFlutterView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mCurrentFlutterView.getChildAt(i);
            if (view.getClass().getName().contains("PlatformViewWrapper")
                    || view instanceof FlutterMutatorView) {
                removeList.add(view);
            }
        }

        if (!removeList.isEmpty()) {
            for (View view : removeList) {
                mCurrentFlutterView.removeView(view);
            }
        }
    }
}
