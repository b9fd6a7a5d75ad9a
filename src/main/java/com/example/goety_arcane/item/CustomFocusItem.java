/*
 * Focus item whose spell is always the shared SequenceSpell instance. On server-side use it makes
 * sure the held stack carries a FocusGraph, then opens a CustomFocusContainer bound to the
 * inventory slot holding the stack. It writes that slot into the open-screen buffer and pushes an
 * initial sync once the menu exists. Its tooltip reads the stored graph and shows the soul total
 * and charge seconds from FocusGraph.totals.
 */
package com.example.goety_arcane.item;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.magic.ISpell;
import com.example.goety_arcane.focus.FocusGraph;
import com.example.goety_arcane.magic.spells.SequenceSpell;
import com.example.goety_arcane.world.inventory.CustomFocusContainer;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 自定义法杖本体。施放序列法术；使用时打开聚晶编辑器。
 */
public class CustomFocusItem extends Item implements IFocus {

    /**
     * Used only when the editor container fails to be created.
     */
    private static final Logger LOGGER = LogManager.getLogger("GA/CustomFocus");

    public CustomFocusItem() {
        super(new Properties().m_41497_(Rarity.RARE).setNoRepair().m_41487_(1));
    }

    @Override
    public ISpell getSpell() {
        return SequenceSpell.INSTANCE;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pHand) {
        ItemStack focus = pPlayer.m_21120_(pHand);
        // Opening the menu is server-only. The client just receives the result holder below.
        if (!pLevel.f_46443_) {
            // The default graph is written before the menu is built, so the editor never opens on
            // a stack without a graph.
            ensureGraph(focus);
            // 主手用当前选中的快捷栏槽，副手固定为槽 40
            int slot = pHand == InteractionHand.MAIN_HAND ? pPlayer.m_150109_().f_35977_ : 40;
            // 从匿名类取回创建的容器，用于打开后推送初始同步
            CustomFocusContainer[] created = new CustomFocusContainer[1];
            // The buffer lambda writes the same slot number that the server-side container
            // receives. This lets both sides bind to the same stack.
            NetworkHooks.openScreen((ServerPlayer) pPlayer, new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return Component.m_237115_("item.goety_arcane.custom_focus");
                }

                @Override
                public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                    created[0] = new CustomFocusContainer(id, inv, slot);
                    return created[0];
                }
            }, buf -> buf.m_130130_(slot));
            // created[0] is only set if openScreen actually invokes the provider's m_7208_. The
            // sync is therefore pushed after the menu exists, and a missing menu is reported
            // instead of causing a null access.
            if (created[0] != null) {
                created[0].pushInitialSync((ServerPlayer) pPlayer);
            } else {
                // 容器未被创建时记录日志并提示玩家
                LOGGER.warn("打开聚晶编辑器失败：容器未被创建（hand={} slot={}）", pHand, slot);
                pPlayer.m_5661_(Component.m_237115_(
                        "message.goety_arcane.focus.editor_failed"), true);
            }
        }
        // The held stack is returned unchanged, and whether the level is client-side is passed
        // through as the result flag.
        return InteractionResultHolder.m_19092_(focus, pLevel.f_46443_);
    }

    /** 物品上还没有电路图时写入默认图 */
    public static void ensureGraph(ItemStack focus) {
        // The default graph is only written when none is present, so an existing circuit is never
        // overwritten.
        if (!FocusGraph.hasGraph(focus)) {
            FocusGraph.createDefault().write(focus);
        }
    }

    @Override
    public void m_7373_(ItemStack pStack, @Nullable Level pLevel, List<Component> pTooltip, TooltipFlag pFlag) {
        super.m_7373_(pStack, pLevel, pTooltip, pFlag);
        FocusGraph graph = FocusGraph.read(pStack);
        FocusGraph.Totals totals = graph.totals(null, null);
        // 消耗=电路图灵魂总数，充能=全局充能秒数
        pTooltip.add(Component.m_237110_("tooltip.goety_arcane.custom_focus.cost", totals.soul).m_130940_(ChatFormatting.GOLD));
        pTooltip.add(Component.m_237110_("tooltip.goety_arcane.custom_focus.charge", totals.chargeSeconds()).m_130940_(ChatFormatting.AQUA));
        // 操作提示
        pTooltip.add(Component.m_237115_("item.goety_arcane.custom_focus.info").m_130940_(ChatFormatting.BLUE));
    }
}
