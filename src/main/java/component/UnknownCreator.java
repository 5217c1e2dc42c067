package component;

import builder.BuilderContext;
import builder.ViewBuilder;
import builder.ViewCreator;

/**
 * An unknown view type has no builder.
 */
public final class UnknownCreator implements ViewCreator {

    @Override
    public ViewBuilder createBuilder(BuilderContext context) {
        return null;
    }
}
