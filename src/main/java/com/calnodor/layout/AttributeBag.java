package com.calnodor.layout;

import java.util.Arrays;

/**
 * An ordered map from attribute numbers to values: the shared form of the run (ParagraphProperties),
 * paragraph (CharProperties) and row and table (Config) property bags. Keys stay sorted, so the
 * index-based accessors walk the attributes in key order. Values are treated as immutable and are
 * shared by copies. Run attributes 14 and 12 hold the insertion and deletion revisions.
 */
public abstract class AttributeBag implements Cloneable {
    private static final int INSERT_REVISION = 14;
    private static final int DELETE_REVISION = 12;

    /**
     * The first count keys are sorted ascending with no duplicates, and values[i] belongs to
     * keys[i]. A stored value is never null, because set with null removes the key.
     */
    private int[] keys = new int[4];
    private Object[] values = new Object[4];
    private int count;

    private int indexOf(int key) {
        // The search covers only the used slots; a miss returns -(insertion point) - 1.
        return Arrays.binarySearch(this.keys, 0, this.count, key);
    }

    /** The value set for the key, or null. */
    public Object get(int key) {
        int index = indexOf(key);
        return index >= 0 ? this.values[index] : null;
    }

    /** Sets the value of the key; a null value removes it. */
    public void set(int key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        int index = indexOf(key);
        if (index >= 0) {
            this.values[index] = value;
            return;
        }
        // This turns the miss result into the insertion point: -3 becomes 2.
        index = -index - 1;
        // When full, the capacity doubles (4, 8, 16...); it starts at 4, so it always grows.
        if (this.count == this.keys.length) {
            this.keys = Arrays.copyOf(this.keys, this.count * 2);
            this.values = Arrays.copyOf(this.values, this.count * 2);
        }
        // The tail is shifted right by one so the keys stay sorted.
        System.arraycopy(this.keys, index, this.keys, index + 1, this.count - index);
        System.arraycopy(this.values, index, this.values, index + 1, this.count - index);
        this.keys[index] = key;
        this.values[index] = value;
        this.count++;
    }

    /** Same as get. */
    public Object getValue(int key) {
        return get(key);
    }

    /** Same as set. */
    public void setValue(int key, Object value) {
        set(key, value);
    }

    /** Same as contains. */
    public boolean hasAttr(int key) {
        return contains(key);
    }

    /** Same as get: the value set directly. */
    public Object getDirect(int key) {
        return get(key);
    }

    /** Same as get. */
    public Object getDirectAttr(int key) {
        return get(key);
    }

    /** Same as set. */
    public void setAttr(int key, Object value) {
        set(key, value);
    }

    /** Same as remove. */
    public void removeAttr(int key) {
        remove(key);
    }

    /** Same as set. */
    public void setAttribute(int key, Object value) {
        set(key, value);
    }

    /** Same as get. */
    public Object getAttribute(int key) {
        return get(key);
    }

    public Object getDirectAttribute(int key) {
        return get(key);
    }

    /** Same as remove. */
    public void removeAttribute(int key) {
        remove(key);
    }

    /** Same as clear. */
    public void clearAttributes() {
        clear();
    }

    /** Same as getCount. */
    public int getAttributeCount() {
        return getCount();
    }

    /** Same as getKeyAt: the key of the attribute at the index. */
    public int getIntAttribute(int index) {
        return getKeyAt(index);
    }

    public void remove(int key) {
        int index = indexOf(key);
        if (index < 0) {
            return;
        }
        // The tail is shifted left, and the freed last slot is set to null.
        System.arraycopy(this.keys, index + 1, this.keys, index, this.count - index - 1);
        System.arraycopy(this.values, index + 1, this.values, index, this.count - index - 1);
        this.count--;
        this.values[this.count] = null;
    }

    public boolean contains(int key) {
        return indexOf(key) >= 0;
    }

    public void clear() {
        // Only the used slots are cleared; the arrays keep their capacity.
        Arrays.fill(this.values, 0, this.count, null);
        this.count = 0;
    }

    public int getCount() {
        return this.count;
    }

    public int getKeyAt(int index) {
        // The index must be below getCount().
        return this.keys[index];
    }

    public Object getValueAt(int index) {
        return this.values[index];
    }

