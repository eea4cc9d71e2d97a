/*
 * Wraps the SubModuleYoutube object bound to the "sub_module_youtube" key.
 */
package feed.reader.app.model.modules.mav;

import h9.b_2;

public class Module {

    @b_2("sub_module_youtube")
    public SubModuleYoutube subModuleYoutube;

}
