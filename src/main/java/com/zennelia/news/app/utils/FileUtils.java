/*
 * Writes bitmaps into the shared image collection through MediaStore. insertImage inserts a row,
 * writes a JPEG at quality 50 and returns the new content Uri as a string, or null on failure.
 * saveToPictures writes a full-quality JPEG under a random name into Pictures, then hides the
 * ArticleScreen's download progress and shows a toast. Both delete the inserted row when writing
 * fails, so no empty entry is left behind.
 */
package com.zennelia.news.app.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.details.ArticleScreen;

import java.io.File;
import java.io.OutputStream;
import java.util.UUID;

public class FileUtils {

    final static String TAG = "File Utils";

    public static final String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        Uri url = null;
        String stringUrl = null;    /* value to be returned */

        try {
            // The row exists before any bytes are written, which is why the null-source branch and
            // the catch both delete it.
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (source != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut);
                } finally {
                    imageOut.close();
                }

                // parseId reads the numeric id at the end of the inserted Uri for the thumbnail
                // call.
                long id = ContentUris.parseId(url);
                // Wait until MINI_KIND thumbnail is generated.
                MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            } else {
                Log.e(TAG, "Failed to create thumbnail, removing original");
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to insert image", e);
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }

        if (url != null) {
            stringUrl = url.toString();
        }

        return stringUrl;
    }

    public static void saveToPictures(ArticleScreen screen, Bitmap bitmap) {
        Uri uri = null;
        try {
            //title
            String title = UUID.randomUUID() + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            // From API 29 the file goes to Pictures/ through RELATIVE_PATH and stays pending while
            // written; earlier versions set DATA to an absolute path in the public Pictures
            // directory.
            if (Build.VERSION.SDK_INT >= 29) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
            } else {
                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File file = new File(directory, title);
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            }

            uri = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // try-with-resources closes the stream before the pending flag is cleared below.
            try (OutputStream outputStream = screen.getContentResolver().openOutputStream(uri)) {
                boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // The toast and hidden progress come only when compress returns true.
                if (saved) {
                    screen.hiddenDownloadProgress();
                    Toast.makeText(screen, screen.getResources().getText(R.string.image_download_success), Toast.LENGTH_SHORT).show();
                }
                Log.d("saveToPictures", "Action status " + saved);
            }

            if (Build.VERSION.SDK_INT >= 29) {
                // publish the image once it is written
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                screen.getContentResolver().update(uri, values, null, null);
            }

        } catch (Exception e) {
            Log.d("saveToPictures", e.toString());
            // Progress is hidden here too, but no toast is shown.
            screen.hiddenDownloadProgress();
            // a row left behind by a failed write is deleted
            if (uri != null) {
                screen.getContentResolver().delete(uri, null, null);
            }
        }
    }
}
