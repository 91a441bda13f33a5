/*
 * Maps Long ids to Readium Containers and is shared process-wide through the static INSTANCE,
 * although the public constructor also allows separate instances. It is backed by a HashMap
 * without synchronization.
 */
package com.welvidex.ebooklib.epublib.readium.resource;

import java.util.HashMap;
import java.util.Map;

import org.readium.sdk.android.Container;

public class ContainerRegistry {
    private static final ContainerRegistry INSTANCE = new ContainerRegistry();
    private final Map<Long, Container> containers;

    public ContainerRegistry() {
        this.containers = new HashMap<>();
    }

    public static ContainerRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Keys are Long, so get and remove match only when globalId is a Long of equal value; an
     * unknown id returns null.
     */
    public Container removeContainer(final Object globalId) {
        return containers.remove(globalId);
    }

    public Container getContainer(final Object globalId) {
        return containers.get(globalId);
    }

    public Container putContainer(final Long globalId, final Container container) {
        return containers.put(globalId, container);
    }
}
