package y1;

import app.path.PathResolver;
import f3.PathUtils;

/**
 * Gives out the resolver that turns a WebDAV path built from a user's name into a valid URL
 * (PathUtils.normalizeUrl: spaces and non-ASCII percent-encoded).
 */
public class PathResolvers {

    private static final PathResolver PATH_RESOLVER = new PathResolver() {
        @Override
        public String resolve(String path) {
            return PathUtils.normalizeUrl(path);
        }
    };

    public static PathResolver getPathResolver() {
        return PATH_RESOLVER;
    }
}
