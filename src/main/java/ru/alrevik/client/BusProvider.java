package ru.alrevik.client;

import com.squareup.otto.Bus;

/**
 * Holds the one Otto event bus of the app; events are posted and delivered on the main thread.
 */
public final class BusProvider {

    /**
     * A single static instance, so every poster and subscriber share the same bus.
     */
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
