// Stand-in for the Flutter embedding (io.flutter.plugin.common.StandardMessageCodec): no byte codec.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
