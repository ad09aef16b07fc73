package com.galvivo.base;

/**
 * A list host: it receives the events of its cards.
 */
public interface IBaseListInterface extends IBaseEventInterface {
}
