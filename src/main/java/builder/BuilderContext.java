package builder;

/**
 * Handed to a ViewCreator when it makes a builder.
 */
public class BuilderContext {
}
