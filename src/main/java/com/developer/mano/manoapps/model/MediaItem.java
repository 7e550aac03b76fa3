package com.developer.mano.manoapps.model;

import android.graphics.Bitmap;

/**
 * One status or saved file: its name, its path and, for a video, a frame to show for it (may be
 * null).
 */
public class MediaItem {
    public String name;
    public String path;
    public Bitmap thumbnail;
}
