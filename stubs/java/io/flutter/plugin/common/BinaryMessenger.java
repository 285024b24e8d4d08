package io.flutter.plugin.common;

/** Stand-in for Flutter's messenger (not served here): method calls travel as they are, no codec. */
public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
