/*
 * Holds the string array bound to the "api_keys" key, null until set.
 */
package feed.reader.app.model;

import h9.b_2;

public class APIKeys {

    @b_2("api_keys")
    public String[] keys = null;

}
