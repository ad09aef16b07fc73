package com.galvivo.plugin.provider;

/**
 * Peer-to-peer playing of torrents and p2p (cvod) links through a local play URL.
 */
public interface IP2pProvider {

    String getTorrentPlayUrl(String torrentUrl);

    String getP2pPlayUrl(String url);

    void stopTask(String uri);

    /** State of the p2p engine as text, for debugging. */
    String getP2pInfo();
}
