/*
 * Stand-in for org.wlf.filedownloader.util.FileUtil of the FileDownloader fork the app calls (not
 * served by a registry):
 *   isFileExist(String path) = whether a file is at that path;
 *   getFileSuffix(String path) = the file name's extension without the dot ("" if none); a URL's query and
 *   fragment are left out, e.g. "http://h/a/movie.mp4?x=1" gives "mp4".
 */
package org.wlf.filedownloader.util;

import java.io.File;

public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    public static String getFileSuffix(String path) {
        if (path == null) {
            return "";
        }
        String name = path;
        int cut = name.indexOf('#');
        if (cut >= 0) name = name.substring(0, cut);
        cut = name.indexOf('?');
        if (cut >= 0) name = name.substring(0, cut);
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
