// Stand-in for the plugin registrant that the Flutter tool generates from the Flutter module's plugins: it adds the app's own plugin (EnvironmentBuilderPlugin) by class name.
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class GeneratedPluginRegistrant {

    private static final String[] PLUGINS = {
            "com.cynolia.environment.environment_builder.EnvironmentBuilderPlugin",
    };

    public static void registerWith(FlutterEngine engine) {
        for (String name : PLUGINS) {
            try {
                engine.getPlugins().add((FlutterPlugin) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.e("GeneratedPluginRegistrant", "cannot register " + name, e);
            }
        }
    }
}
