package com.example.goety_arcane;

import com.Polarice3.Goety.utils.SEHelper;

import net.minecraft.world.entity.LivingEntity;

/** Base of the spell tests: a Goety wand loaded with a focus, as a person loads one. */
abstract class FocusCastTest extends HostTest {
    /** Gives the focus and the wand, and sneak-uses the wand with the focus in the other hand. */
    static void loadWand(String wand, String focus) {
        run("give goety_arcane:" + focus);
        // The focus goes to the other hand first, so the wand is given into the main hand.
        run("swap");
        run("give " + wand);
        run("sneak on");
        run("use");
        // Sneak is turned off again so later uses cast rather than load.
        run("sneak off");
    }

    static void loadWand(String focus) {
        loadWand("goety:dark_wand", focus);
    }

    /** A still shock damned (a hostile) standing at x y z. */
    static void target(String pos) {
        dummy(pos);
        run("tick 25");
    }

    static float health(String ref) {
        return HOST.call(() -> ((LivingEntity) HOST.entity(ref)).m_21223_());
    }

    static int souls() {
        return HOST.call(() -> SEHelper.getSoulAmountInt(HOST.player()));
    }

    /** Count of entities of a type id in the `list` output. */
    static long count(String type) {
        // The spaces around the id and the " at " stop one id from matching a longer id that
        // contains it.
        return run("list").stream().filter(l -> l.contains(" " + type + " at ")).count();
    }
}
