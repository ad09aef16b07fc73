/*
 * Implements the plugin cast interface by starting the local Jetty resource server and forwarding
 * playback commands to DlnaControlManager. setPort stores this instance as the static one that
 * getApplication returns and runs the server on a cached thread pool; stopServer stops it again.
 * startActivity opens CastActivity so a device can be picked. After that, play, pause, stop, seek,
 * mute and volume all act on the device that DlnaControlManager last cast to. The static address
 * and host fields are only stored and returned here.
 */
package com.galvivo.cast;

import android.content.Context;

import com.galvivo.annotation.NotProguard;
import com.galvivo.cast.Utils.Utils;
import com.galvivo.cast.dms.JettyResourceServer;
import com.galvivo.plugin.provider.ICastCallback;
import com.galvivo.plugin.provider.ICastProvider;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.fourthline.cling.model.meta.Device;

@NotProguard
public class CastProvider implements ICastProvider {

    private JettyResourceServer mJettyResourceServer;

    /* ip address */
    private static InetAddress inetAddress;

    private static String hostAddress;

    private static String hostName;

    private ExecutorService mThreadPool = Executors.newCachedThreadPool();

    private static CastProvider sBeyondApplication;

    @Override
    public void init(Context context) {

    }

    @Override
    public void setPort(int port) {
        // getApplication returns null until setPort has run; each call to setPort creates and
        // starts a new server.
        sBeyondApplication = this;
        mJettyResourceServer = new JettyResourceServer(port);
        mThreadPool.execute(mJettyResourceServer);
    }

    public static void setLocalIpAddress(InetAddress inetAddress) {
        CastProvider.inetAddress = inetAddress;
    }

    public static InetAddress getLocalIpAddress() {
        return CastProvider.inetAddress;
    }

    public static String getHostAddress() {
        return CastProvider.hostAddress;
    }

    public static void setHostAddress(String hostAddress) {
        CastProvider.hostAddress = hostAddress;
    }

    public static String getHostName() {
        return CastProvider.hostName;
    }

    public static void setHostName(String hostName) {
        CastProvider.hostName = hostName;
    }

    public static synchronized CastProvider getApplication() {
        return sBeyondApplication;
    }

    public synchronized void stopServer() {
        mJettyResourceServer.stopServer();
    }

    public void startActivity(Context context, String videUrl, String videoName) {
        CastActivity.startCast(context, videUrl, videoName);
    }

    @Override
    public void startActivity(Context context, String videUrl, String videoName, long startPlayPosition) {
        CastActivity.startCast(context, videUrl, videoName, startPlayPosition);
    }

    @Override
    public void pause(ICastCallback callback) {
        DlnaControlManager.getInstance().pause(callback);
    }

    @Override
    public void play(final String url, final String videoName, final ICastCallback callback) {
        // Media is switched by stopping first; the wrapper sets the new URL with no start position
        // and plays once stop reports back. DlnaControlManager calls onComplete on both success
        // and failure, so the switch goes ahead even when stop fails.
        ICastCallback iCastCallback = new ICastCallback() {
            @Override
            public void onComplete() {
                DlnaControlManager.getInstance().setMedia(Utils.convertUrl(url), -1, videoName, 1);
                play(callback);
            }
        };
        stop(iCastCallback);
    }

    @Override
    public void play(ICastCallback callback) {
        DlnaControlManager.getInstance().play(callback);
    }

    @Override
    public void stop(ICastCallback callback) {
        DlnaControlManager.getInstance().stop(callback);
    }

    @Override
    public void seek(long targetPosition, ICastCallback callback) {
        DlnaControlManager.getInstance().seek(targetPosition, callback);
    }

    public void setMute(boolean mute, ICastCallback callback) {
        DlnaControlManager.getInstance().setMute(mute, callback);
    }

    public void setVolume(long volume, ICastCallback callback) {
        DlnaControlManager.getInstance().setVolume(volume, callback);
    }

    @Override
    public String getDeviceInfo() {
        // castToDevice sets the device; before that a fixed unknown-device text is returned.
        Device device = DlnaControlManager.getInstance().getCurrentDevice();
        if (device == null)
            return "未知设备";
        else
            return device.getDetails().getFriendlyName();
    }

}
