/*
 * Stand-in for Cling's org.fourthline.cling.controlpoint.ControlPoint (not served by a registry).
 *   search() = search the network; the stand-in network's one TV (StandInRenderer) answers shortly
 *              after and is added to the registry, whose listeners hear of it;
 *   execute(ActionCallback) = send the action; its success or failure is called on a background
 *              thread.
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.StandInRenderer;
import org.fourthline.cling.registry.Registry;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ControlPoint {

    /** How long the stand-in TV takes to answer a search. */
    private static final long SEARCH_ANSWER_MS = 300;

    private final Registry registry;
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "cling-controlpoint");
        thread.setDaemon(true);
        return thread;
    });

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public void search() {
        executor.schedule(() -> registry.addRemoteDevice(StandInRenderer.getInstance()), SEARCH_ANSWER_MS, TimeUnit.MILLISECONDS);
    }

    public void execute(ActionCallback callback) {
        executor.execute(callback);
    }
}
