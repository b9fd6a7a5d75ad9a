// Stand-in for Goety's SpellType: the schools of magic the callers name.
package com.Polarice3.Goety.api.magic;

public enum SpellType {
    NONE, ABYSS, CLOUD, FIRE, FROST, NETHER, RANGED, STORM, WIND, ZOMBIE, GEOMANCY, NECROMANCY, VOID, WILD
}