    /** Sets every attribute of this bag on the target, over the values the target had. */
    public void copyTo(AttributeBag target) {
        for (int i = 0; i < this.count; i++) {
            // This goes through set, so the target stays sorted; the values are shared with the
            // target.
            target.set(this.keys[i], this.values[i]);
        }
    }

    /** True when both bags hold the same keys with equal values. */
    public boolean isEqual(AttributeBag other) {
        // Since keys are sorted, equal bags line up index by index.
        if (other == null || other.count != this.count) {
            return false;
        }
        for (int i = 0; i < this.count; i++) {
            if (this.keys[i] != other.keys[i] || !this.values[i].equals(other.values[i])) {
                return false;
            }
        }
        return true;
    }

    /** True when both bags hold equal values for every key other than the ignored ones (null: none). */
    public boolean isEqual(AttributeBag other, int[] ignoredKeys) {
        if (other == null) {
            return false;
        }
        // The check runs both ways, so a key set only in the other bag also counts as a
        // difference.
        return coveredBy(this, other, ignoredKeys) && coveredBy(other, this, ignoredKeys);
    }

    private static boolean coveredBy(AttributeBag a, AttributeBag b, int[] ignoredKeys) {
        for (int i = 0; i < a.count; i++) {
            int key = a.keys[i];
            boolean ignored = false;
            for (int k = 0; ignoredKeys != null && k < ignoredKeys.length; k++) {
                ignored |= ignoredKeys[k] == key;
            }
            // A key the other bag lacks gives null there, which never equals a stored value.
            if (!ignored && !a.values[i].equals(b.get(key))) {
                return false;
            }
        }
        return true;
    }

    /** Same as getKeyAt. */
    /** Same as getCount. */
    public int getSize() {
        return getCount();
    }

    /** Same as get. */
    public Object getProperty(int key) {
        return get(key);
    }

    /** Same as set. */
    public void setProperty(int key, Object value) {
        set(key, value);
    }

    public int getKey(int index) {
        return getKeyAt(index);
    }

    /** Same as set. */
    public void put(int key, Object value) {
        set(key, value);
    }

    /** Same as get. */
    public Object fetch(int key) {
        return get(key);
    }

    /** Same as deepClone. */
    public AttributeBag copy() {
        return deepClone();
    }

    /** Takes from the defaults each value this bag does not set. */
    public void mergeWith(AttributeBag defaults) {
        for (int i = 0; i < defaults.count; i++) {
            // Keys this bag already sets keep their values.
            if (!contains(defaults.keys[i])) {
                set(defaults.keys[i], defaults.values[i]);
            }
        }
    }

    /** Sets every value of the source here, over the values this bag had. */
    public void merge(AttributeBag source) {
        source.copyTo(this);
    }

    public RevisionInfo getInsertRevision() {
        return (RevisionInfo) get(INSERT_REVISION);
    }

    public void setInsertRevision(RevisionInfo revision) {
        set(INSERT_REVISION, revision);
    }

    public RevisionInfo getDeleteRevision() {
        return (RevisionInfo) get(DELETE_REVISION);
    }

    public void setDeleteRevision(RevisionInfo revision) {
        set(DELETE_REVISION, revision);
    }

    /** Key of the formatting-change revision (a FormatRevision). Next to the run revision marks 12-15. */
    static final int FORMAT_REVISION = 16;
    private static final int MOVE_FROM_REVISION = 13;
    private static final int MOVE_TO_REVISION = 15;
    private boolean locked;

    FormatRevision getRevision() {
        return (FormatRevision) get(FORMAT_REVISION);
    }

    void setRevision(FormatRevision revision) {
        set(FORMAT_REVISION, revision);
    }

    boolean hasRevision() {
        return get(FORMAT_REVISION) != null;
    }

    /** Drops the formatting-change revision. */
    void clearFormatRevision() {
        remove(FORMAT_REVISION);
    }

    // The revision marks by kind, as the WordML writer reads them.
    boolean hasInsertion() {
        return get(INSERT_REVISION) != null;
    }

    RevisionInfo getInsertion() {
        return (RevisionInfo) get(INSERT_REVISION);
    }

    boolean hasDeletion() {
        return get(DELETE_REVISION) != null;
    }

    RevisionInfo getDeletion() {
        return (RevisionInfo) get(DELETE_REVISION);
    }

