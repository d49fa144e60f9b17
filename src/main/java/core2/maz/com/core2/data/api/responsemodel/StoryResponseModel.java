package core2.maz.com.core2.data.api.responsemodel;

/** A story of a module in the modular theme; "2up" stories carry their partner in `pair`. */
public class StoryResponseModel extends ItemResponseModel {
    private String aType;
    private StoryResponseModel pair;

    /** Presentation type of the story in its module ("feature", "2up"...). */
    public String getaType() {
        return aType;
    }

    public StoryResponseModel getPair() {
        return pair;
    }
}
