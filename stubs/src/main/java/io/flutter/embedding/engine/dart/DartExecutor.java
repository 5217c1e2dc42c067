// Stand-in for the Flutter embedding (io.flutter.embedding.engine.dart.DartExecutor): the engine's
// BinaryMessenger, which routes by channel name, and Dart's part played by a caller: invoke a method on a
// channel and get its answer, listen to an event channel and get its events.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Dart's part: invokes a method on a channel; the returned Answer holds what the platform side answers. */
    public Answer invokeMethod(String channel, String method, Object arguments) {
        Answer answer = new Answer();
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            answer.notImplemented();
        } else {
            handler.onMessage(new MethodCall(method, arguments), answer);
        }
        return answer;
    }

    /** Dart's part: listens to an event channel; the events sent on it arrive in the returned list. */
    public List<Object> listen(String channel, Object arguments) {
        List<Object> events = new ArrayList<>();
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler != null) {
            handler.onMessage(new MethodCall("listen", arguments), (EventChannel.EventSink) events::add);
        }
        return events;
    }

    /** What Dart gets back for one method call: answered at most once, as a Flutter reply is. */
    public static class Answer implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;

        @Override
        public void success(Object result) {
            answer();
            value = result;
        }

        @Override
        public void notImplemented() {
            answer();
            notImplemented = true;
        }

        private void answer() {
            if (answered) {
                throw new IllegalStateException("Reply already submitted");
            }
            answered = true;
        }
    }
}
