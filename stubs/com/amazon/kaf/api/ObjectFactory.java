// Stand-in for the book SDK (native code over SQLite in the original): the ObjectFactory type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class ObjectFactory extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ObjectFactory() {
    }
    public com.amazon.kaf.api.Landmark createLandmark(long a0) {
        com.amazon.kaf.api.Landmark t = kafNew(com.amazon.kaf.api.Landmark.class); t.kafArgs(a0); return kafMade("Landmark", t);
    }
    public com.amazon.kaf.api.Navigation createNavigation(com.amazon.kaf.api.ValueTypes.NavigationTypeValue a0) {
        com.amazon.kaf.api.Navigation t = kafNew(com.amazon.kaf.api.Navigation.class); t.kafArgs(a0); return kafMade("Navigation", t);
    }
    public com.amazon.kaf.api.Section createSection() {
        com.amazon.kaf.api.Section t = kafNew(com.amazon.kaf.api.Section.class); t.addItem(createSectionItem()); return kafMade("Section", t);
    }
    public com.amazon.kaf.api.SectionAdapter createSectionAdapter() {
        com.amazon.kaf.api.SectionAdapter t = kafNew(com.amazon.kaf.api.SectionAdapter.class); return kafMade("SectionAdapter", t);
    }
    /** A new style, kept in the book's style table under its id. */
    public com.amazon.kaf.model.StyleElement createStyle() {
        com.amazon.kaf.model.StyleElement t = kafNew(com.amazon.kaf.model.StyleElement.class);
        kafPut("Style", t, t.getId());
        return t;
    }
    public com.amazon.kaf.api.FontEntity createFontEntity() {
        return kafMade("FontEntity", kafNew(com.amazon.kaf.api.FontEntity.class));
    }
    /** A new external resource: the book names it and keeps it in its resource table under its id. */
    public com.amazon.kaf.api.ResourceEntity createExternalResource() {
        com.amazon.kaf.api.ResourceEntity t = kafNew(com.amazon.kaf.api.ResourceEntity.class);
        com.amazon.kaf.api.SymbolTable symbols = kafAs(this, com.amazon.kaf.api.Book.class).getSymbolTable();
        Long id = t.getId();
        t.put(symbols.getPropertyDef(com.amazon.kaf.api.PropertyName.ResourceName), symbols.createSymbol(id));
        kafPut("ResourceEntry", t, id);
        return t;
    }
    /** The book's location of a file: its absolute URI. */
    public String toLocation(String a0) {
        return new java.io.File(a0).toURI().toString();
    }
    /** An anchor at the offset of the container of the id; the landmark made from it has the anchor's id. */
    public com.amazon.kaf.api.AnchorEntity createAnchor(long a0, long a1) {
        com.amazon.kaf.api.AnchorEntity t = kafNew(com.amazon.kaf.api.AnchorEntity.class); t.kafArgs(a0, a1, t.kafId());
        return kafMade("Anchor", t);
    }
    public com.amazon.kaf.document.KafContainer createContainer() {
        return kafMade("Container", kafNew(com.amazon.kaf.document.KafContainer.class));
    }
    /** The same container as createContainer gives. */
    public com.amazon.kaf.sdk.SdkContainer newContainer() {
        return createContainer();
    }
    /** A container that holds text; the flag is kept with it. */
    public com.amazon.kaf.document.KafContainer createTextContainer(boolean a0) {
        com.amazon.kaf.document.KafContainer t = kafNew(com.amazon.kaf.document.KafContainer.class); t.kafArgs(a0); return kafMade("TextContainer", t);
    }
    public com.amazon.kaf.sdk.ImageContainer newImageContainer() {
        return kafMade("ImageContainer", kafNew(com.amazon.kaf.sdk.ImageContainer.class));
    }
    /** A reference to an inline container: the id it is kept under in the book. */
    public Long createInlineReference(com.amazon.kaf.api.Container a0) {
        return a0.getId();
    }
    public com.amazon.kaf.api.SdkStoryline createStoryline() {
        return kafMade("Storyline", kafNew(com.amazon.kaf.api.SdkStoryline.class));
    }
    public com.amazon.kaf.api.SectionItem createSectionItem() {
        return kafMade("SectionItem", kafNew(com.amazon.kaf.api.SectionItem.class));
    }
}
