package com.calnodor.layout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the numbering part of a DOCX package into the document's lists: each abstractNum becomes a
 * list definition (its levels' number style, label text, what follows it, start number, paragraph
 * and label formatting), each num a list with its numId, which paragraphs name in attribute 1120.
 * Of a num's level overrides only the start override is read. WordML documents keep the same structure under w:lists
 * (listDef, list, nfc for the number style: readLists). A definition's list style link (styleLink,
 * numStyleLink, WordML listStyleLink) is joined to its style once the styles are read (linkStyles).
 */
class NumberingImporter {
    private static final String NUMBERING = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering";

    private NumberingImporter() {
    }

    static void read(XmlReader reader) throws Exception {
        StyleElementReader part = reader.createPartReader(NUMBERING);
        if (part == null) {
            return;
        }
        readLists(reader, "numbering");
        reader.getMainPart();
    }

    /**
     * Reads the list definitions and lists of the element named root: the DOCX numbering part
     * (abstractNum with abstractNumId, num with numId naming its abstractNumId) or a WordML
     * w:lists element (listDef with listDefId, list with ilfo naming its ilst); a list's lvlOverride
     * startOverride becomes a start override of that level (ListTemplate.getLevelOverrides).
     */
    static void readLists(ParseContext reader, String root) throws Exception {
        StyleElementReader part = reader.getReader();
        DocumentBase document = reader.getSection();
        HashMap<Integer, ListDefinition> definitions = new HashMap<Integer, ListDefinition>();
        ArrayList<int[]> lists = new ArrayList<int[]>();
        // {index in lists, level, start} of each lvlOverride's startOverride.
        ArrayList<int[]> startOverrides = new ArrayList<int[]>();
        while (part.nextElement(root)) {
            String element = part.currentName();
            if ("abstractNum".equals(element) || "listDef".equals(element)) {
                int abstractId = part.getIntAttribute("abstractNum".equals(element) ? "abstractNumId" : "listDefId", 0);
                definitions.put(Integer.valueOf(abstractId), readDefinition(reader, document, abstractId));
            } else if ("num".equals(element) || "list".equals(element)) {
                int numId = part.getIntAttribute("num".equals(element) ? "numId" : "ilfo", 0);
                int abstractId = -1;
                while (part.nextElement(element)) {
                    if ("abstractNumId".equals(part.currentName()) || "ilst".equals(part.currentName())) {
                        abstractId = part.getIntValue();
                    } else if ("lvlOverride".equals(part.currentName())) {
                        int level = part.getIntAttribute("ilvl", 0);
                        while (part.nextElement("lvlOverride")) {
                            if ("startOverride".equals(part.currentName())) {
                                startOverrides.add(new int[] {lists.size(), level, part.getIntValue()});
                            }
                        }
                    }
                }
                lists.add(new int[] {numId, abstractId});
            }
        }
        // Lists and definitions share one id sequence: the lists keep the numIds that paragraphs
        // name, and the definitions take new ids after them.
        ArrayList<ListTemplate> templates = new ArrayList<ListTemplate>();
        for (int[] list : lists) {
            ListTemplate template = new ListTemplate(document, list[0]);
            document.getLists().add(template);
            templates.add(template);
        }
        HashMap<ListDefinition, Integer> added = new HashMap<ListDefinition, Integer>();
        for (int i = 0; i < lists.size(); i++) {
            ListDefinition definition = definitions.get(Integer.valueOf(lists.get(i)[1]));
            if (definition == null) {
                continue;
            }
            if (!added.containsKey(definition)) {
                definition.setId(document.getLists().nextId());
                document.getLists().addDefinition(definition);
                added.put(definition, Integer.valueOf(definition.getId()));
            }
            templates.get(i).setDefinitionId(definition.getId());
        }
        for (int[] start : startOverrides) {
            ListDefinition definition = templates.get(start[0]).getDefinition();
            if (definition != null && start[1] >= 0 && start[1] < definition.getLevels().size()) {
                ListLevelOverride override = new ListLevelOverride(definition.getLevels().get(start[1]));
                override.hasStartOverride = true;
                override.startAt = start[2];
                templates.get(start[0]).getLevelOverrides().add(override);
            }
        }
    }

