/*
 * Holds the single binding to Cling's Android UPnP service and links device discovery to the app.
 * bindUpnpService binds unless the bound flag is set. onServiceConnected then marks it bound,
 * creates the local MediaServer once, adds its device to the registry, attaches the shared
 * DevicesRegistryHandler and starts a search through the control point. Screens subscribe through
 * setDevicesChangeListener, which passes on later registry changes and also replays the current
 * list at once. Callers also reset the bound flag before forcing a rebind.
 */
package com.galvivo.cast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galvivo.cast.bean.AudioInfo;
import com.galvivo.cast.bean.DeviceInfo;
import com.galvivo.cast.dms.MediaServer;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.android.FixedAndroidLogHandler;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.seamless.util.logging.LoggingUtil;

public class DlnaManager implements ServiceConnection {

    private MediaServer mediaServer;
    private List<DeviceInfo> deviceInfos = null;
    private boolean bound = false;
    private static DlnaManager instance;
    private List<AudioInfo> audioInfos = null;
    private AndroidUpnpService upnpService;
    private ControlPoint controlPoint = null;
    private DevicesRegistryHandler registryHandler = new DevicesRegistryHandler();

    protected DlnaManager() {
        deviceInfos = new ArrayList<DeviceInfo>();
        audioInfos = new ArrayList<AudioInfo>();
        // Routes Cling's java.util.logging output through its Android log handler.
        LoggingUtil.resetRootHandler(new FixedAndroidLogHandler());
    }

    /**
     * Double-checked creation: the inner check stops two threads that both saw null from creating
     * two instances.
     */
    public static DlnaManager getInstance() {
        if (instance == null) {
            synchronized (DlnaManager.class) {
                if (instance == null) {
                    instance = new DlnaManager();
                }
            }
        }
        return instance;
    }

    public void bindUpnpService() {
        if (!isBound()) {
            Intent upnpServiceIntent = new Intent(GlobalApp.getContext(),
                    AndroidUpnpServiceImpl.class);
            // getInstance() is itself the ServiceConnection, so the connection callbacks land on
            // this object.
            GlobalApp.getContext()
                    .bindService(upnpServiceIntent, getInstance(), Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        DLog.log("onServiceConnected");
        setBound(true);
        setUpnpService((AndroidUpnpService) iBinder);
        try {
            // The MediaServer is created once and reused on later reconnects.
            if (mediaServer == null) {
                mediaServer = new MediaServer(GlobalApp.getContext());
            }
            upnpService.getRegistry().addDevice(mediaServer.getDevice());
            // Each connection appends another entry for the media server's device to deviceInfos.
            addDeviceInfo(mediaServer.getDevice());
            // for devices changed listeners.
            upnpService.getRegistry().addListener(registryHandler);
            // and start find devices
            controlPoint = upnpService.getControlPoint();
            // controlPoint stays null until this point, which is why callers check it before
            // searching.
            controlPoint.search();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public void setUpnpService(AndroidUpnpService upnpService) {
        this.upnpService = upnpService;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Only clears the service reference; controlPoint keeps its last value.
        upnpService = null;
        setBound(false);
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void addDeviceInfo(Device device) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setName(getDeviceName(device));
        deviceInfo.setDevice(device);
        deviceInfos.add(deviceInfo);
    }

    public String getDeviceName(Device device) {
        // Falls back to getDisplayString() when getDetails() or its friendly name is null.
        boolean deviceInfo = device.getDetails() != null
                && device.getDetails().getFriendlyName() != null;
        String name = deviceInfo ? device.getDetails().getFriendlyName()
                : device.getDisplayString();
        return name;
    }

    // for devices changed listeners.
    public void setDevicesChangeListener(DevicesRegistryHandler.OnDevicesChangeListener listener) {
        registryHandler.setListener(listener);
        // Replays the current list at once so a new screen starts with the devices already found;
        // the listener must not be null.
        listener.onDevicesChanged(registryHandler.devices);
    }

    public void unregisterListener() {
        // The handler keeps its device list, so the next listener still receives the devices
        // gathered so far.
        registryHandler.setListener(null);
    }

}
