package com.calnodor.layout;

/** A tag that offers a list of items: the combo box and the drop-down list. */
abstract class SdtListItemsBase extends SdtType {
    private SdtListItems listItems = new SdtListItems();

    SdtListItemsBase(int type) {
        super(type);
    }

    SdtListItems getListItems() {
        return this.listItems;
    }

    @Override
    SdtType copy() {
        SdtListItemsBase copy = (SdtListItemsBase) super.copy();
        // A new list lets the copy's items change without touching the original's; the selected
        // value is not carried over.
        copy.listItems = new SdtListItems();
        copy.listItems.addAll(this.listItems);
        return copy;
    }
}
