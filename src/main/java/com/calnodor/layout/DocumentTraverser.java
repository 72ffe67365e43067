package com.calnodor.layout;

/**
 * The body of a write-protected document's HTML: the text of each paragraph in a p element,
 * without formatting (the formatted body is written only for documents without write protection).
 */
class DocumentTraverser {
    private final HtmlWriter html;
    private final ResourceSaver saver;

    DocumentTraverser(HtmlWriter html, ResourceSaver saver) {
        this.html = html;
        this.saver = saver;
    }

    void traverse(Document2 document) throws Exception {
        this.html.startElement("body");
        for (Object node : document.getChildNodes(8, true)) {
            String text = ((ElementNode) node).getText();
            this.html.startBlockElement("p", true);
            this.html.writeText(text.replace("\r", "").replace("\u0007", ""));
            this.html.endElement("p");
        }
        this.html.endElement("body");
    }
}
