// Stand-in for Minecraft's Style: colour, bold and italic of a text, kept as data.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

public class Style {
    public static final Style f_131099_ = new Style(null, null, null);
    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;

    private Style(TextColor color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }


    /** getColor */
    public TextColor m_131135_() { return color; }

    public Style m_131148_(TextColor color) { return new Style(color, bold, italic); }
    public Style m_131140_(ChatFormatting f) { return m_131148_(f == null ? null : TextColor.m_131270_(f)); }
    public Style m_131136_(Boolean bold) { return new Style(color, bold, italic); }
    public Style m_131155_(Boolean italic) { return new Style(color, bold, italic); }

    public Style m_131157_(ChatFormatting f) {
        return switch (f) {
            case BOLD -> m_131136_(true);
            case ITALIC -> m_131155_(true);
            case RESET -> f_131099_;
            default -> f.m_126664_() ? m_131140_(f) : this;
        };
    }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold) && Objects.equals(s.italic, italic);
    }
    @Override public int hashCode() { return Objects.hash(color, bold, italic); }
    @Override public String toString() { return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + "}"; }
}
