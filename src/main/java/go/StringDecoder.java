package go;

/**
 * How the code hides its strings. No decoder is written here: the argument comes back unchanged.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }
}
