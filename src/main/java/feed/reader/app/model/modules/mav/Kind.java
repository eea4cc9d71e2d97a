package feed.reader.app.model.modules.mav;

import h9.b_2;

/**
 * Holds a title, kindId, enabled flag and integer order bound from matching keys.
 */
public class Kind {

    @b_2("title")
    public String title;

    @b_2("kindId")
    public String kindId;

    @b_2("isEnabled")
    public boolean isEnabled;

    @b_2("order")
    public int order;

}
