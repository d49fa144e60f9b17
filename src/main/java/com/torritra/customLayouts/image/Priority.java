package com.torritra.customLayouts.image;

/** Load priority of a MazImageView image. */
public enum Priority {
    IMMEDIATE, HIGH
}
