/*
 * Serves video files through the embedded Jetty server by turning a request path into a file on
 * the device. The path yields a media id, and the id selects one row of the external video table
 * through the content resolver. That row's _data column gives the file, which is handed back as a
 * Jetty resource.
 */
package com.galvivo.cast.dms;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.galvivo.cast.Utils.Utils;
import com.galvivo.utils.GlobalApp;

import java.io.File;

import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.util.resource.Resource;

/**
 * Description: 视频资源的接口处理<br>
 */
public class VideoResourceServlet extends DefaultServlet {

    @Override
    public Resource getResource(String pathInContext) {
        Log.i(VideoResourceServlet.class.getSimpleName(), "Path:" + pathInContext);
        try {
            String id = Utils.getIdFromPath(pathInContext);
            Log.i(VideoResourceServlet.class.getSimpleName(), "Id:" + id);
            // The id must parse as a long; a non-numeric id throws NumberFormatException, which
            // the outer catch turns into a null result.
            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
            Cursor cursor = GlobalApp.appContext.getContentResolver().query(uri, null, null, null, null);
            try {
                cursor.moveToFirst();
                // getColumnIndexOrThrow throws if the row has no _data column, and an empty cursor
                // leaves no row for getString to read; both cases end in the catch.
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                File f = new File(path);
                if (f.exists()) {
                    return Resource.newResource(f);
                }
            } finally {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned for a missing file, an unparsable id or any query error.
        return null;
    }

}
