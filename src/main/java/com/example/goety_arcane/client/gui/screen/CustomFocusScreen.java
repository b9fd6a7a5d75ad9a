/*
 * Client-side editor for a spell focus graph that ClientFocusGraph supplies: the left viewport
 * draws the graph's cells and edges, the right panel shows controls for the selected cell, and an
 * overlay edits named anchor points. Each frame m_88315_ drops a vanished selection, re-lays out
 * the cell slots through FocusLayout when a signature of graph, scroll and origin changes, and
 * then rebuilds which panel widgets are shown for the selected cell's type. Edits are never
 * applied locally; every change goes out as a FocusEditPacket or AnchorEditPacket keyed by the
 * menu's focusSlot(). Mouse input goes to the overlay first when it is open, then to cells, the
 * staff slot and loop candidates, and only then to the parent screen.
 */
package com.example.goety_arcane.client.gui.screen;

import com.Polarice3.Goety.api.magic.ISpell;
import com.example.goety_arcane.client.ClientFocusGraph;
import com.example.goety_arcane.entity.CustomWizardServant;
import com.example.goety_arcane.focus.AnchorDef;
import com.example.goety_arcane.focus.FocusGraph;
import com.example.goety_arcane.item.AccompanyingRingItem;
import com.example.goety_arcane.network.AnchorEditPacket;
import com.example.goety_arcane.network.FocusEditPacket;
import com.example.goety_arcane.world.inventory.CustomFocusContainer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 自定义法术核心编辑界面：左侧为法术图谱，右侧为所选格子的参数面板，另有锚点编辑浮窗。
 * <p>
 * 图谱格子由本类自绘并手动命中；对应槽位通过反射改写坐标，使原版拖放与提示仍可使用。
 * </p>
 */
public class CustomFocusScreen extends AbstractContainerScreen<CustomFocusContainer> {

    // ---- 配色 ----
    private static final int COL_BG = 0xF00A0E1A;
    private static final int COL_BG2 = 0xF00D1424;
    private static final int COL_LINE = 0xFF1F9CBE;
    private static final int COL_LINE_SOFT = 0x502AC4E8;
    private static final int COL_ACCENT = 0xFF00E5FF;
    private static final int COL_VIOLET = 0xFF8E6BFF;
    private static final int COL_TEXT = 0xFF9FB6D8;
    private static final int COL_TITLE = 0xFF7FE7FF;
    private static final int COL_WARN = 0xFFFFB454;
    private static final int COL_CELL_BG = 0x40102033;
    private static final int COL_MUTED = 0x6E86A8;
    private static final int COLOR_EDIT = 0xE0FFFF;       // 参数输入框文字

    /**
     * Whole screen size in pixels. The constructor stores it in the parent's size fields, and the
     * anchor overlay (AE_X 6 plus AE_W 458) fits inside W.
     */
    private static final int W = 470, H = 250;

    // 左侧图谱视口
    private static final int GX = 8, GY = 34, GW = 252, GH = 102;
    // 右侧参数面板
    private static final int PX = 268, PY = 22, PW = 194, PH = 142;
    // 法杖存放格与循环候选网格的左上角（容器局部坐标）
    private static final int STAFF_X = PX + 6, STAFF_Y = PY + 50;
    /**
     * The loop candidate grid shares the staff slot's corner. Only one of them is shown or
     * hit-tested at a time, because each is gated on the selected cell being a staff cell or a
     * loop cell.
     */
    private static final int LOOP_X = PX + 6, LOOP_Y = PY + 50;
    // 循环目标候选网格（每行 7 个，最多 14 个）
    private static final int LOOP_PER_ROW = 7, LOOP_MAX = 14;
    // 背包区域框左上角
    private static final int INV_FX = 18, INV_FY = 158;
    /**
     * Hard upper bound for the wheel. After that, clampScroll limits scroll again to the laid-out
     * graph width minus the viewport width GW.
     */
    private static final int MAX_SCROLL_PX = 400;

    private static final String KEY_PREFIX = "gui.goety_arcane.focus.";

    // 用于探测 Slot 坐标字段的特殊值
    private static final int PROBE_X = 41623, PROBE_Y = 51987;
    /**
     * The Slot int fields that hold x and y, found once in the static block below. Both are null
     * when probing fails, and setSlot then only logs.
     */
    private static final Field SLOT_X, SLOT_Y;
    private static final Logger LOGGER = LogManager.getLogger("GA/FocusEditor");

