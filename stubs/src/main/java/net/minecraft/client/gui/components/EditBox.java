// Stand-in for the game's EditBox: a one-line text field with max length, cursor editing, focus and a change responder.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean isEditable = true;
    private int textColor = 0xE0E0E0;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setResponder(responder) */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** setValue(text): cut to the max length, cursor to the end, responder told. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange(value);
    }

    /** getValue() */
    public String m_94155_() { return value; }

    /** setMaxLength(length) */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
        cursorPos = Math.min(cursorPos, value.length());
    }

    /** setTextColor(color) */
    public void m_94202_(int color) { textColor = color; }

    /** setEditable(editable) */
    public void m_94186_(boolean editable) { isEditable = editable; }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && isEditable;
    }

    /** insertText(text) at the cursor, within the max length. */
    public void m_94164_(String text) {
        // No selection exists in this stub, so text only goes in at the cursor, while the game's
        // field first replaces any highlighted range.
        String clean = text.chars().filter(c -> c >= 32 && c != 127 && c != 167)
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
        int room = maxLength - value.length();
        if (room <= 0 || clean.isEmpty()) return;
        if (clean.length() > room) clean = clean.substring(0, room);
        value = value.substring(0, cursorPos) + clean + value.substring(cursorPos);
        cursorPos += clean.length();
        onValueChange(value);
    }

    private void deleteChars(int dir) {
        if (value.isEmpty()) return;
        int from = dir < 0 ? cursorPos - 1 : cursorPos;
        if (from < 0 || from >= value.length()) return;
        value = value.substring(0, from) + value.substring(from + 1);
        if (dir < 0) cursorPos--;
        onValueChange(value);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!canConsumeInput()) return false;
        if (c >= 32 && c != 127 && c != 167) {
            m_94164_(Character.toString(c));
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Only single-character deletes and cursor moves are handled here; the game's field also
        // handles select-all, clipboard shortcuts and control-held word moves, which this stub
        // reports as not handled.
        switch (keyCode) {
            case InputConstants.KEY_BACKSPACE -> deleteChars(-1);
            case InputConstants.KEY_DELETE -> deleteChars(1);
            case InputConstants.KEY_LEFT -> cursorPos = Math.max(0, cursorPos - 1);
            case InputConstants.KEY_RIGHT -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case InputConstants.KEY_HOME -> cursorPos = 0;
            case InputConstants.KEY_END -> cursorPos = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_) return false;
        boolean inside = mouseX >= m_252754_() && mouseX < m_252754_() + f_93618_
                && mouseY >= m_252907_() && mouseY < m_252907_() + f_93619_;
        if (inside && button == 0) {
            // The click maps to a character at a fixed 6 pixels each after a 4-pixel inset, where
            // the game measures the shown text with the font; a click 28 pixels right of the left
            // edge gives (28 - 4) / 6 = 4.
            int chars = (int) ((mouseX - m_252754_() - 4) / 6);
            cursorPos = Math.max(0, Math.min(value.length(), chars));
            return true;
        }
        return false;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Nothing is drawn: the state is recorded as a line of text, while the game draws the
        // border, text and cursor.
        g.record(String.format("editbox %d,%d %dx%d \"%s\"%s%s #%06x", m_252754_(), m_252907_(), f_93618_, f_93619_,
                value, m_93696_() ? " focused" : "", isEditable ? "" : " locked", textColor & 0xFFFFFF));
    }
}
