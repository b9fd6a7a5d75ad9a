// Stand-in for Minecraft's MutableComponent: a component whose style and siblings can change.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, null); }

    static MutableComponent translatable(String key, Object[] args) { return new MutableComponent(null, key, args.clone()); }

    static MutableComponent copyOf(Component c) {
        MutableComponent m = c instanceof MutableComponent mc ? new MutableComponent(mc.literal, mc.key, mc.args)
                : literal(c.contentsText());
        m.style = c.m_7383_();
        m.siblings.addAll(c.m_7360_());
        return m;
    }


    /**
     * Translatable text shows its raw key and arguments in this stub, whereas Minecraft looks the
     * key up in the loaded language.
     */
    @Override public String contentsText() {
        if (key == null) return literal;
        if (args.length == 0) return key;
        StringBuilder sb = new StringBuilder(key).append('[');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
        }
        return sb.append(']').toString();
    }

    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return siblings; }

    public MutableComponent m_130948_(Style style) { this.style = style; return this; }

    public MutableComponent m_130940_(ChatFormatting f) { return m_130948_(style.m_131157_(f)); }


    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }

    /**
     * Minecraft's toString prints contents, siblings and style, not this plain string.
     */
    @Override public String toString() { return getString(); }
}
