/*
 * Stand-in for ijkplayer's track description (tv.danmaku.ijk.media.player.misc.ITrackInfo), the
 * element type of IjkVideoView.getTrackInfo(). The app reads only getTrackType() (2: audio).
 */
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {

    int getTrackType();
}
