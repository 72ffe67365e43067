/*
 * Collects bookmarks by name as the stories are walked, then writes them as a name table, a start
 * PLC with FBKF entries and an end PLC, recording each table's offset and length in the given FIB
 * pairs. For a name, start must be called before end.
 */
package com.calnodor.layout;

import common.ByteStreamWriter;
import common.Codecs;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The bookmarks of a DOC file (MS-DOC 2.8.10 SttbfBkmk, PlcfBkf with FBKF, PlcfBkl), also used
 * for the editable ranges (SttbfBkmkProt, PlcfBkfProt, PlcfBklProt). CPs are in the whole text;
 * a bookmark never closed ends at the end of the text.
 */
class BookmarkPlcs {
    private static final class Mark {
        String name;
        int flags;
        LayoutEntry startStory;
        int start;
        LayoutEntry endStory;
        int end;
    }

    private final LinkedHashMap<String, Mark> marks = new LinkedHashMap<>();

    void start(String name, int flags, LayoutEntry story, int position) {
        // A name started twice keeps its first start and flags; the later start is dropped.
        if (marks.containsKey(name)) {
            return;
        }
        Mark mark = new Mark();
        mark.name = name;
        mark.flags = flags;
        mark.startStory = story;
        mark.start = position;
        marks.put(name, mark);
    }

    void end(String name, LayoutEntry story, int position) {
        Mark mark = marks.get(name);
        // Only the first end after a start counts, and an end for a name never started is ignored.
        if (mark != null && mark.endStory == null) {
            mark.endStory = story;
            mark.end = position;
        }
    }

    int getCount() {
        return marks.size();
    }



    void write(FibData fib, ByteStreamWriter writer, int textLength) throws IOException {
        write(writer, textLength, fib.tables.bookmarkNames, fib.tables.bookmarkStarts, fib.tables.bookmarkEnds);
    }

    void write(ByteStreamWriter writer, int textLength, FibData.Pair names, FibData.Pair starts, FibData.Pair ends)
            throws IOException {
        if (marks.isEmpty()) {
            return;
        }
        ArrayList<Mark> byStart = new ArrayList<>(marks.values());
        // CP in the whole text is the story's start plus the position within it, e.g. a story at
        // 100 with position 5 gives CP 105.
        byStart.sort((a, b) -> Integer.compare(cp(a.startStory, a.start), cp(b.startStory, b.start)));
        ArrayList<Mark> byEnd = new ArrayList<>(byStart);
        // The second ordering gives the end PLC its own CP order, so each FBKF must point into it
        // by index.
        byEnd.sort((a, b) -> Integer.compare(endCp(a, textLength), endCp(b, textLength)));
        ArrayList<String> list = new ArrayList<>();
        for (Mark mark : byStart) {
            list.add(mark.name);
        }
        names.offset = (int) writer.getStream().getPosition();
        names.length = SummaryStringWriter.write(writer, list);
        starts.offset = (int) writer.getStream().getPosition();
        for (Mark mark : byStart) {
            writer.writeInt(cp(mark.startStory, mark.start));
        }
        // Both PLCs close with one CP past the text, textLength + 1.
        writer.writeInt(textLength + 1);
        for (Mark mark : byStart) {
            // The FBKF's end index is where this mark sits in byEnd; indexOf matches by reference,
            // as Mark has no equals of its own.
            writer.writeShort((short) byEnd.indexOf(mark));
            writer.writeShort((short) mark.flags);
        }
        starts.length = (int) writer.getStream().getPosition() - starts.offset;
        ends.offset = (int) writer.getStream().getPosition();
        for (Mark mark : byEnd) {
            writer.writeInt(endCp(mark, textLength));
        }
        writer.writeInt(textLength + 1);
        ends.length = (int) writer.getStream().getPosition() - ends.offset;
    }

    private static int cp(LayoutEntry story, int position) {
        return story.getStart() + position;
    }

    private static int endCp(Mark mark, int textLength) {
        // A mark never closed ends at textLength.
        return mark.endStory == null ? textLength : cp(mark.endStory, mark.end);
    }
}
