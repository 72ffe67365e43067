/*
 * Writes OpenDocument text field markup for document fields through the exporter's XmlWriter, from
 * three entry points: beginField at a field start, exportNestedField at a field result and
 * exportFieldEnd at a field end. beginField collects the field's code into fieldCode. In inline
 * mode it then writes only styles; otherwise it dispatches on the numeric field type to a writer,
 * and some writers leave an element or the ElementWrapper open. exportFieldEnd closes what the
 * start left open. The exporter's nesting depth decides whether a start or end is written or only
 * counted. fieldCode, textBefore, textAfter, variableName and refSuppressed carry state from a
 * field's start to its end.
 */
package com.calnodor.layout;

import app.stream.Casts;
import app.stream.DateTimeValue;
import app.stream.FormatCulture;
import app.stream.Ints;
import app.stream.MessageFormat;
import app.stream.StringSearch;
import app.stream.StringSwitch;
import app.stream.Strings;

class FieldExporter {
   /**
    * DOCPROPERTY names are matched after lowercasing: index 0 gives a paragraph count, 1 a
    * character count, and any other name becomes a user-defined field in exportDocProperty.
    */
   private static final StringSwitch docPropertyNames = new StringSwitch("paragraphs", "characterswithspaces");
   /**
    * Rebuilt by collectFieldCode only at top-level starts that are exported. Nested starts return
    * before touching it, so at the outer field's end it still holds the outer code, which the end
    * path reads for hyperlink targets and reference names.
    */
   private String fieldCode;
   private OdtExporter exportContext;
   private StyleWriter styleWriter;
   private ElementWrapper outputWrapper;
   private TrackedChangesWriter fieldBoundary;
   private PageLayout pageLayout;
   /**
    * Set at every field start, nested or not; exportDateField reads its result text.
    */
   private ContentBlock currentToken;
   /**
    * Whether hasFieldEndAhead found the matching end in the same paragraph. It starts true, is
    * recomputed only for top-level starts, and also gates isFieldStartType.
    */
   private boolean hasEndMarker;
   /**
    * textBefore and textAfter hold the \b and \f switch values of a type 59 field with quotes
    * trimmed, and are empty for other types. The before text goes out ahead of the database
    * display, the after text at the field end.
    */
   private String textBefore;
   private String textAfter;
   /**
    * Name written by the last exportVariableSet; exportReference compares reference names with it
    * to decide whether to suppress the bookmark reference.
    */
   private String variableName;
   /**
    * Set and cleared along the begin paths; isOuterField treats a false value as outer whatever
    * the nesting depth.
    */
   private boolean inField;
   /**
    * True when the last reference field wrote nothing because it names the variable just set;
    * exportBookmarkEnd and needsFieldWrap then skip closing and filling text:bookmark-ref.
    */
   private boolean refSuppressed;

   /**
    * All four helpers write through the same exporter. hasEndMarker starts true so
    * isFieldStartType can pass before any top-level start has recomputed it.
    */
   FieldExporter(OdtExporter exporter) {
      this.exportContext = exporter;
      this.fieldBoundary = new TrackedChangesWriter(this.exportContext);
      this.styleWriter = new StyleWriter(this.exportContext);
      this.pageLayout = new PageLayout(this.exportContext);
      this.outputWrapper = new ElementWrapper(this.exportContext);
      this.hasEndMarker = true;
   }

   /**
    * Returns 1 when the start lies inside another counted field, where only the depth is raised,
    * and 0 otherwise. At depth 0, a start that isPlainTextField accepts is not counted, and
    * exportFieldEnd's isFieldEndVisible path leaves the depth alone too, so it stays balanced.
    * Otherwise type flags are set, and when the paragraph is a single frame or the export is not
    * partial, the code is collected and either styles (inline mode) or content (any mode but 5)
    * are written.
    */
   int beginField(BoxElement field) throws Exception {
      // exportFieldEnd resets this flag to false when isOuterField holds at the end.
      this.exportContext.setInListItem(true);
      this.currentToken = field.toRenderable();
      if(field.getSize() == 4) {
         this.inField = true;
      }

      // Type 88 and shape fields are not counted in the depth, so a nested start of either kind
      // changes nothing here.
      if(this.exportContext.getNestingLevel() > 0) {
         if(isNotDocField(field)) {
            this.exportContext.setNestingLevel(this.exportContext.getNestingLevel() + 1);
         }

         return 1;
      } else {
         // Must run before isPlainTextField, which reads hasEndMarker.
         this.hasEndMarker = hasFieldEndAhead(field);
         if(isPlainTextField(field)) {
            this.exportContext.updateCurrentNode(field, null);
            return 0;
         } else {
            // These flags are cleared at the matching end: type 59 in exportFieldEnd, type 6 both
            // at the start of the end path and in exportFieldEndContent.
            if(field.getSize() == 59) {
               this.exportContext.setInMergeField(true);
            }

            if(field.getSize() == 6) {
               this.exportContext.setInTable(true);
            }

            // During a partial export only single-frame paragraphs get output, yet the depth is
            // still raised below so the end stays balanced.
            if(field.getParentParagraph().isSingleFrame() || !this.exportContext.isPartialExport()) {
               if(FieldUtils.isShapeField(field)) {
                  this.exportContext.setInDrawing(true);
               }

               // fieldCode must be collected before either branch, since both the style and the
               // content writers read it.
               this.collectFieldCode(field);
               if(this.exportContext.isInlineMode()) {
                  this.processFieldResult(field);
               } else if(this.exportContext.getMode() != 5) {
                  this.fieldBoundary.writeChangeStart(field);
                  this.dispatchField(field);
                  this.fieldBoundary.writeChangeEnd(field);
               }
            }

            this.exportContext.updateCurrentNode(field, null);
            if(isNotDocField(field)) {
               this.exportContext.setNestingLevel(this.exportContext.getNestingLevel() + 1);
            }

            return 0;
         }
      }
   }

