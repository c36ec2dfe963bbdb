package app.widget;

import java.io.Serializable;
import java.util.UUID;

import app.json.JsonSerializer;

public class BaseModel implements Serializable {

    /**
     * create id
     *
     * @param key key to derive the id from
     * @return identifier
     */
    public static String obtainId(String key) {
        // The hex string has no fixed length: the int is sign-extended to long, so a negative
        // product gives 16 hex digits and a non-negative one up to 8. A null key throws
        // NullPointerException.
        int hash = key.hashCode();
        hash *= 31;
        return Long.toHexString(hash);
    }

    /**
     * A fresh random UUID string on every call, unrelated to obtainId.
     */
    public static String randomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * returns as json string
     *
     * @return json string
     */
    public String toJson() {
        return JsonSerializer.serialize(this);
    }

}
