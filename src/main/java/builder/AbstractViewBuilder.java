package builder;

public abstract class AbstractViewBuilder implements ViewBuilder {
    public final BuilderContext context;

    public AbstractViewBuilder(BuilderContext context) {
        this.context = context;
    }
}
