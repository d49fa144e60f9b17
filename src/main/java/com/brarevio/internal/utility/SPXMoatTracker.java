/*
 * Forwards ad player events to a Moat reactive video tracker so that ad playback is measured. The
 * constructor starts the shared analytics instance. The partner code and ad request setters must
 * be called before an ad starts, because both are read when the tracker is built. A start event,
 * once an ad model is present, replaces any current tracker with a new one tagged with level
 * metadata. Later events become Moat events stamped with the playhead last set by a time-change
 * event, and complete, stop, skip or close events end tracking and drop the tracker.
 */
package com.brarevio.internal.utility;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixdenor.analytics.mobile.spotx.MoatAdEvent;
import com.ixdenor.analytics.mobile.spotx.MoatAdEventType;
import com.ixdenor.analytics.mobile.spotx.MoatAnalytics;
import com.ixdenor.analytics.mobile.spotx.MoatFactory;
import com.ixdenor.analytics.mobile.spotx.MoatOptions;
import com.ixdenor.analytics.mobile.spotx.ReactiveVideoTracker;
import com.ixdenor.analytics.mobile.spotx.ReactiveVideoTrackerPlugin;
import com.brarevio.internal.SPXContext;
import com.brarevio.v4.SpotXAdPlayer;
import com.brarevio.v4.SpotXAdRequest;
import com.brarevio.v4.datamodel.SpotXAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SPXMoatTracker {

    /**
     * Class TAG used for logging.
     */
    public static final String TAG = com.brarevio.internal.utility.SPXMoatTracker.class.getSimpleName();

    /**
     * Tracker for the current ad. It is null before the first start, after a terminal event, or
     * when creation failed, and every event is ignored while it is null.
     */
    @Nullable
    private ReactiveVideoTracker _moatVideoTracker = null;
    /**
     * Last playhead in milliseconds, reset to zero for each new tracker and updated only by
     * time-change events.
     */
    private int _playheadMillis = 0;
    private String _moatPartnerCode = null;
    /**
     * Set by a start event and cleared only once a tracker is built, so if the start arrives
     * without an ad model, the next event that carries one builds the tracker.
     */
    private boolean _createTracker = false;
    private SPXContext _context;

    /**
     * Starts the analytics singleton with the activity's application context, which the cast
     * requires to be an Application.
     */
    public SPXMoatTracker(@NonNull SPXContext context){
        MoatAnalytics.getInstance().start(new MoatOptions(), (Application) context.getActivity().getApplicationContext());
        _context = context;
    }

    public void setMoatPartnerCode(String newCode){
        _moatPartnerCode = newCode;
    }

    public void trackEvent(SpotXAdPlayer.AdEvent eventType, JSONObject eventData, SpotXAd adModel, View mediaSurface){
        // Creating a new tracker
        if(eventType == SpotXAdPlayer.AdEvent.ADSTARTED){
            _createTracker = true;
        }
        if(_createTracker && adModel != null){
            // Stops the previous ad's tracker so that two trackers never run at once and the old
            // one receives no further events.
            if(_moatVideoTracker != null){
                _moatVideoTracker.stopTracking();
                _moatVideoTracker = null;
            }

            _playheadMillis = 0;
            Map<String, String> metaData = new HashMap<>(6);

            // Set optional level fields.
            metaData.put("adid", adModel.id);
            metaData.put("level1", _context.getActivity().getPackageName());
            // Reads the ad request given to setAdRequest; the placement type falls back to None
            // when it is absent.
            metaData.put("level2", _request.channel);
            metaData.put("level3", adModel.id);
            metaData.put("level4", _request.placementType == null ? "None" : _request.placementType);
            metaData.put("splicer1", "com.brarevio-4.2.0");

            //Create the Moat videotracker
            _moatVideoTracker = MoatFactory.create().createCustomTracker(new ReactiveVideoTrackerPlugin(_moatPartnerCode));
            if(_moatVideoTracker == null){
                SPXLog.e(TAG, "Error creating MOAT ReactiveVideoTracker");
            }
            else {
                // Duration is scaled by 1000 and truncated to int, so 15.5 becomes 15500.
                _moatVideoTracker.trackVideoAd(metaData, ( (int)(adModel.duration * 1000)), mediaSurface);
            }

            _createTracker = false;
        }

        if(_moatVideoTracker == null){
            return;
        }

        switch(eventType){
            // A start reports both start and playing at the current playhead, which is zero for a
            // freshly built tracker.
            case ADSTARTED: {
                MoatAdEvent startEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_START, _playheadMillis);
                _moatVideoTracker.dispatchEvent(startEvent);
                MoatAdEvent playingEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_PLAYING, _playheadMillis);
                _moatVideoTracker.dispatchEvent(playingEvent);
                break;
            }
            case ADVIDEOFIRSTQUARTILE:{
                MoatAdEvent moatEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_FIRST_QUARTILE, _playheadMillis);
                _moatVideoTracker.dispatchEvent(moatEvent);
                break;
            }
            case ADVIDEOMIDPOINT:{
                MoatAdEvent moatEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_MID_POINT, _playheadMillis);
                _moatVideoTracker.dispatchEvent(moatEvent);
                break;
            }
            case ADVIDEOTHIRDQUARTILE:{
                MoatAdEvent moatEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_THIRD_QUARTILE, _playheadMillis);
                _moatVideoTracker.dispatchEvent(moatEvent);
                break;
            }
            case ADVIDEOCOMPLETE:{
                MoatAdEvent moatEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_COMPLETE, _playheadMillis);
                _moatVideoTracker.dispatchEvent(moatEvent);
                // Completion is terminal: tracking stops, and later events are dropped until the
                // next start builds a new tracker.
                _moatVideoTracker.stopTracking();
                _moatVideoTracker = null;
                break;
            }
            case ADPAUSED: {
                MoatAdEvent moatEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_PAUSED, _playheadMillis);
                _moatVideoTracker.dispatchEvent(moatEvent);
                break;
            }
            case ADPLAYING: {
                MoatAdEvent moatEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_PLAYING, _playheadMillis);
                _moatVideoTracker.dispatchEvent(moatEvent);
                break;
            }
            case ADSTOPPED:{
                MoatAdEvent moatEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_STOPPED, _playheadMillis);
                _moatVideoTracker.dispatchEvent(moatEvent);
                _moatVideoTracker.stopTracking();
                _moatVideoTracker = null;
                break;
            }
            case ADTIMECHANGE: {
                try {
                    // The payload value under data is scaled by 1000 and truncated, so 7.25 gives
                    // 7250.
                    _playheadMillis = (int) (eventData.getDouble("data") * 1000);
                }
                catch (JSONException e){
                    //Can't update the play head time with invalid data
                }
                break;
            }
            case ADVOLUMECHANGE: {
                MoatAdEvent moatEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_VOLUME_CHANGE, _playheadMillis);
                _moatVideoTracker.dispatchEvent(moatEvent);
                break;
            }
            // Skip and user close are both reported as skipped and both end tracking.
            case ADSKIPPED:
            case ADUSERCLOSE: {
                MoatAdEvent moatEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_SKIPPED, _playheadMillis);
                _moatVideoTracker.dispatchEvent(moatEvent);
                _moatVideoTracker.stopTracking();
                _moatVideoTracker = null;
                break;
            }
                default:{
                    break;
                }
        }
    }

    /**
     * Request whose channel and placement type fill level2 and level4; it is read only when a
     * tracker is built.
     */
    @Nullable
    private SpotXAdRequest _request = null;
    public void setAdRequest(SpotXAdRequest req){
        _request = req;
    }
}
