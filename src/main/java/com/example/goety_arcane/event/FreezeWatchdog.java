/*
 * Detects a stalled server main thread and logs its stack trace. Each server tick end stamps a
 * heartbeat time. A daemon thread started on the first tick wakes every 2 seconds and compares the
 * current time against that stamp. Once 20 s have passed, it logs the captured main thread's stack
 * at error level. The heartbeat and thread are shared across threads through atomics, and
 * reportedStall limits output to one report per stall. Server stopping zeroes the heartbeat and
 * clears the thread, which pauses checks until the next tick captures the thread again.
 */
package com.example.goety_arcane.event;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 服务端卡死看门狗：通过检测"服务器主线程连续 N 秒未推进 tick"来确认
 * 卡死现场，主动 dump 出主线程堆栈，定位死循环位置。
 *
 * <p>触发条件：上次主线程心跳距今已超过 {@link #STALL_MS} 毫秒（20s）即打印 error 日志。</p>
 *
 * <p>日志含：卡顿时长、主线程名、其完整堆栈（含完整类名 + 行号，便于直接跳源码行）。</p>
 */
@Mod.EventBusSubscriber(modid = "goety_arcane")
public class FreezeWatchdog {

    private static final Logger LOGGER = LogManager.getLogger("goety_arcane.watchdog");

    /** 主线程停滞超过该毫秒数即视为卡死。 */
    private static final long STALL_MS = 20_000L;

    /**
     * Zero means no tick yet or monitoring stopped, and watchLoop skips every check while it is
     * zero.
     */
    private static final AtomicLong lastHeartbeatMs = new AtomicLong(0L);
    /**
     * Null makes the loop skip checks and makes the next END tick capture the current thread
     * again.
     */
    private static final AtomicReference<Thread> serverThread = new AtomicReference<>(null);

    /** 同一段卡顿只打印一次，避免日志刷屏。 */
    private static volatile boolean reportedStall = false;

    /**
     * Only read and written inside the synchronized ensureWatchdog, so two concurrent calls cannot
     * both start a thread.
     */
    private static Thread watchdogThread;

    /** 启动看门狗后台线程。守护线程，不会阻止 JVM 关闭。 */
    private static synchronized void ensureWatchdog() {
        // A live watchdog is reused, so capturing the thread again after a stop does not start a
        // second loop.
        if (watchdogThread != null && watchdogThread.isAlive()) {
            return;
        }
        watchdogThread = new Thread(FreezeWatchdog::watchLoop, "goety_arcane-freeze-watchdog");
        watchdogThread.setDaemon(true);
        watchdogThread.start();
    }

    /** 每 2 秒检查一次主线程心跳。 */
    private static void watchLoop() {
        while (true) {
            try {
                Thread.sleep(2_000L);
            } catch (InterruptedException e) {
                // An interrupt ends the loop and the thread, and isAlive then being false lets
                // ensureWatchdog start a fresh one.
                return;
            }
            long last = lastHeartbeatMs.get();
            if (last <= 0L) {
                continue;
            }
            Thread t = serverThread.get();
            if (t == null) {
                continue;
            }
            // For example, with the last heartbeat at 100000 and now at 121000, stalled is 21000,
            // which is at least 20000, so a report is due.
            long stalled = System.currentTimeMillis() - last;
            if (stalled < STALL_MS) {
                // Any check under the threshold re-arms reporting, so a later, separate stall is
                // logged again.
                reportedStall = false;
                continue;
            }
            if (reportedStall) {
                continue;
            }
            reportedStall = true;
            LOGGER.error("============================================================");
            LOGGER.error("[FreezeWatchdog] 服务端主线程疑似卡死：已停滞 {} ms 未推进 tick。", stalled);
            LOGGER.error("[FreezeWatchdog] 主线程名称: {}", t.getName());
            LOGGER.error("[FreezeWatchdog] 主线程堆栈（定位死循环现场）:");
            // Taken from the watchdog thread while the main thread is stuck, so the frames show
            // where it is spinning at that moment.
            StackTraceElement[] trace = t.getStackTrace();
            for (StackTraceElement el : trace) {
                LOGGER.error("    at {}", el);
            }
            LOGGER.error("============================================================");
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;
        // Null on the first tick and after a stop, and in both cases the calling tick thread
        // becomes the one watched.
        if (serverThread.get() == null) {
            // 第一次 tick 时锁定主线程并启动看门狗。
            serverThread.set(Thread.currentThread());
            ensureWatchdog();
        }
        // Refreshed only when a tick finishes, so a single tick running past 20 s leaves this
        // stale and triggers a report.
        lastHeartbeatMs.set(System.currentTimeMillis());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // 服务器停止后解除监测，避免关服阶段误报。
        lastHeartbeatMs.set(0L);
        serverThread.set(null);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // reportedStall is cleared only when a current server is still available.
        if (server == null) return;
        reportedStall = false;
    }
}
