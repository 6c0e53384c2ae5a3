/*
 * Loads the paths and content URIs of the device's images, ordered by DATE_MODIFIED descending, on
 * a loader background thread. The last list loaded is cached. A later start delivers that cache
 * instead of querying again, and a reset drops it so the next start queries anew.
 */
package com.rennelio.duolabaoagent.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import com.rennelio.duolabaoagent.entity.MediaStoreData;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device's images, newest first.
 */
public class MediaStoreLoader extends AsyncTaskLoader<List<MediaStoreData>> {

    private List<MediaStoreData> cached;

    public MediaStoreLoader(Context context) {
        super(context);
    }

    @Override
    public List<MediaStoreData> loadInBackground() {
        List<MediaStoreData> list = new ArrayList<>();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The projection order matters: column 0 is read as the _ID and column 1 as DATA below.
        Cursor cursor = getContext().getContentResolver().query(images,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            // A null cursor yields an empty list rather than null.
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                MediaStoreData data = new MediaStoreData();
                // The content URI is built from the row id, so it stays usable even where the DATA
                // path cannot be read directly.
                data.uri = ContentUris.withAppendedId(images, cursor.getLong(0));
                data.path = cursor.getString(1);
                list.add(data);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public void deliverResult(List<MediaStoreData> data) {
        // The result is cached even while stopped, so a later onStartLoading can deliver it
        // without another query.
        cached = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (cached != null) {
            // With a cached list, no new query runs; changes to the images after the first load
            // appear only after a reset.
            deliverResult(cached);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        cached = null;
    }
}
