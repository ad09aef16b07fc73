package com.galvivo.cast.bean;

/**
 * An audio of this phone offered by the media server. DlnaManager only keeps a list of them.
 */
public class AudioInfo {
}
