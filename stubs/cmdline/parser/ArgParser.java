// Stand-in for the command-line parsing library cmdline.parser (not served by a registry):
// binds "--long[=value]", "-s [value]" arguments to option definitions and keeps the rest.
package cmdline.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ArgParser {

    /** One option: its names and whether it takes a value (otherwise it is a flag giving Boolean.TRUE). */
    public static class Definition {
        private final String shortName;
        private final String longName;
        private final boolean takesValue;

        public Definition(String shortName, String longName, boolean takesValue) {
            this.shortName = shortName;
            this.longName = longName;
            this.takesValue = takesValue;
        }

        public String getShortName() {
            return shortName;
        }

        public String getLongName() {
            return longName;
        }
    }

    public static class ParseException extends Exception {
        public ParseException(String message) {
            super(message);
        }
    }

    private final Map<String, Definition> byName = new HashMap<>();
    private final Map<Definition, Vector<Object>> values = new LinkedHashMap<>();
    private final List<String> args = new ArrayList<>();

    public void addOption(Definition definition) {
        if (definition.shortName != null) byName.put("-" + definition.shortName, definition);
        if (definition.longName != null) byName.put("--" + definition.longName, definition);
    }

    public void parse(String[] argv) throws ParseException {
        values.clear();
        args.clear();
        for (int i = 0; i < argv.length; i++) {
            String arg = argv[i];
            if ("--".equals(arg)) {
                for (i++; i < argv.length; i++) args.add(argv[i]);
                break;
            }
            if (!arg.startsWith("-") || arg.length() == 1) {
                args.add(arg);
                continue;
            }
            String name = arg;
            String value = null;
            int eq = arg.indexOf('=');
            if (arg.startsWith("--") && eq > 0) {
                name = arg.substring(0, eq);
                value = arg.substring(eq + 1);
            }
            Definition d = byName.get(name);
            if (d == null) throw new ParseException("unknown option " + name);
            Object v;
            if (!d.takesValue) {
                v = Boolean.TRUE;
            } else {
                if (value == null) {
                    if (i + 1 >= argv.length) throw new ParseException("missing value for " + name);
                    value = argv[++i];
                }
                v = value;
            }
            values.computeIfAbsent(d, k -> new Vector<>()).add(v);
        }
    }

    /** The values given for the option, in order; null if it was not given. */
    public Vector getValues(Definition definition) {
        return values.get(definition);
    }

    /** The arguments bound to no option. */
    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
