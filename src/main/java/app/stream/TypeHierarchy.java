/*
 * Declares a tree of empty nested classes whose subclass chains each end at ItemType, plus a
 * copy-mode enum and a set of comparison constants. Only ItemType carries behaviour: it reports a
 * type code, hands out one shared instance, tests its fixed flag bits against a mask, and answers
 * every comparison with INCOMPARABLE. No nested subclass overrides anything, so every type in the
 * tree behaves exactly like ItemType.
 */
package app.stream;

public class TypeHierarchy {
    public static class AttributeNode extends NodeItem {}

    public static class ElementNode extends NodeItem {}

    public static class TypedElementNode extends ComplexNode {}

    public static class ComplexNode extends ItemType {}

    public static class TextNode2 extends ItemType {}

    public static class CommentNode extends ItemType {}

    public static class ProcessingNode extends ItemType {}

    public static class NamespaceNode extends ItemType {}

    public static class DocumentNode extends ItemType {}

    public static class SequenceWrapper extends ContainerItem {}

    public static class FunctionItem extends ItemType {}

    public static class MapItem extends ItemType {}

    public static class ArrayItem extends ItemType {}

    public static class IntegerItem extends ItemType {}

    public static class NodeItem extends ItemType {}

    public static class DecimalItem extends AtomicValue {}

    public static class StringItem extends ItemType {}

    public static class DoubleItem extends AtomicValue {}

    public static class BooleanItem extends ItemType {}

    public static class DateItem extends ItemType {}

    public static class DurationItem extends NumericItem {}

    public static class NumericItem extends AtomicBase {}

    public static class LongItem extends ShortItem {}

    public static class ShortItem extends ByteItem {}

    public static class ByteItem extends UnsignedItem {}

    public static class UnsignedItem extends AbstractAtomicItem {}

    public static class SignedItem extends AbstractAtomicItem {}

    public static class AbstractAtomicItem extends AtomicBase {}

    public static class QNameItem extends UriItem {}

    public static class UriItem extends ObjectItem {}

    public static class ObjectItem extends ItemBase {}

    public static class ItemBase extends AtomicBase {}

    public static class AtomicBase extends ValueBase {}

    public static class ValueBase extends ItemType {}

    public static class BinaryItem extends ItemType {}

    public static class HexItem extends ContainerItem {}

    public static class Base64Item extends ContainerItem {}

    public static class AnyUriItem extends ContainerItem {}

    public static class NotationItem extends ContainerItem {}

    public static class UntypedItem extends ContainerItem {}

    public static class FilterItem extends ContainerItem {}

    public static class ContainerItem extends ConcreteItem {}

    public static class RangeItem extends SetItem {}

    public static class SetItem extends ConcreteItem {}

    public static class ListItem extends ConcreteItem {}

    public static class ConcreteItem extends ValueItem {}

    public static class ValueItem extends AtomicValue {}

    public static class AtomicValue extends ItemType {}

    public enum NodeCopyMode {
        Preserve,
        Replace,
        Collapse
    }

    public static class ItemType extends BaseType {
        /**
         * Returns AnyAtomicType for ItemType and for every subclass in this tree, since none of
         * them overrides it.
         */
        @Override
        public TypeCode getTypeCode() {
            return TypeCode.AnyAtomicType;
        }

        /**
         * Single shared instance that getInstance() returns, so callers asking for the generic
         * item type reuse one object instead of allocating.
         */
        public static final ItemType ANY_ITEM = new ItemType();

        public static ItemType getInstance() {
            return ANY_ITEM;
        }

        /**
         * True when the mask shares at least one bit with getFlags(); with flags fixed at 4095
         * (bits 0 to 11), a mask of 5 gives true while a mask of 4096 gives false.
         */
        public boolean matchesMask(TypeMask mask) {
            return (this.getFlags() & mask.getBits()) != 0;
        }

        // all twelve low kind bits set
        int getFlags() {
            return 4095;
        }

        /**
         * Ignores both arguments and returns INCOMPARABLE (2), a value outside the -1/0/1 range of
         * the ordered results, so callers must test for it before reading the result as an
         * ordering.
         */
        public int compare(Object object, Object object1) {
            return Comparison.INCOMPARABLE;
        }
    }

    /**
     * Ordered results follow the usual negative/zero/positive sign convention, and 2 is kept apart
     * for pairs that have no order.
     */
    public static class Comparison {
        public static int LESS_THAN = -1;
        public static int EQUAL = 0;
        public static int GREATER_THAN = 1;
        public static int INCOMPARABLE = 2;
    }
}
