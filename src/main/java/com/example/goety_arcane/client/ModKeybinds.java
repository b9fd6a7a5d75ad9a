/*
 * Holds the mod's two key mappings as static singletons created when the class loads;
 * ModClientSetup registers them and polls them each client tick.
 */
package com.example.goety_arcane.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

public class ModKeybinds {
    /**
     * These strings are translation keys; the shared category groups both mappings under one
     * heading in the controls screen.
     */
    public static final String KEY_CATEGORY = "key.categories.goety_arcane";
    public static final String KEY_TOTEM_TELEPORT = "key.goety_arcane.totem_teleport";
    public static final String KEY_STORM_DIADEM = "key.goety_arcane.storm_diadem";

    /**
     * Aegis Totem 순간이동 키.
     * IN_GAME 컨텍스트라 GUI가 열려 있으면 발화 안 됨.
     */
    public static final KeyMapping TOTEM_TELEPORT_KEY = new KeyMapping(
            KEY_TOTEM_TELEPORT,
            net.minecraftforge.client.settings.KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            258,
            KEY_CATEGORY
    );

    /**
     * Storm diadem 토글 키.
     */
    public static final KeyMapping STORM_DIADEM_KEY = new KeyMapping(
            KEY_STORM_DIADEM,
            net.minecraftforge.client.settings.KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            45,
            KEY_CATEGORY
    );
}
