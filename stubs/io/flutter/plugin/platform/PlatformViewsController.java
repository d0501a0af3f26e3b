// Stand-in for the Flutter embedding's platform view controller: it follows the FlutterView it is attached to.
package io.flutter.plugin.platform;

import io.flutter.embedding.android.FlutterView;

public class PlatformViewsController {

    private FlutterView flutterView;

    public void attachToView(FlutterView flutterView) {
        this.flutterView = flutterView;
    }

    public void detachFromView() {
        flutterView = null;
    }
}
