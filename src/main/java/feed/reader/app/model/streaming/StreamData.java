/*
 * Holds a title, a duration string and the nested XData bound from "x_data".
 */
package feed.reader.app.model.streaming;

import h9.b_2;

public class StreamData {

    @b_2("title")
    public String title;

    @b_2("duration")
    public String duration;

    @b_2("x_data")
    public XData xData;

}
