// Stand-in for the maker's SDL (schema definition) library: loads a shared Ion symbol table
// ($ion_shared_symbol_table::{name, version, symbols:[...]}) from Ion text.
package com.amazon.kfx.ion.symbols.loading;

import com.amazon.y.C;
import com.amazon.y.D;
import com.amazon.y.E;
import com.amazon.y.J;
import com.amazon.y.T;
import com.amazon.y.m;
import com.amazon.y.r;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolTableLoader {
    private final E system;

    public SymbolTableLoader(E system) {
        this.system = system;
    }

    /** Loads the table from a class path resource. */
    public T load(String resource) {
        InputStream in = SymbolTableLoader.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalArgumentException("symbol table not found on the class path: " + resource);
        }
        try (InputStream stream = in) {
            return load(stream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Loads the first shared symbol table of the stream. */
    public T load(InputStream in) {
        Iterator<J> values = system.a(in);
        while (values.hasNext()) {
            J v = values.next();
            String[] annots = v.w();
            if (v instanceof C && annots.length > 0 && annots[0].equals("$ion_shared_symbol_table")) {
                C table = (C) v;
                J name = table.b("name");
                J version = table.b("version");
                List<String> symbols = new ArrayList<>();
                J list = table.b("symbols");
                if (list instanceof m) {
                    for (J s : (m) list) {
                        symbols.add(s instanceof com.amazon.y.B ? ((com.amazon.y.B) s).a() : ((D) s).a());
                    }
                }
                return system.a(name == null ? null : name instanceof D ? ((D) name).a() : ((com.amazon.y.B) name).a(),
                        version instanceof r ? ((r) version).a() : 1, symbols);
            }
        }
        throw new IllegalArgumentException("no shared symbol table found");
    }
}
