package com.galvivo.event;

/**
 * Posted after the daily sign succeeded.
 */
public class SignEvent {
}
