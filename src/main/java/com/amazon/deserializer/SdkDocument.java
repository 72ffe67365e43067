/*
 * Wraps an SDK Book together with the target BookDocument, which goes to the inherited
 * ModelFactory, so deserializers reach both through one object. The read accessors view the same
 * book as different facets through KafNode.kafAs: symbols, fragments, resource tables, property
 * maps, link sources, metadata and the symbol table. Nothing is cached, so each call asks kafAs
 * again. The create methods make target nodes through inherited factory methods, except
 * createColumn, which constructs a Column itself.
 */
package com.amazon.deserializer;

import com.amazon.ebook.document.BookDocument;
import com.amazon.ebook.document.ModelFactory;
import com.amazon.kaf.KafNode;
import com.amazon.kaf.model.Book;
import com.amazon.kaf.model.DocumentSymbols;
import com.amazon.kaf.model.FragmentTable;
import com.amazon.kaf.model.LinkSourceTable;
import com.amazon.kaf.model.PropertyMapFactory;
import com.amazon.kaf.model.ResourceTables;
import com.amazon.unified.model.factory.ResourceFactory;

/**
 * The document the deserializers work with: the book read through the SDK (its symbols, fragments,
 * tables and link sources) and the factory of the model objects that the book is read into.
 */
public class SdkDocument extends ModelFactory implements ResourceFactory {

    /**
     * Set once in the constructor; every facet accessor below reads from it.
     */
    private final Book book;

    public SdkDocument(final Book book, final BookDocument target) {
        super(target);
        this.book = book;
    }

    /** The SDK book that is read. */
    public Book getSdkBook() {
        return book;
    }

    /**
     * getSymbolName below uses the same DocumentSymbols facet in the opposite direction, from id
     * to name.
     */
    public long getSymbolId(final String name) {
        return KafNode.kafAs(book, DocumentSymbols.class).getSymbolId(name);
    }

    public String getSymbolName(final long id) {
        return KafNode.kafAs(book, DocumentSymbols.class).getSymbolName(id);
    }

    public FragmentTable getFragments() {
        return KafNode.kafAs(book, FragmentTable.class);
    }

    public ResourceTables getTables() {
        return KafNode.kafAs(book, ResourceTables.class);
    }

    public PropertyMapFactory getPropertyMapFactory() {
        return KafNode.kafAs(book, PropertyMapFactory.class);
    }

    public LinkSourceTable getLinkSources() {
        return KafNode.kafAs(book, LinkSourceTable.class);
    }

    /**
     * This creator and the next four, through createTableRow, all return the result of the
     * inherited createAttribute.
     */
    public com.amazon.ebook.document.entity.model.ContentNode createBodyNode() {
        return createAttribute();
    }

    public com.amazon.ebook.document.entity.model.ContentNode createHeaderNode() {
        return createAttribute();
    }

    public com.amazon.ebook.document.entity.model.ContentNode createFooterNode() {
        return createAttribute();
    }

    public com.amazon.ebook.document.entity.model.ContentNode createPluginNode() {
        return createAttribute();
    }

    public com.amazon.ebook.document.entity.model.ContentNode createTableRow() {
        return createAttribute();
    }

    /**
     * Captions come from the inherited createShape, and tables below come from createMark.
     */
    public com.amazon.B.d.e.model.InlineNode createCaptionNode() {
        return createShape();
    }

    public com.amazon.ebook.document.entity.model.TableNode createTable() {
        return createMark();
    }

    public com.amazon.serdes.model.entity.Column createColumn() {
        return new com.amazon.serdes.model.entity.Column();
    }

    /** The metadata property of the group, or null when the book does not set it. */
    public com.amazon.kaf.sdk.Property getProperty(final String group, final com.amazon.kaf.sdk.Symbol name) {
        // The metadata table is searched by the symbol's name string rather than by the Symbol
        // object.
        return KafNode.kafAs(book, com.amazon.kaf.model.MetadataTable.class).getProperty(group, name.getName());
    }

    public com.amazon.kaf.sdk.SymbolTable getSymbolTable() {
        return KafNode.kafAs(book, com.amazon.kaf.sdk.SymbolTable.class);
    }
}
