// Stand-in for the maker's logging set-up com.amazon.common.config: turns a command's log4j loggers on or off.
package com.amazon.common.config;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoggingConfigurator {
    public void configure(String commandName, boolean enabled) {
        Logger.getLogger(commandName).setLevel(enabled ? Level.INFO : Level.OFF);
    }
}
