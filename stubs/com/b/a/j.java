/* Stand-in for the obfuscated name of JCommander's parser: hands on to com.beust.jcommander.JCommander. */
package com.b.a;

import com.beust.jcommander.JCommander;

public class j extends JCommander {

    public j(Object options) {
        super(options);
    }

    /** Parses the arguments into the options object. */
    public void a(String... args) {
        parse(args);
    }

    /** Prints the usage text. */
    public void c() {
        usage();
    }
}
