// Stand-in for Minecraft's CreativeModeTab: title, icon and a display-items generator that fills its list.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/**
 * Collects a tab's display items by running its generator, as Minecraft does, but keeps no search
 * list, feature checks or Forge contents event.
 */
public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();
    private ItemStack iconItemStack;

    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator generator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = generator;
    }

    public static CreativeModeTab.Builder builder() { return new Builder(); }

    /** getDisplayName */
    public Component m_40786_() { return displayName; }

    /** getIconItem */
    public ItemStack m_40787_() {
        if (iconItemStack == null) iconItemStack = iconGenerator.get();
        return iconItemStack;
    }

    /** buildContents: runs the generator into a fresh list. */
    public void m_269498_(ItemDisplayParameters parameters) {
        displayItems.clear();
        // Visibility is ignored, so search-only stacks also land in this list, and counts above
        // one and duplicate stacks pass; Minecraft rejects both and keeps separate display and
        // search sets.
        displayItemsGenerator.m_257865_(parameters, (stack, visibility) -> {
            if (stack.m_41619_()) throw new IllegalArgumentException("Empty stack in a creative tab");
            displayItems.add(stack);
        });
    }

    /** getDisplayItems */
    public Collection<ItemStack> m_260957_() { return displayItems; }

    /** contains */
    public boolean m_260998_(ItemStack stack) {
        for (ItemStack s : displayItems) if (ItemStack.m_150942_(s, stack)) return true;
        return false;
    }

    public static class Builder {
        private Component displayName = Component.m_237113_("");
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (p, o) -> {};

        /** title */
        public Builder m_257941_(Component title) { this.displayName = title; return this; }
        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) { this.iconGenerator = icon; return this; }
        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) { this.displayItemsGenerator = generator; return this; }
        /** build */
        public CreativeModeTab m_257652_() { return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator); }
    }

    /** The parameters a generator gets; only whether the viewer has operator rights here. */
    public static class ItemDisplayParameters {
        private final boolean hasPermissions;

        public ItemDisplayParameters(boolean hasPermissions) { this.hasPermissions = hasPermissions; }

        /** hasPermissions */
        public boolean f_268709_() { return hasPermissions; }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        /** accept */
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        /** accept(ItemStack, TabVisibility) */
        void m_246267_(ItemStack stack, TabVisibility visibility);

        /** accept(ItemLike) */
        default void m_246326_(ItemLike item) { m_246267_(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS); }

        /** accept(ItemStack) */
        default void m_246342_(ItemStack stack) { m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }
}
