package com.galvivo.cast.dms;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;

import java.util.UUID;

/**
 * The UPnP media server device of this phone, which DlnaManager registers. Its UDN stays the same
 * on one phone, so a reconnect registers the same device again.
 */
public class MediaServer {

    private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaServer:1";

    private final LocalDevice device;

    public MediaServer(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String udn = "uuid:" + UUID.nameUUIDFromBytes(("galvivo-media-server-" + androidId).getBytes());
        device = new LocalDevice(udn, DEVICE_TYPE, Build.MODEL + " 媒体服务器",
                new Service(new UDAServiceType("ContentDirectory")),
                new Service(new UDAServiceType("ConnectionManager")));
    }

    public LocalDevice getDevice() {
        return device;
    }
}
