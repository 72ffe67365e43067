package com.calnodor.layout;

/** Makes a new list with its own definition of the given type, as FieldBuilder builds lists. */
final class ListTemplateFactory {
    private ListTemplateFactory() {
    }

    static ListTemplate create(ListCollection lists, int type) {
        DocumentBase document = lists.getDocument();
        // The list and its definition each take an id from lists.nextId. The list is added before
        // the definition's id is drawn.
        ListTemplate list = new ListTemplate(document, lists.nextId());
        lists.add(list);
        ListDefinition definition = new ListDefinition(document, lists.nextId(), type, 0);
        lists.addDefinition(definition);
        list.setDefinitionId(definition.getId());
        return list;
    }
}
