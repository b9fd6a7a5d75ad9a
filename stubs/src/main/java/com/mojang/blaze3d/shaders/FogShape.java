// Stand-in for the game's FogShape: the two fog shapes (plain, fog is not drawn).
package com.mojang.blaze3d.shaders;

public enum FogShape { SPHERE, CYLINDER }
