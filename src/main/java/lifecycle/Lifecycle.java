package lifecycle;

/**
 * An observer of a LifecycleRegistry.
 */
public interface Lifecycle {

    void notifyEvent();
}
