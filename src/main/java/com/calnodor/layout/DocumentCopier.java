/*
 * Copies nodes from a source document into a destination document and rewrites whatever still ties
 * the copies to the source. The constructor builds an ImportContext that holds both documents, the
 * mode and the id and style maps. It then records whether the two documents' default properties
 * differ, copies a missing theme and merges resources. Each copy call clones a tree through
 * cloneNode, which visits children first and then dispatches each node by type in copyNodeContent.
 * Shapes and renamed bookmarks found along the way are collected in instance fields and are only
 * renumbered or removed by the flush step that copyNodeWith and copyChildren run once the whole
 * tree is cloned.
 */
package com.calnodor.layout;

import app.stream.IntIntMap;
import app.stream.IntObjectMap;
import app.stream.ListUtil;
import app.stream.StringMatcher;
import app.stream.StringSet;
import app.stream.StringUtil;
import app.stream.TypeUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DocumentCopier
{

    /**
     * Shared with every helper: source and destination documents, the mode, the legacy id map, the
     * style maps and the theme flag.
     */
    private ImportContext context; 
    /**
     * Nested AutoShape copies keyed by their pre-shift parent key; only the first copy per key is
     * kept, and offsetAnchorShapeIds drains the map.
     */
    private IntObjectMap anchorShapes = new IntObjectMap(); 
    /**
     * Copies whose shape kind is 8, keyed by their pre-shift attribute 4124 value (0 when absent);
     * only the first per key is kept, and offsetInlineShapeIds drains the map.
     */
    private IntObjectMap inlineShapes = new IntObjectMap(); 
    /**
     * Built lazily by getUsedBookmarkNames and kept for the copier's lifetime, growing with every
     * name this copier assigns.
     */
    private StringSet usedNames; 
    /**
     * Maps a source bookmark name to the name given to its copied start; copyBookmarkEnd consumes
     * each entry once.
     */
    private HashMap renamedBookmarks = new HashMap(); 
    /**
     * Only renamed "_GoBack" starts and ends go into these two lists, and finishBookmarks pairs
     * them by index.
     */
    private ArrayList bookmarkStarts = new ArrayList(); 
    private ArrayList bookmarkEnds = new ArrayList(); 
    /**
     * Set only in mode 1, when the default paragraph properties of the two documents differ; it
     * gates copying source paragraph defaults into each copied node.
     */
    private boolean sectionDiffers; 
    /**
     * Same check for default character properties; it gates copyDefaultCharProps for tables only.
     */
    private boolean headerFooterDiffers; 

    public DocumentCopier(DocumentBase srcDoc, DocumentBase dstDoc, int mode)
        throws Exception
    {
        if(srcDoc == null)
            throw new IllegalArgumentException("srcDoc"); 
        if(dstDoc == null)
            throw new IllegalArgumentException("dstDoc"); 
        context = new ImportContext(srcDoc, dstDoc, mode); 
        if(context.getMode() == 1)
        {
            // In any mode other than 1 both flags stay false, so no source defaults are ever
            // pushed into copies.
            sectionDiffers = !srcDoc.getStyles().getParagraphProperties().isEqual(dstDoc.getStyles().getParagraphProperties(), null); 
            headerFooterDiffers = !srcDoc.getStyles().getCharProperties().isEqual(dstDoc.getStyles().getCharProperties(), null); 
        }
        copyDocumentDefaults(); 
        // Computed after copyDocumentDefaults, so when the destination had no theme, the
        // comparison is made against the copy just placed there.
        context.setThemesDiffer(!ThemeHelper.areEqual(srcDoc.getTheme(), dstDoc.getTheme())); 
        // A Section on either side turns off theme application in copyParagraphStyles and
        // copyStyleFlags.
        if((srcDoc instanceof Section) || (dstDoc instanceof Section))
            context.setThemesDiffer(false); 
        dstDoc.getResources().merge(srcDoc.getResources()); 
    }

    /** Copies the content of a header or footer into another one of the destination document. */
    void copyHeaderFooter(BorderSide source, BorderSide target) throws Exception {
        for (ContainerNode child = source.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Each child goes through copyNode, so shape renumbering and bookmark cleanup flush
            // once per top-level child instead of once for the whole header or footer.
            target.appendChild(copyNode(child, true));
        }
    }

    public ContainerNode copyNode(ContainerNode srcNode, boolean copyAllNestedNodes)
        throws Exception
    {
        return copyNodeWith(srcNode, copyAllNestedNodes, null); 
    }

    ContainerNode copyNodeWith(ContainerNode srcNode, boolean copyAllNestedNodes, CloneContext2 options)
        throws Exception
    {
        // The whole tree is cloned before any flush, so every shape is in the maps when link keys
        // are resolved; flushing earlier would zero links that point to shapes cloned later.
        ContainerNode result = cloneNode(srcNode, copyAllNestedNodes, options); 
        offsetAnchorShapeIds(); 
        offsetInlineShapeIds(); 
        finishBookmarks(); 
        return result;
    }

    private void offsetAnchorShapeIds()
    {
        // Shift the copied keys past the destination's current maximum.
        int maxShapeId = context.getDestinationDocument().getMaxShapeId(); 
        // The offset stays fixed at the starting maximum, so all keys move by the same amount
        // while maxShapeId grows. Example: destination max 10, copied shape key 3 linked to copied
        // key 5 gives 13 and 15, and the new max is 15.
        int nextId = maxShapeId; 
        for(Iterator shapes = anchorShapes.values().iterator(); shapes.hasNext();)
        {
            Node2 shape = (Node2)shapes.next(); 
            shape.setParentKey(shape.getParentKey() + nextId); 
            int key = shape.getParentKey(); 
            maxShapeId = Math.max(maxShapeId, key); 
            if(shape.getLinkedKey() != 0)
            {
                // The map is still keyed by the old keys, so the lookup uses the unshifted link; a
                // link to a shape outside this copy is cleared to 0.
                Node2 parentShape = (Node2)anchorShapes.get(shape.getLinkedKey()); 
                if(parentShape == null)
                {
                    shape.setLinkedKey(0); 
                } else
                {
                    shape.setLinkedKey(shape.getLinkedKey() + nextId); 
                    maxShapeId = Math.max(maxShapeId, shape.getLinkedKey()); 
                }
            }
        }

        context.getDestinationDocument().setMaxShapeId(maxShapeId); 
        // Clearing keeps shapes from one copy call from being shifted again by the next call.
        anchorShapes.clear(); 
    }

    private void offsetInlineShapeIds()
    {
        int maxShapeId = context.getDestinationDocument().getMaxInlineShapeId(); 
        // Example: destination inline max 20, a shape with attribute 4124 = 2 and attribute 138 =
        // 1, where shape 1 was also copied, becomes 22 and 21; the new max is 22.
        int nextId = maxShapeId; 
        for(Iterator shapes = inlineShapes.values().iterator(); shapes.hasNext();)
        {
            Node2 shape = (Node2)shapes.next(); 
            // A missing attribute counts as 0, so that shape receives exactly the offset.
            int shapeId = 0; 
            if(shape.getShapeAttributes().get(4124) != null)
                shapeId = ((Integer)shape.getShapeAttributes().get(4124)).intValue(); 
            shapeId += nextId; 
            shape.getShapeAttributes().set(4124, shapeId); 
            // The linked shape receives the same shifted value, so the pair stays in agreement.
            if(shape.getLinkedShape() != null)
                shape.getLinkedShape().getShapeAttributes().set(4124, shapeId); 
            maxShapeId = Math.max(maxShapeId, shapeId); 
            // Related and owner ids move only when positive, so 0 keeps meaning none.
            if(shape.getRelatedShapeId() > 0)
                shape.setRelatedShapeId(shape.getRelatedShapeId() + nextId); 
            if(shape.getOwnerShapeId() > 0)
                shape.setOwnerShapeId(shape.getOwnerShapeId() + nextId); 
            if(shape.getShapeAttributes().get(138) != null)
            {
                int previousShapeId = ((Integer)shape.getShapeAttributes().get(138)).intValue(); 
                Node2 previousShape = (Node2)inlineShapes.get(previousShapeId); 
                // The referenced shape was not part of this copy, so the reference is cleared on
                // both the shape and its linked shape rather than shifted.
                if(previousShape == null)
                {
                    shape.getShapeAttributes().set(138, 0); 
                    if(shape.getLinkedShape() != null)
                        shape.getLinkedShape().getShapeAttributes().set(138, 0); 
                } else
                {
                    previousShapeId += nextId; 
                    shape.getShapeAttributes().set(138, previousShapeId); 
                    if(shape.getLinkedShape() != null)
                        shape.getLinkedShape().getShapeAttributes().set(138, previousShapeId); 
                    maxShapeId = Math.max(maxShapeId, previousShapeId); 
                }
            }
        }

        context.getDestinationDocument().setMaxInlineShapeId(maxShapeId); 
        inlineShapes.clear(); 
    }

    private void finishBookmarks()
    {
        // Removes the renamed "_GoBack" bookmark pairs.
        if(bookmarkStarts.size() == bookmarkEnds.size())
        {
            for(int i = 0; i < bookmarkStarts.size(); i++)
            {
                NamedShapeOption start = (NamedShapeOption)bookmarkStarts.get(i); 
                NamedFieldNode end = (NamedFieldNode)bookmarkEnds.get(i); 
                start.remove(); 
                end.remove(); 
            }

        }
        bookmarkStarts.clear(); 
        bookmarkEnds.clear(); 
    }

    private ContainerNode cloneNode(ContainerNode srcNode, boolean deepClone, CloneContext2 options)
        throws Exception
    {
        if(srcNode == null)
            throw new IllegalArgumentException("srcNode"); 
        // The clone is shallow; children are copied by copyChildNodes so that each one passes
        // through copyNodeContent.
        ContainerNode destNode = srcNode.cloneNodeWithCallback(false, options); 
        destNode.setDocument(context.getDestinationDocument()); 
        if(deepClone && srcNode.isComposite())
            copyChildNodes((NodeList2)srcNode, (NodeList2)destNode, options); 
        copyNodeContent(srcNode, destNode); 
        return destNode;
    }

    void copyChildren(NodeList2 srcContainer, NodeList2 dstContainer)
        throws Exception
    {
        // Same flush sequence as copyNodeWith, but the container node itself is not cloned.
        copyChildNodes(srcContainer, dstContainer, null); 
        offsetAnchorShapeIds(); 
        offsetInlineShapeIds(); 
        finishBookmarks(); 
    }

    private void copyChildNodes(NodeList2 srcContainer, NodeList2 dstContainer, CloneContext2 options)
        throws Exception
    {
        if(srcContainer == null)
            throw new IllegalArgumentException("srcContainer"); 
        // Because cloneNode calls this method recursively, every nested source container is
        // checked against the source document, and every destination container against the
        // destination document.
        if(srcContainer.getDocument() != context.getSourceDocument())
            throw new IllegalArgumentException("srcContainer should belong to the source document."); 
        if(dstContainer == null)
            throw new IllegalArgumentException("dstContainer"); 
        if(dstContainer.getDocument() != context.getDestinationDocument())
            throw new IllegalArgumentException("dstContainer should belong to the destination document."); 
        for(ContainerNode node = srcContainer.getFirstChild(); node != null; node = node.getNextSibling())
            dstContainer.appendChild(cloneNode(node, true, options)); 

    }

    private void copyNodeContent(ContainerNode srcNode, ContainerNode destNode)
        throws Exception
    {
        // Only one of the type branches below runs, but the Measurable check after the chain also
        // runs for any node type.
        if(srcNode instanceof Node2)
        {
            // Shapes at nesting level 0 get the full shape handling; nested ones are only
            // registered when they are AutoShapes, keyed by the parent key of the copy.
            if(((Node2)srcNode).getNestingLevel() == 0)
                copyShape((Node2)srcNode, (Node2)destNode); 
            else
            if(srcNode instanceof AutoShape)
            {
                int parentParagraphId = ((AutoShape)destNode).getParentKey(); 
                if(anchorShapes.get(parentParagraphId) == null)
                    anchorShapes.put(parentParagraphId, destNode); 
            }
        } else
        if(srcNode instanceof GenericNode)
            copyParagraph((GenericNode)srcNode, (GenericNode)destNode); 
        else
        if(srcNode instanceof ElementNode)
            copyTable((ElementNode)srcNode, (ElementNode)destNode); 
        else
        if(srcNode instanceof FieldNode)
            remapStyleIndex(((FieldNode)destNode).getProps(), 4005, 11); 
        else
        if(srcNode instanceof Section2)
            copySectionBody((Section2)srcNode, (Section2)destNode); 
        else
        if(srcNode instanceof NamedShapeOption)
            copyBookmarkStart((NamedShapeOption)srcNode, (NamedShapeOption)destNode); 
        else
        if(srcNode instanceof NamedFieldNode)
            copyBookmarkEnd((NamedFieldNode)srcNode, (NamedFieldNode)destNode); 
        // Legacy ids are remapped through the shared id map for every Measurable node, in addition
        // to the type-specific work.
        if(srcNode instanceof Measurable)
            copyIdNumber((Measurable)srcNode, (Measurable)destNode); 
    }

    private void copyShape(Node2 srcNode, Node2 destNode)
        throws Exception
    {
        int shapeId;
        // For kind 9, the linked shape is detached from the copy before the kind-specific
        // handling.
        if(destNode.getShapeData().getKind() == 9 && destNode.getLinkedShape() != null)
            destNode.getLinkedShape().remove(); 
        switch(destNode.getShapeData().getKind())
        {
        case 6:
            ChartSpec pictureDescriptor = (ChartSpec)destNode.getShapeData(); 
            // A chart copied in mode 1 without its own settings takes them from the source theme,
            // so it does not pick up the destination theme.
            if(context.getMode() == 1 && pictureDescriptor.getSettings() == null && srcNode.getDocument().getTheme() != null)
                pictureDescriptor.setSettings(srcNode.getDocument().getTheme().getSettings()); 
            break;

        case 8:
            shapeId = 0; 
            if(destNode.getShapeAttributes().get(4124) != null)
                shapeId = ((Integer)destNode.getShapeAttributes().get(4124)).intValue(); 
            if(inlineShapes.get(shapeId) == null)
                inlineShapes.put(shapeId, destNode); 
            break;
        }
        // The source is loaded before its extended attributes are read, so the OLE object, if
        // present, is available.
        srcNode.ensureLoaded(); 
        OleData origOle = srcNode.getExtendedAttributes().getOleObject(); 
        if(origOle != null)
        {
            // An embedded OLE subtree is copied within the same walk, so its shapes and bookmarks
            // are flushed together with the rest of the copy.
            ContainerNode copiedShape = cloneNode(origOle.getNode(), true, null); 
            destNode.getExtendedAttributes().getOleObject().setContent((NodeList2) (copiedShape)); 
        }
    }

    private void copyParagraph(GenericNode srcPara, GenericNode destPara)
        throws Exception
    {
        ParagraphProperties srcParaStyle = null; 
        // The expanded source properties are needed only when defaults differ; otherwise null is
        // passed, and copyParagraphStyles does not read it.
        if(sectionDiffers)
            srcParaStyle = srcPara.getExpandedProperties(0); 
        copyParagraphStyles(srcParaStyle, destPara.getProperties()); 
        if(srcPara.getProperties().hasRevisions())
        {
            ParagraphProperties srcTrackedParaProps = (ParagraphProperties)srcPara.getProperties().getRevision().getFormatting(); 
            ParagraphProperties destTrackedParaProps = (ParagraphProperties)destPara.getProperties().getRevision().getFormatting(); 
            srcParaStyle = null; 
            if(sectionDiffers)
            {
                ParagraphProperties savedParaProps = srcPara.getProperties(); 
                // The source paragraph's properties are swapped for its tracked formatting just
                // long enough to expand them, then restored, so the source stays as it was.
                srcPara.setProperties(srcTrackedParaProps); 
                srcParaStyle = srcPara.getExpandedProperties(0); 
                srcPara.setProperties(savedParaProps); 
            }
            copyParagraphStyles(srcParaStyle, destTrackedParaProps); 
        }
    }

    private void copyTable(ElementNode srcTable, ElementNode destTable)
        throws Exception
    {
        if(headerFooterDiffers)
            copyDefaultCharProps(srcTable.buildAttributes(4), destTable.getCharProperties()); 
        copyTableProps(srcTable.getCharProperties(), destTable.getCharProperties(), srcTable.getDocument() == destTable.getDocument()); 
        if(srcTable.getCharProperties().hasRevisions())
        {
            CharProperties srcTrackedCharProps = (CharProperties)srcTable.getCharProperties().getRevision().getFormatting(); 
            CharProperties destTrackedCharProps = (CharProperties)destTable.getCharProperties().getRevision().getFormatting(); 
            if(headerFooterDiffers)
            {
                // Here a copy is saved and restored, whereas copyParagraph saves the original
                // reference.
                CharProperties savedCharProps = (CharProperties)srcTable.getCharProperties().copy(); 
                srcTable.setCharProperties(srcTrackedCharProps); 
                copyDefaultCharProps(srcTable.buildAttributes(4), destTrackedCharProps); 
                srcTable.setCharProperties(savedCharProps); 
            }
            copyTableProps(srcTrackedCharProps, destTrackedCharProps, srcTable.getDocument() == destTable.getDocument()); 
            // Key 1000 is dropped from the tracked properties when the tracked style index equals
            // the current one after remapping.
            if(destTable.getCharProperties().getStyleIndex() == destTrackedCharProps.getStyleIndex())
                destTrackedCharProps.remove(1000); 
        }
        ParagraphProperties srcParaStyle = null; 
        if(sectionDiffers)
            srcParaStyle = srcTable.buildStyles(0); 
        copyParagraphStyles(srcParaStyle, destTable.getParagraphProperties()); 
        if(srcTable.getParagraphProperties().hasRevisions())
        {
            ParagraphProperties srcTrackedParaProps = (ParagraphProperties)srcTable.getParagraphProperties().getRevision().getFormatting(); 
            ParagraphProperties destTrackedParaProps = (ParagraphProperties)destTable.getParagraphProperties().getRevision().getFormatting(); 
            srcParaStyle = null; 
            if(sectionDiffers)
            {
                ParagraphProperties savedParaProps = (ParagraphProperties)srcTable.getParagraphProperties().copy(); 
                srcTable.setParagraphProperties(srcTrackedParaProps); 
                srcParaStyle = srcTable.buildStyles(0); 
                srcTable.setParagraphProperties(savedParaProps); 
            }
            copyParagraphStyles(srcParaStyle, destTrackedParaProps); 
        }
    }

    private void copyTableProps(CharProperties srcCharProps, CharProperties destCharProps, boolean stylesAreEqual)
        throws Exception
    {
        remapStyleIndex(destCharProps, 1000, 0); 
        // A style index of 0 is left as remapStyleIndex set it. Any other index is kept unchanged
        // when both tables share a document, or mapped through the context's style mapper
        // otherwise.
        int tstd = srcCharProps.getStyleIndex(); 
        if(tstd != 0)
            destCharProps.setStyleIndex(stylesAreEqual ? srcCharProps.getStyleIndex() : context.getStyleIndexMapper().map(context, tstd)); 
    }

    private void copySectionBody(Section2 srcSectionBody, Section2 destSectionBody)
        throws Exception
    {
        // The data binding is carried over only across documents.
        if(srcSectionBody.getDocument() != destSectionBody.getDocument())
        {
            destSectionBody.setDataBinding(srcSectionBody.getDataBinding()); 
        }
        if(srcSectionBody.getContentElements().getCount() != 0)
            copyDefaultParagraphProps(srcSectionBody.getContentElements(), destSectionBody.getContentElements()); 
        if(srcSectionBody.getTrailingElements().getCount() != 0)
            copyDefaultParagraphProps(srcSectionBody.getTrailingElements(), destSectionBody.getTrailingElements()); 
        // The building block is imported into the main part of the destination document.
        copySectionPart(destSectionBody, destSectionBody.getBuildingBlock()); 
        copyListStyles(destSectionBody); 
    }

    private static void copySectionPart(Section2 owner, NamedStyle part)
        throws Exception
    {
        if(part == null)
            return; 
        Section destSection = getMainPart(owner.getDocument()); 
        if(shouldCopyPart(destSection, part))
        {
            destSection.appendChild(destSection.importNode(part, true)); 
            // Both branches set the updated flag, whether or not the part was imported.
            owner.setPartUpdated(true); 
        } else
        {
            owner.setPartUpdated(true); 
        }
    }

    private static boolean shouldCopyPart(Section destSection, NamedStyle part)
    {
        // A part that already belongs to the destination's main part is never imported again.
        if(part.getDocument() == destSection)
            return false; 
        // Only type-2 parts are checked for a name already present (by StringMatcher) and for a
        // target that PartFilter skips; any other type is always imported.
        if(part.getType() == 2)
        {
            for(Iterator iter = destSection.iterator(); iter.hasNext();)
            {
                NamedStyle p = (NamedStyle)iter.next(); 
                if(StringMatcher.matches(part.getName(), p.getName()))
                    return false; 
            }

            if(PartFilter.isSkipped(part.getTarget()))
                return false; 
        }
        return true; 
    }

    private void copyListStyles(Section2 destSectionBody)
    {
        if(destSectionBody.getListStyle() == null)
            return; 
        RuleList destStyleCollection = context.getDestinationDocument().getStyles(); 
        // When the list style name already exists in the destination, nothing is imported;
        // otherwise every source style whose name is missing there is imported, not only the list
        // style.
        if(containsStyle(destStyleCollection, destSectionBody.getListStyle().getName()))
            return; 
        for(Iterator iter = context.getSourceDocument().getStyles().iterator(); iter.hasNext();)
        {
            RuleItem sourceStyle = (RuleItem)iter.next(); 
            if(!containsStyle(destStyleCollection, sourceStyle.getName()))
                destStyleCollection.importStyle(context, sourceStyle); 
        }

    }

    private static boolean containsStyle(RuleList destStyleCollection, String styleId)
    {
        // Linear scan by name; copyListStyles calls it once per source style.
        for(Iterator iter = destStyleCollection.iterator(); iter.hasNext();)
        {
            RuleItem destStyle = (RuleItem)iter.next(); 
            if(StringUtil.areEqual(destStyle.getName(), styleId))
                return true; 
        }

        return false; 
    }

    private static Section getMainPart(DocumentBase document)
    {
        // When the node type is 29 the document itself is used as the Section; otherwise the
        // Document2's data source is used and is created on first need.
        Section result = document.getNodeType() != 29 ? ((Document2)document).getDataSource() : (Section)document; 
        if(result == null)
        {
            ((Document2)document).setDataSource(new Section()); 
            result = ((Document2)document).getDataSource(); 
        }
        return result;
    }

    private void copyIdNumber(Measurable srcInfo, Measurable destInfo)
    {
        // The id map lives in the context, so every copier sharing that context gives a given
        // source id the same destination id, and a new id is drawn only the first time.
        int idNumber = context.getIdMap().get(srcInfo.getLegacyId()); 
        if(IntIntMap.isMissing(idNumber))
        {
            idNumber = context.getDestinationDocument().nextId(); 
            context.getIdMap().set(srcInfo.getLegacyId(), idNumber); 
        }
        destInfo.setLegacyId(idNumber); 
    }

    private void copyDocumentDefaults()
        throws Exception
    {
        // The theme is copied only when both documents are Document2 and the destination has no
        // theme yet.
        Document2 srcDoc = TypeUtil.safeCast(context.getSourceDocument(), Document2.class); 
        if(srcDoc == null)
            return; 
        Document2 destDoc = TypeUtil.safeCast(context.getDestinationDocument(), Document2.class); 
        if(destDoc == null)
            return; 
        if(srcDoc.getTheme() != null && destDoc.getTheme() == null)
            destDoc.setTheme(srcDoc.getTheme().copy()); 
    }

    private void copyParagraphStyles(ParagraphProperties srcParaStyle, ParagraphProperties destParaProps)
        throws Exception
    {
        // The order is fixed: source defaults are filled in first, then the source theme is
        // applied, then the style index under key 50 is remapped with 10 as the default.
        if(sectionDiffers)
            copyDefaultParagraphProps(srcParaStyle, destParaProps); 
        if(context.themesDiffer())
            ThemeHelper.apply(context.getSourceDocument().getTheme(), destParaProps); 
        remapStyleIndex(destParaProps, 50, 10); 
    }

    private void copyDefaultCharProps(CharProperties srcProps, CharProperties destProps)
    {
        CharProperties defaultCharProps = context.getSourceStyles().getCharProperties(); 
        // Only keys missing from the source properties are written. Example: a source default sets
        // key K to V and the table lacks K, so the copy gets K = V, which it would otherwise take
        // from the destination defaults.
        for(int i = 0; i < defaultCharProps.getCount(); i++)
        {
            int propertyId = defaultCharProps.getKey(i); 
            if(!srcProps.contains(propertyId))
                destProps.set(propertyId, defaultCharProps.getValueAt(i)); 
        }

    }

    private void copyDefaultParagraphProps(ParagraphProperties srcParaProps, ParagraphProperties destParaProps)
    {
        ParagraphProperties defaultParaProps = context.getSourceStyles().getParagraphProperties(); 
        for(int i = 0; i < defaultParaProps.getCount(); i++)
        {
            int property = defaultParaProps.getKey(i); 
            // Same rule for paragraph properties; srcParaProps must not be null here.
            if(!srcParaProps.contains(property))
                destParaProps.set(property, defaultParaProps.getValueAt(i)); 
        }

    }

    private void remapStyleIndex(AttributeBag destProps, int istdKey, int defaultStyleIndex)
        throws Exception
    {
        // A node without its own style index has the default style.
        Object own = destProps.fetch(istdKey);
        // Example: destination properties without key 50 look up style index 10, the default
        // passed by copyParagraphStyles.
        int istd = own != null ? ((Integer)own).intValue() : defaultStyleIndex; 
        // The source style is imported into the destination styles, and the index of the imported
        // style is what gets written.
        RuleItem sourceStyle = context.getSourceStyles().getStyleByIstd(istd, defaultStyleIndex); 
        RuleItem destStyle = context.getDestinationStyles().importStyle(context, sourceStyle); 
        switch(istdKey)
        {
        case 50:
            // For key 50, a style of type 1 is replaced by its linked style. The index is written
            // only when the properties already held key 50 or the mode is 1, and copyStyleEntry
            // returns early when there is no linked style.
            if(destStyle.getType() == 1)
                destStyle = destStyle.getLinkedStyle(); 
            if(destStyle != null && (destProps.contains(50) || context.getMode() == 1))
                destProps.set(istdKey, destStyle.getIstd()); 
            break;

        case 1000: 
        case 4005: 
            destProps.set(istdKey, destStyle.getIstd()); 
            break;

        default:
            // Callers pass only 50, 1000 or 4005; any other key throws after the style has already
            // been imported.
            throw new IllegalStateException("Unexpected istdKey value."); 
        }
        copyStyleEntry(sourceStyle, destStyle); 
    }

    private void copyStyleEntry(RuleItem sourceStyle, RuleItem destStyle)
        throws Exception
    {
        if(destStyle == null)
            return; 
        // Character properties are handled first, then paragraph properties.
        copyStyleFlags(sourceStyle, destStyle, false); 
        copyStyleFlags(sourceStyle, destStyle, true); 
    }

    private void copyStyleFlags(RuleItem sourceStyle, RuleItem destStyle, boolean copyGrandparent)
        throws Exception
    {
        // Runs only in mode 1, and styles whose identifier is 65 or 105 are skipped.
        if(context.getMode() != 1)
            return; 
        if(sourceStyle.getStyleIdentifier() == 65 || sourceStyle.getStyleIdentifier() == 105)
            return; 
        AttributeBag sourceDefaultStyleProps = copyGrandparent ? context.getSourceStyles().getParagraphProperties() : context.getSourceStyles().getCharProperties(); 
        AttributeBag destDefaultStyleProps = copyGrandparent ? context.getDestinationStyles().getParagraphProperties() : context.getDestinationStyles().getCharProperties(); 
        AttributeBag destStyleProps = copyGrandparent ? destStyle.getParagraphProperties() : destStyle.getCharProperties(); 
        AttributeBag destDirectProps = copyGrandparent ? destStyle.cloneParagraphProperties(0) : destStyle.cloneCharProperties(0); 
        AttributeBag destStyleFlags = copyGrandparent ? context.getSourceStyles().getByIndex(0).getParagraphProperties() : context.getSourceStyles().getByIndex(0).getCharProperties(); 
        // The defaults are copied, so applying the theme below does not change the source's own
        // defaults.
        sourceDefaultStyleProps = sourceDefaultStyleProps.copy(); 
        if(sourceStyle.getType() != 1)
        {
            // Despite its name, this merges the copied source defaults into the properties of the
            // source style at index 0, and only when the source style is not of type 1.
            destStyleFlags.merge(sourceDefaultStyleProps); 
        }
        if(copyGrandparent && context.themesDiffer())
            ThemeHelper.apply(context.getSourceDocument().getTheme(), (ParagraphProperties)sourceDefaultStyleProps); 
        for(int i = 0; i < destDefaultStyleProps.getCount(); i++)
        {
            int property = destDefaultStyleProps.getKey(i); 
            // Keys set directly on the destination style win and are left alone.
            if(destDirectProps.contains(property))
                continue; 
            Object defaultValue = destDefaultStyleProps.get(property); 
            // Each destination default key gets the value the source would have given it. Example:
            // destination default K = 12 and source default K = 11, so the destination style gets
            // K = 11; when both are 11, nothing is written.
            if(sourceDefaultStyleProps.contains(property))
            {
                Object sourceValue = sourceDefaultStyleProps.get(property); 
                if(!sourceValue.equals(defaultValue))
                    destStyleProps.set(property, sourceValue); 
                continue;
            }
            if(copyGrandparent)
            {
                // With no source default for the key, paragraphs fall back to the global paragraph
                // default, and characters fall back to the style's own value or the global
                // character default.
                Object sourceValue = ParagraphProperties.getDefaultValue(property); 
                if(!sourceValue.equals(defaultValue))
                    destStyleProps.set(property, sourceValue); 
            } else
            {
                Object sourceValue = sourceStyle.getOwn(property); 
                if(sourceValue == null)
                    sourceValue = CharProperties.getDefault(property); 
                if(!sourceValue.equals(defaultValue))
                    destStyleProps.set(property, sourceValue); 
            }
        }

    }

    private void copyBookmarkStart(NamedShapeOption srcBookmarkStart, NamedShapeOption destBookmarkStart)
    {
        String name = srcBookmarkStart.getName(); 
        // Names that do not collide are also recorded, so later copies from this copier see them.
        if(getUsedBookmarkNames().contains(name))
        {
            // Only colliding "_GoBack" starts are queued, and finishBookmarks removes them
            // together with their ends.
            if("_GoBack".equals(srcBookmarkStart.getName()))
                ListUtil.add(bookmarkStarts, destBookmarkStart); 
            name = uniqueBookmarkName(name); 
            getUsedBookmarkNames().add(name); 
            renamedBookmarks.put(srcBookmarkStart.getName(), name); 
            destBookmarkStart.setName(name); 
        } else
        {
            getUsedBookmarkNames().add(name); 
        }
    }

    private void copyBookmarkEnd(NamedFieldNode srcBookmarkEnd, NamedFieldNode destBookmarkEnd)
    {
        // Only ends whose start was renamed are touched. Removing the entry lets a later bookmark
        // with the same source name be renamed afresh.
        String newName = (String)renamedBookmarks.get(srcBookmarkEnd.getName()); 
        if(newName != null)
        {
            if("_GoBack".equals(srcBookmarkEnd.getName()))
                ListUtil.add(bookmarkEnds, destBookmarkEnd); 
            destBookmarkEnd.setName(newName); 
            renamedBookmarks.remove(srcBookmarkEnd.getName()); 
        }
    }

    private String uniqueBookmarkName(String name)
    {
        // Tries "name_0", "name_1" and so on. Example: with "Intro" and "Intro_0" already used,
        // the result is "Intro_1".
        int suffix = 0; 
        String candidateName; 
        for(;; suffix++)
        {
            candidateName = StringUtil.format("{0}_{1}", new Object[] {
                name, Integer.valueOf(suffix)
            }); 
            if(!getUsedBookmarkNames().contains(candidateName))
                return candidateName;
        }

    }

    private StringSet getUsedBookmarkNames()
    {
        if(usedNames == null)
        {
            usedNames = new StringSet(); 
            // Seeded from every node of type 9 in the destination, searched deeply; later changes
            // made outside this copier are not picked up.
            for(Iterator iter = context.getDestinationDocument().getChildNodes(9, true).iterator(); iter.hasNext();)
            {
                NamedShapeOption bookmarkStart = (NamedShapeOption)iter.next(); 
                usedNames.add(bookmarkStart.getName()); 
            }

        }
        return usedNames;
    }
}
