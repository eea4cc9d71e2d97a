package feed.reader.app.model.modules.mav;

import h9.b_2;

/**
 * Holds a title, catId, layout name and integer order bound from matching keys.
 */
public class MavCategory {

    @b_2("title")
    public String title;

    @b_2("catId")
    public String catId;

    @b_2("layout")
    public String layout;

    @b_2("order")
    public int order;

}
