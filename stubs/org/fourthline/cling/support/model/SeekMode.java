/*
 * Stand-in for Cling's org.fourthline.cling.support.model.SeekMode (not served by a registry): the
 * unit of a Seek target; REL_TIME is a time "H:MM:SS" from the media's start.
 */
package org.fourthline.cling.support.model;

public enum SeekMode {
    REL_TIME
}
