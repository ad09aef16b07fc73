package com.galvivo.event;

/**
 * Posted when a task was done, so the task list refreshes.
 */
public class TaskEvent {
}