   /**
    * The grouped handlers run first and claim their types; the switch covers the rest. Writers for
    * types 3 and 37, 12, 8 and 13, and 88 leave an element open (bookmark-ref, sequence,
    * index-body, anchor) that exportFieldEndContent closes.
    */
   private void dispatchField(BoxElement field) throws Exception {
      this.inField = true;
      if(this.handleSimpleField(field)) {
         return;
      }

      switch(field.getSize()) {
      case 3:
      case 37:
         this.exportReference(field);
         break;
      case 4:
         this.exportIndexMark();
         break;
      case 6:
         this.exportVariableSet();
         break;
      case 8:
      case 13:
         this.exportTableOfContents(field);
         break;
      case 12:
         this.exportSequence();
         break;
      case 29:
         this.exportFileName();
         break;
      case 30:
         this.exportFileNameTemplate();
         break;
      case 33:
         this.exportPageNumber();
         break;
      case 84:
         this.exportAdvance();
         break;
      case 85:
         this.exportDocProperty();
         break;
      case 88:
         this.exportHyperlink();
         break;
      // Unsupported types are reported, and the wrapper is opened for any type isInlineField does
      // not list. None of these types is in isBlockField, so isFieldEndText closes that wrapper at
      // the field end; for example type 5 is in neither list.
      default:
         this.reportUnsupported(field);
         this.inField = false;
         if(!this.isInlineField(field.getSize())) {
            this.outputWrapper.open();
         }
      }

   }

   /**
    * Each handler returns true only for the types it writes, so the first match wins and the chain
    * stops.
    */
   private boolean handleSimpleField(BoxElement field) throws Exception {
      return this.handleDocInfoFields(field) || this.handleDateFields(field) || this.handleDatabaseFields(field) || this.handleFormFields(field) || this.handleCountFields(field);
   }

   /**
    * Types 70 and 83 take the form field from the start node itself, while type 71 searches
    * forward through the siblings for it.
    */
   private boolean handleFormFields(BoxElement field) throws Exception {
      switch(field.getSize()) {
      case 70:
         this.exportTextInput(((FieldBegin)field).getFieldCode());
         break;
      case 71:
         this.exportCheckbox(field);
         break;
      case 83:
         this.exportDropDown(((FieldBegin)field).getFieldCode());
         break;
      default:
         return false;
      }

      return true;
   }

   private boolean handleCountFields(BoxElement field) throws Exception {
      switch(field.getSize()) {
      case 26:
         this.exportNumberField("text:page-count");
         break;
      case 27:
         this.exportNumberField("text:word-count");
         break;
      default:
         return false;
      }

      return true;
   }

   /**
    * Types 41 and 44 write complete database elements without the ElementWrapper; type 59 writes
    * the wrapped database display.
    */
   private boolean handleDatabaseFields(BoxElement field) throws Exception {
      switch(field.getSize()) {
      case 41:
         this.exportDatabaseNext();
         break;
      case 44:
         this.exportDatabaseRowNumber();
         break;
      case 59:
         this.exportMergeField();
         break;
      default:
         return false;
      }

      return true;
   }

   /**
    * isDateType lists the same five types, so in inline mode each of them also gets a date style.
    */
   private boolean handleDateFields(BoxElement field) throws Exception {
      switch(field.getSize()) {
      case 21:
         this.exportDateField("text:creation-date");
         break;
      case 22:
         this.exportDateField("text:modification-date");
         break;
      case 23:
         this.exportDateField("text:print-date");
         break;
      case 31:
         this.exportDateField("text:date");
         break;
      case 32:
         this.exportDateField("text:time");
         break;
      default:
         return false;
      }

      return true;
   }

   /**
    * Types 15, 17 and 20 go through exportSimpleField and get no fixed attribute; the other types
    * here add text:fixed="false".
    */
   private boolean handleDocInfoFields(BoxElement field) throws Exception {
      switch(field.getSize()) {
      case 15:
         this.exportSimpleField("text:title");
         break;
      case 16:
         this.exportFieldWithFixed("text:subject", false);
         break;
      case 17:
         this.exportSimpleField("text:initial-creator");
         break;
      case 18:
         this.exportFieldWithFixed("text:keywords", false);
         break;
      case 19:
         this.exportFieldWithFixed("text:description", false);
         break;
      case 20:
         this.exportSimpleField("text:creator");
         break;
      case 24:
         this.exportFieldWithFixed("text:editing-cycles", false);
         break;
      case 25:
         this.exportFieldWithFixed("text:editing-duration", false);
         break;
      case 60:
         this.exportFieldWithFixed("text:author-name", false);
         break;
      case 61:
         this.exportFieldWithFixed("text:author-initials", false);
         break;
      default:
         return false;
      }

      return true;
   }

   /**
    * Runs in inline mode in place of dispatchField and writes only styles. These are a paragraph
    * style for shape fields, styles for a merge field's before and after texts, a date style from
    * the format switch for date types, a graphic style for checkboxes, and a field style for each
    * type isInlineField does not list. exportDateField and exportCheckbox later read style names
    * back from styleWriter.
    */
   private void processFieldResult(BoxElement field) throws Exception {
      if(FieldUtils.isShapeField(field)) {
         this.styleWriter.writeParagraphStyle(field.getParentParagraph(), false, false);
      }

      this.inField = false;
      if(field.getSize() == 59) {
         this.exportIndexSourceFields(field);
      }

      if(isDateType(field.getSize())) {
         this.inField = true;
         this.styleWriter.writeDateStyle(FieldUtils.getFormatSwitch(this.fieldCode));
      }

      if(field.getSize() == 71) {
         this.writeGraphicStyle();
      }

      if(!this.isInlineField(field.getSize())) {
         this.inField = true;
         this.styleWriter.writeFieldStyle(field);
      }

   }

   /**
    * Builds a page style anchored at the top, one level deeper than its default, and writes it as
    * a graphic style named by styleWriter.getStyleName(), the call exportCheckbox also uses for
    * draw:style-name. The style element is ended by hand after endProperties.
    */
   private void writeGraphicStyle() {
      this.inField = true;
      PageStyle style = new PageStyle();
      style.verticalPosition = "top";
      style.level += 1;
      this.pageLayout.writeGraphicProperties(style);
      this.styleWriter.startStyle(this.styleWriter.getStyleName(), "graphic");
      this.pageLayout.endProperties(false);
      this.exportContext.getXmlWriter().endElement("style:style");
   }

   /**
    * Writes one field style for each non-empty before or after text of a merge field, so zero, one
    * or two styles result.
    */
   private void exportIndexSourceFields(BoxElement fieldBegin) throws Exception {
      this.inField = true;
      if(Strings.isNotEmpty(this.textBefore)) {
         this.styleWriter.writeFieldStyle(fieldBegin);
      }

      if(Strings.isNotEmpty(this.textAfter)) {
         this.styleWriter.writeFieldStyle(fieldBegin);
      }

   }

   /**
    * Example: a property "Paragraphs" lowercases to "paragraphs", index 0, giving
    * text:paragraph-count; "Owner" gives -1 and a user-defined field named Owner.
    */
   private void exportDocProperty() throws Exception {
      String propertyName = FieldUtils.getArgument(this.fieldCode, "DOCPROPERTY");
      int propertyIndex = docPropertyNames.indexOf(propertyName.toLowerCase());
      switch(propertyIndex) {
      case 0:
         this.exportNumberField("text:paragraph-count");
         break;
      case 1:
         this.exportNumberField("text:character-count");
         break;
      default:
         this.exportUserDefined(propertyName);
      }

   }

