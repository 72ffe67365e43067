package com.calnodor.layout;

/**
 * What the HTML writer's helpers ask the writer for: the current output, link resolution,
 * drawings collected up front and actions run when the current part is finished.
 */
interface HtmlOutputListener {
    String resolveUrl(String url);

    void acceptVisitor(ContainerNode node) throws Exception;

    void addDeferredAction(DeferredAction action) throws Exception;

    DrawingShape findDrawing(Node2 shape);

    HtmlWriter getHtmlWriter();

    String getCurrentPartName();
}
