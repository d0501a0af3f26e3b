// Stand-in for the Flutter messenger between native code and Dart: native code sets a handler per channel, and the Dart side's calls (send) reach it.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** A null handler removes the channel's handler. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from the Dart side; with no handler on the channel it is answered notImplemented. */
    void send(String channel, MethodCall call, MethodChannel.Result result);
}
