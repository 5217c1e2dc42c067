/*
 * Commons-codec Encoder extended with a string-to-string encode method.
 */
package codec;

import org.apache.commons.codec.Encoder;
import org.apache.commons.codec.EncoderException;

public interface StringEncoder extends Encoder {
  String encode(String source) throws EncoderException;
}
