package com.rennelio.duolabaoagent.entity;

import android.net.Uri;

/**
 * One image of the device's media store: its content uri and file path.
 */
public class MediaStoreData {
    public Uri uri;
    public String path;
}
