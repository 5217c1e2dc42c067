/*
 * Factory that returns a new TemplateViewBuilder, bound to the given context, on each call.
 */
package template;

import builder.BuilderContext;
import builder.ViewBuilder;
import builder.ViewCreator;

public final class TemplateViewBuilderProvider implements ViewCreator {

    @Override
    public final ViewBuilder createBuilder(BuilderContext context)
    {
        return new TemplateViewBuilder(context);
    }
}
