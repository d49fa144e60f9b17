// Stand-in for ExoPlayer 2.9's DefaultExtractorsFactory (not served by any registry here): nothing is parsed.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
