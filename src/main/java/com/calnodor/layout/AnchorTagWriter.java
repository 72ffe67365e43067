package com.calnodor.layout;

/**
 * Wraps a named drawing of the HTML save in an anchor carrying its name (and its description as
 * the title), so links to it resolve; begin/end bracket a paragraph and end closes an anchor
 * left open.
 */
class AnchorTagWriter implements LineBreakChecker {
    private final Document2 document;
    private final boolean inlineResources;
    private final HtmlOutputListener listener;
    private final ResourceMapper resourceMapper;
    private int openAnchors;

    AnchorTagWriter(Document2 document, boolean inlineResources, HtmlOutputListener listener, ResourceMapper resourceMapper) {
        this.document = document;
        this.inlineResources = inlineResources;
        this.listener = listener;
        this.resourceMapper = resourceMapper;
    }

    @Override
    public boolean check(String name, String title, boolean isBlock, Object target) {
        // A drawing without a name gets no anchor, and false tells the caller that none was
        // opened.
        if (name == null || name.isEmpty()) {
            return false;
        }
        HtmlWriter html = this.listener.getHtmlWriter();
        html.startElement("a");
        html.writeAttribute("name", this.resourceMapper.getAnchorName(name));
        if (title != null && !title.isEmpty()) {
            html.writeAttribute("title", title);
        }
        // Counted so that end can close every anchor, even after several checks.
        this.openAnchors++;
        return true;
    }

    @Override
    public void reset() {
        // Closes at most one anchor, and nothing when none is open, so extra calls write no stray
        // end tags.
        if (this.openAnchors > 0) {
            this.openAnchors--;
            this.listener.getHtmlWriter().endElement("a");
        }
    }

    @Override
    public void begin() {
        // Forgets any anchors counted before without closing them.
        this.openAnchors = 0;
    }

    @Override
    public void end() {
        while (this.openAnchors > 0) {
            reset();
        }
    }
}
