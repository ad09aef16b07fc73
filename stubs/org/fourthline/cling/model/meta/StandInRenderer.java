/*
 * Part of the Cling stand-in (org.fourthline.cling, not served by a registry): the TV. The stand-in
 * network holds this one media renderer; a search finds it. It has an AVTransport and a
 * RenderingControl service and keeps a renderer's state: the media URI and metadata, the transport
 * state, the play position (running by the clock while playing), the volume and mute. Each action
 * succeeds or fails as that state allows (e.g. Play without a URI fails) and changes it; nothing is
 * decoded or shown.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.UDAServiceType;

public class StandInRenderer extends RemoteDevice {

    public static final String NO_MEDIA_PRESENT = "NO_MEDIA_PRESENT";
    public static final String STOPPED = "STOPPED";
    public static final String PLAYING = "PLAYING";
    public static final String PAUSED_PLAYBACK = "PAUSED_PLAYBACK";

    private static final UDAServiceType AV_TRANSPORT = new UDAServiceType("AVTransport");
    private static final UDAServiceType RENDERING_CONTROL = new UDAServiceType("RenderingControl");

    private static StandInRenderer instance;

    private String uri;
    private String metadata;
    private String transportState = NO_MEDIA_PRESENT;
    private long positionMs;
    private long playingSince;
    private long volume = 30;
    private boolean mute;

    public static synchronized StandInRenderer getInstance() {
        if (instance == null) {
            instance = new StandInRenderer();
        }
        return instance;
    }

    private StandInRenderer() {
        super("uuid:0f3c2a10-5b7e-4c1d-9e2a-7d6c5b4a3921", "urn:schemas-upnp-org:device:MediaRenderer:1",
                "客厅电视", new Service(AV_TRANSPORT), new Service(RENDERING_CONTROL));
    }

    @Override
    public synchronized void invoke(ActionInvocation inv) {
        String action = inv.getActionName();
        boolean avTransport = AV_TRANSPORT.equals(inv.getService().getServiceType());
        boolean renderingControl = RENDERING_CONTROL.equals(inv.getService().getServiceType());
        if (avTransport && "SetAVTransportURI".equals(action)) {
            setUri(inv, (String) inv.getInput(0), (String) inv.getInput(1));
        } else if (avTransport && "Play".equals(action)) {
            if (uri == null) {
                inv.setFailure(701, "Transition not available: no media");
            } else if (!PLAYING.equals(transportState)) {
                transportState = PLAYING;
                playingSince = System.currentTimeMillis();
            }
        } else if (avTransport && "Pause".equals(action)) {
            if (!PLAYING.equals(transportState)) {
                inv.setFailure(701, "Transition not available: not playing");
            } else {
                positionMs = getPositionMs();
                transportState = PAUSED_PLAYBACK;
            }
        } else if (avTransport && "Stop".equals(action)) {
            if (uri == null) {
                inv.setFailure(701, "Transition not available: no media");
            } else {
                transportState = STOPPED;
                positionMs = 0;
            }
        } else if (avTransport && "Seek".equals(action)) {
            seek(inv, (String) inv.getInput(1));
        } else if (renderingControl && "SetMute".equals(action)) {
            mute = (Boolean) inv.getInput(0);
        } else if (renderingControl && "SetVolume".equals(action)) {
            long value = (Long) inv.getInput(0);
            if (value < 0 || value > 100) {
                inv.setFailure(601, "Argument Value Out of Range");
            } else {
                volume = value;
            }
        } else {
            inv.setFailure(401, "Invalid Action: " + action + " on " + inv.getService().getServiceType());
        }
    }

    private void setUri(ActionInvocation inv, String newUri, String newMetadata) {
        // The TV fetches the media itself, so it takes only a network URL.
        if (newUri == null || !(newUri.startsWith("http://") || newUri.startsWith("https://"))) {
            inv.setFailure(716, "Resource not found: " + newUri);
            return;
        }
        uri = newUri;
        metadata = newMetadata;
        positionMs = 0;
        if (PLAYING.equals(transportState)) {
            // A playing TV goes on playing, now the new media.
            playingSince = System.currentTimeMillis();
        } else {
            transportState = STOPPED;
        }
    }

    private void seek(ActionInvocation inv, String target) {
        if (uri == null) {
            inv.setFailure(701, "Transition not available: no media");
            return;
        }
        long seconds = parseTime(target);
        if (seconds < 0) {
            inv.setFailure(711, "Illegal seek target: " + target);
            return;
        }
        positionMs = seconds * 1000;
        playingSince = System.currentTimeMillis();
    }

    /** "H:MM:SS" (fractions allowed) to seconds, or -1. */
    private static long parseTime(String text) {
        if (text == null) {
            return -1;
        }
        String[] parts = text.trim().split(":");
        if (parts.length != 3) {
            return -1;
        }
        try {
            long h = Long.parseLong(parts[0]);
            long m = Long.parseLong(parts[1]);
            double s = Double.parseDouble(parts[2]);
            if (h < 0 || m < 0 || m > 59 || s < 0 || s >= 60) {
                return -1;
            }
            return h * 3600 + m * 60 + (long) s;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized String getMetadata() {
        return metadata;
    }

    public synchronized String getTransportState() {
        return transportState;
    }

    public synchronized long getPositionMs() {
        if (PLAYING.equals(transportState)) {
            return positionMs + (System.currentTimeMillis() - playingSince);
        }
        return positionMs;
    }

    public synchronized long getVolume() {
        return volume;
    }

    public synchronized boolean isMute() {
        return mute;
    }
}
