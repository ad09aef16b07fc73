/*
 * Stand-in for org.wlf.filedownloader.util.CollectionUtil of the FileDownloader fork the app calls
 * (not served by a registry): isEmpty(Collection) tells whether it is null or empty.
 */
package org.wlf.filedownloader.util;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
