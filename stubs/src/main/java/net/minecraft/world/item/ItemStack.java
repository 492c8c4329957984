// Stand-in for the host class net.minecraft.world.item.ItemStack: an item, a count and an optional tag.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A stack is a mutable count over an item and an optional tag. The shared empty constant, a null
 * item or a count of zero or less all read as empty. getItem then gives null, unlike the host,
 * which gives the air item.
 */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() { return this == f_41583_ || item == null || count <= 0; }

    /** The item, or null for an empty stack. */
    public Item getItem() { return m_41619_() ? null : item; }

    /** is */
    public boolean m_150930_(Item other) { return !m_41619_() && item == other; }

    /** getCount (0 when empty) */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    /** setCount */
    public void m_41764_(int count) { this.count = count; }

    public void grow(int amount) { m_41764_(count + amount); }

    /** shrink */
    public void m_41774_(int amount) { grow(-amount); }

    public int getMaxStackSize() { return item == null ? 64 : item.getMaxStackSize(); }

    public boolean isStackable() { return getMaxStackSize() > 1; }

    /** split: takes up to amount into a new stack and shrinks this one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_41777_();
        part.m_41764_(taken);
        m_41774_(taken);
        return taken <= 0 ? f_41583_ : part;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = m_41777_();
        if (!copy.m_41619_()) copy.m_41764_(count);
        return copy;
    }

    /** getTag (null when none) */
    public CompoundTag m_41783_() { return tag; }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /**
     * This ignores any custom display name in the tag, unlike the host, which shows it.
     */
    public Component getHoverName() { return m_41619_() ? Component.m_237113_("Air") : item.m_7626_(this); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) return false;
        return a.m_41619_() || Objects.equals(a.tag, b.tag);
    }

    /** save: "id", "Count" (byte) and "tag" when present. */
    public CompoundTag save(CompoundTag out) {
        ResourceLocation id = m_41619_() ? null : ForgeRegistries.ITEMS.getKey(item);
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.putByte("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    /** of: reads a saved stack; unknown ids give the empty stack. */
    public static ItemStack of(CompoundTag in) {
        Items.bootstrap();
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, in.getByte("Count"));
        if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").copy();
        return stack.m_41619_() ? f_41583_ : stack;
    }
}
