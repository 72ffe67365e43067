package com.calnodor.layout;

import app.stream.DataReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the style sheet (STSH, MS-DOC 2.9.271) of a Word 97+ DOC file into the document's styles:
 * each style's type, name, built-in identifier (sti), base and next style, and its paragraph and
 * character properties (UPX sprms). A style whose name the document already holds is filled in
 * place; otherwise it keeps its istd when free, else takes the next free one.
 */
final class FibReader {
    /** One STD of the style sheet. */
    static final class Std {
        int istd;
        int sti;
        int stk;
        int istdBase;
        int istdNext;
        String name;
        byte[] papx;
        byte[] chpx;
    }

    private FibReader() {
    }

    static void read(RuleList styles, Fib fib, DataReader table, String[] fontNames, MessageSink warnings) throws Exception {
        // Below nFib 193 the STSH layout differs; the file's styles are left untouched and a
        // warning is given.
        if (fib.version < 193) {
            Warnings.warn(warnings, 11, "The style sheet of this DOC version is not read.", null);
            return;
        }
        List<Std> stds = readStyleSheet(fib, table);
        // Keyed by the file's istd, not the istd the style gets here, since istdBase and istdNext
        // in the STDs refer to file istds.
        HashMap<Integer, RuleItem> byIstd = new HashMap<>();
        // The styles' fonts are named by their SttbfFfn index, as the runs' are.
        DocReadContext fonts = DocReadContext.create(null, styles, null, fib.version, warnings);
        fonts.fontNames = fontNames;
        CharacterPropertyReader chp = new CharacterPropertyReader(fonts);
        ParagraphPropertyReader pap = new ParagraphPropertyReader(null);
        for (Std std : stds) {
            // Only a style the document holds is filled in place: a built-in one is not imported, since
            // the STD gives all of the style's formatting over its base.
            RuleItem style = styles.getStyleByNameOrFallback(std.name, false);
            if (style == null) {
                // A user-defined sti (USER_STYLE or above) is stored as USER_STYLE.
                int identifier = std.sti < RuleItem.USER_STYLE ? std.sti : RuleItem.USER_STYLE;
                // The file's istd is kept when free; otherwise the document's next free identifier
                // is used.
                int istd = styles.getStyleById(std.istd, false) == null ? std.istd : styles.getNextStyleIdentifier();
                // A style kind (stk) outside 1 to 4 is created as type 1.
                style = RuleItem.create(std.stk >= 1 && std.stk <= 4 ? std.stk : 1, istd, identifier, std.name);
                try {
                    styles.registerStyle(style);
                } catch (IllegalArgumentException e) {
                    Warnings.warn(warnings, 11, "Style ''{0}'' could not be added: {1}", new Object[] {std.name, e.getMessage()});
                    // A style that cannot be registered is left out of byIstd, so styles based on
                    // it get NO_STYLE as their base.
                    continue;
                }
            }
            if (std.papx != null) {
                pap.apply(std.papx, style.getCharProperties(), new ParagraphExtras());
            }
            if (std.chpx != null) {
                CharacterState state = new CharacterState();
                chp.apply(std.chpx, state);
                state.properties.copyTo(style.getParagraphProperties());
            }
            byIstd.put(std.istd, style);
        }
        // Base and next are linked only after every STD has a style, because a base may have a
        // higher istd than the style based on it.
        for (Std std : stds) {
            RuleItem style = byIstd.get(std.istd);
            if (style == null) {
                continue;
            }
            RuleItem base = byIstd.get(std.istdBase);
            RuleItem next = byIstd.get(std.istdNext);
            // An unresolved base clears the base; an unresolved next leaves the style's existing
            // next as it was.
            style.setBaseIstd(base != null ? base.getIstd() : RuleItem.NO_STYLE);
            if (next != null) {
                style.setNextIstd(next.getIstd());
            }
        }
    }

    /** The STDs of the style sheet; empty slots are left out. */
    static List<Std> readStyleSheet(Fib fib, DataReader table) throws Exception {
        ArrayList<Std> result = new ArrayList<>();
        FcLcb at = fib.tables.styles;
        if (at.length <= 0) {
            return result;
        }
        table.getBaseStream().setPosition(at.offset);
        byte[] stsh = table.readBytes(at.length);
        int cbStshi = Fib.u16(stsh, 0);
        int cstd = Fib.u16(stsh, 2);
        int cbStdBase = Fib.u16(stsh, 4);
        // The 2-byte cbStshi precedes the STSHI, so the first STD starts after both.
        int pos = 2 + cbStshi;
        // istd counts every slot, empty ones included, so it stays the STD's index in the file.
        for (int istd = 0; istd < cstd && pos + 2 <= stsh.length; istd++) {
            int cbStd = Fib.u16(stsh, pos);
            int start = pos + 2;
            pos = start + cbStd;
            // A zero cbStd is an empty slot; an STD running past the STSH is skipped, but pos has
            // already moved past it.
            if (cbStd == 0 || pos > stsh.length) {
                continue;
            }
            Std std = new Std();
            std.istd = istd;
            // sti is the low 12 bits; stk and cupx are the low 4 bits of the next words, with
            // istdBase and istdNext in their upper 12.
            std.sti = Fib.u16(stsh, start) & 0x0FFF;
            int w2 = Fib.u16(stsh, start + 2);
            std.stk = w2 & 0x000F;
            std.istdBase = w2 >>> 4;
            int w3 = Fib.u16(stsh, start + 4);
            int cupx = w3 & 0x000F;
            std.istdNext = w3 >>> 4;
            // The name starts after cbStdBase, the fixed part's size taken from the file, not from
            // the fields read above.
            int p = start + cbStdBase;
            if (p + 2 > pos) {
                continue;
            }
            int cch = Fib.u16(stsh, p);
            p += 2;
            if (p + cch * 2 > pos) {
                continue;
            }
            std.name = new String(stsh, p, cch * 2, StandardCharsets.UTF_16LE);
            // The name is cch UTF-16 units followed by a 2-byte terminator, which is skipped.
            p += cch * 2 + 2;
            // The UPXs: paragraph styles have a PAPX (istd + sprms) and a CHPX, character styles a
            // CHPX, table styles a TAPX first, numbering styles a PAPX.
            for (int u = 0; u < cupx; u++) {
                // UPXs are aligned to even offsets counted from the start of the STSH buffer.
                if ((p & 1) == 1) {
                    p++;
                }
                if (p + 2 > pos) {
                    break;
                }
                int cb = Fib.u16(stsh, p);
                p += 2;
                // A UPX claiming more bytes than its STD holds is cut at the STD's end.
                byte[] upx = java.util.Arrays.copyOfRange(stsh, p, Math.min(p + cb, pos));
                p += cb;
                // Table styles (stk 3) shift by one for the leading TAPX; character styles (stk 2)
                // hold only a CHPX; others give PAPX at 0 and CHPX at 1.
                int kind = std.stk == 3 ? u - 1 : std.stk == 2 ? 1 : u;
                if (kind == 0) {
                    std.papx = upx;
                } else if (kind == 1) {
                    std.chpx = upx;
                }
            }
            // A nameless STD is dropped, since styles are matched by name.
            if (std.name.isEmpty()) {
                continue;
            }
            result.add(std);
        }
        return result;
    }
}
