/*
 * Shows the device's images in a grid and reports the one picked. onCreateLoader supplies a
 * MediaStoreLoader, and onLoadFinished wraps the loader's list in a MediaGridAdapter. A tap on a
 * cell, or an OK result for request 1008, compresses the picture, hands it to postImageSelected
 * and finishes the screen. postImageSelected wraps the compressed path and its size in a
 * FileSelectedEvent posted on EventBus; the result leaves this screen that way, not through
 * setResult.
 */
package com.rennelio.duolabaoagent.activity;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.MediaGridAdapter;
import com.rennelio.duolabaoagent.entity.MediaStoreData;
import com.rennelio.duolabaoagent.event.FileSelectedEvent;
import com.rennelio.duolabaoagent.util.BitmapUtil;
import com.rennelio.duolabaoagent.util.MediaStoreLoader;

import java.io.File;
import java.util.List;

public class PictureSelectWallActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<MediaStoreData>>, AdapterView.OnItemClickListener{

    GridView gridView;
    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picture_select_wall);
        setupActionBar(getSupportActionBar(), R.string.activity_picture_select_title);

        gridView = (GridView)findViewById(R.id.list_grid_picture);
        gridView.setOnItemClickListener(this);

        getSupportLoaderManager().initLoader(R.id.loader_id_media_store_data, null, this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.picture_wall_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result for request code 1008 is handled, and only when imageUri is set; any
        // other result leaves the screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == 1008) {
            if(null != imageUri) {
                String compacted = BitmapUtil.compressAndSave(imageUri.getPath(), 200, getApplicationContext());
                Log.i("Dlb_agent","IMG_PATH:__" + compacted);

                postImageSelected(compacted);
                this.finish();
            }
        }

    }

    @Override
    public Loader<List<MediaStoreData>> onCreateLoader(int id, Bundle args) {
        return new MediaStoreLoader(getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader<List<MediaStoreData>> loader, List<MediaStoreData> data) {

        // Each finished load replaces the grid's adapter with a new one over the returned list.
        MediaGridAdapter gridAdapter = new MediaGridAdapter(this, data);
        gridView.setAdapter(gridAdapter);

    }

    @Override
    public void onLoaderReset(Loader<List<MediaStoreData>> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is cast to MediaStoreData. Its path is checked on disk before
        // compressing, and if the file is missing the screen stays open and shows an error.
        MediaStoreData item = (MediaStoreData) parent.getAdapter().getItem(position);
        String path = item.path;

        File file = new File(path);
        if(!file.exists()) {
            showError("文件不存在，请重新选择");
        } else {
            String compacted = BitmapUtil.compressAndSave(path, 200, getApplicationContext());
            postImageSelected(compacted);
            this.finish();
        }
    }

    private void postImageSelected(String filePath) {

        File file = new File(filePath);
        // Nothing is passed on if the compressed file isn't there.
        if (!file.exists()) return;

        // The size is in kilobytes to two decimals, in the default locale. A 51200-byte file gives
        // 51200/1024 = 50.0, shown as "50.00Kb".
        String size = String.format("%.2fKb", file.length() / 1024f);
        EventBus.getDefault().post(new FileSelectedEvent(filePath, size));

    }
}
