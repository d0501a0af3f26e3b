/*
 * Extends Flutter's platform views controller to remember the FlutterView it is attached to.
 * Detaching becomes a no-op when nothing is attached, and leftover native children can later be
 * stripped from the stored view.
 */
package com.idlefish.flutterboost;

import android.view.View;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorView;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.ArrayList;
import java.util.List;

public class FlutterBoostPlatformViewsController extends PlatformViewsController{

    public FlutterView mCurrentFlutterView;
    @Override
    public void attachToView(FlutterView flutterView) {
        super.attachToView(flutterView);
        mCurrentFlutterView = flutterView;
    }

    @Override public void detachFromView() {
        // Skipping a repeated detach keeps the superclass detach from running twice.
        if(mCurrentFlutterView == null) {
            return;
        }
        super.detachFromView();
        mCurrentFlutterView = null;
    }

    public void removePlatformWrapperOrParents() {
        // 移除可能遗留的原生界面
        if (mCurrentFlutterView != null) {
            // Matches are collected first because removing children inside the index loop would
            // shift later children down and skip one.
            List<View> toRemove = new ArrayList<>();
            for (int i = 0; i < mCurrentFlutterView.getChildCount(); i++) {
                View subView = mCurrentFlutterView.getChildAt(i);
                // Matches by class-name substring, so any class whose name contains this text is
                // removed.
                if (subView.getClass().getName().contains("PlatformViewWrapper") 
                        || subView instanceof FlutterMutatorView
                        ) {
                    toRemove.add(subView);
                }
            }
            if (!toRemove.isEmpty()) {
                for (View subView : toRemove) {
                    mCurrentFlutterView.removeView(subView);
                }
            }
        }

    }
}
