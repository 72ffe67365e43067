package com.calnodor.layout;

import app.stream.DataReader;
import java.util.HashMap;
import java.util.List;

/**
 * Finds the document style a DOC style index (istd) stands for: the style sheet's style of that
 * index, by its name (FibReader may have given it another istd), else the style of that istd.
 */
class DocStyleResolver {
    private final Fib fib;
    private final DataReader table;
    private HashMap<Integer, String> names;

    DocStyleResolver(Fib fib, DataReader table) {
        this.fib = fib;
        this.table = table;
    }

    RuleItem resolve(RuleList styles, int istd) throws Exception {
        // The names are read once, on the first call, so later changes to the style sheet are not
        // seen.
        if (names == null) {
            names = new HashMap<>();
            // Below version 193 no style sheet is read, and every istd goes to getStyleByIstd.
            List<FibReader.Std> stds = fib.version >= 193 ? FibReader.readStyleSheet(fib, table) : java.util.Collections.emptyList();
            for (FibReader.Std std : stds) {
                names.put(std.istd, std.name);
            }
        }
        // If the name is unknown or no style has it, the lookup falls back to the istd.
        String name = names.get(istd);
        RuleItem style = name != null ? styles.getByName(name) : null;
        return style != null ? style : styles.getStyleByIstd(istd, 0);
    }
}
