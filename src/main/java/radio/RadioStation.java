/*
 * Plain holder of a station's name, image and stream address, whose identity rests on the stream
 * URL alone.
 */
package radio;

import java.util.Objects;

/** One online radio station, as AppUtils.loadRadioStations reads it from radios.json. */
public class RadioStation {
    public String name;
    public String streamImage;
    public String streamUrl;

    /** The station list shows each station by its name. */
    @Override
    public String toString() {
        return name;
    }

    /** A station is its stream: two loads of the list give equal objects for the same station. */
    @Override
    public boolean equals(Object other) {
        return other instanceof RadioStation && Objects.equals(streamUrl, ((RadioStation) other).streamUrl);
    }

    /**
     * Hashes the same field that equals compares, so equal stations hash alike; a null streamUrl
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(streamUrl);
    }
}
