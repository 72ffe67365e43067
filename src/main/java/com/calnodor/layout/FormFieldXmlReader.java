/*
 * Reads the children of the current form field element once into a new FieldState and hands it to
 * the reader with pushElement when the element ends. Each known child sets one FieldState member,
 * and checkBox, ddList and textInput descend into their own children through the three helpers.
 * Unknown children are skipped so the walk stays in step with the XML. The members used are the
 * ones FormFieldSerializer reads back: enabled goes to the password member, calcOnExit to comb,
 * the help and status types to noExport and readOnly, and the macros to altText and defaultValue.
 */
package com.calnodor.layout;

import app.stream.Codes;

/**
 * Reads the form field data of a field start (w:ffData) into a FieldState and leaves it on the
 * reader for the field (StyleElementReader.peekElement): the name, whether it is enabled and
 * calculated on exit, the help and status texts, the macros, and the check box, drop-down list or
 * text input settings, in the FieldState members that DocxExporter writes them from.
 */
final class FormFieldXmlReader {
    private FormFieldXmlReader() {
    }

    static void read(StyleElementReader reader) {
        // A new state is made on each call, so nothing from an earlier field carries over.
        FieldState state = new FieldState();
        // The element's own name is passed to nextChild so the loop walks only this element's
        // children.
        String element = reader.getLocalName();
        while (reader.nextChild(element)) {
            switch (reader.getLocalName()) {
                case "name":
                    state.setValue(reader.getValOrDefault(""));
                    break;
                case "enabled":
                    // w:enabled with no value counts as true; the serializer adds bit 0x200 only
                    // when this member is false.
                    state.setPassword(reader.getBoolVal(true));
                    break;
                case "calcOnExit":
                    state.setComb(reader.getBoolVal(true));
                    break;
                case "helpText":
                    // A missing type attribute counts as "text", so only an explicit other type,
                    // such as autoText, leaves noExport false; the serializer turns true into bit
                    // 0x80.
                    state.setNoExport("text".equals(reader.getAttribute("type", "text")));
                    state.setActionScript(reader.getValOrDefault(""));
                    break;
                case "statusText":
                    // The same rule as for the help text; the serializer turns true into bit
                    // 0x100.
                    state.setReadOnly("text".equals(reader.getAttribute("type", "text")));
                    state.setMappingName(reader.getValOrDefault(""));
                    break;
                case "entryMacro":
                    state.setAltText(reader.getValOrDefault(""));
                    break;
                case "exitMacro":
                    state.setDefaultValue(reader.getValOrDefault(""));
                    break;
                case "checkBox":
                    readCheckBox(reader, state);
                    break;
                case "ddList":
                    readDropDown(reader, state);
                    break;
                case "textInput":
                    readTextInput(reader, state);
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
        // The state is pushed after the loop, so it is complete, with every drop-down item, before
        // the field picks it up.
        reader.pushElement(state);
    }

    private static void readCheckBox(StyleElementReader reader, FieldState state) {
        // checkedSet lets w:checked win over w:default whatever their order; default only decides
        // when checked is absent.
        boolean checkedSet = false;
        boolean defaultValue = false;
        while (reader.nextChild("checkBox")) {
            switch (reader.getLocalName()) {
                case "default":
                    defaultValue = reader.getBoolVal(true);
                    break;
                case "checked":
                    state.setChecked(reader.getBoolVal(true));
                    checkedSet = true;
                    break;
                case "size":
                    state.setSpellCheckDisabled(false);
                    // The value is halved before Codes.fromDouble, with 20 passed as the fallback:
                    // val 24 gives 12.0. If both size and sizeAuto appear, the later one decides
                    // spellCheckDisabled.
                    state.setRawNumericValue(Codes.fromDouble(reader.getIntVal(20) / 2.0));
                    break;
                case "sizeAuto":
                    state.setSpellCheckDisabled(true);
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
        // With only default val=1 present, checked ends up true. With neither present, checked
        // ends up false.
        if (!checkedSet) {
            state.setChecked(defaultValue);
        }
    }

    private static void readDropDown(StyleElementReader reader, FieldState state) {
        while (reader.nextChild("ddList")) {
            switch (reader.getLocalName()) {
                case "result":
                    // The value is stored as read; the serializer keeps its low five bits, so 33
                    // is written as 1.
                    state.setFieldIndex(reader.getIntVal(0));
                    break;
                case "listEntry":
                    // Entries are appended in document order, and that order is what the result
                    // index counts in. Duplicates and empty entries are kept.
                    state.getDropDownItems().add(reader.getValOrDefault(""));
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }

    private static void readTextInput(StyleElementReader reader, FieldState state) {
        while (reader.nextChild("textInput")) {
            switch (reader.getLocalName()) {
                case "type":
                    state.setChoiceIndex(ValueMapper.textTypeFromXml(reader.getValOrDefault("regular")));
                    break;
                case "default":
                    state.setOptionsText(reader.getValOrDefault(""));
                    break;
                case "maxLength":
                    // maxLength is stored in flags, and the serializer writes flags as the text
                    // field's 16-bit value, with 0 as the fallback.
                    state.setFlags(reader.getIntVal(0));
                    break;
                case "format":
                    state.setSelectedValue(reader.getValOrDefault(""));
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }
}
