package h5;

import builder.BuilderContext;
import builder.ViewBuilder;
import builder.ViewCreator;

/**
 * The H5 view type: the tree holds no H5 renderer, so it makes no builder.
 */
public final class H5Creator implements ViewCreator {

    @Override
    public ViewBuilder createBuilder(BuilderContext context) {
        return null;
    }
}
