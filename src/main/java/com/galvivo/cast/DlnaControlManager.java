/*
 * Sends UPnP AVTransport and RenderingControl actions to one chosen renderer and tracks a coarse
 * play state. setMedia must be called first. castToDevice then remembers the device; from the
 * stopped state it sends SetAVTransportURI, and on success it calls itself again in the paused
 * state to send Play, seeking afterwards when a start position was given. pause, stop, seek, mute
 * and volume act on the device remembered by the last castToDevice. Results reach the caller
 * through OnExecuteListener or, for ICastCallback, as onComplete posted to the UI thread.
 */
package com.galvivo.cast;

import android.text.TextUtils;

import com.galvivo.cast.Utils.Utils;
import com.galvivo.plugin.provider.ICastCallback;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.widgets.CommonToast;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.SeekMode;
import org.fourthline.cling.support.model.item.AudioItem;
import org.fourthline.cling.support.model.item.ImageItem;
import org.fourthline.cling.support.model.item.VideoItem;
import org.fourthline.cling.support.renderingcontrol.callback.SetMute;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;
import org.seamless.util.MimeType;

public class DlnaControlManager {

    private Device device;
    private static DlnaControlManager instance;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_ERROR = 5;

    public interface OnExecuteListener {
        void onSuccess();
        void onError(String msg);
    }

    public static DlnaControlManager getInstance() {
        if (instance == null) {
            instance = new DlnaControlManager();
        }
        return instance;
    }

    /**
     * Starts at 0, which castToDevice treats the same as stopped.
     */
    private static int playState;
    // 媒体链接
    private String mediaUrl;
    // 媒体类型
    private int mediaType;
    // 媒体标题
    private String mediaTitle;

    // 开始播放位置
    private long startPosition = -1;

    // 设置媒体，需要在投屏前设置
    public void setMedia(String url, long startPosition, String name, int type) {
        // Resetting to stopped makes the next castToDevice send the new URI instead of only
        // resuming.
        playState = STATE_STOPPED;
        mediaUrl = url;
        this.startPosition = startPosition;
        mediaTitle = name == null ? "未知视频" : name;
        mediaType = type;
        DLog.log("url=" + url + " name=" + name);
    }

    public static final ServiceType AV_TRANSPORT = new UDAServiceType("AVTransport");
    public static final ServiceType RENDERING_CONTROL = new UDAServiceType("RenderingControl");

    /**
     * Casts the current media to the device remembered from the last castToDevice call and turns
     * the listener results into the callback.
     */
    public void play(final ICastCallback callback) {
        castToDevice(device, new OnExecuteListener() {
            @Override
            public void onSuccess() {
                notifySuccess(callback);
            }

            @Override
            public void onError(String msg) {
                notifyError(callback, msg);
            }
        });
    }

    // cast to device
    public void castToDevice(Device devicex, final OnExecuteListener onExecuteListener) {
        // With no media URL set, it shows a toast and returns without calling the listener.
        if (TextUtils.isEmpty(mediaUrl)) {
            CommonToast.showToast("播放链接为空哦，不能播放");
            return;
        }
        // The device is stored before the state check, so later pause, stop, seek and volume calls
        // target it even if this cast fails.
        this.device = devicex;
        // Paused means the URI is already on the device, so only Play is sent. When the state is
        // playing or error, neither branch runs and the listener is not called.
        if (playState == STATE_PAUSED) {
            final Service service2 = device.findService(AV_TRANSPORT);
            if (Utils.isNull(service2) || Utils.isNull(DlnaManager.getInstance().getControlPoint())) {
                onExecuteListener.onError("该设备无法投屏");
                return;
            }
            DlnaManager.getInstance().getControlPoint().execute(new Play(service2) {
                @Override
                public void success(ActionInvocation actionInvocation) {
                    super.success(actionInvocation);
                    playState = STATE_PLAYING;
                    onExecuteListener.onSuccess();
                }

                @Override
                public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
                    playState = STATE_ERROR;
                    onExecuteListener.onError("投屏失败");
                }
            });
        } else if (playState == 0 || playState == STATE_STOPPED) {
            // play media
            String metadata = buildMetadata(mediaUrl, "id", mediaTitle, "0", mediaType);
            // A device without AVTransport, or a missing control point, is reported to the
            // listener as unable to cast.
            final Service service = device.findService(AV_TRANSPORT);
            if (Utils.isNull(service)
                    || Utils.isNull(DlnaManager.getInstance().getControlPoint())) {
                onExecuteListener.onError("该设备无法投屏");
                return;
            }
            try {
                DlnaManager.getInstance().getControlPoint().execute(new SetAVTransportURI(service, mediaUrl, metadata) {
                    @Override
                    public void success(ActionInvocation actionInvocation) {
                        super.success(actionInvocation);
                        // The TV holds the URI stopped until Play: the paused branch sends it, and
                        // sets playing and tells the listener once the TV plays.
                        playState = STATE_PAUSED;
                        castToDevice(devicex, onExecuteListener);
                        // Seeks to the start position in milliseconds one second after Play was
                        // sent, without a callback; -1 or 0 skips the seek.
                        if (startPosition > 0)
                            ThreadPools.getInstance().submitDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    seek(startPosition, null);
                                }
                            }, 1000); // seek after 1s
                    }

                    @Override
                    public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
                        DLog.log("play error:" + s);
                        playState = STATE_ERROR;
                        onExecuteListener.onError("投屏失败");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pause(final ICastCallback callback) {
        // Like seek, stop, setMute and setVolume, this needs castToDevice to have set the device
        // and the UPnP service to have supplied a control point.
        final Service service = device.findService(AV_TRANSPORT);
        DlnaManager.getInstance().getControlPoint().execute(new Pause(
                service
        ) {
            @Override
            public void success(ActionInvocation actionInvocation) {
                playState = STATE_PAUSED;
                notifySuccess(callback);
            }

            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
                notifyError(callback, s);
                playState = STATE_ERROR;
            }
        });
    }

