// Stand-in for ExoPlayer 2.9's DefaultRenderersFactory (not served by any registry here): builds no renderers.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