   /**
    * The display value comes from the field's switches; the element is ended with a raw "/>"
    * straight after the attribute.
    */
   private void exportFileName() throws Exception {
      this.outputWrapper.open();
      this.exportContext.getXmlWriter().openTag("text:file-name");
      this.exportContext.getXmlWriter().attribute("text:display", FieldUtils.getFileNameDisplay(this.fieldCode));
      this.exportContext.getXmlWriter().writeRaw("/>");
      this.outputWrapper.close();
   }

   /**
    * Fills {0} with the type's name and {1} with one of two suffixes, depending on which group the
    * type falls in; types in neither group are not reported. Every report here uses level 1.
    */
   private void reportUnsupported(BoxElement field) {
      String typeName = FieldTypeNames.getName(field.getSize());
      String message = "Export of FieldType.{0} is not supported {1}";
      switch(field.getSize()) {
      case 0:
      case 1:
      case 2:
      case 7:
      case 10:
      case 11:
      case 14:
      case 28:
      case 34:
      case 35:
      case 38:
      case 42:
      case 43:
      case 45:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 56:
      case 57:
      case 62:
      case 63:
      case 64:
      case 65:
      case 66:
      case 67:
      case 68:
      case 69:
      case 72:
      case 74:
      case 75:
      case 77:
      case 79:
      case 80:
      case 90:
      case 91:
      case 92:
      case 93:
      case 94:
      case 6301:
      case 6302:
         this.exportContext.reportUnsupported(1, MessageFormat.format(message, new Object[]{typeName, "by ODT format."}));
         break;
      case 5:
      case 9:
      case 36:
      case 39:
      case 40:
      case 46:
      case 47:
      case 55:
      case 58:
      case 73:
      case 78:
      case 81:
      case 87:
      case 89:
      case 95:
      case 1980:
      case 100500:
         this.exportContext.reportUnsupported(1, MessageFormat.format(message, new Object[]{typeName, "to this format by Aspose.Words."}));
         break;
      default:
         return;
      }
   }

   /**
    * Example: the code XE "Main:Sub:Entry:More" loses XE and its quotes, is trimmed and split into
    * four parts, giving key1 Main, key2 Sub and string-value Entry:More. One part becomes the
    * string-value alone; two parts give key1 and string-value.
    */
   private void exportIndexMark() {
      XmlWriter writer = this.exportContext.getXmlWriter();
      String[] parts = MessageFormat.split(MessageFormat.trim(this.fieldCode.replace("XE", "").replace("\"", ""), ' '), ':');
      int length = parts.length;
      writer.startElement("text:alphabetical-index-mark");
      // The first two parts become index keys; everything after them is joined into the entry text
      if(length > 0) {
         writer.writeAttribute(length == 1?"text:string-value":"text:key1", parts[0]);
         if(length > 1) {
            writer.writeAttribute(length == 2?"text:string-value":"text:key2", parts[1]);
            if(length > 2) {
               String entry = parts[2];

               // Parts from the third on are joined back with ':' so colons inside the entry text
               // survive the split.
               for(int index = 3; index < length; ++index) {
                  entry = MessageFormat.format("{0}:{1}", new Object[]{entry, parts[index]});
               }

               writer.writeAttribute("text:string-value", entry);
            }
         }
      }

      writer.endElement("text:alphabetical-index-mark");
   }

   /**
    * Type 8 opens an alphabetical index and any other type routed here, type 13, opens a table of
    * content. The exporter's index level is reset before the source block and body follow.
    */
   private void exportTableOfContents(BoxElement field) throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      ElementNode paragraph = field.getParentParagraph();
      String paragraphElement = this.exportContext.getParagraphTag(paragraph);
      this.exportContext.setIndexLevel(0);
      String indexTag = "text:table-of-content";
      if(field.getSize() == 8) {
         indexTag = "text:alphabetical-index";
      }

      // The index element cannot sit inside a paragraph, so the open paragraph (already started,
      // even when the field is its first node) is ended first and reopened inside index-body.
      writer.endElement(paragraphElement);

