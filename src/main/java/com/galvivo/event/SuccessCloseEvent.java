package com.galvivo.event;

/**
 * Posted when the success screen closes, so the screens that led to it close too.
 */
public class SuccessCloseEvent {
}
