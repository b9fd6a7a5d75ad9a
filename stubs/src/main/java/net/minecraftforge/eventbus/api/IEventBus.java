// Stand-in for Forge's IEventBus: register annotated listeners, add lambda listeners, post events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An instance registers its non-static @SubscribeEvent methods; a Class object its static ones. */
    void register(Object target);

    /** The event type is found when events arrive: the listener only gets events its parameter accepts. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    void unregister(Object target);

    /** Runs the listeners in priority order; returns true when the event ends canceled. */
    boolean post(Event event);
}
