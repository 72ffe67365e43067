package com.calnodor.layout;

import java.util.LinkedHashMap;

/**
 * The list table (\listtable: each {\list} with its nine {\listlevel} groups (number style, alignment, what follows
 * the label, start, text, indents, label font) and its \listid) and the
 * list override table (\listoverridetable: each {\listoverride} joins a \listid to the \lsN that
 * paragraphs name, with its levels' start overrides), as PreambleWriter writes them. As the DOC reader's ListReader numbers them, list N
 * is the list whose id is the \ls number (RtfParagraphHandler stores \lsN under 1120 as it is) and
 * the definitions take the ids after the lists'.
 */
class RtfListTableHandler extends ControlHandler {
    private final RtfParserState state;
    private boolean overrides;
    private ListDefinition definition;
    private int level = -1;
    private int listId;
    private StringBuilder levelText;
    /** The level of the override's \lfolevel being read, whether it overrides the start, and the {level, start} read. */
    private int overrideLevel = -1;
    private boolean startOverride;
    private final java.util.ArrayList<int[]> starts = new java.util.ArrayList<>();
    /** The override table's lists and the definitions they number by. */
    private final LinkedHashMap<ListTemplate, ListDefinition> lists = new LinkedHashMap<>();

    RtfListTableHandler(RtfParserState state) {
        super(state);
        this.state = state;
    }

    @Override
    void start(ControlReader keyword) throws Exception {
        // One handler reads both tables; the keyword that starts the table sets the mode.
        overrides = "\\listoverridetable".equals(keyword.getKeyword());
    }

    @Override
    void handleControl(ControlReader word) throws Exception {
        // Level words apply only inside a \list at levels 0 to 8; any others are ignored.
        ListLevel current = definition != null && level >= 0 && level < 9 ? definition.getLevels().get(level) : null;
        switch (word.getKeyword()) {
            case "\\list":
                // Level is reset to -1 so that the first \listlevel makes it 0.
                definition = new ListDefinition(state.getDocument(), 0, 1, 0);
                level = -1;
                break;
            case "\\listlevel":
                level++;
                break;
            case "\\listid":
                listId = word.getParameter();
                // In the list table, the definition is stored under its id. In the override table,
                // \listid only picks the list that the following \ls refers to.
                if (!overrides && definition != null) {
                    state.getListDefinitions().put(listId, definition);
                }
                break;
            case "\\listoverride":
                overrideLevel = -1;
                starts.clear();
                break;
            case "\\lfolevel":
                // The next level's override (PreambleWriter writes one for each level up to the last overridden).
                overrideLevel++;
                // Only a level that has \listoverridestartat records its \levelstartat as an
                // override.
                startOverride = false;
                break;
            case "\\listoverridestartat":
                startOverride = true;
                break;
            case "\\ls":
                // This relies on \listid coming before \ls in the override. An override whose id
                // names no read list is skipped.
                ListDefinition shared = state.getListDefinitions().get(listId);
                if (overrides && shared != null) {
                    ListTemplate list = new ListTemplate(state.getDocument(), word.getParameter());
                    // The start overrides of the override's levels, as NumberingImporter keeps w:startOverride.
                    for (int[] start : starts) {
                        // Start overrides for levels the definition does not have are dropped.
                        if (start[0] >= 0 && start[0] < shared.getLevels().size()) {
                            ListLevelOverride override = new ListLevelOverride(shared.getLevels().get(start[0]));
                            override.hasStartOverride = true;
                            override.startAt = start[1];
                            list.getLevelOverrides().add(override);
                        }
                    }
                    // Several overrides may share one definition; it is given an id only once in
                    // end().
                    lists.put(list, shared);
                }
                break;
            case "\\leveltext":
                levelText = new StringBuilder();
                break;
            case "\\levelnfc":
                if (current != null) {
                    current.setNumberStyle(word.getParameter());
                }
                break;
            case "\\leveljc":
            case "\\leveljcn":
                // The label's alignment (0 left, 1 centre, 2 right), as PreambleWriter writes it.
                if (current != null) {
                    current.setAlignment(word.getParameter());
                }
                break;
            case "\\levelfollow":
                // What follows the label (0 tab, 1 space, 2 nothing).
                if (current != null) {
                    current.setTrailingCharacter(word.getParameter());
                }
                break;
            case "\\levelstartat":
                if (current != null) {
                    current.setStartAt(word.getParameter());
                }
                if (overrides && startOverride) {
                    starts.add(new int[] {overrideLevel, word.getParameter()});
                }
                break;
            case "\\li":
                if (current != null) {
                    current.getParagraphFormat().setLeftIndent(word.getParameter());
                }
                break;
            case "\\fi":
                if (current != null) {
                    current.getParagraphFormat().setFirstIndent(word.getParameter());
                }
                break;
            case "\\f":
                // The label's font (a bullet's Symbol or Wingdings), as PreambleWriter writes the level's run format.
                if (current != null && state.getFontName(word.getParameter()) != null) {
                    current.getRunProperties().setFontName(state.getFontName(word.getParameter()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    void handleText(ControlReader text) throws Exception {
        if (levelText != null) {
            levelText.append(text.getText());
        }
    }

    /** The end of {\leveltext}: a length character, then the text with \'0N standing for the number of level N. */
    @Override
    void onGroupEnd() throws Exception {
        if (levelText != null && levelText.length() > 0 && definition != null && level >= 0 && level < 9) {
            // The first character is the length, clamped to what was read. A length of 5 with 3
            // characters after it takes those 3.
            int length = Math.min(levelText.charAt(0), levelText.length() - 1);
            definition.getLevels().get(level).setNumberFormat(levelText.substring(1, 1 + length));
        }
        // Cleared at every group end, so text outside {\leveltext} is never collected.
        levelText = null;
    }

    /** The override table is complete: its lists are added with their definitions, which take the next ids. */
    @Override
    void end() throws Exception {
        if (!overrides) {
            return;
        }
        ListCollection collection = state.getDocument().getLists();
        // Lists are added in the override table's order, which the LinkedHashMap keeps, before any
        // definition takes an id.
        lists.keySet().forEach(collection::add);
        for (java.util.Map.Entry<ListTemplate, ListDefinition> list : lists.entrySet()) {
            // An id of 0 marks a definition not yet numbered, so a shared definition takes the
            // next id on its first list only.
            if (list.getValue().getId() == 0) {
                list.getValue().setId(collection.nextId());
                collection.addDefinition(list.getValue());
            }
            // Every list, including those sharing a definition, points at its definition's id.
            list.getKey().setDefinitionId(list.getValue().getId());
        }
    }
}
