/*
 * Embeds fonts in an HTML save. createFontRules collects lower-case font names from the default
 * paragraph properties and the kind-21 nodes. It then walks each file of each FontSettings source
 * and reads the file's family through java.awt. For a family that is still wanted it consults the
 * callback, saves the file and adds an @font-face CssBlock. save chooses a data URI, then the
 * sink, then a file on disk.
 */
package com.calnodor.layout;

import app.stream.Base64Util;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * Embedded fonts of the HTML save: for each font family the document's text uses, the font file
 * found in FontSettings' sources is written next to the HTML (or into the data URI / container)
 * and an @font-face rule names it. The options' FontSavingCallback may decline a font.
 */
class FontSaver extends BaseEncoder {
    FontSaver(String documentPath, EncoderOptions sink, String folder, String folderAlias, String missingFolderMessage) {
        super(documentPath, sink, folder, folderAlias, missingFolderMessage);
    }

    ArrayList<CssBlock> createFontRules(Document2 document, SaveOptions options) throws Exception {
        ArrayList<CssBlock> rules = new ArrayList<>();
        // With no names to find, the font sources are never read.
        LinkedHashSet<String> families = collectFamilies(document);
        if (families.isEmpty()) {
            return rules;
        }
        for (FontSourceBase source : FontSettings.getFontsSources()) {
            for (File file : source.getFontFiles()) {
                String family = familyOf(file);
                // remove both tests and claims the family, so a family yields at most one rule,
                // from the first matching file in source order. A file whose family cannot be read
                // is skipped.
                if (family == null || !families.remove(family.toLowerCase(Locale.ROOT))) {
                    continue;
                }
                if (options.getFontSavingCallback() != null) {
                    // Each font gets a fresh FontSavingArgs, which exports by default. When the
                    // callback declines, the family has already been removed above, so no later
                    // file of that family is tried.
                    FontSavingArgs args = new FontSavingArgs();
                    options.getFontSavingCallback().fontSaving(args);
                    if (!args.isExportNeeded()) {
                        continue;
                    }
                }
                String url = save(file, options);
                StyleMap style = new StyleMap();
                // Single quotes are backslash-escaped so the quoted CSS string stays closed:
                // O'Font becomes 'O\'Font'.
                style.set("font-family", "'" + family.replace("'", "\\'") + "'");
                style.set("src", "url('" + url + "')");
                rules.add(new CssBlock("@font-face", style));
            }
        }
        return rules;
    }

    private String save(File file, SaveOptions options) throws Exception {
        byte[] data = Files.readAllBytes(file.toPath());
        if (options.isExportFontsAsBase64()) {
            return "data:font/ttf;base64," + Base64Util.encode(data);
        }
        // The stored name is defaultName() plus "." plus the file's name, for example "doc" and
        // Arial.ttf give "doc.Arial.ttf". When a sink is set, the bytes go to it and the bare name
        // serves as the URL.
        String name = defaultName() + "." + file.getName();
        if (getSink() != null) {
            getSink().add(new EmbeddedImage("application/octet-stream", name, data));
            return name;
        }
        // The file is written at toPath(name) but referenced by toUri(name).
        prepareOutput();
        Files.write(new File(toPath(name)).toPath(), data);
        return toUri(name);
    }

    /** Lower-case names of the fonts the document's runs and default formatting use. */
    private static LinkedHashSet<String> collectFamilies(Document2 document) throws Exception {
        LinkedHashSet<String> families = new LinkedHashSet<>();
        ParagraphProperties defaults = document.getStyles().getParagraphProperties();
        if (defaults != null) {
            addFamilies(new InlineRun(defaults, document), families);
        }
        for (Object node : document.getChildNodes(21, true)) {
            addFamilies(((NoteBlock) node).getFont(), families);
        }
        return families;
    }

    private static void addFamilies(InlineRun run, LinkedHashSet<String> families) throws Exception {
        // Names are lowered with Locale.ROOT, the same way familyOf's result is lowered before the
        // remove call.
        for (int slot = 0; slot < 4; slot++) {
            String name = run.getFontName(slot);
            if (name != null && !name.isEmpty()) {
                families.add(name.toLowerCase(Locale.ROOT));
            }
        }
    }

    private static String familyOf(File file) {
        // Any exception from reading the file as TrueType yields null, so a bad font file is
        // skipped rather than failing the save.
        try {
            return Font.createFont(Font.TRUETYPE_FONT, file).getFamily(Locale.ROOT);
        } catch (Exception e) {
            return null;
        }
    }
}
