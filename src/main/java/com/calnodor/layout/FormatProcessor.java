/*
 * Acts as a node filter during copying: a copy of node type 21 is cast to NoteRef and its text is
 * rewritten by each case switch in turn. Every other copy is returned unchanged.
 */
package com.calnodor.layout;

/** Copies the text of runs with the case switches (Upper, Lower, Caps, FirstCap) of a field code applied. */
class FormatProcessor implements NodeFilter {
    private final FormatSwitches format;
    private final boolean caseOnly;

    FormatProcessor(FormatSwitches format, boolean caseOnly) {
        this.format = format;
        this.caseOnly = caseOnly;
    }

    @Override
    public ContainerNode transform(ContainerNode source, ContainerNode copy, boolean deep, CloneContext2 context) throws Exception {
        // Without a FormatSwitches object there is nothing to apply, so the copy passes through as
        // it is.
        if (copy.getNodeType() != 21 || this.format == null) {
            return copy;
        }
        NoteRef run = (NoteRef) copy;
        String text = run.getText();
        // Switches apply in field-code order, so Upper followed by Lower leaves the text
        // lowercase. Codes that map to 0, such as number formats or MERGEFORMAT, leave it
        // unchanged.
        for (Integer code : this.format) {
            int mode = caseMode(code.intValue());
            if (mode != 0) {
                text = ExprUtil.applyCaseMode(text, mode);
            }
        }
        run.setText(text);
        return run;
    }

    /** 52 Upper, 51 Lower, 49 Caps (each word), 50 FirstCap. */
    private static int caseMode(int code) {
        switch (code) {
            case 52:
                return 1;
            case 51:
                return 2;
            case 49:
                return 3;
            case 50:
                return 4;
            default:
                return 0;
        }
    }
}
