// Stand-in for Forge's Event: cancellation (for @Cancelable events) and a Result.
package net.minecraftforge.eventbus.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Event {
    public enum Result {
        DENY,
        DEFAULT,
        ALLOW
    }

    private static final Map<Class<?>, Boolean> CANCELABLE = new ConcurrentHashMap<>();

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public Event() {
    }

    public boolean isCancelable() {
        return CANCELABLE.computeIfAbsent(getClass(), c -> {
            for (Class<?> k = c; k != null; k = k.getSuperclass()) {
                if (k.isAnnotationPresent(Cancelable.class)) return true;
            }
            return false;
        });
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(
                    "Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        canceled = cancel;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }
}
