// Stand-in for the maker's command logging library com.amazon.common.logging: each command's loggers
// are log4j loggers under the command's name, so the command's level applies to all of them.
package com.amazon.common.logging;

import org.apache.log4j.Logger;

public final class CommandLoggers {
    private CommandLoggers() {
    }

    public static Logger getLogger(String commandName, String className) {
        return Logger.getLogger(commandName + "." + className);
    }

    public static Logger getSecondaryLogger(String commandName, String className) {
        return Logger.getLogger(commandName + ".secondary." + className);
    }
}
