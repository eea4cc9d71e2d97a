/*
 * Pairs the Module bound from "module" with a version string.
 */
package feed.reader.app.model.modules.mav;

import h9.b_2;

public class ModuleMav {

    @b_2("module")
    public Module module;

    @b_2("version")
    public String version;

}
