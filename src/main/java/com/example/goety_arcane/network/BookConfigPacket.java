/*
 * Applies one book-slot setting from a client on the server. handle checks that a
 * TestBookContainer is open, takes the book from the player's inventory slot that the menu names,
 * and reads its config tag from TestBookStorage by the book's data UUID. A switch on kind edits
 * the Cap_, Int_, Sus_ or Staff_ key for the slot. The tag is then stored and echoed back to the
 * player with BookConfigSyncPacket. Out-of-range slots return before the store, so nothing is sent
 * back for them.
 */
package com.example.goety_arcane.network;

import com.example.goety_arcane.item.TestBookItem;
import com.example.goety_arcane.world.TestBookStorage;
import com.example.goety_arcane.world.inventory.TestBookContainer;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * C->S：修改书中槽位的配置。
 * kind：0=槽位容量上限（slot→value） 1=中断开关（slot→非0=开）
 *       2=清空全部容量上限 3=持续开关（slot→非0=开） 4=法杖档位（slot→value 0/1/2）。
 * <p>只在玩家打开的本书容器中生效；容量上限总和超过书的上限时拒绝写入。
 */
public class BookConfigPacket {
    public static final int KIND_SLOT_CAP = 0;
    public static final int KIND_SLOT_INTERRUPT = 1;
    public static final int KIND_CLEAR_CAPS = 2;
    public static final int KIND_SLOT_SUSTAIN = 3;
    public static final int KIND_SLOT_STAFF = 4;

    private final int kind;
    private final int slot;
    private final int value;

    public BookConfigPacket(int kind, int slot, int value) {
        this.kind = kind;
        this.slot = slot;
        this.value = value;
    }

    /**
     * Three varints, in the order decode reads them.
     */
    public static void encode(BookConfigPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.kind);
        buf.m_130130_(packet.slot);
        buf.m_130130_(packet.value);
    }

    public static BookConfigPacket decode(FriendlyByteBuf buf) {
        return new BookConfigPacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(BookConfigPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            AbstractContainerMenu openMenu = player.f_36096_;
            if (!(openMenu instanceof TestBookContainer menu)) return; // 只允许在打开的本书上修改

            // The book is taken from the player's inventory at the menu's book slot, not from the
            // menu's own inventory.
            ItemStack book = player.m_150109_().m_8020_(menu.getBookSlot());
            if (!(book.m_41720_() instanceof TestBookItem item)) return;
            UUID uuid = TestBookItem.getDataUUID(book);
            // A book without a data UUID has no stored config, so the packet is ignored.
            if (uuid == null) return;

            TestBookStorage storage = TestBookStorage.get();
            CompoundTag cfg = storage.getOrCreate(uuid);

            // The tier-based ceiling bounds both a single cap and the sum of caps.
            int soulMax = TestBookItem.defaultSoulMax(item.tier);

            switch (packet.kind) {
                case KIND_SLOT_CAP: {
                    // Caps exist for slots from STAFF_SLOTS up to 30, inclusive.
                    if (packet.slot < TestBookContainer.STAFF_SLOTS || packet.slot > 30) return;
                    // Clamped to 0..soulMax first, so -5 becomes 0.
                    int newCap = Math.max(0, Math.min(packet.value, soulMax));
                    // 其他非空槽位的上限之和加上本次值不得超过书的上限
                    int sum = newCap;
                    // Example: with soulMax 100 and other filled slots capped at 40 and 50, a new
                    // value of 20 sums to 110 and is refused.
                    for (int s = TestBookContainer.STAFF_SLOTS; s <= 30; s++) {
                        // A cap left on an empty slot does not count toward the total.
                        if (s != packet.slot && !menu.getBookInventory().m_8020_(s).m_41619_()) {
                            sum += cfg.m_128451_("Cap_" + s);
                        }
                    }
                    if (sum > soulMax) {
                        player.m_5661_(Component.m_237115_("message.goety_arcane.cap_overflow"), true);
                        // A refused cap still falls through to the store and sync below, with the
                        // tag unchanged.
                        break;
                    }
                    cfg.m_128405_("Cap_" + packet.slot, newCap);
                    break;
                }
                case KIND_SLOT_INTERRUPT: {
                    // This kind bounds the slot by BOOK_SLOTS, exclusive, rather than by 30
                    // inclusive.
                    if (packet.slot < TestBookContainer.STAFF_SLOTS || packet.slot >= TestBookContainer.BOOK_SLOTS) return;
                    // Any positive value turns it on; zero or a negative value stores 0.
                    cfg.m_128344_("Int_" + packet.slot, (byte) (packet.value > 0 ? 1 : 0));
                    break;
                }
                case KIND_CLEAR_CAPS: {
                    for (int s = TestBookContainer.STAFF_SLOTS; s <= 30; s++) {
                        // Removes only the cap keys for slots STAFF_SLOTS..30; interrupt, sustain
                        // and staff settings stay.
                        cfg.m_128473_("Cap_" + s);
                    }
                    player.m_5661_(Component.m_237115_("message.goety_arcane.caps_cleared"), true);
                    break;
                }
                case KIND_SLOT_SUSTAIN: {
                    if (packet.slot < TestBookContainer.STAFF_SLOTS || packet.slot > 30) return;
                    cfg.m_128344_("Sus_" + packet.slot, (byte) (packet.value > 0 ? 1 : 0));
                    break;
                }
                case KIND_SLOT_STAFF: {
                    if (packet.slot < TestBookContainer.STAFF_SLOTS || packet.slot >= TestBookContainer.BOOK_SLOTS) return;
                    // 档位限制在 0..2
                    int t = Math.max(0, Math.min(packet.value, 2));
                    cfg.m_128344_("Staff_" + packet.slot, (byte) t);
                    break;
                }
                // Unknown kinds change nothing but still store and sync the tag.
                default:
                    break;
            }
            // Storing and then syncing keeps the player's copy equal to the stored one after each
            // handled kind.
            storage.put(uuid, cfg);
            BookConfigSyncPacket.sendTo(player, uuid, cfg);
        });
        ctx.get().setPacketHandled(true);
    }
}
