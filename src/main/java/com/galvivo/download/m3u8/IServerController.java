/*
 * Lets callers ask whether a worker is currently processing a request.
 */
package com.galvivo.download.m3u8;

public interface IServerController {
    boolean isRunning();
}
