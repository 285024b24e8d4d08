package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flutter's Dart executor and messenger (not served here). No Dart program exists:
 * this messenger plays the Dart side. callFromDart sends a call as Dart would to the handler that
 * Android set on the channel; a call Android sends reaches the handler that the Dart side set with
 * setDartHandler, and is printed otherwise.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodCallHandler> androidHandlers = new HashMap<>();
    private final Map<String, MethodCallHandler> dartHandlers = new HashMap<>();

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        System.out.println("Dart entrypoint " + entrypoint.dartEntrypointFunctionName + " started");
    }

    @Override
    public void setMessageHandler(String channel, MethodCallHandler handler) {
        androidHandlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, Result callback) {
        deliver(dartHandlers.get(channel), channel, call, callback);
    }

    public void setDartHandler(String channel, MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    public void callFromDart(String channel, MethodCall call, Result callback) {
        deliver(androidHandlers.get(channel), channel, call, callback);
    }

    /**
     * Delivery is at once on the caller's thread here; Flutter delivers asynchronously.
     */
    private static void deliver(MethodCallHandler handler, String channel, MethodCall call, Result callback) {
        if (handler != null) {
            handler.onMethodCall(call, callback);
        } else {
            System.out.println("Flutter channel " + channel + ": " + call.method + " " + call.arguments);
            if (callback != null) {
                callback.notImplemented();
            }
        }
    }

    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        private DartEntrypoint(String function) {
            dartEntrypointFunctionName = function;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}
