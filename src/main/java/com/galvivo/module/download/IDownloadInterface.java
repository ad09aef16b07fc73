package com.galvivo.module.download;

/**
 * A download page that ThunderObserver keeps while it is shown.
 */
public interface IDownloadInterface {
}
