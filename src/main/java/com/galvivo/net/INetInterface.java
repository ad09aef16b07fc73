package com.galvivo.net;

/**
 * Marks the Application that hosts the net layer.
 */
public interface INetInterface {
}
