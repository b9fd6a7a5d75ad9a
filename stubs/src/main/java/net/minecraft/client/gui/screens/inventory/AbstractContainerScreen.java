// Stand-in for the game's AbstractContainerScreen: a menu screen centred by its image size, drawing slots and hit-testing
// them, sending slot clicks to the game mode, and closing the menu when it closes.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** imageWidth, imageHeight */
    protected int f_97726_ = 176, f_97727_ = 166;
    /** titleLabelX, titleLabelY */
    protected int f_97728_ = 8, f_97729_ = 6;
    /** menu */
    protected final T f_97732_;
    /** hoveredSlot */
    protected Slot f_97734_;
    /** leftPos, topPos */
    protected int f_97735_, f_97736_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0.0F);
        f_97734_ = null;
        for (Slot slot : f_97732_.f_38839_) {
            if (!slot.m_6659_()) continue;
            g.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            if (m_97774_(slot, mouseX, mouseY)) {
                f_97734_ = slot;
                g.m_280509_(slot.f_40220_, slot.f_40221_, slot.f_40220_ + 16, slot.f_40221_ + 16, 0x80FFFFFF);
            }
        }
        m_280003_(g, mouseX, mouseY);
        ItemStack carried = f_97732_.m_142621_();
        if (!carried.m_41619_()) g.m_280480_(carried, mouseX - f_97735_ - 8, mouseY - f_97736_ - 8);
        g.m_280168_().m_85849_();
    }

    /** renderBg(graphics, partialTick, mouseX, mouseY) */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels(graphics, mouseX, mouseY) */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280430_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040);
    }

    /** renderTooltip(graphics, mouseX, mouseY): the hovered slot's item while nothing is carried. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (f_97732_.m_142621_().m_41619_() && f_97734_ != null && f_97734_.m_6657_()) {
            graphics.m_280153_(f_96547_, f_97734_.m_7993_(), mouseX, mouseY);
        }
    }

    /** isHovering(slot, mouseX, mouseY) */
    private boolean m_97774_(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - f_97735_, y = mouseY - f_97736_;
        return x >= slot.f_40220_ - 1 && x < slot.f_40220_ + 17 && y >= slot.f_40221_ - 1 && y < slot.f_40221_ + 17;
    }

    /** findSlot(mouseX, mouseY) */
    private Slot m_97744_(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.m_6659_() && m_97774_(slot, mouseX, mouseY)) return slot;
        }
        return null;
    }

    /** hasClickedOutside(mouseX, mouseY, left, top, button) */
    protected boolean m_7467_(double mouseX, double mouseY, int left, int top, int button) {
        return mouseX < left || mouseY < top || mouseX >= left + f_97726_ || mouseY >= top + f_97727_;
    }

    /**
     * Clicks are sent only as pickup, quick move or clone; the game's screen also gathers a double
     * click into PICKUP_ALL, spreads a drag across slots, and swaps with hotbar keys bound to
     * mouse buttons.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        if (button != 0 && button != 1 && button != 2) return false;
        Slot slot = m_97744_(mouseX, mouseY);
        boolean outside = m_7467_(mouseX, mouseY, f_97735_, f_97736_, button);
        int slotId = slot != null ? slot.f_40219_ : (outside ? -999 : -1);
        if (slotId == -1) return false;
        if (button == 2) {
            m_6597_(slot, slotId, button, ClickType.CLONE);
        } else {
            boolean quick = slotId != -999 && Screen.m_96638_();
            m_6597_(slot, slotId, button, quick ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        }
        return true;
    }

    /** slotClicked(slot, slotId, button, type): sent to the game mode. */
    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        if (slot != null) slotId = slot.f_40219_;
        f_96541_.f_91072_.m_171799_(f_97732_.f_38840_, slotId, button, type, f_96541_.f_91074_);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) return true;
        // Only the E key closes here; the game matches the rebindable inventory key mapping and
        // also handles hotbar number keys and the drop key on the hovered slot.
        if (keyCode == InputConstants.KEY_E) {
            m_7379_();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() {
        f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

    @Override
    public void m_7861_() {
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_97732_.m_6877_(f_96541_.f_91074_);
    }
}
