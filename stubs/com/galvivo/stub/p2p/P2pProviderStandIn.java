package com.galvivo.stub.p2p;

import com.galvivo.plugin.provider.IP2pProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the p2p plug-in (IP2pProvider), whose engine can't be had: it plays nothing
 * itself, hands back the link it is given as the play URL, and tells in its info text which links
 * it handed out and which were stopped.
 */
public class P2pProviderStandIn implements IP2pProvider {

    private final List<String> links = new ArrayList<>();
    private String lastStopped;

    @Override
    public synchronized String getTorrentPlayUrl(String torrentUrl) {
        links.add(torrentUrl);
        return torrentUrl;
    }

    @Override
    public synchronized String getP2pPlayUrl(String url) {
        links.add(url);
        return url;
    }

    @Override
    public synchronized void stopTask(String uri) {
        links.remove(uri);
        lastStopped = uri;
    }

    @Override
    public synchronized String getP2pInfo() {
        StringBuilder info = new StringBuilder("p2p stand-in: " + links.size() + " link(s), no peers");
        for (String link : links) {
            info.append("\nplaying: ").append(link);
        }
        if (lastStopped != null) {
            info.append("\nstopped: ").append(lastStopped);
        }
        return info.toString();
    }
}
