/*
 * Pairs a book context with a table output fixed at construction; each render call hands that same
 * output to the context's render method.
 */
package com.amazon.content.table;

import com.amazon.book.context.BookContext;
import com.amazon.content.FieldFinder;
import com.amazon.content.StructCollector;
import com.amazon.content.TableOutput;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Hands the table output to the style context.
 */
public class TableRenderer {

    private static final Logger logger = LogManager.getLogger(TableRenderer.class);

    private static final FieldFinder nodeSearcher = new FieldFinder();
    private static final StructCollector structCollector = new StructCollector();

    /**
     * Instance fields: each renderer uses its own context and output.
     */
    private final BookContext styleContext;
    private final TableOutput tableOutput;

    /**
     * Package-private, so only classes in this package can build a renderer; the final fields keep
     * both references for the renderer's lifetime.
     */
    TableRenderer(BookContext styleContext, TableOutput tableOutput) {
        this.styleContext = styleContext;
        this.tableOutput = tableOutput;
    }

    public void render() {
        styleContext.render(tableOutput);
    }
}
