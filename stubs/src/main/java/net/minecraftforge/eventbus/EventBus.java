// Stand-in for Forge's event bus implementation: listeners by priority, cancellation, annotated subscribers.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> eventType; // null: found when events arrive (lambda listeners)
        final Consumer<Event> action;
        final Object owner;
        final long order;

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> eventType, Consumer<Event> action, Object owner, long order) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.eventType = eventType;
            this.action = action;
            this.owner = owner;
            this.order = order;
        }
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Object, Boolean> registered = Collections.synchronizedMap(new IdentityHashMap<>());
    private long counter;

    @Override
    public void register(Object target) {
        if (registered.put(target, Boolean.TRUE) != null) return; // the same object twice is ignored
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
                if (Modifier.isStatic(m.getModifiers()) != isClass) continue;
                if (methods.stream().anyMatch(o -> o.getName().equals(m.getName())
                        && java.util.Arrays.equals(o.getParameterTypes(), m.getParameterTypes()))) continue;
                methods.add(m);
            }
            if (isClass) break;
        }
        for (Method m : methods) {
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                        + params.length + " arguments. Event handler methods must require a single argument of Event type.");
            }
            m.setAccessible(true);
            SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
            Object instance = isClass ? null : target;
            Consumer<Event> action = e -> {
                try {
                    m.invoke(instance, e);
                } catch (InvocationTargetException ex) {
                    Throwable cause = ex.getCause();
                    if (cause instanceof RuntimeException re) throw re;
                    if (cause instanceof Error err) throw err;
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            };
            add(new Listener(ann.priority(), ann.receiveCanceled(), params[0], action, target, 0));
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        @SuppressWarnings("unchecked")
        Consumer<Event> c = (Consumer<Event>) consumer;
        // Forge resolves the event type from the lambda's type argument when the listener is
        // added, and fails there if it cannot; here the type stays null, so post calls this
        // listener for every event and skips it only through a ClassCastException at entry.
        add(new Listener(priority, false, null, c, consumer, 0));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(priority, receiveCancelled, eventType, e -> consumer.accept(eventType.cast(e)), consumer, 0));
    }

    private synchronized void add(Listener l) {
        Listener withOrder = new Listener(l.priority, l.receiveCanceled, l.eventType, l.action, l.owner, counter++);
        int i = 0;
        // stable: after every listener of the same or a higher priority
        while (i < listeners.size() && listeners.get(i).priority.ordinal() <= withOrder.priority.ordinal()) i++;
        listeners.add(i, withOrder);
    }

    @Override
    public void unregister(Object target) {
        registered.remove(target);
        listeners.removeIf(l -> l.owner == target);
    }

    @Override
    public boolean post(Event event) {
        // An exception from a listener leaves post at once, so later listeners do not run; Forge's
        // bus first reports it to its exception handler and then rethrows.
        for (Listener l : listeners) {
            if (l.eventType != null && !l.eventType.isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.eventType != null) {
                l.action.accept(event);
            } else {
                try {
                    l.action.accept(event);
                } catch (ClassCastException ex) {
                    // A lambda listener for another event type: the cast happens in the lambda's own
                    // accept, before the listener body runs; a cast failure inside the body is rethrown.
                    StackTraceElement[] st = ex.getStackTrace();
                    boolean atEntry = st.length == 0 || st[0].getClassName().equals(EventBus.class.getName())
                            || st[0].getClassName().contains("$$Lambda");
                    if (!atEntry) throw ex;
                }
            }
        }
        return event.isCanceled();
    }
}
