// Stand-in for the game's Button: runs its OnPress when clicked while active; built with the game's builder.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A click on the widget reaches onPress, which hands the button to the OnPress given to the
 * builder.
 */
public class Button extends AbstractWidget {
    protected final OnPress f_93717_;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    /** builder(message, onPress) */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** onPress() */
    public void m_5691_() {
        f_93717_.m_93750_(this);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Nothing is drawn: the button is recorded as one text line with an inactive marker, not
        // as the game's textured button.
        g.record(String.format("button %d,%d %dx%d \"%s\"%s", m_252754_(), m_252907_(), f_93618_, f_93619_,
                m_6035_().getString(), f_93623_ ? "" : " inactive"));
    }

    @FunctionalInterface
    public interface OnPress {
        /** onPress(button) */
        void m_93750_(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds(x, y, width, height) */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build() */
        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
