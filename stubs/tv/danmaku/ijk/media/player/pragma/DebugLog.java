/*
 * Stand-in for ijkplayer's DebugLog (tv.danmaku.ijk.media.player.pragma): the app calls only
 * e(tag, message), which goes to the Android log.
 */
package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

public class DebugLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
