/*
 * Minimal contract for decoding any object into another object, failing with DecoderException.
 */
package codec;

import org.apache.commons.codec.DecoderException;

public interface Decoder {
  Object decode(Object source) throws DecoderException;
}