    boolean hasMoveFrom() {
        return get(MOVE_FROM_REVISION) != null;
    }

    RevisionInfo getMoveFrom() {
        return (RevisionInfo) get(MOVE_FROM_REVISION);
    }

    boolean hasMoveTo() {
        return get(MOVE_TO_REVISION) != null;
    }

    RevisionInfo getMoveTo() {
        return (RevisionInfo) get(MOVE_TO_REVISION);
    }

    /** Any revision mark: inserted, deleted, moved or reformatted. */
    boolean hasRevisions() {
        return hasRevision() || get(INSERT_REVISION) != null || get(DELETE_REVISION) != null
                || get(MOVE_FROM_REVISION) != null || get(MOVE_TO_REVISION) != null;
    }

    /** Deleted (revision mark 12). */
    boolean isLeftMarked() {
        return get(DELETE_REVISION) != null;
    }

    /** Moved away (revision mark 13). */
    boolean isTopMarked() {
        return get(MOVE_FROM_REVISION) != null;
    }

    /** Inserted (revision mark 14). */
    boolean isRightMarked() {
        return get(INSERT_REVISION) != null;
    }

    /** Moved here (revision mark 15). */
    boolean isBottomMarked() {
        return get(MOVE_TO_REVISION) != null;
    }

    /**
     * Settles the revision mark of the key (accept or reject clears it): the mark is removed. Used
     * with 12-15 (delete, move-from, insert, move-to) and 1125 (paragraph mark revision).
     */
    void setFlag(int key) {
        remove(key);
    }

    /** Locks the set while revisions are being settled; isLocked tells it. */
    void lock() {
        locked = true;
    }

    void unlock() {
        locked = false;
    }

    boolean isLocked() {
        return locked;
    }

    /** Applies a formatting revision: the old formatting's values are set over this set's. */
    void applyRevision(AttributeBag formatting) {
        if (formatting != null) {
            // The old formatting's values replace this set's; keys it lacks keep their current
            // values.
            formatting.copyTo(this);
        }
    }

    /**
     * The values of this set as seen with the resolution bits: with bit 0x10 (show the formatting
     * as it was before a formatting revision) the old formatting replaces the current values.
     */
    AttributeBag filtered(int flags) {
        AttributeBag copy = deepClone();
        // This works on a copy. With bit 0x10 and old formatting present, the copy holds only that
        // formatting; the revision key is dropped either way.
        if ((flags & 0x10) != 0 && hasRevision() && getRevision().getFormatting() != null) {
            copy.clear();
            getRevision().getFormatting().copyTo(copy);
        }
        copy.remove(FORMAT_REVISION);
        return copy;
    }

    /** A copy with its own key and value arrays. */
    public AttributeBag deepClone() {
        try {
            // super.clone also copies locked and original. The arrays are cloned so a set or
            // remove on one bag cannot shift the other's keys, but the values stay shared.
            AttributeBag copy = (AttributeBag) super.clone();
            copy.keys = this.keys.clone();
            copy.values = this.values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The integer value of the key, or the default when it is not set. */
    int getInt(int key, int defaultValue) {
        Object value = get(key);
        // A value set for this key must be an Integer.
        return value != null ? ((Integer) value).intValue() : defaultValue;
    }

    /** The values the owner declares itself: for a plain set, the set. */
    AttributeBag getDeclared() {
        return this;
    }

    /** The values in force once resolved: for a plain set, the set. */
    AttributeBag getResolved() {
        return this;
    }

    /** Sets every value of the source here (the source wins). */
    void mergeFrom(AttributeBag source) {
        source.copyTo(this);
    }

    /** The set this one replaced (RuleItem.setItems/setDefaults), or null. */
    private AttributeBag original;

    AttributeBag getOriginal() {
        return original;
    }

    void setOriginal(AttributeBag value) {
        original = value;
    }

    /** Whether the other set has the same value (or the same absence) for every given key. */
    boolean matches(AttributeBag other, int[] keys) {
        for (int key : keys) {
            // A null other counts as a set with no values, so it matches only keys this set lacks
            // too.
            if (!java.util.Objects.equals(get(key), other != null ? other.get(key) : null)) {
                return false;
            }
        }
        return true;
    }
}
