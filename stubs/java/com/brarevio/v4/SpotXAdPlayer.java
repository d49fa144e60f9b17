// Stand-in for the SpotX SDK's SpotXAdPlayer (not served by any registry here): no ad server, so load() asks each observer for its request and then reports no ads (empty group and an exception) on the main looper.
package com.brarevio.v4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.brarevio.v4.datamodel.SpotXAd;
import com.brarevio.v4.datamodel.SpotXAdGroup;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SpotXAdPlayer {
    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();

    public void registerObserver(Observer observer) {
        observers.add(observer);
    }

    public void unregisterObserver(Observer observer) {
        observers.remove(observer);
    }

    public void load(Activity activity) {
        for (Observer observer : observers) {
            observer.requestForPlayer(this);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Exception noAds = new Exception("No ads: there is no SpotX ad service in this build");
            for (Observer observer : observers) {
                observer.onLoadedAds(this, new SpotXAdGroup(), noAds);
            }
        });
    }

    // Nothing was loaded, so there is nothing to play.
    public void start() {
    }

    public void stop() {
    }

    public enum AdEvent {
        ADSTARTED, ADVIDEOFIRSTQUARTILE, ADVIDEOMIDPOINT, ADVIDEOTHIRDQUARTILE, ADVIDEOCOMPLETE, ADPAUSED, ADPLAYING, ADSTOPPED,
        ADTIMECHANGE, ADVOLUMECHANGE, ADSKIPPED, ADUSERCLOSE
    }

    public interface Observer {
        SpotXAdRequest requestForPlayer(SpotXAdPlayer player);

        void onLoadedAds(SpotXAdPlayer player, SpotXAdGroup group, Exception exception);

        void onGroupStart(SpotXAdGroup group);

        void onStart(SpotXAd ad);

        void onPlay(SpotXAd ad);

        void onPause(SpotXAd ad);

        void onTimeUpdate(SpotXAd ad, double elapsed);

        void onClick(SpotXAd ad);

        void onComplete(SpotXAd ad);

        void onSkip(SpotXAd ad);

        void onUserClose(SpotXAd ad);

        void onError(SpotXAd ad, Exception exception);

        void onGroupComplete(SpotXAdGroup group);
    }
}
