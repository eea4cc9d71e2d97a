/*
 * Holds thumb and thumb_alt strings, a description, a format and two country lists, allowed and
 * blocked, both null until set.
 */
package feed.reader.app.model.streaming;

import h9.b_2;

import java.util.List;

public class XData {

    @b_2("thumb")
    public String thumb;

    @b_2("thumb_alt")
    public String thumbAlt;

    @b_2("description")
    public String description;

    @b_2("countries_allowed")
    public List<String> countriesAllowed = null;

    @b_2("countries_blocked")
    public List<String> countriesBlocked = null;

    @b_2("format")
    public String format;

}
