/*
 * Opens the package installer for an APK once the system DownloadManager reports a finished
 * download. onReceive looks up that download's row by its id. It scans the columns for a local
 * file name ending in apk and otherwise remembers the local URI. If no APK path was found directly
 * and the remembered URI is a content URI, it queries the content resolver for a data path ending
 * in apk and launches the installer with that file.
 */
package com.rennelio.duolabaoagent.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 下载完成后安装下载的APK文件
 */
public class CompleteReceiver extends BroadcastReceiver {

    /**
     * Fetched again on every broadcast, so it never carries state between receives.
     */
    private DownloadManager downloadManager;

    public CompleteReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // Falls back to 0 when the broadcast carries no download id extra.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            //检查下载状态
            DownloadManager.Query query = new DownloadManager.Query();
            //通过下载的id查找
            query.setFilterById(downloadId);
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cur = downloadManager.query(query);
            //检查下载的APK文件
            int colCount = cur.getColumnCount();
            // Holds local_uri only as a fallback; it is reset to null when an APK path is found
            // directly, so the content-resolver lookup below is skipped.
            String uriString = null;
            while (cur.moveToNext()) {
                for (int j = 0; j < colCount; j++) {
                    String columnName = cur.getColumnName(j);
                    String columnValue = cur.getString(j);
                    // Matching uses the raw column name and the letters apk at the end, so a path
                    // like /sdcard/app.apk qualifies.
                    if (columnName.equals("local_filename") && (null != columnValue) && (columnValue.endsWith("apk"))) {
                        Intent install = new Intent();
                        install.setAction(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(new File(columnValue)), "application/vnd.android.package-archive");
                        // NEW_TASK is needed because the receiver's context is not an activity.
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(install);
                        uriString = null;
                        // If local_uri came earlier in the column order it was already stored,
                        // which is why uriString is cleared just above; this break leaves only the
                        // column loop.
                        break;
                    } else if (columnName.equals("local_uri")) {
                        uriString = columnValue;
                    }
                }
            }
            cur.close();
            //通过content uri查找文件路径
            if ((null != uriString) && (uriString.startsWith("content:"))) {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse(uriString);
                // A content URI has no file path of its own, so the provider row is read for its
                // MediaStore data column.
                cur = contentResolver.query(uri, null, null, null, null);
                colCount = cur.getColumnCount();
                while (cur.moveToNext()) {
                    for (int j = 0; j < colCount; j++) {
                        String columnName = cur.getColumnName(j);
                        String columnValue = cur.getString(j);
                        if (columnName.equals(MediaStore.MediaColumns.DATA) && (null != columnValue) && (columnValue.endsWith("apk"))) {
                            Intent install = new Intent();
                            install.setAction(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(new File(columnValue)), "application/vnd.android.package-archive");
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(install);
                            break;
                        }
                    }
                }
                cur.close();
            }

        } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
        }
    }
}
