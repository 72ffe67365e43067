/*
 * Fills an include-style field by loading another document and copying content in front of the
 * field end. The source is either an http URL or a local path resolved against the current
 * document. Without a bookmark argument the whole body is copied; with one, only that bookmark's
 * range is copied and a tracker cleans up copied marker nodes. After copying, the first inserted
 * paragraph may be merged into the next one, and section page setup is either copied from the
 * source or restored. Nested fields are locked when \! is set. Load problems, unsupported formats,
 * undefined bookmarks and any exception become an error-text result instead of rebuilt content.
 */
package com.calnodor.layout;

import app.stream.Casts;
import app.stream.DataStream;
import app.stream.FileUtil;
import app.stream.KeyedMap;
import app.stream.StringSwitch;
import app.stream.StringUtil;
import app.stream.Strings;
import app.stream.Uri;
import app.stream.UrlStreams;

/**
 * id: com.calnodor.layout.IncludeField
 */
public class IncludeField extends ContentBlock
        implements FieldSwitchInfo {

    @Override
    FieldOperation createResult()
            throws Exception
    {
        String name = getFileName();

        // Only an absolute URI whose scheme, lower-cased, is "http" is loaded as remote. Any other
        // parsed URI is mapped to a local path, and an unparsable name is used as a path as it
        // stands.
        Uri uri = Strings.tryParseUri(name);

        String path = null;
        boolean remote = false;
        if (null != uri && uri.isAbsolute() && "http".equals(uri.getScheme().toLowerCase()))
            remote = true;
        else if (null != uri) {
            try {
                // If the URI cannot yield a local path, the raw name is used instead.
                path = uri.getLocalPath();
            }
            catch (Exception e) {
                path = name;
            }
        }
        else
            path = name;
        // A relative name is taken from the folder of the document.
        if (!remote)
            path = getDocument().resolvePath(path);

        try {
            Document2 includedFrom;
            if (remote) {
                // The stream is closed in the finally block whether or not the document loads.
                DataStream s = UrlStreams.open(uri.getAbsoluteUri());
                try {
                    includedFrom = new Document2(s);
                } finally {
                    if (s != null)
                        s.close();
                }
            }
            else {
                if (!FileUtil.exists(path))
                    return new FieldResultOperation(this, "Error! Not a valid filename.");

                // A load format of 255 is the case this code reports as an unsupported type, so it
                // is refused before loading.
                if (FileFormatDetector.detect(path).getLoadFormat() == 255)
                    return new FieldResultOperation(this, "Cannot include document of this type at the moment.");

                includedFrom = new Document2(path);
            }

            // The section start setting around the field end is captured before copying, so
            // insertResult can write it back afterwards.
            int paraStyle = ((ParagraphMarker) getFieldEnd().getAncestor(2)).getPageSetup().getSectionStart();

            // Every return between beginUpdate and the final endUpdate must close the update. The
            // bookmark-missing branch does this itself.
            getResultRange().beginUpdate();
            boolean removeEnd = false;
            BookmarkTracker tracker = null;
            ElementCollection range;
            if (!Strings.hasText(getBookmark())) {
                // The whole body is copied: from the first child of the first section to the last
                // child of the last section.
                ContainerNode nodeEnd = includedFrom.getLastSection().getBody().getLastChild();
                ContainerNode nodeBegin = includedFrom.getFirstSection().getBody().getFirstChild();

                // When the first copied node is of type 8, its paragraph is merged into the
                // following one after the copy (see flattenResult).
                removeEnd = nodeBegin.getNodeType() == 8;

                range = new ElementCollection(nodeBegin, nodeEnd);
            }
            else {
                BookmarkRange bookmarkEntry = includedFrom.getRange().getBookmarks().get(getBookmark());
                if (bookmarkEntry == null) {
                    getResultRange().endUpdate();
                    return new FieldResultOperation(this, "Error! Bookmark not defined.");
                }
                range = bookmarkEntry.getRange();
                // The tracker is only needed when copying a bookmark range; whole-body copies pass
                // null.
                tracker = new BookmarkTracker();
            }
            NodeImporter copier = new NodeImporter(
                    includedFrom,
                    getDocument());
            // Copies the range into this document in front of the field end. The tracker, if any,
            // is told about each copied node.
            SelectionApplier.applyWithFilterChecked(range, getFieldEnd(), copier, tracker, true, false);
            if (tracker != null) {
                // The cleanup runs only after the whole copy, once both kinds of marker have been
                // seen.
                tracker.flush();
            }
            getResultRange().endUpdate();

            if (removeEnd) {
                flattenResult();
            }

            insertResult(range, paraStyle);

            if (isPreserveFormat()) {
                updateFields();
            }
        }
        catch (Exception e) {
            // Any exception, including remote load failures, is reported with the same filename
            // message.
            return new FieldResultOperation(this, "Error! Not a valid filename.");
        }
        return new FieldRebuiltResult(this);

    }

    private static boolean hasAncestorType(ContainerNode node,
                                           int nodeType)
    {
        // Climbs while each node is the first child of its parent. Returns true once a node of the
        // requested type is reached, and false as soon as a node is not first.
        if (node.getNodeType() == nodeType)
            return true;
        else if (!node.isFirst())
            return false;
        else
            return hasAncestorType(node.getParentNode(), nodeType);
    }


    private static boolean hasPrecedingType(ContainerNode node, int nodeType) {
        // Mirrors hasAncestorType but requires each node on the way up to be the last child.
        if (node.getNodeType() == nodeType) {
            return true;
        }

        return (node.isLast()) &&
                (hasPrecedingType(node.getParentNode(), nodeType));
    }

    /**
     * 字段占满整节时复制包含文档的页面设置，否则恢复原值
     */
    private void insertResult(ElementCollection range, int paraStyle)
            throws Exception {
        // Copying happens only when the field start is at the very beginning and the field end at
        // the very end of a type-2 ancestor. Otherwise the captured section start is restored.
        boolean isWithinTextBox = hasAncestorType(getFieldStart(), 2);
        boolean isPrecededByHeadingOrTextBox = hasPrecedingType(getFieldEnd(), 2);
        if ((isWithinTextBox) && (isPrecededByHeadingOrTextBox))
            copyFormatting(range);
        else
            setResultLevel(paraStyle);
    }

    /**
     * 复制页面设置
     */
    private void copyFormatting(ElementCollection entry)
            throws Exception {
        ((ParagraphMarker) getFieldEnd().getAncestor(2)).setData(
                ((ParagraphMarker) entry.getStart().getNode().getAncestor(2)).getData().deepClone());
    }

    /**
     * Writes back the value captured in createResult before the copy.
     */
    private void setResultLevel(int paraStyle) {
        ((ParagraphMarker) getFieldEnd().getAncestor(2)).getPageSetup().setSectionStart(paraStyle);
    }


    private String getFileName()
            throws Exception
    {
        // 对于字符串换成反义，然后按照字符串处理
        ArgumentToken oa = getFieldCodeInfo().getArgumentToken(0);

        // A quoted argument has its surrounding quotes trimmed and doubled backslashes collapsed.
        // For example, "C:\\docs\\a.doc" becomes C:\docs\a.doc. Unquoted arguments are read as
        // they stand.
        if (oa != null && oa.isQuoted()) {
            return StringUtil.trim(oa.getText(), '"').replace("\\\\", "\\");
        }
        return getFileNameText();
    }

    /**
     * 锁定包含内容中的嵌套字段
     */
    private void updateFields() {
        // Every type-22 node among the field's nodes is treated as a field start and locked, so
        // later updates leave the included fields as copied.
        for (ContainerNode element : (Iterable<ContainerNode>) getNodes(1))
            if (element.getNodeType() == 22)
                ((FieldBegin) element).setLocked(true);
    }

    private void flattenResult()
    {
        // The paragraph holding the field separator is emptied into the paragraph after it. If the
        // next sibling is not an element paragraph, nothing changes.
        ElementNode beginElement = getFieldSeparator().getParentParagraph();
        ElementNode endElement = Casts.tryCast(beginElement.getNextSibling(), ElementNode.class);

        if (endElement == null) {
            return;
        }

        // The original first child is the fixed anchor. Each moved child goes before it, so the
        // moved children keep their order ahead of the existing content.
        ContainerNode parent = endElement.getFirstChild();

        ContainerNode next;
        for (ContainerNode child = beginElement.getFirstChild(); child != null; child = next) {
            // next is read before the move, because insertBefore relinks child into the other
            // paragraph.
            next = child.getNextSibling();

            endElement.insertBefore(child, parent);
        }
        // The now-empty source paragraph is removed last.
        beginElement.remove();
    }

    //region 公共属性
    /**
     * 获取文件名
     */
    public String getFileNameText() throws Exception {
        // Argument 0 is the file name, and argument 1 (getBookmark) is the bookmark name.
        return getFieldCodeInfo().getArgument(0);
    }

    public void setFileNameText(String value) throws Exception {
        getFieldCodeInfo().setArgument(0, value);
    }

    /**
     * 获取或设置书签名
     */
    public String getBookmark() throws Exception {
        return getFieldCodeInfo().getArgument(1);
    }

    public void setBookmark(String value) throws Exception {
        getFieldCodeInfo().setArgument(1, value);
    }
    
    /**
     * 支持 \! 开关
     */
    public boolean isPreserveFormat() throws Exception {
        return getFieldCodeInfo().hasSwitch("\\!");
    }

    public void setPreserveFormat(boolean value) throws Exception {
        getFieldCodeInfo().setSwitch("\\!", value);
    }


    /**
     * 支持 \c 开关
     */
    public String getCategory() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\c");
    }

    public void setCategory(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\c", value);
    }

    /**
     * 支持 \n 开关
     */
    public String getNumber() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\n");
    }

    public void setNumber(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\n", value);
    }

    /**
     * 支持 \t 开关
     */
    public String getText() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\t");
    }

    public void setText(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\t", value);
    }

    /**
     * 支持 \x 开关
     */
    public String getXref() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\x");
    }

    public void setXref(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\x", value);
    }

    /**
     * 支持 \e 开关
     */
    public String getEntry() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\e");
    }

    /**
     * 支持 \m 开关
     */
    public String getMode() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\m");
    }

    //endregion

    private static final StringSwitch ESCAPES = new StringSwitch(
            "\\!",
            "\\c",
            "\\e",
            "\\m",
            "\\n",
            "\\t",
            "\\x"
    );

    @Override
    @InternalApi
    @Deprecated
    public int getSwitchType(String switchName) {
        // \! returns 1, matching its use as a plain on/off switch elsewhere. The six
        // argument-taking switches return 2, and unknown names return 0.
        switch (ESCAPES.indexOf(switchName)) {
            case 0:
                return 1;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return 2;
        }
        return 0;
    }

    @Override
    @InternalApi
    @Deprecated
    public int getNumericDefault(int switchKind) {
        // Every switch kind defaults to 0 for this field.
        return 0;
    }

    public void setEntry(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\e", value);
    }

    public void setMode(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\m", value);
    }


    /**
     * Records nodes seen during a bookmark-range copy and removes the ones that lack a partner.
     * Type-9 nodes are keyed by NamedShapeOption name, and type-10 nodes by NamedFieldNode name.
     * The map stores the original node passed to collect, not the copy.
     */
    private class BookmarkTracker implements NodeCopyListener
    {
        private KeyedMap namedEntries;
        private KeyedMap unnamedEntries;

        BookmarkTracker() {
            this.namedEntries = new KeyedMap();
            this.unnamedEntries = new KeyedMap();
        }

        @Override
        public void collect(ContainerNode copy, ContainerNode original)
        {
            if (original.getNodeType() == 9)
                namedEntries.put(((NamedShapeOption)original).getName(), original);
            else if (original.getNodeType() == 10)
                unnamedEntries.put(((NamedFieldNode)original).getName(), original);
        }

        void flush()
        {
            // A name present in both maps keeps its pair: it is dropped from the type-10 map and
            // its type-9 node stays. A type-9 node with no matching type-10 name is removed.
            for (String name : this.namedEntries.keys()) {
                if (this.unnamedEntries.containsKey(name))
                    this.unnamedEntries.remove(name);
                else
                    ((ContainerNode)this.namedEntries.get(name)).remove();
            }

            // Any type-10 node still left had no type-9 partner and is removed.
            for (ContainerNode shape : (Iterable<ContainerNode>) this.unnamedEntries.values())
                shape.remove();
        }
    }
}
