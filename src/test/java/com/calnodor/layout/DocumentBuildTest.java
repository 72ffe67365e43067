package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Building and editing a document with DocumentBuilder, checked through the node tree and its text. */
class DocumentBuildTest {

    @Test
    void builtDocumentHoldsParagraphsTableAndField() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("Hello");
        builder.getCell();
        builder.writeText("A1");
        builder.getCell();
        builder.writeText("B1");
        builder.endRow();
        builder.getCell();
        builder.writeText("A2");
        builder.getCell();
        builder.writeText("B2");
        builder.endRow();
        builder.endTable();
        ContentBlock field = builder.insertFieldText("QUOTE \"words\"");
        builder.writeText(" end");

        assertEquals("Hello\rA1\u0007B1\u0007\u0007A2\u0007B2\u0007\u0007"
                + "\u0013QUOTE \"words\"\u0014\u0015 end\f", document.getText());
        assertEquals(1, document.getChildNodes(5, true).getCount());
        assertEquals(2, document.getChildNodes(6, true).getCount());
        assertEquals(4, document.getChildNodes(7, true).getCount());
        assertEquals(6, document.getChildNodes(8, true).getCount());
        assertEquals(35, field.getFieldType());
        assertEquals("QUOTE \"words\"", field.getFieldCode());
    }

    @Test
    void builderMovesToTheDocumentStartAndToABookmark() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("one ");
        builder.insertTextField("mark");
        builder.writeText("two");
        builder.insertSpecialField("mark");
        builder.writeText(" three");

        builder.moveToDocumentStart();
        builder.writeText("<");
        assertTrue(builder.moveToBookmark("mark"));
        builder.writeText("[");
        // A builder opened on a document with text starts at its beginning too.
        new DocumentBuilder(document).writeText("^");

        assertEquals("^<one [two three\f", document.getText());
    }

    @Test
    void checkBoxContentControlShowsItsState() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Done ");
        Section2 box = new Section2(document, 13, 1);
        builder.insertNode(box);
        assertEquals("Done \u2610\f", document.getText());

        box.setChecked(true);

        assertTrue(box.isChecked());
        assertEquals("Done \u2612\f", document.getText());
        assertEquals(1, document.getChildNodes(28, true).getCount());
        // A check box cannot stand at row level.
        assertThrows(IllegalArgumentException.class, () -> new Section2(document, 13, 3));
    }

    @Test
    void inlineContentControlTakesAllRunsOfItsBuildingBlock() throws Exception {
        Document2 document = new Document2();
        document.setDataSource(new Section());
        NamedStyle block = new NamedStyle(document.getDataSource());
        block.setName("Two runs");
        block.setType(12);
        document.getDataSource().appendChild(block);
        ParagraphMarker content = new ParagraphMarker(document.getDataSource());
        block.appendChild(content);
        content.ensureMinimum();
        ElementNode paragraph = (ElementNode) content.getBody().getFirstChild();
        paragraph.appendChild(new NoteRef(document.getDataSource(), "One "));
        paragraph.appendChild(new NoteRef(document.getDataSource(), "two"));
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Before ");

        builder.insertNode(new Section2(document, 12, 1));

        assertEquals("Before One two\f", document.getText());
    }

    @Test
    void aContentControlRenamedToAnotherBuildingBlockKeepsTheNewName() throws Exception {
        Document2 document = new Document2();
        Section2 control = new Section2(document, 2);
        control.setBuildingBlockName("Old");
        control.refreshGlossary(false);

        control.setBuildingBlockName("New");
        control.refreshGlossary(false);

        assertEquals("New New", control.getBuildingBlockName() + " " + control.getBuildingBlock().getName());
    }

    @Test
    void aContentControlsCopyFormatsItsEndApart() throws Exception {
        Document2 document = new Document2();
        Section2 box = new Section2(document, 13, 1);
        new DocumentBuilder(document).insertNode(box);
        box.getTrailingView().setBold(false);

        Section2 copy = (Section2) box.cloneNode(true);
        copy.getTrailingView().setBold(true);

        assertTrue(copy.getTrailingView().isBold());
        assertFalse(box.getTrailingView().isBold());
    }

    @Test
    void aSmartTagsCopyChangesItsAttributesApart() throws Exception {
        Document2 document = new Document2();
        ElementNode2 tag = new ElementNode2(document);
        tag.setElement("place");
        tag.getAttributes().add(new Attribute("city", "urn:places", "Paris"));

        ElementNode2 copy = (ElementNode2) tag.cloneNode(true);
        copy.getAttributes().get(0).setValue("Rome");

        assertEquals("Paris Rome", tag.getAttributes().get(0).getValue() + " " + copy.getAttributes().get(0).getValue());
    }

    @Test
    void findAndReplaceWorksAcrossParagraphsAndLengths() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("Hello World, World!");
        builder.writeText("Second World");

        int replaced = document.getNodeCursor().find(new app.stream.Regex("World"), args -> {
            args.setReplacement("Earth!!");
            // The first match is skipped.
            return args.getOffset() == 6 ? 1 : 0;
        }, true);

        assertEquals(2, replaced);
        assertEquals("Hello World, Earth!!!\rSecond Earth!!\f", document.getText());
    }

    @Test
    void anotherDocumentGoesInAtTheCursorAndACopyStandsApart() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Main");
        Document2 other = new Document2();
        new DocumentBuilder(other).writeText("Inside");

        builder.moveToDocumentStart();
        builder.createNodeAt(other, 0);
        document.insertFrom(other, 0);
        Document2 copy = document.duplicate();
        new DocumentBuilder(copy).writeText("X");

        assertEquals("Inside\rMain\fInside\f", document.getText());
        assertEquals("XInside\rMain\fInside\f", copy.getText());
        assertEquals(16, document.measureTextLength());
    }

    @Test
    void aCopysPageColourLeavesTheOriginalsAlone() throws Exception {
        Document2 document = new Document2();
        document.setPageColor(0xFFFF0000);
        Document2 copy = document.duplicate();
        copy.setPageColor(0xFF00FF00);

        assertEquals(0xFF0000, document.getBackgroundShape().getFillColor().getRGB() & 0xffffff);
        assertEquals(0x00FF00, copy.getBackgroundShape().getFillColor().getRGB() & 0xffffff);
    }

    @Test
    void footnoteHoldsItsOwnParagraph() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Claim");
        Footnote note = builder.insertSymbol(0, "source");

        assertEquals(1, document.getChildNodes(20, true).getCount());
        assertEquals(1, note.getParagraphs().getCount());
        assertEquals("Claim\u0002 source\r\f", document.getText());
    }

    @Test
    void textAfterAFootnoteKeepsTheBuildersFont() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.getFont().setBold(true);
        builder.writeText("Claim");
        builder.insertSymbol(0, "source");
        builder.writeText("after");

        NoteRef last = null;
        for (Object node : document.listNodes(21, true))
            if (((NoteRef) node).getText().equals("after"))
                last = (NoteRef) node;
        assertTrue(last != null && last.getProperties().isBold());
    }

    @Test
    void comparingRecordsTrackedChangesThatAcceptingApplies() throws Exception {
        Document2 document = new Document2();
        new DocumentBuilder(document).writeText("abc two");
        Document2 other = new Document2();
        new DocumentBuilder(other).writeText("abc three!");

        document.compare(other, "me", new java.util.Date());

        // The deleted "wo" stays as a tracked deletion next to the inserted text.
        assertEquals("abc twohree!\f", document.getText());
        document.acceptAllRevisions();
        assertEquals("abc three!\f", document.getText());
    }

    @Test
    void comparingTablesRecordsTheChangedCellText() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.getCell();
        builder.writeText("A1");
        builder.getCell();
        builder.writeText("B1");
        builder.endRow();
        builder.endTable();
        Document2 other = new Document2();
        builder = new DocumentBuilder(other);
        builder.getCell();
        builder.writeText("A1");
        builder.getCell();
        builder.writeText("B2");
        builder.endRow();
        builder.endTable();

        document.compare(other, "me", new java.util.Date());
        document.acceptAllRevisions();

        assertEquals(other.getText(), document.getText());
    }

    @Test
    void comparingRangesChangesOnlyTheTextInsideThem() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("before");
        builder.writeText("in1 ");
        builder.writeText("in2 ");
        builder.writeText("in3");
        builder.writeLine("");
        builder.writeText("after");
        Document2 other = new Document2();
        builder = new DocumentBuilder(other);
        builder.writeLine("BEFORE");
        builder.writeText("in1 ");
        builder.writeText("NEW ");
        builder.writeText("in3");
        builder.writeLine("");
        builder.writeText("AFTER");
        document.startTrackRevisions("me", new java.util.Date());
        document.stopTrackRevisions();

        StoryEditor.applyToRanges(new ElementCollection(runWithText(document, "in1 "), runWithText(document, "in3")),
                new ElementCollection(runWithText(other, "in1 "), runWithText(other, "in3")),
                new ChangeProcessor(document, other));
        document.acceptAllRevisions();

        assertEquals("before\rin1 NEW in3\rafter\f", document.getText());
    }

    @Test
    void aRangeTextIsTheSameWhenBuiltAgain() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("a ");
        builder.insertFieldText("QUOTE x");
        // A range that ends in the field's code.
        ContentStringBuilder text = new ContentStringBuilder(document, new ElementCollection(runWithText(document, "a "), runWithText(document, "QUOTE x")));
        String built = text.toText();

        text.reset();
        assertEquals(built, text.toText());
    }

    private static NoteRef runWithText(Document2 document, String text) {
        for (Object node : document.listNodes(21, true))
            if (((NoteRef) node).getText().equals(text))
                return (NoteRef) node;
        throw new AssertionError(text);
    }

    @Test
    void runMovedWhileTrackingChangesLeavesItsOldParagraph() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("One");
        builder.writeText("Two");
        document.startTrackRevisions("Editor");
        ElementNode first = (ElementNode) document.getChildNodes(8, true).get(0);
        ElementNode second = (ElementNode) document.getChildNodes(8, true).get(1);

        second.appendChild(first.getFirstChild());

        assertEquals("\rTwoOne\f", document.getText());
        assertEquals(0, first.getChildNodes(0, false).getCount());
    }

    @Test
    void removingAFieldTakesItsCodeAndResultOut() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("a ");
        ContentBlock field = builder.insertFieldText("QUOTE x");
        builder.writeText(" b");
        field.setResultText("first");
        field.setResultText("second");
        assertEquals("a \u0013QUOTE x\u0014second\u0015 b\f", document.getText());

        field.remove();

        assertEquals("a  b\f", document.getText());
        assertEquals(0, document.getChildNodes(22, true).getCount());
    }

    @Test
    void aComplexFieldIteratorReadAheadStopsAsOneThatIsAdvancedByHand() throws Exception {
        DocumentBuilder builder = new DocumentBuilder(new Document2());
        ContentBlock field = builder.insertFieldText("QUOTE x");
        field.setResultText("r");
        FieldInfo info = new FieldInfo("QUOTE x", new ElementCollection(field.getFieldStart(), field.getFieldEnd()), 0);

        // The field's start is inside the complex field, not a stop of its own: the first stop is the result text.
        assertEquals(0, new TextRunIterator(info, true).getState());
    }

    @Test
    void fieldsAddedAfterARunKeepTheirPartsInOrder() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("a");
        ElementNode paragraph = (ElementNode) document.getChildNodes(8, true).get(0);
        ContainerNode run = paragraph.getFirstChild();

        // Added after the run, each before the one added before it.
        paragraph.createCell(" PAGE ", "3", run, true);
        paragraph.createCell(" XE x ", run, true);

        assertEquals("a\u0013 XE x \u0015\u0013 PAGE \u00143\u0015\f", document.getText());
    }

    @Test
    void pictureLargerThanThePageIsScaledDownKeepingItsAspectRatio() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.insertImage(new java.awt.image.BufferedImage(3000, 300, java.awt.image.BufferedImage.TYPE_INT_RGB));
        builder.insertImage(new java.awt.image.BufferedImage(1200, 900, java.awt.image.BufferedImage.TYPE_INT_RGB));

        // Both fit the 612-point Letter page width, each at its own 10:1 and 4:3 ratio.
        Node2 wide = (Node2)document.getChildNodes(18, true).get(0), large = (Node2)document.getChildNodes(18, true).get(1);
        assertEquals(612, wide.getWidth(), 0.01);
        assertEquals(61.2, wide.getHeight(), 0.01);
        assertEquals(612, large.getWidth(), 0.01);
        assertEquals(459, large.getHeight(), 0.01);
    }
}
