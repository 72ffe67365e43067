// Stand-in for the maker's logging library: a logger of coded messages: it prints them and keeps the errors and warnings
package com.amazon.logging;

import java.util.logging.Level;

public class Logger implements EventLogger {
    private final java.util.logging.Logger out;
    /** The messages and facts of the conversion, shared by all its loggers. */
    private static final MessageLog messageLog = new MessageLog();
    private static final Metadata metadata = new Metadata();

    protected Logger(String name) {
        this.out = java.util.logging.Logger.getLogger(name);
    }

    public static Logger getLogger(Class<?> owner) {
        return LoggerFactory.getLogger();
    }

    private static String text(Object code, Object... args) {
        StringBuilder sb = new StringBuilder(String.valueOf(code));
        if (args != null) {
            for (Object a : args) {
                sb.append(" ").append(a);
            }
        }
        return sb.toString();
    }

    public void debug(Object code, Object... args) {
        out.log(Level.FINE, text(code, args));
    }

    public void info(Object code, Object... args) {
        out.log(Level.INFO, text(code, args));
    }

    /** Logs the coded message and keeps it as a warning. */
    public void log(Object code, Object... args) {
        out.log(Level.WARNING, text(code, args));
        messageLog.add(new ConversionContext(code).withDetails(strings(args))
                .withSeverity(com.amazon.errors.Severity.WARNING));
    }

    /** Logs the coded message and keeps it as an error. */
    public void error(Object code, Object... args) {
        out.log(Level.SEVERE, text(code, args));
        messageLog.add(new ConversionContext(code).withDetails(strings(args)));
    }

    public void errorWithDetails(Object code, String[] details) {
        error(code, (Object[]) details);
    }

    @Override
    public void logEvent(Object code, String message) {
        out.log(Level.INFO, text(code, message));
    }

    /** Keeps a reported message. */
    public void report(ConversionContext context) {
        messageLog.add(context);
    }

    /** The session of this logger: the contexts it has kept. */
    public Logger getSession() {
        return this;
    }

    public java.util.List<ConversionContext> getContexts() {
        java.util.List<ConversionContext> contexts = new java.util.ArrayList<>();
        for (Object m : messageLog.getMessages()) {
            if (m instanceof ConversionContext) {
                contexts.add((ConversionContext) m);
            }
        }
        return contexts;
    }

    public MessageLog getMessageLog() {
        return messageLog;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void close() {
        for (java.util.logging.Handler h : out.getHandlers()) {
            h.flush();
        }
    }

    private static String[] strings(Object[] args) {
        if (args == null) {
            return new String[0];
        }
        String[] s = new String[args.length];
        for (int k = 0; k < args.length; k++) {
            s[k] = String.valueOf(args[k]);
        }
        return s;
    }
}