      writer.startElement(indexTag);
      this.exportIndexSource(field, indexTag);
      // index-body is left open; exportIndexEnd closes it and the index element at the field end.
      writer.startElement("text:index-body");
      this.exportContext.beginElement(paragraph, paragraphElement);
   }

   /**
    * Example: an o switch of "1-3" is trimmed of quotes and split on '-' into 1 and 3, so
    * outline-level is 3 and three entry templates are written. With no range, 9 levels are
    * written.
    */
   private void exportIndexSource(BoxElement field, String sourceTag) throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      String sourceElement = MessageFormat.format("{0}-source", new Object[]{sourceTag});
      String templateElement = MessageFormat.format("{0}-entry-template", new Object[]{sourceTag});
      String[] levelRange = MessageFormat.split(MessageFormat.trim(FieldUtils.getArgument(this.fieldCode, "o"), '"'), '-');
      int levelCount = 9;
      // Style identifiers for the level templates start at 19 for type 13 and at 10 otherwise, and
      // go up by one per level.
      int firstStyleIndex = field.getSize() == 13?19:10;
      writer.startElement(sourceElement);
      if(levelRange.length > 1) {
         writer.writeAttribute("text:outline-level", levelRange[1]);
         levelCount = Ints.parse(levelRange[1]);
      } else {
         writer.writeIntAttribute("text:outline-level", levelCount);
      }

      writer.writeEmptyElement("text:index-title-template");

      for(int level = 0; level < levelCount; ++level) {
         this.exportIndexEntry(templateElement, level, firstStyleIndex);
      }

      writer.endElement(sourceElement);
   }

   /**
    * Writes one level template: chapter, entry text, a right tab stop with a dot leader, then the
    * page number. level is 0-based and written 1-based, and the style is looked up at styleIndex +
    * level.
    */
   private void exportIndexEntry(String tag, int level, int styleIndex) throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      writer.startElement(tag);
      writer.writeIntAttribute("text:outline-level", level + 1);
      writer.writeAttribute("text:style-name", StyleNames.toStyleName(this.exportContext.getDocument().getStyles().getByStyleIdentifier(styleIndex + level)));
      writer.writeEmptyElement("text:index-entry-chapter");
      writer.writeEmptyElement("text:index-entry-text");
      writer.startElement("text:index-entry-tab-stop");
      writer.writeAttribute("style:type", "right");
      writer.writeAttribute("style:leader-char", ".");
      writer.endElement("text:index-entry-tab-stop");
      writer.writeEmptyElement("text:index-entry-page-number");
      writer.endElement(tag);
   }

   /**
    * Mirrors exportTableOfContents. The paragraph reopened inside index-body is ended unless this
    * end is the paragraph's first node; then index-body and the index element close, output is
    * flushed and the paragraph is begun again after the index.
    */
   private void exportIndexEnd(BoxElement field) throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      ElementNode paragraph = field.getParentParagraph();
      String paragraphElement = this.exportContext.getParagraphTag(paragraph);
      if(!field.isFirst()) {
         writer.endElement(paragraphElement);
      }

      writer.endElement("text:index-body");
      writer.endElement(field.getSize() == 8 ? "text:alphabetical-index" : "text:table-of-content");
      writer.flush();
      this.exportContext.beginElement(paragraph, paragraphElement);
   }

   /**
    * When the node just before this start is a field end of type 6 (the variable set that
    * exportVariableSet wrote) and the reference names that variable, nothing is written and
    * refSuppressed is set. Otherwise a bookmark-ref is started and left open for the result text
    * and exportBookmarkEnd. Type 37 uses the page format, a " \p" switch gives direction, and all
    * else gives text.
    */
   private void exportReference(BoxElement field) throws Exception {
      String refName = this.getRefName();
      LineElement previousEnd = Casts.as(field.getPreviousSibling(), LineElement.class);
      if(previousEnd != null && previousEnd.getSize() == 6 && MessageFormat.areEqual(refName, this.variableName)) {
         this.refSuppressed = true;
      } else {
         this.refSuppressed = false;
         XmlWriter writer = this.exportContext.getXmlWriter();
         writer.openTag("text:bookmark-ref");
         if(field.getSize() == 37) {
            writer.attribute("text:reference-format", "page");
         } else if(this.fieldCode.indexOf(" \\p") != -1) {
            writer.attribute("text:reference-format", "direction");
         } else {
            writer.attribute("text:reference-format", "text");
         }

         writer.lastAttribute("text:ref-name", refName);
      }
   }

   /**
    * Callers pass result.getSize() as fieldType, so the loop stops at the first LineElement or
    * when nodes run out. The gathered text goes out as one run inside the element the start left
    * open, such as bookmark-ref or sequence.
    */
   private void writeFieldChildren(BoxElement field, int fieldType) {
      ContainerNode node = field.getNextSibling();
      String text = "";

      while(node != null && (!(node instanceof LineElement) || fieldType != field.getSize())) {
         text = MessageFormat.format("{0}{1}", new Object[]{text, node.getText()});
         node = node.getNextNode(null);
      }

      this.exportContext.getXmlWriter().writeText(text);
   }

   /**
    * Clears the three strings first so nothing carries over from the previous field; only type 59
    * fills textBefore and textAfter.
    */
   private void collectFieldCode(BoxElement field) {
      this.fieldCode = "";
      this.textAfter = "";
      this.textBefore = "";
      this.parseFieldCode(field);
      if(field.getSize() == 59) {
         this.textBefore = MessageFormat.trim(FieldUtils.getArgument(this.fieldCode, "\\b"), '"');
         this.textAfter = MessageFormat.trim(FieldUtils.getArgument(this.fieldCode, "\\f"), '"');
      }

   }

   /**
    * A type 22 node raises the depth and a type 24 node lowers it; other nodes add their text only
    * at depth 0, when they are not type 23 and not blank. The walk stops at the first type 23 or
    * 24 node met at depth 0. Example: outer text, a nested start, nested text, the nested end,
    * more text and then a type 23 node yields only the two outer texts.
    */
   private void parseFieldCode(BoxElement field) {
      // Collects the code text of this field, skipping the code of nested fields
      int nestingLevel = 0;
      ContainerNode node = field.getNextSibling();

      while(hasMoreFieldNodes(node, nestingLevel)) {
         switch(node.getNodeType()) {
         case 22:
            ++nestingLevel;
            break;
         case 24:
            --nestingLevel;
            break;
         default:
            if(isPlainTextNode(nestingLevel, node)) {
               this.fieldCode = MessageFormat.concat(this.fieldCode, node.getText());
            }
         }

         node = node.getNextSibling();
      }

   }

   private static boolean hasMoreFieldNodes(ContainerNode node, int nestingLevel) {
      return node != null && (node.getNodeType() != 23 && node.getNodeType() != 24 || nestingLevel != 0);
   }

   private static boolean isPlainTextNode(int nestingLevel, ContainerNode node) {
      return nestingLevel == 0 && node.getNodeType() != 23 && Strings.isNotEmpty(MessageFormat.trim(node.getText(), ' '));
   }

   /**
    * A \p switch gives full and its absence gives name-and-extension. The display attribute
    * travels inside the tag string, and fixed is true, so no text:fixed follows it.
    */
   private void exportFileNameTemplate() throws Exception {
      String display = this.fieldCode.indexOf("\\p") == -1?"name-and-extension":"full";
      this.exportFieldWithFixed(MessageFormat.format("text:template-name text:display=\"{0}\"", new Object[]{display}), true);
   }

   /**
    * The before text is appended as a NoteRef before the wrapper opens, with the list-item flag
    * dropped around it. The display holds the column name inside « », so Name shows as «Name». The
    * after text is appended by exportFieldEndContent.
    */
   private void exportMergeField() throws Exception {
      String argument = FieldUtils.getArgument(this.fieldCode, "MERGEFIELD");
      String columnName = MessageFormat.trim(MessageFormat.trim(argument, '"'), ' ');
      XmlWriter writer = this.exportContext.getXmlWriter();
      if(Strings.isNotEmpty(this.textBefore)) {
         this.exportContext.setInListItem(false);
         this.outputWrapper.append(new NoteRef(this.exportContext.getDocument(), this.textBefore));
         this.exportContext.setInListItem(true);
      }

      this.outputWrapper.open();
      writer.openTag("text:database-display");
      writer.attribute("text:column-name", columnName);
      this.exportDatabaseTable();
      this.exportContext.getXmlWriter().writeText(MessageFormat.format("«{0}»", new Object[]{columnName}));
      writer.closeTag("text:database-display");
      this.outputWrapper.close();
   }

   private void exportDatabaseNext() throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      writer.openTag("text:database-next");
      this.exportDatabaseTable();
      writer.closeTag("text:database-next");
   }

   private void exportDatabaseRowNumber() throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      writer.openTag("text:database-row-number");
      this.exportDatabaseTable();
      writer.closeTag("text:database-row-number");
   }

   /**
    * Ends, through lastAttribute, the start tag its caller opened, so callers go straight on to
    * content or closeTag. database-name is written only when the exporter has both a database and
    * a data source.
    */
   private void exportDatabaseTable() throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      if(!this.exportContext.hasNoDatabase() && !this.exportContext.hasNoDataSource()) {
         writer.attribute("text:database-name", "");
      }

      writer.attribute("text:table-name", "");
      writer.lastAttribute("text:table-type", "table");
   }

   /**
    * Example: an outer field starts at depth 0 and raises it to 1; a nested start then raises it
    * to 2. The nested end sees 2, lowers it to 1 and is skipped. The outer end sees 1, is written,
    * and lowers it to 0.
    */
   int exportFieldEnd(LineElement field) throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      // Read before any depth change, so this field's own level still counts.
      if(this.isOuterField()) {
         this.exportContext.setInListItem(false);
      }

      // Non-shape ends deeper than one level, or a type 88 end at any nesting, write nothing; all
      // but type 88 lower the depth. The 1 returned mirrors beginField's return for nested fields.
      if(this.shouldSkipFieldEnd(field)) {
         if(field.getSize() != 88) {
            this.exportContext.setNestingLevel(this.exportContext.getNestingLevel() - 1);
         }
         return 1;
      } else {
         int fieldType = field.getSize();
         if(fieldType == 6) {
            this.exportContext.setInTable(false);
         }

         // This is the end-side counterpart of isPlainTextField in beginField (mode 6, no partner
         // found in the paragraph, parent ElementNode2). On that path neither side changes the
         // depth.
         if(this.isFieldEndVisible(field)) {
            this.exportContext.updateCurrentNode(field, null);
            return 0;
         } else {
            // Mirrors beginField: content between change markers outside inline mode and mode 5,
            // otherwise only the shape field's paragraph style.
            if(field.getParentParagraph().isSingleFrame() || !this.exportContext.isPartialExport()) {
               if(!this.exportContext.isInlineMode() && this.exportContext.getMode() != 5) {
                  this.fieldBoundary.writeChangeStart(field);
                  this.exportFieldEndContent(field, writer);
                  this.fieldBoundary.writeChangeEnd(field);
               } else {
                  this.exportFieldEndStyle(field);
               }
            }

            this.exportContext.updateCurrentNode(field, null);
            if(fieldType == 59) {
               this.exportContext.setInMergeField(false);
            }

            // Only counted kinds lower the depth, the same test isNotDocField applies when
            // beginField raises it.
            if(fieldType != 88 && !FieldUtils.isShapeField(field)) {
               this.exportContext.setNestingLevel(this.exportContext.getNestingLevel() - 1);
            }

            if(fieldType == 37) {
               this.exportContext.setInPageReference(false);
            }

            if(FieldUtils.isShapeField(field)) {
               this.exportContext.setInDrawing(false);
            }

            return 0;
         }
      }
   }

   private void exportFieldEndStyle(LineElement field) throws Exception {
      if(FieldUtils.isShapeField(field)) {
         this.styleWriter.writeParagraphStyle(field.getParentParagraph(), false, false);
      }

   }

   /**
    * Closes what the start left open, in this order: the anchor when a target resolves, the
    * bookmark-ref, the sequence and the index. Then it closes the ElementWrapper when
    * isFieldEndText holds, and finally appends the merge field's after text as a NoteRef outside
    * the wrapper.
    */
   private void exportFieldEndContent(LineElement lineElement, XmlWriter writer) throws Exception {
      // The target is resolved again from fieldCode with the same arguments, so the anchor closes
      // exactly when exportHyperlink opened it.
      if(lineElement.getSize() == 88 && FieldUtils.getHyperlinkTarget(this.fieldCode, this.exportContext.getDocument().getHyperlinkBase(), false) != null) {
         writer.closeTag("text:a");
      }

      if(lineElement.getSize() == 37 || lineElement.getSize() == 3) {
         this.exportBookmarkEnd();
      }

      if(lineElement.getSize() == 12) {
         writer.closeTag("text:sequence");
      }

      if(lineElement.getSize() == 6) {
         this.exportContext.setInTable(false);
      }

      if(lineElement.getSize() == 13 || lineElement.getSize() == 8) {
         this.exportIndexEnd(lineElement);
      }

      if(this.isFieldEndText(lineElement)) {
         this.outputWrapper.close();
      }

      if(Strings.isNotEmpty(this.textAfter)) {
         this.outputWrapper.append(new NoteRef(this.exportContext.getDocument(), this.textAfter));
      }

   }

   /**
    * True for types not in isBlockField, except type 88 with no resolved target, whose start
    * opened nothing. Types 12, 88 and unsupported types outside isInlineField reach the end with
    * the wrapper still open.
    */
   private boolean isFieldEndText(LineElement lineElement) throws Exception {
      String target = FieldUtils.getHyperlinkTarget(this.fieldCode, this.exportContext.getDocument().getHyperlinkBase(), false);
      return !this.isBlockField(lineElement.getSize()) && (target != null || lineElement.getSize() != 88);
   }

   /**
    * When exportReference suppressed the reference there is no element to close, and refSuppressed
    * stays set.
    */
   private void exportBookmarkEnd() throws Exception {
      if(!this.isBookmarkRef()) {
         this.exportContext.getXmlWriter().closeTag("text:bookmark-ref");
         this.refSuppressed = false;
      }
   }

   /**
    * Recomputes the reference name from fieldCode, so it answers for the field whose code is
    * current.
    */
   private boolean isBookmarkRef() {
      return MessageFormat.areEqual(this.getRefName(), this.variableName) && this.refSuppressed;
   }

   /**
    * A depth of 0 or 1 means no counted field encloses this one; a cleared inField or being inside
    * a field result also counts as outer.
    */
   private boolean isOuterField() {
      return this.exportContext.getNestingLevel() <= 1 || !this.inField || this.exportContext.isInFieldResult();
   }

   /**
    * Type 88 does not raise the depth, so a type 88 end at depth 1 lies inside another counted
    * field and is skipped, whereas other ends at depth 1 belong to their own field.
    */
   private boolean shouldSkipFieldEnd(LineElement field) {
      return !FieldUtils.isShapeField(field) && (this.exportContext.getNestingLevel() > 1 || field.getSize() == 88 && this.exportContext.getNestingLevel() > 0);
   }

   /**
    * Looks backward for the start, the counterpart of the forward look behind hasEndMarker; a
    * non-shape end is written only when its start lies earlier in the same paragraph.
    */
   private boolean isFieldEndVisible(LineElement field) {
      return this.exportContext.getMode() == 6 || !isFieldBeginBehind(field) && !FieldUtils.isShapeField(field) || field.getParentNode() instanceof ElementNode2;
   }

   /**
    * Depth exactly 2 outside a hyperlink means a result inside a nested field, and 1 is returned
    * with no output. Otherwise, outside mode 6 and when this paragraph gets output, the result
    * text for references and sequences is written into the element the start left open. The
    * current node then moves on, and outside inline mode and mode 5 a change end marker is written
    * for the result.
    */
   int exportNestedField(FieldResult result) throws Exception {
      if(this.exportContext.getNestingLevel() > 1 && !this.exportContext.isInHyperlink() && this.exportContext.getNestingLevel() == 2) {
         return 1;
      } else {
         if(this.exportContext.getMode() != 6 && (result.getParentParagraph().isSingleFrame() || !this.exportContext.isPartialExport())) {
            if(result.getSize() == 37) {
               this.exportContext.setInPageReference(true);
            }

            // The flag set here lasts until exportFieldEnd clears it for outer fields.
            this.exportContext.setInListItem(this.isFieldStartType(result.getSize()));
            if(this.needsFieldWrap(result)) {
               this.writeFieldChildren(result, result.getSize());
            }

            this.exportContext.updateCurrentNode(result, null);
            if((result.getParentParagraph().isSingleFrame() || !this.exportContext.isPartialExport()) && !this.exportContext.isInlineMode() && this.exportContext.getMode() != 5) {
               this.fieldBoundary.writeChangeEnd(result);
            }

            return 0;
         } else {
            return 0;
         }
      }
   }

   /**
    * Reference types qualify only when the reference was not suppressed, and sequences always
    * qualify. Neither does in inline mode, in mode 5 or inside a hyperlink.
    */
   private boolean needsFieldWrap(FieldResult result) {
      return (isBookmarkType(result.getSize()) && !this.isBookmarkRef() || result.getSize() == 12) && !this.exportContext.isInlineMode() && this.exportContext.getMode() != 5 && !this.exportContext.isInHyperlink();
   }

   private static boolean isBookmarkType(int fieldType) {
      return fieldType == 3 || fieldType == 37;
   }

   /**
    * Example: after start A come a nested start B, B's end and A's end. B raises the depth to 1
    * before the checks, so B's end is tested at depth 1 and fails, then lowers it to 0; A's end
    * matches at depth 0 with the same type, giving true. Meeting the start itself again, or
    * running off the paragraph, gives false.
    */
   private static boolean hasFieldEndAhead(BoxElement field) {
      // Scans forward in the paragraph for the matching field end, tracking nested fields
      ElementNode paragraph = field.getParentParagraph();
      int nestingLevel = 0;
      int index = paragraph.getChildNodes().indexOf(field) + 1;

      while(index < paragraph.getChildNodes().getCount()) {
         ContainerNode node = paragraph.getChildNodes().get(index);
         if(node.getNodeType() == 22) {
            ++nestingLevel;
         }

         if(node.getNodeType() == 22 && node.isSameAs(field)) {
            return false;
         }

         if(isMatchingFieldEnd(field, node, nestingLevel)) {
            return true;
         }

         if(node.getNodeType() == 24) {
            --nestingLevel;
         }

         ++index;
      }

      return false;
   }

   private static boolean isMatchingFieldEnd(BoxElement field, ContainerNode node, int nestingLevel) {
      return node.getNodeType() == 24 && ((LineElement)node).getSize() == field.getSize() && nestingLevel == 0;
   }

   /**
    * Mirrors hasFieldEndAhead walking backward: ends raise the depth and starts lower it, so a
    * nested field's start is tested at depth 1 and does not match.
    */
   private static boolean isFieldBeginBehind(BoxElement field) {
      // Scans backward in the paragraph for the matching field start, tracking nested fields
      ElementNode paragraph = field.getParentParagraph();
      int nestingLevel = 0;
      int index = paragraph.getChildNodes().indexOf(field) - 1;

      while(index >= 0) {
         ContainerNode node = paragraph.getChildNodes().get(index);
         if(node.getNodeType() == 24) {
            ++nestingLevel;
         }

         if(node.getNodeType() == 24 && node.isSameAs(field)) {
            return false;
         }

         if(isMatchingFieldBegin(field, node, nestingLevel)) {
            return true;
         }

         if(node.getNodeType() == 22) {
            --nestingLevel;
         }

         --index;
      }

      return false;
   }

   private static boolean isMatchingFieldBegin(BoxElement field, ContainerNode node, int nestingLevel) {
      return node.getNodeType() == 22 && ((FieldBegin)node).getSize() == field.getSize() && nestingLevel == 0;
   }

   /**
    * The value is written as a string-typed variable. The name is kept in variableName afterwards
    * so that a reference immediately following can be suppressed.
    */
   private void exportVariableSet() throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      String name = FieldUtils.getVariableName(this.fieldCode);
      this.outputWrapper.open();
      writer.openTag("text:variable-set");
      writer.attribute("text:name", name);
      writer.lastAttribute("office:value-type", "string");
      writer.writeText(FieldUtils.getVariableValue(this.fieldCode, name));
      writer.closeTag("text:variable-set");
      this.outputWrapper.close();
      this.variableName = name;
   }

   /**
    * A missing form field writes nothing; otherwise the form field's description and result text
    * go into a wrapped text-input.
    */
   private void exportTextInput(FormField formField) throws Exception {
      if(formField == null) {
         return;
      }
      XmlWriter writer = this.exportContext.getXmlWriter();
      this.outputWrapper.open();
      writer.openTag("text:text-input");
      writer.lastAttribute("text:description", formField.getFieldState().getDescription());
      writer.writeText(formField.getWidget().getResultText());
      writer.closeTag("text:text-input");
      this.outputWrapper.close();
   }

   private void exportSimpleField(String tag) throws Exception {
      this.exportFieldWithFixed(tag, true);
   }

   /**
    * A true fixed adds nothing, while false adds text:fixed="false" through writeText. The tag is
    * ended with a raw "/>", which lets the tag string carry extra attributes, as in
    * exportFileNameTemplate.
    */
   private void exportFieldWithFixed(String tag, boolean fixed) throws Exception {
      String fixedAttribute = !fixed?" text:fixed=\"false\"":"";
      this.outputWrapper.open();
      this.exportContext.getXmlWriter().openTag(tag);
      this.exportContext.getXmlWriter().writeText(fixedAttribute);
      this.exportContext.getXmlWriter().writeRaw("/>");
      this.outputWrapper.close();
   }

   /**
    * Nothing is written for a missing form field or when form field export is disabled; in the
    * disabled case isInlineField also lists type 83, so no field style is written either. Each
    * item becomes a label and the selected option follows as text.
    */
   private void exportDropDown(FormField formField) throws Exception {
      if(formField == null || this.exportContext.getDocumentOptions().isFormFieldExportDisabled()) {
         return;
      }

      XmlWriter writer = this.exportContext.getXmlWriter();
      this.outputWrapper.open();
      writer.writeRaw("<text:drop-down>");
      for(String item : formField.getDropDownItems()) {
         writer.openTag("text:label");
         writer.lastAttribute("text:value", item);
         writer.closeTag("text:label");
      }
      writer.writeText(formField.getSelectedOption());
      writer.closeTag("text:drop-down");
      this.outputWrapper.close();
   }

   /**
    * beginField sends a type 71 start with no form field down the plain path, so findFormField
    * finds one here. The size is 0.318cm unless isSpellCheckEnabled holds, in which case it is
    * formatted from the numeric value. The control name uses the exporter's counter: a count of 2
    * gives control2, and the next checkbox gets control3.
    */
   private void exportCheckbox(BoxElement field) throws Exception {
      FormField formField = this.findFormField(field);
      XmlWriter writer = this.exportContext.getXmlWriter();
      String size = "0.318cm";
      if(formField.isSpellCheckEnabled()) {
         size = FieldUtils.formatLength(formField.getNumericValue());
      }

      this.outputWrapper.open();
      writer.openTag("draw:control");
      writer.attribute("draw:style-name", this.styleWriter.getStyleName());
      writer.attribute("svg:width", size);
      writer.attribute("svg:height", size);
      writer.attribute("text:anchor-type", "as-char");
      writer.lastAttribute("draw:control", MessageFormat.format("control{0}", new Object[]{Integer.valueOf(this.exportContext.getControlCount())}));
      writer.closeTag("draw:control");
      this.outputWrapper.close();
      this.exportContext.setControlCount(this.exportContext.getControlCount() + 1);
   }

   /**
    * With a stored result, the result text is parsed with the invariant culture, replaced by
    * DateTimeValue.DEFAULT on failure, formatted into date-value and marked fixed. Either
    * lastAttribute with the data style name or a raw ">" ends the start tag before the result text
    * is written.
    */
   private void exportDateField(String tag) throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      this.outputWrapper.open();
      writer.openTag(tag);
      if(this.currentToken.hasResult()) {
         DateTimeValue[] out = new DateTimeValue[]{null};
         boolean parseFailed = !DateTimeValue.tryParse(this.currentToken.getResultText(), FormatCulture.getInvariant(), 24, out);
         DateTimeValue parsedDate = out[0];
         if(parseFailed) {
            parsedDate = DateTimeValue.DEFAULT;
         }

         writer.attribute("text:date-value", parsedDate.format(this.getDateFormat(), FormatCulture.getInvariant()));
         writer.attribute("text:fixed", "true");
      }

      if(Strings.isNotEmpty(FieldUtils.getFormatSwitch(this.fieldCode))) {
         writer.lastAttribute("style:data-style-name", this.styleWriter.getDataStyleName());
      } else {
         writer.writeRaw(">");
      }

      writer.writeText(this.currentToken.getResultText());
      writer.closeTag(tag);
      this.outputWrapper.close();
   }

   /**
    * Example: a format switch of DD.MM has D at 0 before M at 3, so the day-first pattern is used;
    * with no D, or D after M, the month-first pattern applies.
    */
   private String getDateFormat() {
      String dayFirst = "yyyy-dd-MMTHH:mm:ss";
      String monthFirst = "yyyy-MM-ddTHH:mm:ss";
      String format = FieldUtils.getFormatSwitch(this.fieldCode);
      return StringSearch.indexOf(format, "D") != -1 && StringSearch.indexOf(format, "D") < StringSearch.indexOf(format, "M")?dayFirst:monthFirst;
   }

   /**
    * Nothing is written when no target resolves. The wrapper is opened only outside an enclosing
    * hyperlink, and text:a stays open for the result until exportFieldEndContent closes it. A \t
    * switch, with quotes and spaces trimmed, gives the target frame.
    */
   private void exportHyperlink() throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      String target = FieldUtils.getHyperlinkTarget(this.fieldCode, this.exportContext.getDocument().getHyperlinkBase(), false);
      if(target == null) {
         return;
      }

      if(!this.exportContext.isInHyperlink()) {
         this.outputWrapper.open();
      }

      writer.openTag("text:a");
      writer.attribute("xlink:type", "simple");
      String frameName = MessageFormat.trim(MessageFormat.trim(FieldUtils.getArgument(this.fieldCode, "\\t"), '"'), ' ');
      if(Strings.isNotEmpty(frameName)) {
         writer.attribute("office:target-frame-name", frameName);
      }

      writer.lastAttribute("xlink:href", target);
   }

   /**
    * Leaves both the wrapper and text:sequence open: exportNestedField writes the result text into
    * the sequence, and the field end closes it and then the wrapper. The formula adds one to the
    * named sequence, so Figure gives ooow:Figure+1; without a name only the number format is
    * written.
    */
   private void exportSequence() throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      String sequenceName = FieldUtils.getArgument(this.fieldCode, "SEQ");
      this.outputWrapper.open();
      writer.openTag("text:sequence");
      if(sequenceName != null) {
         writer.attribute("text:name", sequenceName);
         writer.attribute("text:formula", MessageFormat.format("ooow:{0}+1", new Object[]{sequenceName}));
      }

      writer.lastAttribute("style:num-format", FieldUtils.getNumberFormat(this.fieldCode));
   }

   private void exportPageNumber() throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      this.outputWrapper.open();
      writer.openTag("text:page-number");
      writer.attribute("style:num-format", FieldUtils.getNumberFormat(this.fieldCode));
      writer.lastAttribute("text:select-page", "current");
      writer.closeTag("text:page-number");
      this.outputWrapper.close();
   }

   private void exportNumberField(String tag) throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      this.outputWrapper.open();
      writer.openTag(tag);
      writer.lastAttribute("style:num-format", FieldUtils.getNumberFormat(this.fieldCode));
      writer.closeTag(tag);
      this.outputWrapper.close();
   }

   /**
    * The DOCPROPERTY name becomes text:name, and no content is written between the tags.
    */
   private void exportUserDefined(String tag) throws Exception {
      XmlWriter writer = this.exportContext.getXmlWriter();
      this.outputWrapper.open();
      writer.openTag("text:user-defined");
      writer.lastAttribute("text:name", tag);
      writer.closeTag("text:user-defined");
      this.outputWrapper.close();
   }

   /**
    * Returns the first type 25 sibling after the start, or null when a type 24 node or the end of
    * the siblings comes first.
    */
   private FormField findFormField(BoxElement field) {
      ContainerNode node = field.getNextSibling();

      while(node != null && node.getNodeType() != 25) {
         if(node.getNodeType() == 24) {
            return null;
         }

         node = node.getNextSibling();
      }

      return (FormField)node;
   }

   /**
    * Quotes are trimmed before spaces, so a quoted and a bare name compare equal with
    * variableName.
    */
   private String getRefName() {
      return MessageFormat.trim(MessageFormat.trim(FieldUtils.getFirstArgument(this.fieldCode), '"'), ' ');
   }

   /**
    * The field is reported as unsupported in every case. Only a valid advance value is written, as
    * plain text in the wrapper; isInlineField lists type 84 only when the value is invalid, so the
    * field style follows the same test.
    */
   private void exportAdvance() throws Exception {
      this.exportContext.reportUnsupported(1, "Export of FieldType.FieldAdvance is not supported by ODT format.");
      if(this.isAdvanceValid()) {
         this.outputWrapper.open();
         this.exportContext.getXmlWriter().writeText(this.getAdvanceValue());
         this.outputWrapper.close();
      }
   }

   private boolean isAdvanceValid() {
      String value = this.getAdvanceValue();
      // Character 92 is the backslash, so a value that holds a switch is not written.
      return Strings.isNotEmpty(value) && value.indexOf(92) == -1;
   }

   /**
    * The value is the rest of the code after the 7-character keyword. Example: " ADVANCE 12"
    * lowercases to find advance at index 1, so the substring from 8 is " 12", trimmed to 12, which
    * has no backslash and passes isAdvanceValid.
    */
   private String getAdvanceValue() {
      return MessageFormat.trim(this.fieldCode.substring(this.fieldCode.toLowerCase().indexOf("advance") + 7), ' ');
   }

   /**
    * Decides which fields count toward the exporter's nesting depth: every type but 88, unless it
    * is a shape field.
    */
   private static boolean isNotDocField(BoxElement field) {
      return field.getSize() != 88 && !FieldUtils.isShapeField(field);
   }

   private static boolean isDateType(int fieldType) {
      return fieldType == 22 || fieldType == 21 || fieldType == 23 || fieldType == 31 || fieldType == 32;
   }

   /**
    * Any one condition suffices; the type 71 test keeps exportCheckbox from running without a form
    * field.
    */
   private boolean isPlainTextField(BoxElement field) {
      return this.exportContext.getMode() == 6 || !this.hasEndMarker && !FieldUtils.isShapeField(field) || field.getParentNode() instanceof ElementNode2 || field.getSize() == 71 && this.findFormField(field) == null;
   }

   /**
    * Lists the types for which inline mode writes no field style and for which dispatchField's
    * default branch opens no wrapper. Types 88, 83 and 84 are listed only under their stated
    * conditions.
    */
   private boolean isInlineField(int fieldType) {
      return fieldType == 88 && this.exportContext.isInHyperlink() || fieldType == 83 && this.exportContext.getDocumentOptions().isFormFieldExportDisabled() || fieldType == 91 || fieldType == 1 || fieldType == 0 || fieldType == 39 || fieldType == 94 || fieldType == 47 || fieldType == 50 || fieldType == 68 || fieldType == 8 || fieldType == 14 || fieldType == 56 || fieldType == 90 || fieldType == 51 || fieldType == 44 || fieldType == 75 || fieldType == 41 || fieldType == 42 || fieldType == 72 || fieldType == 28 || fieldType == 48 || fieldType == 77 || fieldType == 35 || fieldType == 2 || fieldType == 11 || fieldType == 43 || fieldType == 10 || fieldType == 57 || fieldType == 73 || fieldType == 74 || fieldType == 13 || fieldType == 62 || fieldType == 61 || fieldType == 63 || fieldType == 6301 || fieldType == 6302 || fieldType == 92 || fieldType == 80 || fieldType == 64 || fieldType == 69 || fieldType == 54 || fieldType == 53 || fieldType == 52 || fieldType == 79 || fieldType == 89 || fieldType == 38 || fieldType == 34 || fieldType == 93 || fieldType == 77 || fieldType == 7 || fieldType == 45 || fieldType == 3 || fieldType == 37 || fieldType == 65 || fieldType == 66 || fieldType == 4 || fieldType == 84 && !this.isAdvanceValid() || fieldType == 9;
   }

   /**
    * Adds to isInlineField the types whose writers open and close the wrapper themselves or open
    * nothing, so the field end must not close it again.
    */
   private boolean isBlockField(int fieldType) {
      return this.isInlineField(fieldType) || fieldType == 84 || fieldType == 59 || fieldType == 27 || fieldType == 24 || fieldType == 25 || fieldType == 18 || fieldType == 16 || fieldType == 19 || fieldType == 30 || fieldType == 70 || fieldType == 83 || fieldType == 71 || fieldType == 6 || fieldType == 29 || fieldType == 61 || fieldType == 60 || fieldType == 15 || fieldType == 17 || fieldType == 20 || fieldType == 23 || fieldType == 31 || fieldType == 32 || fieldType == 22 || fieldType == 21 || fieldType == 85 || fieldType == 33 || fieldType == 26;
   }

   /**
    * Gives false for every type while hasEndMarker is false, and type 37 qualifies only outside a
    * hyperlink. exportNestedField stores the result as the exporter's list-item flag.
    */
   private boolean isFieldStartType(int fieldType) {
      return this.hasEndMarker && (fieldType == 27 || fieldType == 24 || fieldType == 25 || fieldType == 16 || fieldType == 18 || fieldType == 19 || fieldType == 30 || fieldType == 44 || fieldType == 41 || fieldType == 77 || fieldType == 29 || fieldType == 60 || fieldType == 61 || fieldType == 15 || fieldType == 17 || fieldType == 23 || fieldType == 31 || fieldType == 32 || fieldType == 22 || fieldType == 20 || fieldType == 21 || fieldType == 7 || fieldType == 45 || fieldType == 70 || fieldType == 83 || fieldType == 71 || fieldType == 6 || fieldType == 3 || fieldType == 37 && !this.exportContext.isInHyperlink() || fieldType == 85 || fieldType == 26 || fieldType == 33 || fieldType == 59 || fieldType == 12);
   }
}
