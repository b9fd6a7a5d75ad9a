// Stand-in for Minecraft's Component: literal and translatable text with style and siblings, kept as data.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    Style m_7383_();

    List<Component> m_7360_();

    /** Own text: the literal, or a translation key followed by its arguments in brackets. */
    String contentsText();

    /**
     * Translatable parts give key and arguments here; the game gives translated text.
     */
    default String getString() {
        StringBuilder sb = new StringBuilder(contentsText());
        for (Component c : m_7360_()) sb.append(c.getString());
        return sb.toString();
    }

    default MutableComponent m_6881_() { return MutableComponent.copyOf(this); }

    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); }

    static MutableComponent m_237119_() { return MutableComponent.literal(""); }

    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key, new Object[0]); }

    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, args); }

    static MutableComponent translatable(String key) { return m_237115_(key); }

    static MutableComponent translatable(String key, Object... args) { return m_237110_(key, args); }
}
