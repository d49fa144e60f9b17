package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

import core2.maz.com.core2.data.model.ModuleAd;

/** A module of the modular theme: a group of stories. */
public class ModuleResponseModel implements ModuleAd {
    private ArrayList<StoryResponseModel> stories;

    public ArrayList<StoryResponseModel> getStories() {
        return stories;
    }

    @Override
    public boolean isDfpAd() {
        return false;
    }
}
