/*
 * Parses one HTML file with jsoup as UTF-8, runs an ordered list of named tasks from TaskFactory
 * on that single Document, and returns the document serialized as a string. The client type picks
 * which tasks run: KC drops six tasks from the list and then gets extra editing fixups, while the
 * other three types run the full list. Every task and fixup changes the same Document in place, so
 * the order of steps decides the result.
 */
package com.amazon.html.cleanup;

import com.amazon.common.errors.ErrorCollector;
import com.amazon.document.fixup.TaskFactory;
import com.amazon.editing.fixup.EditingFixupFactory;
import com.amazon.editing.fixup.EditingFixupFactory.Caller;
import com.amazon.editing.fixup.EditingFixupFactory.FixupMask;
import com.amazon.editing.options.EditingOptions;
import com.amazon.support.ConversionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HtmlCleaner {

    private static final String ENCODING = "UTF-8";


    public static enum ClientType {
        DTFCS,
        KC,
        KPR,
        KindleDocuments;

        /**
         * Matches the exact, case-sensitive constant name. valueOf throws for an unknown name and
         * for null, and both are caught here, so the method returns null instead; for example "KC"
         * gives KC but "kc" gives null.
         */
        public static ClientType getClientType(String clientName) {
            ClientType clientType = null;
            try {
                clientType = ClientType.valueOf(clientName);
            } catch (Exception e) {
                clientType = null;
            }
            return clientType;
        }

    }

    public String cleanUp(ClientType clientType, String htmlFile, String htmlDir,
            String buildDir, String fontDestDir, EditingOptions fontOptions, ErrorCollector error) throws ConversionException, IOException {
        // Tasks run in this list order against one shared Document, so each task sees the edits of
        // the tasks before it, and reordering entries changes the output.
        List<String> clientTasks = new ArrayList<String>();
        clientTasks.add("RemoveEmptySpan");
        clientTasks.add("UpdateLetterSpacingTask");
        clientTasks.add("ReplaceUnsupportedCharactersToUnicodeTask");
        clientTasks.add("UpdateCharacterOrientationForVerticalDocumentTask");
        clientTasks.add("UpdateSpacesToIdeographicSpacesTask");
        clientTasks.add("NCXGeneratorTask");
        clientTasks.add("UpdateSpacesToNBSPTask");
        clientTasks.add("UpdateUnderlineToOverlineForJapaneseTextTask");
        clientTasks.add("UpdateTableTagTask");
        clientTasks.add("UpdateAsposeSignatureTask");
        clientTasks.add("UpdateWritingModeTask");
        clientTasks.add("UpdateFontSizeTask");
        clientTasks.add("RemoveFontPtReferencesTask");
        // fontOptions must be non-null, since it is read here before the switch.
        if (!fontOptions.isPreserveFontFamilies()) {
        	clientTasks.add("RemoveFontFamilyReferencesTask");
        }
        clientTasks.add("CollateSpanNodesTask");
        clientTasks.add("TamilPostProcessTask");
        clientTasks.add("UpdateMarginAndImageTask");
        clientTasks.add("MisplacedListItemProcessor");
        clientTasks.add("RemoveHiddenItems");
        clientTasks.add("RemoveInvalidStylesTask");
        clientTasks.add("KindleTemplatesDocsPostProcessTask");
        clientTasks.add("RemoveInlineBlockIndent");
        clientTasks.add("UpdateTextRotation");
        clientTasks.add("ArabicPostProcess");
        clientTasks.add("RemoveExtraSpaceForLi");
        clientTasks.add("RemoveLastEmptyParagraphTask");

        // Create a jsoup Document object to represent the content XHTML file.
        Document xhtmlDoc = Jsoup.parse(new File(htmlFile), ENCODING);

        // A null clientType, such as getClientType returns for an unknown name, throws
        // NullPointerException at this switch after the file is parsed, so no task runs.
        switch (clientType) {
            case DTFCS:
            case KindleDocuments:
            case KPR:
                runTasks(clientTasks, htmlFile, htmlDir, buildDir, fontDestDir, xhtmlDoc, error);
                break;
            case KC:
                //not required for KC
                List<String> nonKCTasks = new ArrayList<String>();
                nonKCTasks.add("UpdateLetterSpacingTask");
                nonKCTasks.add("UpdateCharacterOrientationForVerticalDocumentTask");
                nonKCTasks.add("UpdateSpacesToNBSPTask");
                nonKCTasks.add("UpdateUnderlineToOverlineForJapaneseTextTask");
                nonKCTasks.add("TamilPostProcessTask");
                nonKCTasks.add("RemoveLastEmptyParagraphTask");

                // removeAll drops every occurrence of the six names and keeps the rest in their
                // original order; the editing fixups then run after all tasks.
                clientTasks.removeAll(nonKCTasks);
                runTasks(clientTasks, htmlFile, htmlDir, buildDir, fontDestDir, xhtmlDoc, error);
                applyEditingCleanup(htmlFile, xhtmlDoc, fontOptions);
                break;
            default:
                throw new RuntimeException("Unsupported client type so no clean-up is done");
        }

        return xhtmlDoc.toString();
    }

    private void applyEditingCleanup(String htmlFile, Document xhtmlDoc, EditingOptions fontOptions) throws ConversionException {
    	if (fontOptions.isSkipEditingCleanup()) {
    		// skip editing cleanup
    		return;
    	}
    	List<FixupMask> mask = new ArrayList<FixupMask>();
        mask.add(FixupMask.DropStylesUnsupportedForEditing);
        mask.add(FixupMask.DropTagsUnsupportedForEditing);

        // Style fixups run before tag fixups, both on the same Document; a ConversionException
        // from apply stops the loop and reaches cleanUp's caller.
        for (FixupMask mask1 : mask) {
            EditingFixupFactory.create(Caller.HtmlCleanerTask, mask1, xhtmlDoc, htmlFile, fontOptions).apply();
        }
    }

    private void runTasks(List<String> clientTasks, String htmlFile, String htmlDir, 
    				      String buildDir, String fontDestDir, Document xhtmlDoc, ErrorCollector error) {

        // A new task is created for each name and run at once, so the only state passed between
        // tasks is the Document and the shared ErrorCollector.
        for (String taskName : clientTasks) {
            TaskFactory.createTask(taskName, xhtmlDoc, htmlDir, buildDir, fontDestDir, htmlFile, error).run();
        }
    }
}
