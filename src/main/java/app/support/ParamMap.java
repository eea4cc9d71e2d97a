/*
 * Names a String-to-String HashMap type that adds no behaviour.
 */
package app.support;

import java.util.HashMap;

public final class ParamMap extends HashMap<String, String> {
}
