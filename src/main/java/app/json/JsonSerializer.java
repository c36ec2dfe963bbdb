package app.json;

import com.google.gson.Gson;

/**
 * Turns an object into JSON text with Gson, taking every non-transient field.
 */
public class JsonSerializer {

    private static final Gson GSON = new Gson();

    public static String serialize(Object object) {
        return GSON.toJson(object);
    }
}
