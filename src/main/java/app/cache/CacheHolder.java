package app.cache;

/**
 * Hands a text from one screen to the next in memory (a cloud file's text to SaveActivity), where
 * an intent extra could be too large.
 */
public class CacheHolder {

    private static final CacheHolder INSTANCE = new CacheHolder();

    private volatile String cachedText;

    public static CacheHolder getInstance() {
        return INSTANCE;
    }

    public void store(String text) {
        cachedText = text;
    }

    /**
     * The stored text; null when nothing is stored.
     */
    public String getCachedText() {
        return cachedText;
    }

    public boolean isEmpty() {
        return cachedText == null || cachedText.isEmpty();
    }

    public void clear() {
        cachedText = null;
    }
}
