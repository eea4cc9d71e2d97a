package radio;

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
}
