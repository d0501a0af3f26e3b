// Stand-in for the Flutter embedding's wrapper of a platform view shown inside a FlutterView.
package io.flutter.embedding.engine.mutatorsstack;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterMutatorView extends FrameLayout {

    public FlutterMutatorView(Context context) {
        super(context);
    }
}
