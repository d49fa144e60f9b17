package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/** The one ExoPlayer cache of streamed audio (a folder may be used by a single SimpleCache only). */
public class DownloadUtil {

    private static Cache cache;

    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            cache = new SimpleCache(new File(dir, "audio_cache"), new NoOpCacheEvictor());
        }
        return cache;
    }
}
