/*
 * Keeps the paywall meter in step with the server, in both directions. callRequestForGetMeterSyn
 * fetches the stored meter and writes it into MeteringManager and PersistentManager.
 * sendRequestForSaveMeter and sendRequestForResetViewMeterOnServer build a SaveMeterRequestModel
 * from local state and post it. The server exchanges feed times in seconds and dates as
 * "dd/MM/yy", while local storage keeps milliseconds and "dd/MMM/yyyy", so each direction
 * converts. Every network call is skipped when AppConstants.isBloomberg() returns true.
 */
package core2.maz.com.core2.features.usersync;

import android.text.TextUtils;
import android.util.Log;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.model.BaseModel;
import core2.maz.com.core2.data.model.GetMeterResponseModel;
import core2.maz.com.core2.data.model.MeterModel;
import core2.maz.com.core2.data.model.SaveMeterRequestModel;
import core2.maz.com.core2.data.model.SaveMeterResponseModel;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MeterSynUtils {

    /**
     * This method will make get meter call to server and store the data into local.
     *
     * @param baseModel request credentials
     */
    private static void callGetSaveMeterStatusApi(BaseModel baseModel) {
        // The user id comes from Utils, and the token and platform from the BaseModel built by the
        // caller.
        MazConnectAPIClient.getRequest().getMeterStatus(Utils.getUserId(), baseModel.getAuth_token(),
                baseModel.getToken(), baseModel.getPlatform())
                .enqueue(new MazConnectAPICallback<GetMeterResponseModel>() {

                    @Override
                    public void onSuccess(GetMeterResponseModel response) {
                        if (!AppUtils.isEmpty(response)) {
                            // The cached call-to-action data is cleared before any meter data is
                            // applied, even when the response carries neither views nor times.
                            MeteringManager.clearCtaCahceLocally(MyApplication.getAppContext());
                            MeterModel meterModel = response.getMeters();
                            // A non-empty views list takes precedence, and the time list is only
                            // read when views are missing or empty.
                            if(meterModel != null && meterModel.getViews() !=null && meterModel.getViews().size()>0) {
                                if (!TextUtils.isEmpty(meterModel.getMeterStartDate())) {
                                    // The server date is reformatted from "dd/MM/yy" to the local
                                    // "dd/MMM/yyyy" form, the reverse of sendRequestForSaveMeter.
                                    PersistentManager.setFreeViewedStartingDate(DateUtils.getAutoFormattedDate(meterModel.getMeterStartDate(), "dd/MM/yy", "dd/MMM/yyyy"));
                                }
                                // Each viewed identifier is stored with a count of 1, and a
                                // repeated identifier just overwrites the same key.
                                HashMap<String, Integer> viewCountMap = new HashMap<>();
                                for (String key:meterModel.getViews()) {
                                    viewCountMap.put(key,1);
                                }
                                MeteringManager.setViewCountObject(viewCountMap);
                            } else {
                                if(meterModel != null && meterModel.getTime() != null && meterModel.getTime().size()>0) {
                                    ArrayList<HashMap<String,String>> feedDetails = meterModel.getTime();
                                    if (feedDetails != null && feedDetails.size() > 0) {
                                        for (HashMap<String, String> entry : feedDetails) {
                                            for (Map.Entry<String,String> mapEntry : entry.entrySet()) {
                                                // A server value of "0" marks the feed as "Expired";
                                                // any other value is seconds turned into
                                                // milliseconds, so "90" is stored as "90000".
                                                PersistentManager.setFeedUnLockedTime(mapEntry.getKey(), "0".equalsIgnoreCase(mapEntry.getValue()) ? "Expired" : convertSecondToMilliSecond(mapEntry.getValue()), false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(String message) {

                    }
                });
    }


    /**
     * This method will call get server API for meter syn
     */
    public static void callRequestForGetMeterSyn(){
        // With the isBloomberg check true, no request is sent and local meter data is left as it
        // is.
        if(AppConstants.isBloomberg())
            return;

        BaseModel baseModel = new BaseModel();
        callGetSaveMeterStatusApi(baseModel);
    }

    /**
     * This method will make save meter call to server.
     *
     * @param meterRequestModelObj meter data to save
     */

    private static void callSaveMeterStatusApi(SaveMeterRequestModel meterRequestModelObj) {

        MazConnectAPIClient.getRequest().saveMeterStatus(Utils.getUserId(), meterRequestModelObj)
                .enqueue(new MazConnectAPICallback<SaveMeterResponseModel>() {
                    @Override
                    public void onSuccess(SaveMeterResponseModel response) {
                        Log.e("Result","");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.e("Result","");
                    }
                });
    }


    /**
     * This method will send the request for save meter to server
     * @param type meter type, "app_views" or "feed_time"
     * @param feedName feed identifier for "feed_time"
     * @param feedTime feed time in milliseconds for "feed_time"
     */
    public static void sendRequestForSaveMeter(String type,String feedName,String feedTime){

        // for free view count data
        MeterModel meterRequestModel = null;
        if ("app_views".equalsIgnoreCase(type)) {
            ArrayList<String> viewedIdentifierList = MeteringManager.getViewedIdentifierList();
            // The local start date goes from "dd/MMM/yyyy" back to "dd/MM/yy" before it is sent
            // with the viewed identifiers.
            String formattedDate = DateUtils.getAutoFormattedDate(PersistentManager.getFreeViewedCountStartingDate(), "dd/MMM/yyyy", "dd/MM/yy");
            meterRequestModel = new MeterModel(type,formattedDate,viewedIdentifierList);
        } else if ("feed_time".equalsIgnoreCase(type)){

            // Only a single feed is sent per call, as a one-entry map inside a one-element list,
            // with the time turned into seconds.
            HashMap<String,String> feedHashMap = new HashMap<>();
            feedHashMap.put(feedName,convertMilliSecondToSecond(feedTime));
            ArrayList<HashMap<String,String>> meterFeedTime =new ArrayList<>();
            meterFeedTime.add(feedHashMap);
            meterRequestModel= new MeterModel(type,meterFeedTime);
        }


        // For a type other than the two handled ones, meters stays null and that request is still
        // posted.
        SaveMeterRequestModel saveMeterRequestModel = new SaveMeterRequestModel();
        saveMeterRequestModel.setMeters(meterRequestModel);
        if(!AppConstants.isBloomberg())
            callSaveMeterStatusApi(saveMeterRequestModel);
    }

    public static void sendRequestForResetViewMeterOnServer() {
        ArrayList<String> viewedIdentifierList = new ArrayList<>();
        // The reset sends "app_views" with an empty date and an empty identifier list.
        MeterModel meterRequestModel = new MeterModel("app_views","",viewedIdentifierList);
        SaveMeterRequestModel saveMeterRequestModel = new SaveMeterRequestModel();
        saveMeterRequestModel.setMeters(meterRequestModel);
        if(!AppConstants.isBloomberg())
            callSaveMeterStatusApi(saveMeterRequestModel);
    }

    private static String convertMilliSecondToSecond(String millisec) {
        if (TextUtils.isEmpty(millisec) || "0".equalsIgnoreCase(millisec)) {
            return "0";
        } else {
            // toSeconds truncates, so "90500" becomes "90"; text that does not parse becomes 0 and
            // gives "0".
            long timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(parsToLong(millisec));
            return String.valueOf(timeInSeconds);
        }
    }

    private static String convertSecondToMilliSecond(String second) {
        // An empty value or "0" is returned as "0" unchanged, so callers can still tell the zero
        // case apart.
        if (TextUtils.isEmpty(second) || "0".equalsIgnoreCase(second)) {
            return "0";
        } else {
            long timeInMillis = TimeUnit.SECONDS.toMillis(parsToLong(second));
            return String.valueOf(timeInMillis);
        }
    }

    /**
     * Any parse failure, such as null, non-digits or a value beyond the long range, returns 0
     * instead of throwing.
     */
    private static long parsToLong(String millisec) {
        long l = 0;
        try {
            l = Long.parseLong(millisec);
        } catch (Exception ex) {
            return l;
        }
        return l;
    }
}
