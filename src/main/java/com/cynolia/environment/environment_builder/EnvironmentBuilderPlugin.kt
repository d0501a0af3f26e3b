/*
 * Tells Flutter which server environment the host app was built for, over the
 * "environment_builder" method channel. Attaching keeps the application context and registers this
 * object as the channel's handler. onMethodCall reads the ENV_SERVICE meta-data entry from the
 * app's manifest and answers with a numeric string. Detaching clears both the context and the
 * handler.
 */
package com.cynolia.environment.environment_builder

import android.content.Context
import android.content.pm.PackageManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** EnvironmentBuilderPlugin */
class EnvironmentBuilderPlugin : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel : MethodChannel
    private var applicationContext: Context? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "environment_builder")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformEnv") {
            //区分服务器
            val packageManager = applicationContext!!.packageManager
            // The GET_META_DATA flag is what makes the manifest meta-data bundle get loaded into
            // applicationInfo.metaData.
            val applicationInfo = packageManager.getApplicationInfo(applicationContext!!.packageName, PackageManager.GET_META_DATA)
            // If ENV_SERVICE is absent, or holds a value other than prd, pre or atl, neither
            // success nor an error is sent. For example, "pre" answers "1".
            val serviceName = applicationInfo.metaData.getString("ENV_SERVICE") ?: return
            when(serviceName) {
                "prd" -> {
                    result.success("2")
                }
                "pre" -> {
                    result.success("1")
                }
                "atl" -> {
                    result.success("3")
                }
            }
        } else {
            // Any other method name is reported to Dart as not implemented.
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = null
        channel.setMethodCallHandler(null)
    }
}
