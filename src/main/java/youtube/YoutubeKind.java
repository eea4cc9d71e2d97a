/*
 * Plain holder whose public fields match the columns of mav_module one to one, so rows can be read
 * straight into it.
 */
package youtube;

/**
 * A YouTube channel or playlist of the video module, a row of the {@code mav_module} table. kindId is
 * the YouTube id; isUc is 1 for a channel ("UC..." ids), 0 for a playlist.
 */
public class YoutubeKind {
    public int id;
    public String source;
    public String kindId;
    public String title;
    public int order;
    public int isUc;
}
