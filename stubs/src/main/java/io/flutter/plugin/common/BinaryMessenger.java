// Stand-in for the Flutter embedding (io.flutter.plugin.common.BinaryMessenger): the engine's message
// routing by channel name. No byte codec: messages pass as the objects themselves.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers the handler of what Dart sends on a channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        /**
         * A message from Dart: a method call, answered through reply (the caller's
         * MethodChannel.Result, or for an event channel's "listen" the EventSink that its events go to).
         */
        void onMessage(MethodCall message, Object reply);
    }
}
