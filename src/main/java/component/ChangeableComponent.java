package component;

/**
 * A component whose content follows the renderer's index (applyIndexChange), and that can be
 * paused and resumed.
 */
public interface ChangeableComponent<T> {

    void update(int index);

    void pause();

    void resume();
}
