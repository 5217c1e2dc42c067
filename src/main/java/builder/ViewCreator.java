package builder;

/**
 * Makes the builder of one view type (see ViewType).
 */
public interface ViewCreator {

    ViewBuilder createBuilder(BuilderContext context);
}
