package render;

/**
 * The size in pixels that a component may take.
 */
public class RenderParams {
    public final int width;
    public final int height;

    public RenderParams(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
