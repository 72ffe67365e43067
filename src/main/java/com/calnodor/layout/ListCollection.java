package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The lists of a document and the list definitions they number by. Lists and definitions share
 * one id sequence.
 */
public class ListCollection implements Iterable<ListTemplate> {
    private static final int LIST_LEVEL = 1110;
    private static final int LIST_ID = 1120;

    private final ArrayList<ListTemplate> lists = new ArrayList<ListTemplate>();
    private final ArrayList<ListDefinition> definitions = new ArrayList<ListDefinition>();
    private final ArrayList<ContainerNode> pictureBullets = new ArrayList<ContainerNode>();
    private final DocumentBase document;
    /**
     * The highest id seen so far across both lists and definitions.
     */
    private int lastId;

    DocumentBase getDocument() {
        return this.document;
    }

    ListCollection(DocumentBase document) {
        this.document = document;
    }

    @Override
    public Iterator<ListTemplate> iterator() {
        return this.lists.iterator();
    }

    /** A new id, greater than every id given so far. */
    int nextId() {
        // On an empty collection the first id is 1. After ids 5 and 9 have been added, the next id
        // is 10.
        return ++this.lastId;
    }

    private void noteId(int id) {
        // Adding a lower id never lowers lastId, so later nextId calls stay clear of every id
        // seen.
        this.lastId = Math.max(this.lastId, id);
    }

    void add(ListTemplate list) {
        noteId(list.getId());
        // There is no duplicate check; getById returns the first list with the id.
        this.lists.add(list);
    }

    /** Keeps the shape of a picture bullet. */
    void add(ContainerNode pictureBullet) {
        // Picture bullets take no id.
        this.pictureBullets.add(pictureBullet);
    }

    void addDefinition(ListDefinition definition) {
        noteId(definition.getId());
        this.definitions.add(definition);
    }

    /** The list with the id, or null. */
    public ListTemplate getById(int id) {
        for (ListTemplate list : this.lists) {
            if (list.getId() == id) {
                return list;
            }
        }
        return null;
    }

    /** The first list whose definition has the name (list style name), ignoring case; null when none. */
    ListTemplate findByName(String name) {
        for (ListTemplate list : this.lists) {
            ListDefinition definition = list.getDefinition();
            // The name must not be null; lists without a definition are skipped.
            if (definition != null && name.equalsIgnoreCase(definition.getStyleName())) {
                return list;
            }
        }
        return null;
    }

    ListDefinition getDefinitionById(int id) {
        for (ListDefinition definition : this.definitions) {
            if (definition.getId() == id) {
                return definition;
            }
        }
        return null;
    }

    /** The index of the first list after startIndex that names no list definition, or -1 when every list has one. */
    int findFirstInvalid(int startIndex) {
        // The search starts after startIndex, and never before 0. For example, startIndex 2 checks
        // from index 3, and -5 checks from 0.
        for (int i = Math.max(0, startIndex + 1); i < this.lists.size(); i++) {
            if (this.lists.get(i).getDefinition() == null) {
                return i;
            }
        }
        return -1;
    }

    public int getCount() {
        return this.lists.size();
    }

    /** Same as getCount. */
    int getListCount() {
        return this.lists.size();
    }

    int getListDefCount() {
        return this.definitions.size();
    }

    ListDefinition getListDef(int index) {
        return this.definitions.get(index);
    }

    int indexOfList(int id) {
        // An unknown id gives -1, since indexOf finds no null entry.
        return this.lists.indexOf(getById(id));
    }

    /** The index of the definition with the id (a list's getDefinitionId), or -1 when none has it. */
    int indexOfListDef(int listDefId) {
        for (int i = 0; i < this.definitions.size(); i++) {
            if (this.definitions.get(i).getId() == listDefId) {
                return i;
            }
        }
        return -1;
    }

    /** The pictures used as list bullets, in order. */
    java.util.List<ContainerNode> getPictureBullets() {
        // This is the collection's own list, not a copy, so changes to it change the collection.
        return this.pictureBullets;
    }

    int getPictureBulletCount() {
        return this.pictureBullets.size();
    }

    ContainerNode getPictureBullet(int index) {
        return this.pictureBullets.get(index);
    }

    /** A new list of this collection that numbers like the source list, sharing its definition. */
    ListTemplate addCopy(ListTemplate source) {
        return addCopy(source, false);
    }

    /**
     * A new list of this collection that numbers like the source, which may belong to another
     * document. With copyDefinition, or when the definition is another document's, the list gets
     * its own copy of the definition.
     */
    ListTemplate addCopy(ListTemplate source, boolean copyDefinition) {
        ListDefinition definition = source.getDefinition();
        // The check is by identity: a definition not held here (for example another document's) is
        // cloned. The source must have a definition.
        if (copyDefinition || getDefinitionById(definition.getId()) != definition) {
            // The clone takes its id before the list does. For example, with lastId 7 the
            // definition gets 8 and the list 9.
            definition = definition.deepClone(this.document, nextId());
            addDefinition(definition);
        }
        // The copy always gets a fresh id; the source's id is never reused.
        ListTemplate copy = new ListTemplate(this.document, nextId());
        copy.setDefinitionId(definition.getId());
        add(copy);
        return copy;
    }

    /** A copy of all lists and definitions, with the same ids, for the copy of the document. */
    ListCollection deepClone(DocumentBase targetDocument) {
        ListCollection copy = new ListCollection(targetDocument);
        for (ListDefinition definition : this.definitions) {
            // Adding the definitions with their own ids raises the copy's lastId, so its nextId
            // continues past every copied id.
            copy.addDefinition(definition.deepClone(targetDocument, definition.getId()));
        }
        for (ListTemplate list : this.lists) {
            ListTemplate listCopy = new ListTemplate(targetDocument, list.getId());
            // The definition id is kept, so each copied list names the copied definition with the
            // same id.
            listCopy.setDefinitionId(list.getDefinitionId());
            copy.add(listCopy);
        }
        // The bullet nodes are shared with this collection, not cloned.
        copy.pictureBullets.addAll(this.pictureBullets);
        return copy;
    }

    /**
     * Gives the target the paragraph formatting of the list level that the source names (1120 the
     * list, 1110 the level), over the values the target had. A source that names no list takes the
     * list the target resolved to (a style's list). Nothing changes when the list is unknown.
     */
    void apply(CharProperties source, CharProperties target) {
        if (!source.contains(LIST_ID) && target.contains(LIST_ID)) {
            // The source is cloned before the list id is set, so the caller's source is left
            // unchanged.
            source = source.deepClone();
            source.set(LIST_ID, target.get(LIST_ID));
        }
        ListLevel level = findEntry(source);
        if (level != null) {
            // The level's values overwrite the values the target already had.
            level.getParagraphFormat().copyTo(target);
        }
    }

    /** The list level that the attributes name (1120 the list, 1110 the level), or null when the list or level is unknown. */
    ListLevel findEntry(CharProperties source) {
        Object id = source.get(LIST_ID);
        ListTemplate list = id != null ? getById(((Integer) id).intValue()) : null;
        // A list that has no definition gives null, just as an unknown id does.
        if (list == null || list.getDefinition() == null) {
            return null;
        }
        Object level = source.get(LIST_LEVEL);
        // A missing level attribute means level 0.
        int index = level != null ? ((Integer) level).intValue() : 0;
        // A level outside the list's levels gives null. For example, with 9 levels, level 9 is out
        // of range.
        if (index < 0 || index >= list.getLevels().size()) {
            return null;
        }
        return list.getDefinition().getLevel(index);
    }
}
