// Stand-in for the game's DefaultVertexFormat: the formats this mod names (plain).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** POSITION_COLOR. */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");
}
