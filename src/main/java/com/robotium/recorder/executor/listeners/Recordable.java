package com.robotium.recorder.executor.listeners;

/**
 * Marks the recorders that stand in for an app's listener, so that a view is not wrapped twice.
 */
public interface Recordable {
}
