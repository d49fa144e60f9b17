package com.torritra.customLayouts.image;

/** Disk caching of MazImageView loads: SOURCE keeps the downloaded original. */
public enum CacheStrategy {
    SOURCE
}
