package com.calnodor.layout;

import app.stream.DateTimeValue;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;

/**
 * Reads the comments part of a DOCX package: each comment becomes a comment node with its id,
 * author, initials, date and paragraphs, registered with the reader, which inserts it where the
 * body names its id in a commentReference.
 */
class CommentsImporter {
    private static final String COMMENTS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments";

    private CommentsImporter() {
    }

    static void read(XmlReader reader) throws Exception {
        StyleElementReader part = reader.createPartReader(COMMENTS);
        // With no comments part in the package there is nothing to read.
        if (part == null) {
            return;
        }
        while (part.nextElement("comments")) {
            // Only comment elements are read; any other child of comments is skipped.
            if (!"comment".equals(part.currentName())) {
                continue;
            }
            DocumentInfo comment = new DocumentInfo(reader.getSection());
            // Missing attributes give id 0, empty author and initials, and the minimum date.
            comment.setId(part.getIntAttribute("id", 0));
            comment.setAuthor(part.getAttribute("author", ""));
            comment.setInitial(part.getAttribute("initials", ""));
            comment.setDateTime(parseDate(part.getAttribute("date", null)));
            BodyParser.parseInSection(reader, comment);
            reader.registerStyle(comment);
        }
        reader.getMainPart();
    }

    /** An xsd:dateTime ("2024-05-01T10:30:00Z"); a missing or unreadable date gives the minimum value. */
    static DateTimeValue parseDate(String value) {
        if (value == null) {
            return DateTimeValue.MIN_VALUE;
        }
        // LocalDateTime.parse takes no zone, so a trailing Z is cut and the time kept as written.
        // Other offsets such as +02:00 fail and give the minimum value.
        String local = value.endsWith("Z") ? value.substring(0, value.length() - 1) : value;
        try {
            LocalDateTime time = LocalDateTime.parse(local);
            return new DateTimeValue(time.getYear(), time.getMonthValue(), time.getDayOfMonth(),
                    time.getHour(), time.getMinute(), time.getSecond());
        } catch (DateTimeParseException e) {
            return DateTimeValue.MIN_VALUE;
        }
    }
}
