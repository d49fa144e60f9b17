// Stand-in for ExoPlayer 2.9's IMA extension ImaAdsLoader (not served by any registry here): no ad server, so when started it reports the ad as failed (onError) to its callbacks on the main looper and the content plays.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.source.ads.AdsLoader;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ImaAdsLoader implements AdsLoader {
    private final Uri adTagUri;
    private final CopyOnWriteArrayList<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new CopyOnWriteArrayList<>();

    public ImaAdsLoader(Context context, Uri adTagUri) {
        this.adTagUri = adTagUri;
    }

    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        adCallbacks.add(callback);
    }

    @Override
    public void start(ViewGroup adUiViewGroup) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                callback.onError();
            }
        });
    }

    @Override
    public String toString() {
        return "ImaAdsLoader(" + adTagUri + ")";
    }
}
