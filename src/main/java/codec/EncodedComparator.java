/*
 * Orders objects by their encoded forms. Both values pass through the encoder and the results are
 * compared by their natural order.
 */
package codec;

import java.util.Comparator;

import org.apache.commons.codec.EncoderException;

public class EncodedComparator implements Comparator {
  public final StringEncoder encoder;

  public EncodedComparator() {
    encoder = null;
  }

  @Override
  public int compare(Object o1, Object o2) {
    try {
      return ((Comparable) this.encoder.encode(o1)).compareTo((Comparable) this.encoder.encode(o2));
    } catch (EncoderException e) {
      // An encoding failure makes the pair compare as equal.
      return 0;
    }
  }

  public EncodedComparator(StringEncoder encoder) {
    this.encoder = encoder;
  }
}
