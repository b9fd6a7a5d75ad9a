// Stand-in for Goety's TimedEvents: runs submitted tasks once per server tick (end phase) until each says it is done.
package com.Polarice3.Goety.common.events;

import com.Polarice3.Goety.utils.EventTask;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimedEvents {
    private static final List<Map.Entry<String, EventTask>> TASKS = new ArrayList<>();

    static {
        MinecraftForge.EVENT_BUS.register(new TimedEvents());
    }

    public static synchronized void submitTask(String id, EventTask task) {
        TASKS.add(Map.entry(id, task));
    }

    public static synchronized int taskCount() {
        return TASKS.size();
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        List<Map.Entry<String, EventTask>> now;
        synchronized (TimedEvents.class) {
            now = new ArrayList<>(TASKS);
        }
        for (Map.Entry<String, EventTask> entry : now) {
            EventTask task = entry.getValue();
            if (task.getAsBoolean()) {
                synchronized (TimedEvents.class) {
                    TASKS.remove(entry);
                }
            } else {
                task.tickTask();
            }
        }
    }
}
