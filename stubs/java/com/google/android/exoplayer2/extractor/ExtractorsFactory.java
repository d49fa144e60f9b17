// Stand-in for ExoPlayer 2.9's ExtractorsFactory (not served by any registry here): a type only; nothing is parsed.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
