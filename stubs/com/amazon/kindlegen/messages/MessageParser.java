/*
 * Stand-in for the maker's MOBI-tool log library: picks the messages out of a log. A message line
 * reads "Warning(prcgen):W14001: text" (Error/Warning/Info, the tool part, the code, the text);
 * lines less severe than the set severity are left out.
 */
package com.amazon.kindlegen.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageParser {
    private static final Pattern LINE = Pattern.compile("^(Error|Warning|Info)\\([^)]*\\):([A-Z]?\\d+):(.*)$");

    private Severity severity = Severity.INFO;
    private KindlegenLog log;

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    public void setLog(KindlegenLog log) {
        this.log = log;
    }

    public List<LogMessage> getMessages() {
        List<LogMessage> messages = new ArrayList<>();
        for (String line : log.getContent().split("\\r?\\n")) {
            Matcher m = LINE.matcher(line.trim());
            if (m.matches()) {
                Severity s = Severity.valueOf(m.group(1).toUpperCase());
                if (s.ordinal() <= severity.ordinal()) {
                    messages.add(new LogMessage(s, m.group(2), m.group(3)));
                }
            }
        }
        return messages;
    }
}