    public void stop(final ICastCallback callback) {
        final Service service = device.findService(AV_TRANSPORT);
        DlnaManager.getInstance().getControlPoint().execute(new Stop(
                service
        ) {
            @Override
            public void success(ActionInvocation actionInvocation) {
                // Stopped lets the next castToDevice resend the URI.
                playState = STATE_STOPPED;
                notifySuccess(callback);
            }

            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
                playState = STATE_ERROR;
                notifyError(callback, s);
            }
        });
    }

    public void seek(long targetPosition, final ICastCallback callback) {
        // Get AVTransport service
        final Service service = device.findService(AV_TRANSPORT);
        // Positions are in milliseconds and the time string takes whole seconds: 90500 becomes 90,
        // which drops the 500 ms.
        DlnaManager.getInstance().getControlPoint().execute(new Seek(service, SeekMode.REL_TIME, ModelUtil.toTimeString(targetPosition / 1000)) {
            @Override
            public void success(ActionInvocation actionInvocation) {
                notifySuccess(callback);
            }

            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
                notifyError(callback, s);
            }
        });
    }

    public void setMute(boolean mute, final ICastCallback callback) {
        // Mute and volume go to the RenderingControl service, not to AVTransport.
        final Service service = device.findService(RENDERING_CONTROL);
        DlnaManager.getInstance().getControlPoint().execute(new SetMute(service, mute) {
            @Override
            public void success(ActionInvocation actionInvocation) {
                notifySuccess(callback);
            }

            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
                notifyError(callback, s);
            }
        });
    }

    public void setVolume(long volume, final ICastCallback callback) {
        final Service service = device.findService(RENDERING_CONTROL);
        DlnaManager.getInstance().getControlPoint().execute(new SetVolume(service, volume) {
            @Override
            public void success(ActionInvocation actionInvocation) {
                notifySuccess(callback);
            }

            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
                notifyError(callback, s);
            }
        });
    }

    private void notifyError(final ICastCallback callback, final String message) {
        // The message is not forwarded: as in notifySuccess, only onComplete is posted to the UI
        // thread. A null callback is skipped.
        if (callback == null) return;

        UIHandlerUtils.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }

    private void notifySuccess(final ICastCallback callback) {
        if (callback == null) return;

        UIHandlerUtils.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }

    /**
     * Build metadata from item
     *
     * @param path: item path
     * @param id: item id
     * @param name: item name
     * @param parentID: item parent id
     * @param type: item type, 0 for image; 1 for video; 2 for audio.
     * @return metadata
     */
    private String buildMetadata(String path, String id, String name, String parentID, int type){
        // Returns null for any type other than 0, 1 or 2. Each item gets a wildcard MIME type and
        // a size of 0.
        String metadata = null;
        // size
        long size = 0;

        MimeType mime = new MimeType("*","*");
        Res res = new Res(mime, size, path);

        switch (type) {
            case 0:
                metadata = DlnaMetadata.createMetadata(new ImageItem(id, "0", name, "unknow", res));
                break;
            case 1:
                metadata = DlnaMetadata.createMetadata(new VideoItem(id, "0", name, "unknow", res));
                break;
            case 2:
                metadata = DlnaMetadata.createMetadata(new AudioItem(id, "0", name, "unknow", res));
                break;
            default:
        }

        DLog.log("metadata: " + metadata);
        return metadata;
    }

    /**
     * Null until castToDevice has run.
     */
    public Device getCurrentDevice() {
        return device;
    }

}
