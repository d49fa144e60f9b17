package core2.maz.com.core2.data.model;

import java.util.ArrayList;
import java.util.HashMap;

/** Metering state synced with the server: viewed item ids ("app_views") or per-feed remaining seconds ("feed_time"). */
public class MeterModel {
    private String type;
    private String meterStartDate;
    private ArrayList<String> views;
    private ArrayList<HashMap<String, String>> time;

    public MeterModel(String type, String meterStartDate, ArrayList<String> views) {
        this.type = type;
        this.meterStartDate = meterStartDate;
        this.views = views;
    }

    public MeterModel(String type, ArrayList<HashMap<String, String>> time) {
        this.type = type;
        this.time = time;
    }

    /** Start of the metering period, dd/MM/yy. */
    public String getMeterStartDate() {
        return meterStartDate;
    }

    public ArrayList<String> getViews() {
        return views;
    }

    public ArrayList<HashMap<String, String>> getTime() {
        return time;
    }
}
