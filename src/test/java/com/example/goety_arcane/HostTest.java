package com.example.goety_arcane;

import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;

/**
 * Base of the job tests: every test runs in the one stand-in host that the README's start
 * command starts (shared by all tests of the run), after a reset to a fresh start, and drives a
 * job through console commands as a person would.
 */
public abstract class HostTest {
    /**
     * One host for the whole run, shared by every test class through this static field.
     */
    protected static final Main HOST = Main.start(null);

    @BeforeEach
    void freshStart() {
        // The reset before each test keeps entities, items and effects from one test out of the
        // next in the shared host.
        HOST.run("reset");
    }

    /** Runs one command and returns what it printed. */
    protected static List<String> run(String command) {
        return HOST.run(command);
    }

    /** A shock damned at x y z held still (no AI), so it never charges the player. */
    protected static void dummy(String pos) {
        run("summon goety_arcane:shock_damned " + pos);
        HOST.call(() -> { ((Mob) HOST.entity("goety_arcane:shock_damned")).m_21557_(true); return null; });
    }

    /** Runs one command and returns what it printed, as one text. */
    protected static String out(String command) {
        return String.join("\n", HOST.run(command));
    }
}
