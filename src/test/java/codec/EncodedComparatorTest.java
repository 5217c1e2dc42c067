package codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.language.Soundex;
import org.junit.Test;

public class EncodedComparatorTest {

    /** A codec.StringEncoder over commons-codec's Soundex. */
    private static final StringEncoder SOUNDEX = new StringEncoder() {
        private final Soundex soundex = new Soundex();

        @Override
        public String encode(String source) throws EncoderException {
            return soundex.encode(source);
        }

        @Override
        public Object encode(Object source) throws EncoderException {
            return soundex.encode(source);
        }
    };

    @SuppressWarnings("unchecked")
    @Test
    public void ordersByEncodedForms() {
        EncodedComparator comparator = new EncodedComparator(SOUNDEX);

        assertEquals(0, comparator.compare("Robert", "Rupert"));
        assertTrue(comparator.compare("Ashcraft", "Robert") < 0);
        assertTrue(comparator.compare("Tymczak", "Pfister") > 0);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anEncodingFailureComparesEqual() {
        assertEquals(0, new EncodedComparator(SOUNDEX).compare(1, "Robert"));
    }
}
