package sb;

/**
 * A helper that works between start and destroy.
 */
public interface Lifecycle {

    void start();

    void destroy();
}
