/*
 * Holds the JSON media type with UTF-8 charset, parsed once at class load.
 */
package app.support;

public abstract class JsonMediaTypeHolder {

    public static final okhttp3.MediaType jsonMediaType;

    static {
        jsonMediaType = okhttp3.MediaType.get("application/json; charset=utf-8");
    }
}
