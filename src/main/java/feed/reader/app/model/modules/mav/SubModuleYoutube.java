/*
 * Holds the list of Kind entries bound to "kinds", null until set.
 */
package feed.reader.app.model.modules.mav;

import h9.b_2;

import java.util.List;

public class SubModuleYoutube {

    @b_2("kinds")
    public List<Kind> kinds = null;

}
