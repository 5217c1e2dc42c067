package lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleRegistry {
    public final List<Lifecycle> observers = new CopyOnWriteArrayList<>();

    /**
     * Drops every observer.
     */
    public void destroy() {
        observers.clear();
    }
}
