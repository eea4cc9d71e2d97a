package app.support;

/**
 * Holds the value built from "application/json; charset=utf-8", created once when the class loads.
 */
public abstract class JsonMediaTypeHolder {

    public static final T9.u_2 jsonMediaType;

    static {
        z9.i companion = T9.u_2.d;
        jsonMediaType = C2.f_2.e("application/json; charset=utf-8");
    }
}
