/* Stand-in for the maker's MOBI-tool log library: the text of one log. */
package com.amazon.kindlegen.messages;

public class KindlegenLog {
    private String content = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
