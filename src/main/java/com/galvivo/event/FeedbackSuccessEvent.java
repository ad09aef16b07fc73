package com.galvivo.event;

/**
 * Posted after a feedback was sent.
 */
public class FeedbackSuccessEvent {
}
