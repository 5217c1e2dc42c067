// Stand-in for the Flutter embedding (io.flutter.plugin.common.EventChannel): when Dart listens on the
// channel's name, its stream handler gets the sink that Dart's events go to.
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            if ("listen".equals(message.method)) {
                handler.onListen(message.arguments, (EventSink) reply);
            } else if ("cancel".equals(message.method)) {
                handler.onCancel(message.arguments);
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }
}
