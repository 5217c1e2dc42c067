// Stand-in for the Flutter embedding (io.flutter.plugin.common.MessageCodec): the stand-in engine passes
// messages as objects, so a codec only names the format.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