    private static ListDefinition readDefinition(ParseContext reader, DocumentBase document, int abstractId) throws Exception {
        StyleElementReader part = reader.getReader();
        ListDefinition definition = null;
        int type = 2;
        ArrayList<ListLevel> levels = null;
        String element = part.currentName();
        String styleLink = null;
        boolean styleReference = false;
        while (part.nextElement(element)) {
            String name = part.currentName();
            if ("styleLink".equals(name) || "numStyleLink".equals(name) || "listStyleLink".equals(name)) {
                // The list style the definition defines (styleLink) or numbers by (numStyleLink, WordML listStyleLink).
                styleLink = part.getVal();
                styleReference = !"styleLink".equals(name);
            } else if ("multiLevelType".equals(name) || "plt".equals(name)) {
                String value = part.getVal();
                type = "singleLevel".equals(value) || "SingleLevel".equals(value) ? 0
                        : "multilevel".equals(value) || "Multilevel".equals(value) ? 1 : 2;
            } else if ("lvl".equals(name)) {
                if (definition == null) {
                    definition = new ListDefinition(document, 0, type, abstractId);
                }
                int index = part.getIntAttribute("ilvl", 0);
                if (index >= 0 && index < definition.getLevels().size()) {
                    readLevel(reader, definition.getLevel(index), index);
                }
            }
        }
        if (definition == null) {
            definition = new ListDefinition(document, 0, type, abstractId);
        }
        if (styleLink != null) {
            reader.listStyleLinks.add(new Object[] {definition, styleLink, Boolean.valueOf(styleReference)});
        }
        return definition;
    }

    /** Gives the definitions read the istd of the list style they define or refer to, once the styles are read. */
    static void linkStyles(ParseContext reader) {
        for (Object[] link : reader.listStyleLinks) {
            int istd = reader.getIntValue((String) link[1], RuleItem.NO_STYLE);
            if (istd != RuleItem.NO_STYLE) {
                ((ListDefinition) link[0]).setIstd(istd);
                ((ListDefinition) link[0]).setStyleReference(((Boolean) link[2]).booleanValue());
            }
        }
        reader.listStyleLinks.clear();
        // A list's start overrides were read with its own definition's levels: they are of the levels it numbers by,
        // those of its list style's list when its definition refers to one.
        for (ListTemplate list : reader.getSection().getLists()) {
            for (int i = 0; i < list.getLevelOverrides().size(); i++) {
                ListLevelOverride read = list.getLevelOverrides().get(i);
                ListLevelOverride override = new ListLevelOverride(list.getDefinition().getLevel(read.getLevel().getLevelNumber()));
                override.hasStartOverride = read.hasStartOverride;
                override.startAt = read.startAt;
                list.getLevelOverrides().set(i, override);
            }
        }
    }

    private static void readLevel(ParseContext reader, ListLevel level, int index) throws Exception {
        StyleElementReader part = reader.getReader();
        while (part.nextElement("lvl")) {
            String name = part.currentName();
            if ("start".equals(name)) {
                level.setStartAt(part.getIntValue());
            } else if ("numFmt".equals(name)) {
                level.setNumberStyle(numberStyle(part.getVal()));
            } else if ("nfc".equals(name)) {
                // WordML gives the number style as its number.
                level.setNumberStyle(part.getIntValue());
            } else if ("suff".equals(name)) {
                // What follows the label: 0 a tab, 1 a space, 2 nothing (DOCX "space", WordML "Space").
                String value = part.getVal();
                level.setTrailingCharacter("space".equalsIgnoreCase(value) ? 1 : "nothing".equalsIgnoreCase(value) ? 2 : 0);
            } else if ("lvlText".equals(name)) {
                level.setNumberFormat(labelText(part.getAttribute("val", "")));
            } else if ("lvlJc".equals(name)) {
                // The label's alignment: 0 left, 1 centred, 2 right.
                String value = part.getVal();
                level.setAlignment("center".equals(value) ? 1 : "right".equals(value) || "end".equals(value) ? 2 : 0);
            } else if ("pPr".equals(name)) {
                BlockReader.read(reader, level.getParagraphFormat(), level.getRunProperties());
            } else if ("rPr".equals(name)) {
                StrictRunPropertyReader.readRunProperties(reader, level.getRunProperties());
            }
        }
    }

    /** The label text with "%1".."%9" turned into the characters 0..8 that stand for the level numbers. */
    private static String labelText(String text) {
        StringBuilder label = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '%' && i + 1 < text.length() && text.charAt(i + 1) >= '1' && text.charAt(i + 1) <= '9') {
                label.append((char) (text.charAt(++i) - '1'));
            } else {
                label.append(ch);
            }
        }
        return label.toString();
    }

    /** The number style of a numFmt value (the numbers of the binary format); decimal when unknown. */
    static int numberStyle(String format) {
        if (format == null) {
            return 0;
        }
        switch (format) {
        case "upperRoman":
            return 1;
        case "lowerRoman":
            return 2;
        case "upperLetter":
            return 3;
        case "lowerLetter":
            return 4;
        case "ordinal":
            return 5;
        case "cardinalText":
            return 6;
        case "ordinalText":
            return 7;
        case "decimalZero":
            return 22;
        case "bullet":
            return 23;
        case "none":
            return 255;
        default:
            return 0;
        }
    }
}
