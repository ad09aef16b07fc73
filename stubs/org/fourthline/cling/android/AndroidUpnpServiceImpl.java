/*
 * Stand-in for Cling's org.fourthline.cling.android.AndroidUpnpServiceImpl (not served by a registry):
 * the bound Android service whose IBinder is the AndroidUpnpService. Each created service holds its
 * own registry and control point; the stand-in network behind them holds one TV (StandInRenderer).
 * The manifest declares it: <service android:name="org.fourthline.cling.android.AndroidUpnpServiceImpl"/>.
 */
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {

    private Registry registry;
    private ControlPoint controlPoint;
    private final IBinder binder = new UpnpBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        registry = new Registry();
        controlPoint = new ControlPoint(registry);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Like a stopped UPnP stack: every device leaves the registry and the listeners hear it.
        registry.shutdown();
        super.onDestroy();
    }

    class UpnpBinder extends android.os.Binder implements AndroidUpnpService {

        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }
}