    // 用探测值构造一个 Slot，按字段值找出 x/y 坐标字段；失败时为 null
    static {
        Field fx = null;
        Field fy = null;
        try {
            // A throwaway slot built with two distinctive coordinates. Whichever non-static int
            // field reads back PROBE_X must be the x field, and the one reading PROBE_Y must be
            // the y field. This relies on no other int field of Slot holding these values.
            Slot probe = new Slot(new SimpleContainer(1), 0, PROBE_X, PROBE_Y);
            for (Field f : Slot.class.getDeclaredFields()) {
                // Only instance int fields are read, so static constants and the index 0 given to
                // the probe slot cannot be mistaken for a coordinate.
                if (f.getType() == int.class && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    int v = f.getInt(probe);
                    if (v == PROBE_X) {
                        fx = f;
                    } else if (v == PROBE_Y) {
                        fy = f;
                    }
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("探测 Slot 坐标字段失败，图谱格只能靠自绘命中", e);
        }
        // A partial match, with only one of the two fields found, is treated as a failure, so
        // setSlot never moves a slot on one axis only.
        if (fx == null || fy == null) {
            LOGGER.warn("未能定位 Slot 坐标字段（x={} y={}），原版槽位命中检测将不可用", fx, fy);
        }
        SLOT_X = fx;
        SLOT_Y = fy;
    }

    /** 当前选中的图谱格 id（-1 = 未选中）。*/
    private int selectedId = -1;
    /** 上次布局签名，用于判断是否需要重排。*/
    private String lastSig = "";
    /** 图谱水平滚动偏移，像素。*/
    private int scroll = 0;

    // 右栏参数控件：默认全部隐藏，按选中格类型显示
    private EditBox pauseBox, minBox, maxBox;
    private Button minusBtn, plusBtn, clearQuotaBtn, sustainBtn;
    private Button anchorViewBtn, anchorCustomBtn;
    private Button deleteBtn, unloadStaffBtn, pauseMinusBtn, pausePlusBtn;
    private Button condHpBtn, condDistBtn, condServantBtn, cancelLoopBtn;
    private Button straightBtn;

    public CustomFocusScreen(CustomFocusContainer menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = W;
        this.f_97727_ = H;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Widgets are placed in screen space from the current origin plus the panel offset.
        // Several of them overlap, for example minusBtn and condHpBtn both sit at py + 56. This
        // works because updatePanel shows only the set for the selected cell type.
        int px = f_97735_ + PX, py = f_97736_ + PY;

        pauseBox = numericBox(px + 38, py + 36, 44);
        minBox = numericBox(px + 38, py + 76, 44);
        maxBox = numericBox(px + 88, py + 76, 44);

        // The - and + buttons step the quota by one spell cost, not by one; see nudgeQuota.
        minusBtn = btn(px + 6, py + 56, 12, Component.m_237113_("-"), b -> nudgeQuota(-1));
        plusBtn = btn(px + 20, py + 56, 12, Component.m_237113_("+"), b -> nudgeQuota(1));
        // sendSimple sends nothing while selectedId is negative, so this button does nothing with
        // no cell selected.
        clearQuotaBtn = btn(px + 36, py + 56, 70, t("clear_quota"), b -> sendSimple(FocusEditPacket.KIND_CLEAR_QUOTA));
        sustainBtn = btn(px + 6, py + 70, 134, t("sustained", "--"), b -> cycleSustained());
        // 锚点："跟随视角"直接发包；"自定义"打开锚点编辑浮窗
        anchorViewBtn = btn(px + 6, py + 86, 64, t("anchor_view"),
                b -> FocusEditPacket.send(f_97732_.focusSlot(), selectedId, FocusEditPacket.KIND_ANCHOR, 0));
        anchorCustomBtn = btn(px + 76, py + 86, 64, t("anchor_custom"), b -> {
            FocusGraph g = ClientFocusGraph.graph();
            if (g != null) openAnchorEditor(g);
        });
        deleteBtn = btn(px + 6, py + 102, 134, t("remove_cell"), b -> removeSelected());
        // It shares the panel row at py + 50 with the staff slot and loop grid, but it is shown
        // only for staff cells.
        unloadStaffBtn = btn(px + 28, py + 50, 86, t("unload_staff"), b -> sendSimple(FocusEditPacket.KIND_CLEAR_STAFF));

        pauseMinusBtn = btn(px + 6, py + 37, 12, Component.m_237113_("-"), b -> nudgePause(-1));
        pausePlusBtn = btn(px + 20, py + 37, 12, Component.m_237113_("+"), b -> nudgePause(1));

        condHpBtn = btn(px + 6, py + 56, 40, t("cond_hp"), b -> sendCond(FocusGraph.COND_HP));
        condDistBtn = btn(px + 50, py + 56, 46, t("cond_dist"), b -> sendCond(FocusGraph.COND_DIST));
        condServantBtn = btn(px + 100, py + 56, 48, t("cond_servant"), b -> sendCond(FocusGraph.COND_SERVANT));

        // A loop target of -1 is the value this screen sends to clear the loop.
        cancelLoopBtn = btn(px + 6, py + 126, 134, t("cancel_loop"),
                b -> FocusEditPacket.send(f_97732_.focusSlot(), selectedId, FocusEditPacket.KIND_LOOP_TO, -1));

        // 图谱左下角：整图直线连接开关
        straightBtn = btn(f_97735_ + GX, f_97736_ + GY + GH + 5, 160, t("straight", "OFF"),
                b -> toggleStraight());
        straightBtn.f_93624_ = false;

        // parseInt returns -1 for empty or non-numeric text, and commitPause rejects negatives.
        // Clearing the box to type a new number therefore sends nothing until digits are present.
        wireResponder(pauseBox, box -> commitPause(parseInt(box.m_94155_())));
        // Both boxes call commitCondRange, which re-reads both fields, so editing either one
        // submits the pair together.
        wireResponder(minBox, box -> commitCondRange());
        wireResponder(maxBox, box -> commitCondRange());

        // 锚点浮窗中的命名框
        anchorNameBox = new EditBox(this.f_96547_, f_97735_ + AE_COL_X, f_97736_ + AE_NAME_Y, AE_NAME_W, 14,
                Component.m_237119_());
        anchorNameBox.m_94199_(24);
        anchorNameBox.m_94202_(COLOR_EDIT);
        anchorNameBox.f_93624_ = false;
        this.m_142416_(anchorNameBox);
        // Each keystroke in the focused name box commits. For a new draft, the first keystroke
        // creates and assigns the anchor, and later keystrokes update that same id.
        wireResponder(anchorNameBox, box -> commitAnchor());
    }

    private EditBox numericBox(int x, int y, int w) {
        // Every numeric box starts hidden and is 14 px tall; updatePanel shows the boxes by cell
        // type.
        EditBox box = new EditBox(this.f_96547_, x, y, w, 14, Component.m_237119_());
        box.m_94199_(5);
        box.m_94202_(COLOR_EDIT);
        box.f_93624_ = false;
        return this.m_142416_(box);
    }

    /** 文本变化时提交；未聚焦时（程序内 setValue 同步）不提交。*/
    private void wireResponder(EditBox box, Consumer<EditBox> onSubmit) {
        box.m_94151_(s -> {
            // The render methods push node values into unfocused boxes every frame. Without this
            // guard, each of those updates would come back here as an edit and send a packet.
            if (!box.m_93696_()) return;
            onSubmit.accept(box);
        });
    }

    private Button btn(int x, int y, int w, Component label, Consumer<Button> onPress) {
        // Every panel button is 14 px tall and starts hidden; updatePanel or syncStraightBtn
        // decide visibility each frame.
        Button b = Button.m_253074_(label, onPress::accept).m_252987_(x, y, w, 14).m_253136_();
        b.f_93624_ = false;
        return this.m_142416_(b);
    }

    private static MutableComponent t(String key, Object... args) {
        // Every label key is KEY_PREFIX plus the short name, with the arguments passed through as
        // translation parameters.
        return Component.m_237110_(KEY_PREFIX + key, args);
    }

    // ---- 布局 ----

    /** 图谱结构签名：根 + 每格类型、连接与物品哈希。*/
    private static String signature(@Nullable FocusGraph g) {
        // A missing graph gets a fixed marker, so going from "no graph" to "graph loaded" always
        // changes the signature.
        if (g == null) return "null";
        StringBuilder sb = new StringBuilder();
        sb.append(g.root).append(';');
        for (FocusGraph.Node n : g.nodes.values()) {
            // Only structure goes into the string: ids, types, next/merge/branch/loop links,
            // children and items. Quota, pause, condition and anchor edits do not trigger a
            // relayout.
            sb.append(n.id).append(':').append(n.type).append('>').append(n.next).append('/')
                    .append(n.merge).append('a').append(n.branchA).append('b').append(n.branchB)
                    .append('l').append(n.loopTo);
            for (int c : n.children) sb.append(',').append(c);
            // Item hashes are included so that putting an item in or taking one out of a cell, or
            // its stored staff, also relayouts.
            sb.append('#').append(itemHash(n.item)).append('S').append(itemHash(n.storedStaff)).append(';');
        }
        return sb.toString();
    }

    private static int itemHash(ItemStack s) {
        // An empty stack hashes to 0. Otherwise the hash is the registry key string's hashCode
        // times 31 plus the count, so a stack of 16 gives h*31+16, and changing only the count
        // still changes the signature.
        return s.m_41619_() ? 0 : BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString().hashCode() * 31 + s.m_41613_();
    }

    /**
     * 签名变化时重新布局，并把图谱格对应的槽位移到格子位置；未放置的格子或浮窗打开时移出界外。
     */
    private void relayoutIfChanged(@Nullable FocusGraph g) {
        // Scroll and screen origin are appended so that wheel scrolling or a moved origin forces a
        // new layout even when the graph is unchanged.
        String sig = signature(g) + "@" + scroll + "@" + f_97735_ + "," + f_97736_;
        if (sig.equals(lastSig)) return;
        lastSig = sig;
        if (g == null || g.root < 0) {
            // With no usable graph, every special slot below TOTAL_SPECIAL is parked at HIDDEN, so
            // nothing in the empty viewport can be hovered or clicked.
            for (int i = 0; i < CustomFocusContainer.TOTAL_SPECIAL; i++) setSlotPos(i, CustomFocusContainer.HIDDEN, CustomFocusContainer.HIDDEN);
            return;
        }
        // FocusLayout works in screen space. Its origin is shifted left by scroll, which is why
        // origin is subtracted again below when slot coordinates are written back.
        FocusLayout.compute(g, f_97735_ - scroll, f_97736_ + GY);
        // Clamping needs the freshly computed width, so it runs after compute. If scroll changes,
        // lastSig is cleared and the next frame relayouts; this pass keeps the positions from the
        // unclamped scroll.
        clampScroll(g);
        List<Slot> slots = f_97732_.slotList();
        // Slot index and graph node id are the same number for cells 0 to CELL_SLOTS-1. The mouse
        // handlers also rely on this when they treat a cell slot's f_40219_ as a node id.
        for (int id = 0; id < CustomFocusContainer.CELL_SLOTS; id++) {
            // While the overlay is open, all cell slots are parked off-screen so vanilla hover and
            // clicks cannot reach them. openAnchorEditor and closeAnchorEditor clear lastSig to
            // force this pass.
            if (anchorOpen || !FocusLayout.placed(id)) {
                setSlot(slots.get(id), CustomFocusContainer.HIDDEN, CustomFocusContainer.HIDDEN);
            } else {
                setSlot(slots.get(id), FocusLayout.x(id) - f_97735_, FocusLayout.y(id) - f_97736_);
            }
        }
    }

    private void setSlotPos(int index, int x, int y) {
        setSlot(f_97732_.slotList().get(index), x, y);
    }

    /**
     * Static, so it is shared by every instance of this screen: at most one coordinate warning is
     * logged for the class.
     */
    private static boolean coordWarned;

    /** 通过反射写入 Slot 的坐标字段；失败时只记录一次警告。*/
    private static void setSlot(Slot slot, int x, int y) {
        if (SLOT_X != null && SLOT_Y != null) {
            try {
                SLOT_X.setInt(slot, x);
                SLOT_Y.setInt(slot, y);
            } catch (ReflectiveOperationException | RuntimeException e) {
                if (!coordWarned) {
                    coordWarned = true;
                    LOGGER.warn("写入 Slot 坐标失败", e);
                }
            }
            // Reached after a successful write and also after a failed one. The fallback warning
            // below is only for fields that were never found.
            return;
        }
        if (!coordWarned) {
            coordWarned = true;
            LOGGER.warn("Slot 坐标不可写，图谱格改用自绘命中（拖放落子可能失效）");
        }
    }

    private void clampScroll(@Nullable FocusGraph g) {
        if (g == null) {
            scroll = 0;
            return;
        }
        // For example, a layout 400 px wide gives max 400 - 252 = 148, so a scroll of 200 becomes
        // 148. A layout narrower than GW gives max 0.
        int max = Math.max(0, FocusLayout.width() - GW);
        int clamped = Mth.m_14045_(scroll, 0, max);
        if (clamped != scroll) {
            scroll = clamped;
            // Clearing the signature makes the next relayoutIfChanged run even though the rest of
            // the signature may be unchanged.
            lastSig = "";
        }
    }

    /** 选中格失效时回到根格。*/
    private void syncSelection(@Nullable FocusGraph g) {
        // This covers no selection, no graph, and a selected cell that was deleted. The fallback
        // is the root, or -1 while there is no graph.
        if (selectedId < 0 || g == null || g.node(selectedId) == null) {
            selectedId = g != null ? g.root : -1;
        }
    }

    /** 选中格并通知服务端。*/
    private void selectNode(int id) {
        if (id < 0) return;
        selectedId = id;
        // The select packet goes out on every call, even when the id is already selected.
        FocusEditPacket.send(f_97732_.focusSlot(), id, FocusEditPacket.KIND_SELECT, id);
    }

    // ---- 输入 ----

    /** 本次按下已被处理，对应的松开不再交给父类。*/
    private boolean suppressRelease;

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Reset on every press, so only a press handled in this method can swallow its matching
        // release.
        suppressRelease = false;
        boolean alt = Screen.m_96639_();
        if (anchorOpen) {
            // 浮窗打开时吞掉全部点击，仅命名框交给原版处理
            suppressRelease = true;
            // This rectangle is the name box's own position and width, so the parent screen only
            // sees clicks that can focus the box; everything else inside or outside the overlay
            // goes to overlayClicked.
            if (button == 0 && inRect(mx, my, AE_COL_X, AE_NAME_Y, AE_NAME_W, 14)) {
                super.m_6375_(mx, my, button);
            } else {
                overlayClicked(mx, my, button);
            }
            return true;
        }
        // The checks below run in order: cell left-click, cell right-click, staff slot, loop
        // candidate, panel right-click, then the parent. An Alt left-click on a cell skips the
        // first two and falls through to the later checks.
        Slot cell = hoveredCellSlot(mx, my);
        if (cell != null && button == 0 && !alt) {
            // 左键图谱格：转发为槽位点击并选中
            m_7522_(null);
            // The slot click goes out before the select packet. m_96638_() picks QUICK_MOVE
            // instead of PICKUP for this click.
            clickSlotOnce(cell.f_40219_, m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP, button);
            selectNode(cell.f_40219_);
            suppressRelease = true;
            return true;
        }
        if (button == 1 && cell != null) {
            // 右键选中；同时按住 Alt 则删除
            m_7522_(null);
            selectNode(cell.f_40219_);
            if (alt) removeSelected();
            suppressRelease = true;
            return true;
        }
        // The hit area is the 18 px cell outline drawn by outlineCell at STAFF_X and STAFF_Y, one
        // pixel up and left of the slot. It is live only for staff cells, which keeps it from
        // clashing with the loop grid in the same place.
        if (inRect(mx, my, STAFF_X - 1, STAFF_Y - 1, 18, 18) && isStaffSelected()) {
            // 法杖存放格
            m_7522_(null);
            clickSlotOnce(CustomFocusContainer.STAFF_SLOT_INDEX, m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP, button);
            suppressRelease = true;
            return true;
        }
        // Any mouse button picks a loop target. loopCandidateAt already returns -1 unless a loop
        // cell is selected.
        int hit = loopCandidateAt(mx, my);
        if (hit >= 0) {
            FocusEditPacket.send(f_97732_.focusSlot(), selectedId, FocusEditPacket.KIND_LOOP_TO, hit);
            suppressRelease = true;
            return true;
        }
        // 参数面板上的右键不穿透
        if (button == 1 && overPanel(mx, my)) return true;
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // 结束锚点视图拖动时提交
        if (anchorOpen && anchorDrag != 0 && button == 0) {
            anchorDrag = 0;
            commitAnchor();
        }
        if (suppressRelease) {
            suppressRelease = false;
            return true;
        }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (anchorOpen && anchorDrag != 0 && button == 0) {
            // Dragging only moves the draft. The packet is sent once, by the release handler.
            pickFromView(mx, my, anchorDrag == 1);
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    /** 以原版方式对容器槽位执行一次点击。*/
    private void clickSlotOnce(int containerIndex, ClickType type, int button) {
        // Nothing is sent when f_96541_ or its f_91074_ is null.
        if (f_96541_ == null || f_96541_.f_91074_ == null) return;
        // The menu's f_38840_ goes with the click, together with the index, button and click type.
        f_96541_.f_91072_.m_171799_(f_97732_.f_38840_, containerIndex, button, type, f_96541_.f_91074_);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (anchorOpen) {
            anchorScrolled(mx, my, delta);
            return true;
        }
        FocusGraph g = ClientFocusGraph.graph();
        // 选中法术格且光标在参数面板上：滚轮调整配额
        FocusGraph.Node n = g == null ? null : g.node(selectedId);
        // Only the sign of delta counts, so one wheel event moves the quota by one cost step
        // however large the delta is.
        if (n != null && n.type == FocusGraph.TYPE_SPELL && overPanel(mx, my)) {
            nudgeQuota(delta > 0 ? 1 : -1);
            return true;
        }
        // 否则水平滚动图谱
        int before = scroll;
        // Each wheel notch moves the view 20 px. It is bounded first by MAX_SCROLL_PX and then
        // by clampScroll to the layout width. For example, scroll 30 with delta > 0 gives 10.
        scroll = Mth.m_14045_(scroll - (int) Math.signum(delta) * 20, 0, MAX_SCROLL_PX);
        // The relayout and clamp run immediately rather than waiting for the next frame. A clamp
        // that changes scroll again leaves lastSig empty for one more pass.
        if (scroll != before) {
            lastSig = "";
            relayoutIfChanged(g);
            clampScroll(g);
        }
        return true;
    }

    private boolean overPanel(double mx, double my) {
        // It matches the panel's sectionFrame rectangle, including the 10 px label strip above PY.
        return inRect(mx, my, PX - 2, PY - 10, PW + 4, PH + 12);
    }

    private boolean inRect(double mx, double my, int rx, int ry, int rw, int rh) {
        double lx = f_97735_ + rx, ly = f_97736_ + ry;
        // Bounds are inclusive on both sides, so a width of 18 accepts 19 pixel columns. rx and ry
        // are local coordinates that get offset by the screen origin here.
        return mx >= lx && mx <= lx + rw && my >= ly && my <= ly + rh;
    }

    /** 直接按槽位坐标命中，跳过被移出界外（x=-9999）的槽位。*/
    @Nullable
    private Slot findSlotAt(double mx, double my) {
        for (Slot slot : f_97732_.slotList()) {
            if (slot.f_40220_ == CustomFocusContainer.HIDDEN) continue;
            // The hit box runs from one pixel before the slot position to 15 pixels after it on
            // each axis. Only x is compared with HIDDEN, so a parked slot needs its x set to
            // HIDDEN.
            double sx = f_97735_ + slot.f_40220_ - 1, sy = f_97736_ + slot.f_40221_ - 1;
            if (mx >= sx && mx <= sx + 16 && my >= sy && my <= sy + 16) return slot;
        }
        return null;
    }

    /** 仅命中图谱格 0~95。*/
    @Nullable
    private Slot hoveredCellSlot(double mx, double my) {
        Slot slot = findSlotAt(mx, my);
        // Staff and other special slots come after the cell range and are excluded here, so they
        // never select a graph cell.
        return slot != null && slot.f_40219_ < CustomFocusContainer.CELL_SLOTS ? slot : null;
    }

    private boolean isStaffSelected() {
        FocusGraph g = ClientFocusGraph.graph();
        FocusGraph.Node n = g == null ? null : g.node(selectedId);
        return n != null && n.type == FocusGraph.TYPE_STAFF;
    }

    private void nudgeQuota(int dir) {
        FocusGraph g = ClientFocusGraph.graph();
        FocusGraph.Node n = g == null ? null : g.node(selectedId);
        if (n == null || n.type != FocusGraph.TYPE_SPELL) return;
        ISpell spell = n.spellOrNull();
        // With cost 3, quota 0 and a default of 7: + gives max(3, 10) = 10, - gives 4, then 3, and
        // it stays at 3. The quota never goes below one cost unless MAX_QUOTA itself is lower.
        int cost = Math.max(1, CustomWizardServant.costOf(spell));
        int cur = n.quota > 0 ? n.quota : CustomWizardServant.defaultQuota(spell);
        int next = Mth.m_14045_(Math.max(cost, cur + dir * cost), 0, FocusEditPacket.MAX_QUOTA);
        FocusEditPacket.send(f_97732_.focusSlot(), selectedId, FocusEditPacket.KIND_QUOTA, next);
    }

    private void sendSimple(int kind) {
        if (selectedId >= 0) FocusEditPacket.send(f_97732_.focusSlot(), selectedId, kind, 0);
    }

    private void cycleSustained() {
        FocusGraph g = ClientFocusGraph.graph();
        FocusGraph.Node n = g == null ? null : g.node(selectedId);
        if (n == null || n.type != FocusGraph.TYPE_SPELL) return;
        // The mode cycles 0, 1, 2, 0. The client sends the next mode and does not keep it, so the
        // label changes only when the updated graph arrives.
        FocusEditPacket.send(f_97732_.focusSlot(), selectedId, FocusEditPacket.KIND_SUS, (n.sus + 1) % 3);
    }

    private void nudgePause(int dir) {
        FocusGraph g = ClientFocusGraph.graph();
        FocusGraph.Node n = g == null ? null : g.node(selectedId);
        if (n == null || n.type != FocusGraph.TYPE_PAUSE) return;
        // It steps by one second and is clamped to 0 to MAX_PAUSE, so pressing - at 0 sends 0
        // again.
        int sec = Mth.m_14045_(n.pauseSeconds + dir, 0, FocusEditPacket.MAX_PAUSE);
        FocusEditPacket.send(f_97732_.focusSlot(), selectedId, FocusEditPacket.KIND_PAUSE, sec);
    }

    private void commitPause(int value) {
        FocusGraph g = ClientFocusGraph.graph();
        FocusGraph.Node n = g == null ? null : g.node(selectedId);
        // Negative input is dropped rather than clamped. This includes the -1 that parseInt
        // returns for text that is not a number.
        if (n == null || n.type != FocusGraph.TYPE_PAUSE || value < 0) return;
        int sec = Mth.m_14045_(value, 0, FocusEditPacket.MAX_PAUSE);
        // It compares against the node's current value, so retyping the same number sends nothing.
        if (sec != n.pauseSeconds) FocusEditPacket.send(f_97732_.focusSlot(), selectedId, FocusEditPacket.KIND_PAUSE, sec);
    }

    private void sendCond(int kind) {
        FocusGraph g = ClientFocusGraph.graph();
        FocusGraph.Node n = g == null ? null : g.node(selectedId);
        // Switching kind keeps the node's current min and max. Clicking the kind already set sends
        // nothing.
        if (n == null || n.type != FocusGraph.TYPE_CONDITION || n.condKind == kind) return;
        FocusEditPacket.send(f_97732_.focusSlot(), selectedId, FocusEditPacket.KIND_COND, kind, n.condMin, n.condMax);
    }

    private void commitCondRange() {
        FocusGraph g = ClientFocusGraph.graph();
        FocusGraph.Node n = g == null ? null : g.node(selectedId);
        if (n == null || n.type != FocusGraph.TYPE_CONDITION) return;
        int min = parseInt(minBox.m_94155_()), max = parseInt(maxBox.m_94155_());
        if (min < 0 || max < 0) return;
        // Reversed input is swapped, so typing 30 into min and 10 into max sends the range 10 to
        // 30.
        if (min > max) {
            int t = min;
            min = max;
            max = t;
        }
        if (min != n.condMin || max != n.condMax) {
            FocusEditPacket.send(f_97732_.focusSlot(), selectedId, FocusEditPacket.KIND_COND, n.condKind, min, max);
        }
    }

    private void removeSelected() {
        if (selectedId >= 0) FocusEditPacket.send(f_97732_.focusSlot(), selectedId, FocusEditPacket.KIND_REMOVE, 0);
    }

    private static int parseInt(String s) {
        try {
            // A successfully parsed negative number is returned as-is, and callers reject it
            // exactly like the -1 used for failure.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // =========================================================
    // 渲染
    // =========================================================

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_;

        // The frame, header band, title and section frames are drawn first, so graph content and
        // the overlay are painted over them.
        g.m_280509_(x, y, x + W, y + H, COL_BG);
        g.m_280509_(x + 2, y + 18, x + W - 2, y + 28, COL_BG2);
        g.m_280637_(x, y, W, H, COL_LINE);
        g.m_280637_(x + 1, y + 1, W - 2, H - 2, 0x302AC4E8);
        cornerBrackets(g, x, y, W, H, COL_ACCENT);
        g.m_280430_(this.f_96547_, truncate(this.f_96539_, W - 16), x + 8, y + 5, COL_TITLE);
        g.m_280509_(x + 4, y + 16, x + W - 4, y + 17, COL_LINE_SOFT);

        // 左侧图谱分区
        sectionFrame(g, x + GX - 2, y + GY - 10, GW + 4, GH + 12);
        g.m_280430_(this.f_96547_, t("graph"), x + GX, y + GY - 8, COL_VIOLET);

        // 右侧参数面板
        sectionFrame(g, x + PX - 2, y + PY - 10, PW + 4, PH + 12);
        g.m_280430_(this.f_96547_, t("params"), x + PX, y + PY - 8, COL_VIOLET);

        // 背包分区
        sectionFrame(g, x + INV_FX, y + INV_FY, 166, 148);
        g.m_280430_(this.f_96547_, t("inventory"), x + INV_FX + 2, y + INV_FY - 8, COL_VIOLET);

        FocusGraph graph = ClientFocusGraph.graph();
        // Without a root only the loading text is drawn. Edges, cells, the stats line and the
        // overlay are all skipped.
        if (graph == null || graph.root < 0) {
            g.m_280653_(this.f_96547_, t("loading"), x + GX + GW / 2, y + GY + GH / 2 - 4, COL_WARN);
            return;
        }

        // Edges go first, so cells painted afterwards cover the line ends that reach into them.
        renderEdges(g, graph);
        renderCells(g, graph);
        renderStatsLine(g, x, y, graph);
        if (anchorOpen) renderOverlay(g, x, y, graph, mouseX, mouseY);
    }

    /** 标题下方的统计行：灵魂消耗、充能时间、格子数。*/
    private void renderStatsLine(GuiGraphics g, int x, int y, FocusGraph graph) {
        FocusGraph.Totals t = graph.totals(null, null,
                AccompanyingRingItem.bestTier(f_96541_ == null ? null : f_96541_.f_91074_));
        int ly = y + 21;
        g.m_280430_(this.f_96547_, t("stat_cost", t.soul), x + GX, ly, COL_ACCENT);
        g.m_280430_(this.f_96547_, t("stat_charge", t.chargeSeconds()), x + GX + 110, ly, COL_ACCENT);
        g.m_280430_(this.f_96547_, t("stat_nodes", graph.nodes.size(), FocusGraph.MAX_NODES),
                x + GX + 230, ly, graph.truncated ? COL_WARN : COL_TEXT);
        // 直线开关旁的提示
        if (straightBtn.f_93624_) {
            g.m_280430_(this.f_96547_, t("straight_hint"), x + PX - 94, y + GY + GH + 9, COL_MUTED);
        }
    }

    /** 格子之间的连接线；循环边单独绘制。*/
    private void renderEdges(GuiGraphics g, FocusGraph graph) {
        for (FocusLayout.Edge e : FocusLayout.edges()) {
            // An edge is skipped when either end is unplaced in the layout or missing from the
            // graph, so a layout that is one frame stale cannot draw to a deleted cell.
            if (!FocusLayout.placed(e.fromId) || !FocusLayout.placed(e.toId)) continue;
            if (graph.node(e.fromId) == null || graph.node(e.toId) == null) continue;
            int color = switch (e.kind) {
                case FocusLayout.EDGE_CHILD -> COL_VIOLET;
                case FocusLayout.EDGE_BRANCH -> 0xFFE6DB55;
                case FocusLayout.EDGE_LOOP -> 0xFFFF9800;
                case FocusLayout.EDGE_MERGE -> 0xFF3DDC97;
                default -> COL_LINE;
            };
            int x1 = FocusLayout.x(e.fromId), y1 = FocusLayout.y(e.fromId);
            int x2 = FocusLayout.x(e.toId), y2 = FocusLayout.y(e.toId);
            if (e.kind == FocusLayout.EDGE_LOOP) {
                drawLoopArc(g, x1, y1, x2, y2, color);
            } else {
                drawConnector(g, x1, y1, x2, y2, color);
            }
        }
    }

    /** 直角连线：从源格右侧中点到目标格左侧中点，高度不同时在中间折一次。*/
    private static void drawConnector(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // With a source at (40, 50) and a target at (70, 70), this gives ax 58, ay 59, bx 70, by
        // 79 and mid 64: a line right at y 59, down at x 64, then right at y 79.
        int ax = x1 + 18, ay = y1 + 9;
        int bx = x2, by = y2 + 9;
        // A target at or left of the source's right edge is pulled to one pixel past it. A target
        // at x 50 becomes bx 59, which still draws a short stub.
        if (bx <= ax) bx = ax + 1;
        if (ay == by) {
            fillH(g, ax, bx, ay, color);
            return;
        }
        int mid = (ax + bx) / 2;
        fillH(g, ax, mid, ay, color);
        fillV(g, mid, ay, by, color);
        fillH(g, mid, bx, by, color);
    }

    /** 循环边：从两格中心竖直连到图谱上方的通道，再水平相连。*/
    private void drawLoopArc(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // The loop channel runs six pixels above the viewport top, so loop arcs stay clear of the
        // child and branch connectors.
        int lane = f_97736_ + GY - 6;

        int ax = x1 + 9, bx = x2 + 9;
        fillV(g, ax, y1 + 9, lane, color);
        fillV(g, bx, y2 + 9, lane, color);
        fillH(g, Math.min(ax, bx), Math.max(ax, bx), lane, color);
    }

    private static void fillH(GuiGraphics g, int xa, int xb, int y, int color) {
        // The extra pixel makes the end point inclusive, and min/max make the argument order
        // irrelevant.
        g.m_280509_(Math.min(xa, xb), y, Math.max(xa, xb) + 1, y + 1, color);
    }

    private static void fillV(GuiGraphics g, int x, int ya, int yb, int color) {
        g.m_280509_(x, Math.min(ya, yb), x + 1, Math.max(ya, yb) + 1, color);
    }

    /** 绘制图谱格：类型色边框、物品、根标记与选中框。*/
    private void renderCells(GuiGraphics g, FocusGraph graph) {
        for (int id = 0; id < CustomFocusContainer.CELL_SLOTS; id++) {
            if (!FocusLayout.placed(id)) continue;
            FocusGraph.Node n = graph.node(id);
            if (n == null) continue;
            int cx = FocusLayout.x(id), cy = FocusLayout.y(id);
            outlineCell(g, cx, cy, typeColor(n.type));
            // The icon comes from the container slot, not from node.item, so an item being moved
            // shows at once, before the server sends a new graph.
            ItemStack item = f_97732_.cells().m_8020_(id);
            if (!item.m_41619_()) g.m_280480_(item, cx + 1, cy + 1);
            if (id == graph.root) {
                // The root marker is drawn above the cell's top edge.
                g.m_280488_(this.f_96547_, "R", cx + 12, cy - 8, COL_ACCENT);
            }
            if (id == selectedId) {
                g.m_280637_(cx - 1, cy - 1, 22, 22, COL_ACCENT);
            }
        }
    }

    private static void outlineCell(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x, y, x + 18, y + 18, COL_CELL_BG);
        g.m_280637_(x, y, 18, 18, color);
    }

    /** 各格子类型的边框色（0 = 法术格）。*/
    private static int typeColor(int type) {
        return switch (type) {
            case FocusGraph.TYPE_CONCURRENCY -> 0xFFB07CFF;
            case FocusGraph.TYPE_PAUSE -> 0xFF9E9E9E;
            case FocusGraph.TYPE_ENHANCE -> 0xFFFFD24D;
            case FocusGraph.TYPE_STAFF -> 0xFF5CE68C;
            case FocusGraph.TYPE_EXTEND -> 0xFF59E6E0;
            case FocusGraph.TYPE_LOOP -> 0xFFFFA64D;
            case FocusGraph.TYPE_CONDITION -> 0xFFF2F06B;
            case FocusGraph.TYPE_SUBGRAPH -> 0xFFFF6BD8;
            default -> 0xFF5FA8FF;
        };
    }

    private static ChatFormatting typeChatColor(int type) {
        return switch (type) {
            case FocusGraph.TYPE_CONCURRENCY -> ChatFormatting.LIGHT_PURPLE;
            case FocusGraph.TYPE_PAUSE -> ChatFormatting.GRAY;
            case FocusGraph.TYPE_ENHANCE -> ChatFormatting.GOLD;
            case FocusGraph.TYPE_STAFF -> ChatFormatting.GREEN;
            case FocusGraph.TYPE_EXTEND -> ChatFormatting.AQUA;
            case FocusGraph.TYPE_LOOP -> ChatFormatting.GOLD;
            case FocusGraph.TYPE_CONDITION -> ChatFormatting.YELLOW;
            case FocusGraph.TYPE_SUBGRAPH -> ChatFormatting.DARK_PURPLE;
            default -> ChatFormatting.BLUE;
        };
    }

    private static int typeTextColor(int type) {
        Integer c = typeChatColor(type).m_126665_();
        // Falls back to COL_TEXT when the ChatFormatting has no colour value.
        return c == null ? COL_TEXT : c;
    }

    /** 右栏：根据选中格显示名称、类型与对应参数控件。*/
    private void updatePanel(GuiGraphics g, int x, int y, @Nullable FocusGraph graph) {
        // Every panel control is hidden and re-enabled each frame for the selected type, so
        // switching cells never leaves the previous type's widgets visible.
        setAllVisible(false);
        if (graph == null || graph.root < 0) return;

        FocusGraph.Node n = graph.node(selectedId);
        int px = x + PX + 6, py = y + PY + 4;

        if (n == null) {
            g.m_280430_(this.f_96547_, t("select_cell"), px, py, COL_MUTED);
            return;
        }

        // The item's name is shown cut to the panel width, or the empty-cell label when the cell
        // has no item.
        g.m_280430_(this.f_96547_, truncate(n.item.m_41619_() ? t("empty_cell") : n.item.m_41786_(), PW - 12),
                px, py, 0xFFFFFF);
        // The type label key is built from the numeric type, so each type value needs a type_<n>
        // translation.
        g.m_280430_(this.f_96547_, t("type_" + n.type), px, py + 10, typeTextColor(n.type));

        switch (n.type) {
            case FocusGraph.TYPE_SPELL -> renderSpellPanel(g, x, y, n);
            case FocusGraph.TYPE_CONCURRENCY -> drawPanelText(g, t("concurrency_info"), px, py + 24, COL_TEXT);
            case FocusGraph.TYPE_PAUSE -> renderPausePanel(g, x, y, n);
            case FocusGraph.TYPE_ENHANCE -> drawPanelText(g, t("enhance_info"), px, py + 24, COL_TEXT);
            case FocusGraph.TYPE_STAFF -> renderStaffPanel(g, x, y, n);
            case FocusGraph.TYPE_EXTEND -> drawPanelText(g, t("extend_info"), px, py + 24, COL_TEXT);
            case FocusGraph.TYPE_LOOP -> renderLoopPanel(g, x, y, graph, n);
            case FocusGraph.TYPE_CONDITION -> renderConditionPanel(g, x, y, n);
            case FocusGraph.TYPE_SUBGRAPH -> renderSubGraphPanel(g, x, y, n);
            default -> {
            }
        }
        // Delete is shown for every selected cell, including types without a case above.
        deleteBtn.f_93624_ = true;
    }

    private void setAllVisible(boolean v) {
        // straightBtn and anchorNameBox are not included; syncStraightBtn and the overlay methods
        // manage them.
        minusBtn.f_93624_ = v; plusBtn.f_93624_ = v; clearQuotaBtn.f_93624_ = v; sustainBtn.f_93624_ = v;
        anchorViewBtn.f_93624_ = v; anchorCustomBtn.f_93624_ = v; unloadStaffBtn.f_93624_ = v;
        pauseMinusBtn.f_93624_ = v; pausePlusBtn.f_93624_ = v;
        condHpBtn.f_93624_ = v; condDistBtn.f_93624_ = v; condServantBtn.f_93624_ = v;
        cancelLoopBtn.f_93624_ = v;
        pauseBox.f_93624_ = v; minBox.f_93624_ = v; maxBox.f_93624_ = v; deleteBtn.f_93624_ = v;
    }

    private void drawPanelText(GuiGraphics g, Component label, int x, int y, int color) {
        g.m_280430_(this.f_96547_, truncate(label, PW - 12), x, y, color);
    }

    /** 子图格：只读显示子图格数与统计。*/
    private void renderSubGraphPanel(GuiGraphics g, int x, int y, FocusGraph.Node n) {
        int px = x + PX + 6, py = y + PY + 4 + 20;
        // A subgraph that cannot be read shows the broken message and no statistics.
        FocusGraph sub = n.subGraphOrNull();
        if (sub == null) {
            drawPanelText(g, t("subgraph_broken"), px, py, COL_MUTED);
            return;
        }
        drawPanelText(g, t("subgraph_nodes", sub.nodes.size()), px, py, COL_TEXT);
        // Computing totals on a subgraph that loaded but is inconsistent can throw; the exception
        // is caught so a bad cell cannot stop the screen from rendering.
        try {
            FocusGraph.Totals t = sub.totals(null, null);
            drawPanelText(g, t("subgraph_stats", t.soul, t.chargeSecondsRaw()), px, py + 10, COL_TEXT);
        } catch (RuntimeException e) {
            drawPanelText(g, t("subgraph_broken"), px, py + 10, COL_MUTED);
        }
        drawPanelText(g, t("subgraph_info"), px, py + 20, COL_MUTED);
    }

    /** 直线开关仅在有图谱且浮窗未打开时显示。*/
    private void syncStraightBtn(@Nullable FocusGraph graph) {
        boolean hasGraph = graph != null && graph.root >= 0;
        // Hidden while the overlay is open, so the toggle never sits on top of it.
        straightBtn.f_93624_ = hasGraph && !anchorOpen;
        if (hasGraph) {
            straightBtn.m_93666_(t("straight", graph.straight ? "ON" : "OFF"));
        }
    }

    private void toggleStraight() {
        FocusGraph g = ClientFocusGraph.graph();
        if (g == null) return;
        // This is a graph-wide setting, so node id 0 is sent instead of the selection. The new
        // value is the inverse of the flag in the current client copy.
        FocusEditPacket.send(f_97732_.focusSlot(), 0, FocusEditPacket.KIND_STRAIGHT, g.straight ? 0 : 1);
    }

    /** 法术格：消耗、配额、持续模式与锚点。*/
    private void renderSpellPanel(GuiGraphics g, int x, int y, FocusGraph.Node n) {
        int px = x + PX + 6, py = y + PY + 4;
        ISpell spell = n.spellOrNull();
        // The same cost floor and default quota as nudgeQuota, so the shown value is the one the
        // buttons step from.
        int cost = Math.max(1, CustomWizardServant.costOf(spell));
        int eff = n.quota > 0 ? n.quota : CustomWizardServant.defaultQuota(spell);

        g.m_280430_(this.f_96547_, t("cost_each", cost), px, py + 24, COL_TEXT);
        g.m_280430_(this.f_96547_,
                n.quota > 0 ? t("quota_custom", eff) : t("quota_default", eff),
                px, py + 34, n.quota > 0 ? COL_ACCENT : COL_MUTED);

        minusBtn.f_93624_ = true; plusBtn.f_93624_ = true; clearQuotaBtn.f_93624_ = true;
        sustainBtn.f_93624_ = true;
        // The label is rebuilt every frame from the node's mode.
        sustainBtn.m_93666_(t("sustained", susLabel(spell, n.sus)));

        anchorViewBtn.f_93624_ = true;
        anchorCustomBtn.f_93624_ = true;
        // The custom button shows the assigned anchor's name only in mode 1 with a valid id;
        // otherwise it shows its plain label.
        anchorCustomBtn.m_93666_(n.anchorMode == 1 && n.anchorId >= 0
                ? t("anchor_assigned", anchorLabel(n.anchorId)) : t("anchor_custom"));
        drawPanelText(g, t("anchor_hint"), px, py + 104, COL_MUTED);
    }

    /** 锚点名称，缺失或为空时显示 #id。*/
    private static String anchorLabel(int id) {
        // An anchor that is missing or has no name falls back to "#" plus its id, so the label is
        // never empty.
        AnchorDef def = AnchorDef.find(ClientFocusGraph.anchors(), id);
        return def == null || def.name.isEmpty() ? "#" + id : def.name;
    }

    private static String susLabel(@Nullable ISpell spell, int sus) {
        return switch (sus) {
            case FocusGraph.SUS_ON -> "ON";
            case FocusGraph.SUS_OFF -> "OFF";
            // Any mode other than ON or OFF is shown as AUTO, together with what AUTO resolves to
            // for this spell. A missing spell shows AUTO:OFF.
            default -> "AUTO:" + (spell != null && FocusGraph.isSustained(spell, FocusGraph.SUS_AUTO) ? "ON" : "OFF");
        };
    }

    private void renderPausePanel(GuiGraphics g, int x, int y, FocusGraph.Node n) {
        pauseMinusBtn.f_93624_ = true; pausePlusBtn.f_93624_ = true; pauseBox.f_93624_ = true;
        g.m_280430_(this.f_96547_, t("pause_seconds"), x + PX + 6, y + PY + 4 + 20, COL_TEXT);
        // Overwritten only while unfocused, so the player's partly typed text is not replaced by
        // the server value mid-edit.
        if (!pauseBox.m_93696_()) pauseBox.m_94144_(Integer.toString(n.pauseSeconds));
    }

    private void renderStaffPanel(GuiGraphics g, int x, int y, FocusGraph.Node n) {
        int px = x + PX + 6;
        drawPanelText(g, t("staff_info"), px, y + PY + 4 + 20, COL_TEXT);
        unloadStaffBtn.f_93624_ = true;

        // 法杖存放格：槽位为空时显示已存的法杖
        g.m_280430_(this.f_96547_, t("staff_slot"), x + STAFF_X, y + STAFF_Y - 10, COL_TEXT);
        outlineCell(g, x + STAFF_X, y + STAFF_Y, COL_VIOLET);
        ItemStack shown = f_97732_.cells().m_8020_(CustomFocusContainer.STAFF_SLOT_INDEX);
        // An empty container slot shows the node's stored staff for display only; that stack is
        // not in a slot and cannot be picked up.
        if (shown.m_41619_()) shown = n.storedStaff;
        if (!shown.m_41619_()) g.m_280480_(shown, x + STAFF_X + 1, y + STAFF_Y + 1);
    }

    /** 循环格：候选目标的小格网格，当前目标高亮。*/
    private void renderLoopPanel(GuiGraphics g, int x, int y, FocusGraph graph, FocusGraph.Node n) {
        List<Integer> cands = loopCandidates(graph, n);
        g.m_280430_(this.f_96547_, t("loop_to"), x + PX + 6, y + PY + 4 + 20, COL_TEXT);
        if (cands.isEmpty()) {
            g.m_280430_(this.f_96547_, t("loop_none"), x + PX + 6, y + PY + 4 + 50, COL_MUTED);
        }
        for (int i = 0; i < cands.size(); i++) {
            int id = cands.get(i);
            FocusGraph.Node cn = graph.node(id);
            // Candidate i goes to column i % 7 and row i / 7 at 19 px pitch. For example, i = 9
            // goes to (LOOP_X + 38, LOOP_Y + 19).
            int cx = x + LOOP_X + (i % LOOP_PER_ROW) * 19;
            int cy = y + LOOP_Y + (i / LOOP_PER_ROW) * 19;
            outlineCell(g, cx, cy, id == n.loopTo ? COL_ACCENT : 0xFF7A8CA8);
            if (cn != null) {
                ItemStack item = f_97732_.cells().m_8020_(id);
                if (!item.m_41619_()) g.m_280480_(item, cx + 1, cy + 1);
            }
        }
        cancelLoopBtn.f_93624_ = true;
    }

    /**
     * 循环目标候选：沿 next 链从根走到自身之前，收集已放置的格子（最多 {@link #LOOP_MAX} 个）。
     */
    private List<Integer> loopCandidates(FocusGraph graph, FocusGraph.Node self) {
        List<Integer> out = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        int id = graph.root;
        // The walk stops at the selected cell, at a negative next link, at a cycle (seen.add
        // fails), or at a missing node. Only cells before the loop cell can be targets.
        while (id >= 0 && id != self.id && seen.add(id)) {
            FocusGraph.Node n = graph.node(id);
            if (n == null) break;
            if (FocusLayout.placed(id)) {
                out.add(id);
                // Stopping at LOOP_MAX keeps the grid at two rows of seven, which matches the hit
                // test.
                if (out.size() >= LOOP_MAX) break;
            }
            id = n.next;
        }
        return out;
    }

    /** 命中的循环候选格 id；未选中循环格或未命中时为 -1。*/
    private int loopCandidateAt(double mx, double my) {
        FocusGraph g = ClientFocusGraph.graph();
        FocusGraph.Node sel = g == null ? null : g.node(selectedId);
        // Returns -1 unless a loop cell is selected, so the shared grid area cannot pick targets
        // for other cell types.
        if (sel == null || sel.type != FocusGraph.TYPE_LOOP) return -1;
        List<Integer> cands = loopCandidates(g, sel);
        for (int i = 0; i < cands.size(); i++) {
            // The same grid formula as renderLoopPanel, with inclusive 18 px bounds, so what is
            // drawn and what is clicked stay aligned.
            int cx = f_97735_ + LOOP_X + (i % LOOP_PER_ROW) * 19, cy = f_97736_ + LOOP_Y + (i / LOOP_PER_ROW) * 19;
            if (mx >= cx && mx <= cx + 18 && my >= cy && my <= cy + 18) return cands.get(i);
        }
        return -1;
    }

    /** 条件格：条件类型与取值范围。*/
    private void renderConditionPanel(GuiGraphics g, int x, int y, FocusGraph.Node n) {
        condHpBtn.f_93624_ = true; condDistBtn.f_93624_ = true; condServantBtn.f_93624_ = true;
        minBox.f_93624_ = true; maxBox.f_93624_ = true;
        int px = x + PX + 6;
        g.m_280430_(this.f_96547_, t("cond_kind"), px, y + PY + 4 + 20, COL_TEXT);
        // 当前类型的按钮禁用
        condHpBtn.f_93623_ = n.condKind != FocusGraph.COND_HP;
        condDistBtn.f_93623_ = n.condKind != FocusGraph.COND_DIST;
        condServantBtn.f_93623_ = n.condKind != FocusGraph.COND_SERVANT;

        g.m_280430_(this.f_96547_, t("cond_range"), px, y + PY + 4 + 40, COL_TEXT);
        // Any kind other than HP or distance falls back to the servant unit key.
        g.m_280430_(this.f_96547_, t(condUnitKey(n.condKind)), px + 130, y + PY + 4 + 40, COL_MUTED);

        // Both boxes are refreshed while unfocused, so the range shows the node's stored values
        // again after a click elsewhere.
        if (!minBox.m_93696_()) minBox.m_94144_(Integer.toString(n.condMin));
        if (!maxBox.m_93696_()) maxBox.m_94144_(Integer.toString(n.condMax));
    }

    private static String condUnitKey(int kind) {
        return switch (kind) {
            case FocusGraph.COND_HP -> "cond_unit_hp";
            case FocusGraph.COND_DIST -> "cond_unit_dist";
            default -> "cond_unit_servant";
        };
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        FocusGraph graph = ClientFocusGraph.graph();
        // 选中格消失时关闭锚点浮窗
        if (anchorOpen && (graph == null || graph.node(selectedId) == null)) closeAnchorEditor();
        syncSelection(graph);
        // The layout runs before the parent render, so slot positions match this frame's graph
        // when vanilla draws the slots and items.
        relayoutIfChanged(graph);
        syncStaffSlotVisibility(graph);
        syncStraightBtn(graph);
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, delta);
        // updatePanel is skipped while the overlay is open, so panel widgets stay hidden as
        // openAnchorEditor left them. The overlay itself is drawn from m_7286_.
        if (anchorOpen) {
            this.m_280072_(g, mouseX, mouseY);
            return;
        }
        updatePanel(g, f_97735_, f_97736_, graph);
        this.m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // 标题与分区标签均在 m_7286_ 中绘制
    }

    /** 选中法杖格时把法杖槽位移到存放格，否则移出界外。*/
    private void syncStaffSlotVisibility(@Nullable FocusGraph g) {
        Slot staff = f_97732_.slotList().get(CustomFocusContainer.STAFF_SLOT_INDEX);

        FocusGraph.Node n = g == null ? null : g.node(selectedId);
        if (!anchorOpen && n != null && n.type == FocusGraph.TYPE_STAFF) {
            // Only x is compared before moving, which avoids a reflective write on every frame.
            if (staff.f_40220_ != STAFF_X) setSlot(staff, STAFF_X, STAFF_Y);
        } else if (staff.f_40220_ != CustomFocusContainer.HIDDEN) {
            setSlot(staff, CustomFocusContainer.HIDDEN, CustomFocusContainer.HIDDEN);
        }
    }

    /** 按像素宽度截断文本，超出时以省略号结尾。*/
    private Component truncate(Component c, int maxWidth) {
        // The text is cut one character at a time while the text plus the ellipsis still fits. For
        // example, "abcdef" becomes "abc…" when "abcd…" would be too wide. Text that already fits
        // is returned as the original component.
        Font font = Minecraft.m_91087_().f_91062_;
        String s = c.getString();
        if (font.m_92895_(s) <= maxWidth) return c;
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (font.m_92895_("" + sb + ch + "…") > maxWidth) break;
            sb.append(ch);
        }
        // Only the top-level style is kept; the result is a new literal component.
        return Component.m_237113_(sb + "…").m_130948_(c.m_7383_());
    }

    // =========================================================
    // 锚点编辑浮窗
    // =========================================================
    private static final int AE_X = 6, AE_Y = 22, AE_W = 458, AE_H = 126;
    private static final int AEV = 76;                                     // 正视/侧视小图边长
    private static final int AE_FRONT_X = 18, AE_SIDE_X = 104, AE_VIEW_Y = 54;
    private static final int AE_COL_X = 196;
    private static final int AE_LIST_X = 302, AE_ROW_H = 11, AE_ROWS = 7, AE_ROW_W = 156;
    /**
     * Horizontal limit of the anchor offset in each direction. Dragging also caps height at this
     * value.
     */
    private static final double AE_RANGE = 2.5;
    private static final int AE_NAME_Y = 54, AE_NAME_W = 104;
    private static final int AE_PART_Y = 80, AE_ACTION_Y = 120, AE_LOW_Y = 134;
    private static final int AE_BTN_W = 50, AE_BTN_H = 12;

    private boolean anchorOpen;
    private int anchorListScroll = 0;
    private int anchorEditId = -1;                                      // < 0 = 新建，保存时分配
    // 编辑中的锚点草稿
    private double aRight, aUp = 1.2, aForward;
    private int aPart = AnchorDef.PART_CENTER;
    private int anchorDrag;                                            // 0=不拖，1=拖正视图，2=拖侧视图
    private EditBox anchorNameBox;

    /** 打开锚点编辑浮窗，载入选中格已分配的锚点。*/
    private void openAnchorEditor(FocusGraph g) {
        // It does nothing without a selected cell. The g == null check makes the method safe to
        // call with a null graph.
        FocusGraph.Node n = g == null ? null : g.node(selectedId);
        if (n == null) return;
        anchorOpen = true;
        anchorDrag = 0;
        anchorListScroll = 0;
        // Clearing the signature forces a relayout that parks every cell slot under the overlay.
        lastSig = "";
        setAllVisible(false);
        anchorNameBox.f_93624_ = true;
        // A cell with an assigned anchor opens that anchor for editing; any other cell starts a
        // new draft.
        loadAnchor(n.anchorMode == 1 ? n.anchorId : -1);
    }

    /** 把锚点定义载入草稿；找不到时重置为新建草稿。*/
    private void loadAnchor(int id) {
        // The name box lets go of focus, so it shows the loaded name and the next key cannot give
        // this anchor the old one.
        m_7522_(null);
        anchorEditId = id;
        AnchorDef def = AnchorDef.find(ClientFocusGraph.anchors(), id);
        if (def == null) {
            anchorEditId = -1;
            // Default draft values for a new anchor.
            aRight = 0; aUp = 1.2; aForward = 0.4; aPart = AnchorDef.PART_CENTER;
            if (anchorNameBox != null && !anchorNameBox.m_93696_()) anchorNameBox.m_94144_("");
            return;
        }
        aRight = def.right;
        aUp = def.up;
        aForward = def.forward;
        aPart = def.part;
        if (anchorNameBox != null && !anchorNameBox.m_93696_()) anchorNameBox.m_94144_(def.name);
    }

    private void closeAnchorEditor() {
        anchorOpen = false;
        anchorDrag = 0;
        lastSig = "";
        if (anchorNameBox != null) {
            anchorNameBox.f_93624_ = false;
            anchorNameBox.m_93692_(false);
        }
    }

    /**
     * 保存草稿：新建时分配 id 并分配给选中格（已达 12 个则放弃）；已有锚点未变化时不发包。
     */
    private void commitAnchor() {
        // A missing name box gives an empty name. Leading and trailing spaces are never saved.
        String name = anchorNameBox == null ? "" : anchorNameBox.m_94155_().trim();
        if (anchorEditId < 0) {
            ListTag list = ClientFocusGraph.anchors();
            // The anchor list is capped at 12. A new anchor gets its id and is assigned to the
            // selected cell after the save packet is sent.
            if (list.size() >= AnchorEditPacket.MAX_ANCHORS) return;
            anchorEditId = AnchorDef.nextId(list);
            AnchorEditPacket.send(f_97732_.focusSlot(), anchorEditId, name, aRight, aUp, aForward, aPart);
            // anchorEditId now holds the new id, so later commits from this draft take the update
            // branch instead of allocating another id.
            assignAnchor(anchorEditId);
            return;
        } else {
            AnchorDef cur = AnchorDef.find(ClientFocusGraph.anchors(), anchorEditId);
            // A commit with the same name and part and a position within samePos tolerance sends
            // nothing. Key presses that do not change the name, or an unchanged drag release,
            // therefore create no traffic.
            if (cur != null && cur.name.equals(name) && cur.part == aPart
                    && samePos(cur.right, aRight) && samePos(cur.up, aUp) && samePos(cur.forward, aForward)) return;
        }
        AnchorEditPacket.send(f_97732_.focusSlot(), anchorEditId, name, aRight, aUp, aForward, aPart);
    }

    /**
     * Any difference below 0.005 on an axis counts as unchanged.
     */
    private static boolean samePos(double a, double b) { return Math.abs(a - b) < 0.005; }

    private void deleteAnchor() {
        if (anchorEditId >= 0) AnchorEditPacket.sendDelete(f_97732_.focusSlot(), anchorEditId);
        // After the delete is sent, the draft resets to a new anchor, so the next commit creates a
        // new anchor instead of updating the deleted id.
        loadAnchor(-1);
    }

    /** 把锚点分配给选中的法术格；id < 0 表示改回跟随视角。*/
    private void assignAnchor(int id) {
        FocusGraph g = ClientFocusGraph.graph();
        FocusGraph.Node n = g == null ? null : g.node(selectedId);
        if (n == null || n.type != FocusGraph.TYPE_SPELL) return;
        // Mode 0 is sent for a negative id and mode 1 otherwise, with the id as the second value.
        // Non-spell cells are skipped.
        FocusEditPacket.send(f_97732_.focusSlot(), selectedId, FocusEditPacket.KIND_ANCHOR, id < 0 ? 0 : 1, id, 0);
    }

    private void setAnchorPart(int part) {
        // Clicking the part already set neither commits nor sends.
        if (aPart == part) return;
        aPart = part;
        commitAnchor();
    }

    private void newAnchor() {
        loadAnchor(-1);
    }

    /** 绘制覆盖在图谱与面板之上的锚点编辑浮窗。*/
    private void renderOverlay(GuiGraphics g, int x, int y, @Nullable FocusGraph graph, int mouseX, int mouseY) {
        g.m_280509_(x + AE_X, y + AE_Y, x + AE_X + AE_W, y + AE_Y + AE_H, COL_BG2);
        g.m_280509_(x + AE_X + 1, y + AE_Y + 1, x + AE_X + AE_W - 1, y + AE_Y + AE_H - 1, COL_BG);
        g.m_280637_(x + AE_X, y + AE_Y, AE_W, AE_H, COL_LINE);
        cornerBrackets(g, x + AE_X, y + AE_Y, AE_W, AE_H, COL_ACCENT);
        g.m_280430_(this.f_96547_, t("anchor_editor"), x + AE_X + 6, y + AE_Y + 5, COL_TITLE);
        FocusGraph.Node n = graph == null ? null : graph.node(selectedId);
        if (n != null) {
            g.m_280430_(this.f_96547_, truncate(n.item.m_41619_() ? t("empty_cell") : n.item.m_41786_(), 120),
                    x + AE_X + AE_W - 126, y + AE_Y + 5, COL_TEXT);
        }

        // 正视图画 right-up，侧视图画 forward-up
        drawAnchorView(g, x + AE_FRONT_X, y + AE_VIEW_Y, true);
        drawAnchorView(g, x + AE_SIDE_X, y + AE_VIEW_Y, false);
        g.m_280430_(this.f_96547_, t("anchor_front"), x + AE_FRONT_X, y + AE_VIEW_Y - 9, COL_MUTED);
        g.m_280430_(this.f_96547_, t("anchor_side"), x + AE_SIDE_X, y + AE_VIEW_Y - 9, COL_MUTED);
        g.m_280430_(this.f_96547_, t("anchor_depth"), x + AE_FRONT_X, y + AE_VIEW_Y + AEV + 2, COL_MUTED);

        // 中列：名称、部位、坐标与操作按钮
        int cx = x + AE_COL_X;
        g.m_280430_(this.f_96547_, t("anchor_name"), cx, y + AE_Y + 24, COL_TEXT);
        g.m_280430_(this.f_96547_, t("anchor_part"), cx, y + AE_Y + 50, COL_TEXT);
        drawPartButton(g, cx, y + AE_PART_Y, "anchor_p_center", AnchorDef.PART_CENTER, mouseX, mouseY);
        drawPartButton(g, cx + 36, y + AE_PART_Y, "anchor_p_head", AnchorDef.PART_HEAD, mouseX, mouseY);
        drawPartButton(g, cx + 72, y + AE_PART_Y, "anchor_p_feet", AnchorDef.PART_FEET, mouseX, mouseY);
        g.m_280430_(this.f_96547_, t("anchor_pos", fmt(aRight), fmt(aUp), fmt(aForward)), cx, y + AE_ACTION_Y - 14, COL_ACCENT);
        g.m_280430_(this.f_96547_, t("anchor_editing",
                anchorEditId < 0 ? t("anchor_new").getString() : "#" + anchorEditId), cx, y + AE_ACTION_Y - 4, COL_MUTED);
        drawOverlayButton(g, cx, y + AE_ACTION_Y, "anchor_save", mouseX, mouseY);
        drawOverlayButton(g, cx + AE_BTN_W + 4, y + AE_ACTION_Y, "anchor_new", mouseX, mouseY);
        // 新建草稿时删除按钮禁用
        drawOverlayButton(g, cx, y + AE_LOW_Y, "anchor_delete", mouseX, mouseY, anchorEditId >= 0);
        drawOverlayButton(g, cx + AE_BTN_W + 4, y + AE_LOW_Y, "anchor_close", mouseX, mouseY);

        // 右列清单：首行为"跟随视角"，其后为已定义的锚点
        ListTag list = ClientFocusGraph.anchors();
        g.m_280430_(this.f_96547_, t("anchor_list"), x + AE_LIST_X, y + AE_Y + 24, COL_TEXT);
        // The assigned id is -1 unless the cell is in mode 1 with an id. The "follow view" row,
        // drawn with anchorId -1, is highlighted in exactly that case.
        int assigned = n == null ? -1 : n.anchorId >= 0 && n.anchorMode == 1 ? n.anchorId : -1;
        // Row hover is tested with coordinates relative to the screen origin, as anchorRowAt
        // expects.
        int hoverRow = anchorRowAt(mouseX - x, mouseY - y);
        drawAnchorRow(g, x + AE_LIST_X, y + AE_Y + 34, t("anchor_view").getString(),
                assigned, -1, hoverRow == 0);
        // One row is taken by "follow view", so AE_ROWS - 1 = 6 anchor rows fit. With 10 anchors
        // the scroll runs from 0 to 4.
        int maxScroll = Math.max(0, list.size() - (AE_ROWS - 1));
        // The last page can show fewer than six rows, for example 10 - 7 = 3 at scroll 7.
        int shown = Math.min(AE_ROWS - 1, list.size() - anchorListScroll);
        for (int i = 0; i < shown; i++) {
            CompoundTag t = list.m_128728_(anchorListScroll + i);
            int id = t.m_128451_("Id");
            String name = t.m_128461_("Name");
            // Unnamed anchors are listed as "#" plus the id, the same fallback anchorLabel uses.
            drawAnchorRow(g, x + AE_LIST_X, y + AE_Y + 34 + (i + 1) * AE_ROW_H, name.isEmpty() ? "#" + id : name,
                    assigned, id, hoverRow == i + 1);
        }
        if (maxScroll > 0) {
            g.m_280488_(this.f_96547_, anchorListScroll + "/" + maxScroll,
                    x + AE_LIST_X + AE_ROW_W - 24, y + AE_Y + AE_H - 12, COL_MUTED);
        }
        g.m_280430_(this.f_96547_, t("anchor_drag_hint"), x + AE_LIST_X, y + AE_Y + AE_H - 12, COL_MUTED);
    }

    private void drawOverlayButton(GuiGraphics g, int bx, int by, String key, int mx, int my) {
        drawOverlayButton(g, bx, by, key, mx, my, true);
    }

    /** 自绘的浮窗按钮；禁用时不响应悬停。*/
    private void drawOverlayButton(GuiGraphics g, int bx, int by, String key, int mx, int my, boolean enabled) {
        // The hover test converts the button's screen position back to local coordinates for
        // inRect.
        boolean hovered = enabled && inRect(mx, my, bx - f_97735_, by - f_97736_, AE_BTN_W, AE_BTN_H);
        g.m_280509_(bx, by, bx + AE_BTN_W, by + AE_BTN_H,
                !enabled ? 0x14FFFFFF : hovered ? COL_LINE_SOFT : 0x2A1F6B8F);
        g.m_280637_(bx, by, AE_BTN_W, AE_BTN_H, enabled ? COL_LINE : 0x40FFFFFF);
        g.m_280653_(this.f_96547_, t(key), bx + AE_BTN_W / 2, by + 2, enabled ? COL_TEXT : COL_MUTED);
    }

    /** 部位选择按钮，当前部位高亮。*/
    private void drawPartButton(GuiGraphics g, int bx, int by, String key, int part, int mx, int my) {
        boolean active = aPart == part;
        boolean hovered = inRect(mx, my, bx - f_97735_, by - f_97736_, 34, AE_BTN_H);
        g.m_280509_(bx, by, bx + 34, by + AE_BTN_H,
                active ? 0x602AC4E8 : hovered ? 0x28FFFFFF : 0x14FFFFFF);
        g.m_280637_(bx, by, 34, AE_BTN_H, active ? COL_ACCENT : COL_LINE);
        g.m_280653_(this.f_96547_, t(key), bx + 17, by + 2, active ? COL_TITLE : COL_TEXT);
    }

    /** 清单行：正在编辑的行加底色，已分配给选中格的行文字高亮。*/
    private void drawAnchorRow(GuiGraphics g, int rx, int ry, String label, int assignedId, int anchorId, boolean hovered) {
        // The row being edited gets the highlight background. A new draft has anchorEditId -1, so
        // it highlights the "follow view" row.
        int bg = anchorId == anchorEditId ? COL_LINE_SOFT : hovered ? 0x28FFFFFF : 0x14FFFFFF;
        g.m_280509_(rx, ry, rx + AE_ROW_W, ry + AE_ROW_H - 1, bg);
        int color = anchorId == assignedId ? COL_ACCENT : COL_TEXT;
        g.m_280430_(this.f_96547_, truncate(Component.m_237113_(label), AE_ROW_W - 6), rx + 2, ry + 1, color);
    }

    /** 正视/侧视小图：人形剪影 + 锚点十字；侧视图右上角标出前方。*/
    private void drawAnchorView(GuiGraphics g, int vx, int vy, boolean front) {
        g.m_280509_(vx, vy, vx + AEV, vy + AEV, COL_CELL_BG);
        g.m_280637_(vx, vy, AEV, AEV, 0xFF2A5F7A);
        int midX = vx + AEV / 2;
        // 中轴线
        g.m_280509_(midX, vy + 2, midX + 1, vy + AEV - 2, 0x402AC4E8);
        // 竖直方向每格像素数
        double pxPerMeter = 28.0;
        int feet = vy + AEV - 3;
        // The silhouette head starts two units above the feet, 56 px up.
        int headTop = (int) (feet - 2.0 * pxPerMeter);
        g.m_280509_(midX - 3, headTop, midX + 4, headTop + 8, 0x38FFFFFF);        // 头
        g.m_280509_(midX - 4, headTop + 8, midX + 5, feet - 12, 0x28FFFFFF);      // 躯干
        g.m_280509_(midX - 4, feet - 12, midX + 1, feet, 0x28FFFFFF);             // 两条腿
        g.m_280509_(midX, feet - 12, midX + 5, feet, 0x28FFFFFF);
        double axis = front ? aRight : aForward;
        // aRight 1.43 gives 1.43 / 2.5 * 35, which rounds to 20 px right of centre. The 35 px
        // half-span is the same as half in pickFromView.
        int px = midX + (int) Math.round(axis / AE_RANGE * (AEV / 2 - 3));
        // Height is measured up from the feet line at vy + AEV - 3, the baseline pickFromView uses
        // too.
        int py = feet - (int) Math.round(aUp * pxPerMeter);
        g.m_280509_(px - 3, py, px + 4, py + 1, COL_ACCENT);
        g.m_280509_(px, py - 3, px + 1, py + 4, COL_ACCENT);
        if (!front) {
            // This short tick near the top edge is drawn only in the side view.
            g.m_280509_(midX + 2, vy + 4, midX + 8, vy + 5, COL_WARN);
        }
    }

    private static String fmt(double v) {
        return String.format("%.2f", v);
    }

    /** 由小图中的鼠标位置设置水平坐标（正视 = right，侧视 = forward）与高度。*/
    private void pickFromView(double mx, double my, boolean front) {
        int vx = f_97735_ + (front ? AE_FRONT_X : AE_SIDE_X);
        int vy = f_97736_ + AE_VIEW_Y;
        double half = 35.0;
        // Mouse distance from the view centre is scaled by the 35 px half-span and clamped to ±1.
        // A point 20 px right of centre gives 20 / 35 = 0.571, which times 2.5 sets 1.43.
        double u = Mth.m_14008_((mx - vx - AEV / 2.0) / half, -1.0, 1.0);
        double unit = 28.0;
        double range = AE_RANGE;
        // Height comes from the same feet line and scale as the drawing. A point 34 px above the
        // feet gives 34 / 28 = 1.21, clamped to 0 up to AE_RANGE.
        double up = Mth.m_14008_((vy + AEV - 3 - my) / unit, 0.0, range);
        if (front) aRight = u * range;
        else aForward = u * range;
        aUp = up;
    }

    /** 命中的清单行（0 = 跟随视角，其后为锚点行），未命中为 -1；参数为相对界面左上角的坐标。*/
    private int anchorRowAt(double relMouseX, double relMouseY) {
        ListTag list = ClientFocusGraph.anchors();
        // Rows past the end of the list are not counted, so hovering an empty row position returns
        // -1.
        int visible = Math.min(AE_ROWS - 1, Math.max(0, list.size() - anchorListScroll));
        int rows = 1 + visible;
        for (int i = 0; i < rows; i++) {
            // Row 0 is "follow view"; row i shows anchor anchorListScroll + i - 1. With scroll 3,
            // row 2 maps to list index 4.
            int ry = AE_Y + 34 + i * AE_ROW_H;
            if (relMouseX >= AE_LIST_X && relMouseX <= AE_LIST_X + AE_ROW_W &&
                    relMouseY >= ry && relMouseY <= ry + AE_ROW_H - 1) return i;
        }
        return -1;
    }

    /** 浮窗点击处理；浮窗内外的点击都被吞掉。*/
    private boolean overlayClicked(double mx, double my, int button) {
        // Clicks outside the overlay return before any action; the caller still reports them as
        // handled, so nothing underneath reacts.
        if (!inRect(mx, my, AE_X, AE_Y, AE_W, AE_H)) return true;
        // View clicks work with any mouse button and start a drag that the release handler
        // commits.
        if (inRect(mx, my, AE_FRONT_X, AE_VIEW_Y, AEV, AEV)) {
            anchorDrag = 1;
            pickFromView(mx, my, true);
            return true;
        }
        if (inRect(mx, my, AE_SIDE_X, AE_VIEW_Y, AEV, AEV)) {
            anchorDrag = 2;
            pickFromView(mx, my, false);
            return true;
        }
        int cx = AE_COL_X;
        if (button == 0) {
            if (overAnchorBtn(mx, my, cx, AE_PART_Y)) {
                setAnchorPart(AnchorDef.PART_CENTER);
                return true;
            }
            if (overAnchorBtn(mx, my, cx + 36, AE_PART_Y)) {
                setAnchorPart(AnchorDef.PART_HEAD);
                return true;
            }
            if (overAnchorBtn(mx, my, cx + 72, AE_PART_Y)) {
                setAnchorPart(AnchorDef.PART_FEET);
                return true;
            }
            if (overAnchorBtn(mx, my, cx, AE_ACTION_Y)) {
                commitAnchor();
                return true;
            }
            if (overAnchorBtn(mx, my, cx + AE_BTN_W + 4, AE_ACTION_Y)) {
                newAnchor();
                return true;
            }
            if (overAnchorBtn(mx, my, cx, AE_LOW_Y)) {
                // The delete button is drawn disabled for a new draft, and this check keeps it
                // inert as well.
                if (anchorEditId >= 0) deleteAnchor();
                return true;
            }
            if (overAnchorBtn(mx, my, cx + AE_BTN_W + 4, AE_LOW_Y)) {
                closeAnchorEditor();
                return true;
            }
        }
        // 清单：首行改回跟随视角，其余行分配并载入该锚点
        int row = anchorRowAt(mx - f_97735_, my - f_97736_);
        if (row >= 0) {
            ListTag list = ClientFocusGraph.anchors();
            if (row == 0) {
                assignAnchor(-1);
                loadAnchor(-1);
            } else {
                // The index is re-checked against the list size in case the list shrank since the
                // last frame.
                int idx = anchorListScroll + row - 1;
                if (idx < list.size()) {
                    int id = list.m_128728_(idx).m_128451_("Id");
                    assignAnchor(id);
                    loadAnchor(id);
                }
            }
            return true;
        }
        return true;
    }

    private boolean overAnchorBtn(double mx, double my, int gx, int gy) {
        return inRect(mx, my, gx, gy, AE_BTN_W, AE_BTN_H);
    }

    /**
     * 浮窗滚轮：正视图上调整 forward，侧视图上调整 right（每次 0.1）；清单上滚动清单。
     */
    private void anchorScrolled(double mx, double my, double delta) {
        // Each wheel event moves the value by 0.1 whatever the size of delta, and each step
        // commits at once.
        double step = delta > 0 ? 0.1 : -0.1;
        if (inRect(mx, my, AE_FRONT_X, AE_VIEW_Y, AEV, AEV)) {
            aForward = Mth.m_14008_(aForward + step, -AE_RANGE, AE_RANGE);
            commitAnchor();
            return;
        }
        if (inRect(mx, my, AE_SIDE_X, AE_VIEW_Y, AEV, AEV)) {
            aRight = Mth.m_14008_(aRight + step, -AE_RANGE, AE_RANGE);
            commitAnchor();
            return;
        }
        if (anchorRowAt(mx - f_97735_, my - f_97736_) >= 0) {
            int max = Math.max(0, ClientFocusGraph.anchors().size() - (AE_ROWS - 1));
            // Wheel up scrolls the list toward the start, limited to 0 to size minus 6.
            anchorListScroll = Mth.m_14045_(anchorListScroll + (delta > 0 ? -1 : 1), 0, max);
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // A focused text box takes every key but Esc, so a letter bound to the inventory or drop
        // key is typed instead of closing the editor or dropping the hovered item.
        if (keyCode != 256 && this.m_7222_() instanceof EditBox box && box.f_93624_ && box.m_93696_()) {
            box.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        // 浮窗打开时：命名框聚焦则正常输入，Esc（256）关闭浮窗，其余按键吞掉
        if (anchorOpen) {
            if (anchorNameBox != null && anchorNameBox.m_93696_()) {
                return super.m_7933_(keyCode, scanCode, modifiers);
            }
            if (keyCode == 256) closeAnchorEditor();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7861_() {
        // ClientFocusGraph is cleared before the parent handles this call, so a later editor does
        // not start from this editor's graph.
        ClientFocusGraph.clear();
        super.m_7861_();
    }

    // =========================================================
    // 绘制助手
    // =========================================================

    /** 分区外框 + 四角括线。*/
    private static void sectionFrame(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280637_(x, y, w, h, 0x801F6B8F);
        cornerBrackets(g, x, y, w, h, COL_LINE);
    }

    private static void cornerBrackets(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Each corner is two rectangles, 8×3 and 3×8, that meet in an L at the frame's outer edge.
        int t = 3, len = 8;
        g.m_280509_(x, y, x + len, y + t, color);           // 左上角
        g.m_280509_(x, y, x + t, y + len, color);
        g.m_280509_(x + w - len, y, x + w, y + t, color);  // 右上角
        g.m_280509_(x + w - t, y, x + w, y + len, color);
        g.m_280509_(x, y + h - t, x + len, y + h, color);   // 左下角
        g.m_280509_(x, y + h - len, x + t, y + h, color);
        g.m_280509_(x + w - len, y + h - t, x + w, y + h, color);  // 右下角
        g.m_280509_(x + w - t, y + h - len, x + w, y + h, color);
    }
}
