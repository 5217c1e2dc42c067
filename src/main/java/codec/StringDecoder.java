/*
 * Decoder narrowed to strings, failing with DecoderException.
 */
package codec;

import org.apache.commons.codec.DecoderException;

public interface StringDecoder extends Decoder {
  String decode(String source) throws DecoderException;
}
