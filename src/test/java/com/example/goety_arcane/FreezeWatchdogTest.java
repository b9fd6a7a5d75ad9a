/*
 * Captures the watchdog logger's messages with an in-memory appender and checks when the report
 * appears, measured against wall-clock time. Ticking every 200 ms for 4 s must log nothing. After
 * a last tick, the first report must appear between 20 and 30 seconds later. A further 4.5 s wait
 * then checks that only one report was made, and that it names the server thread and carries a
 * stack.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

/**
 * The watchdog logs the server thread's stack once after 20 s without a server tick. It runs on
 * wall-clock time with no way to shorten it, so this test waits for it (bounded).
 */
class FreezeWatchdogTest extends HostTest {
    @Test
    void quietWhileTickingThenSpeaksOnceTwentySecondsAfterTheLastTick() throws Exception {
        // The list is a CopyOnWriteArrayList because the appender adds to it from whichever thread
        // logs, while this thread polls and reads it.
        List<String> log = new CopyOnWriteArrayList<>();
        AbstractAppender appender = new AbstractAppender("watchdog-test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                log.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        Logger logger = (Logger) LogManager.getLogger("goety_arcane.watchdog");
        logger.addAppender(appender);
        try {
            // The sleep is the loop's update step, so a tick command goes out about every 200 ms,
            // far inside the 20 s threshold.
            for (long end = System.currentTimeMillis() + 4_000; System.currentTimeMillis() < end; Thread.sleep(200)) run("tick 1");
            assertTrue(log.isEmpty(), "quiet while the server ticks: " + log);
            run("tick 1");
            long lastTick = System.currentTimeMillis();
            while (log.isEmpty() && System.currentTimeMillis() - lastTick < 30_000) Thread.sleep(100);
            long quiet = System.currentTimeMillis() - lastTick;
            assertTrue(quiet >= 20_000 && quiet < 30_000, "first report after " + quiet + " ms");
            Thread.sleep(4_500);
            String text = String.join("\n", log);
            assertEquals(1, log.stream().filter(l -> l.contains("未推进 tick")).count(), text);
            assertTrue(text.contains("主线程名称: Server thread") && text.contains("at java.base"), text);
        } finally {
            // The logger lives for the whole run, so the appender is removed even when an
            // assertion fails.
            logger.removeAppender(appender);
        }
    }
}
