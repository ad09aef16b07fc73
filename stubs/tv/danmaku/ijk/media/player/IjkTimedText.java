/*
 * Stand-in for ijkplayer's IjkTimedText (tv.danmaku.ijk.media.player): a subtitle line handed to
 * IMediaPlayer.OnTimedTextListener. The app reads only getText(). The stand-in player decodes no
 * streams, so it never emits one.
 */
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {

    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
