package wb;

import render.RenderParams;

/**
 * What a component hands on to its children: the size they may take.
 */
public class ComponentProvider {
    public final RenderParams childRenderParams;

    public ComponentProvider(RenderParams childRenderParams) {
        this.childRenderParams = childRenderParams;
    }

    public RenderParams getChildRenderParams() {
        return childRenderParams;
    }
}
