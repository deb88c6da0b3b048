// Stand-in for Fabric API's Event: listeners registered on it, and an invoker that calls them all.
// Every event is emptied when a server starts, so that no listener is left from an earlier one.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private static final List<Event<?>> EVENTS = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    public Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        EVENTS.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invokerFactory.apply(listeners);
    }

    public static void clearAll() {
        EVENTS.forEach(event -> event.listeners.clear());
    }
}
