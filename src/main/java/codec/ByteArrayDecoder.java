/*
 * Decoder narrowed to byte arrays, failing with commons-codec's DecoderException.
 */
package codec;

import org.apache.commons.codec.DecoderException;

public interface ByteArrayDecoder extends Decoder {
  byte[] decode(byte[] source) throws DecoderException;
}
