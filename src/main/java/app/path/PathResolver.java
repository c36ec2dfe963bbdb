package app.path;

/**
 * This abstract class serves as a base for all path resolvers.
 */
public abstract class PathResolver {
    /**
     * Implemented by subclasses to resolve the given path.
     *
     * @param path The path to be resolved.
     * @return The resolved path.
     */
    public abstract String resolve(String path);

    protected PathResolver() {
    }
}
