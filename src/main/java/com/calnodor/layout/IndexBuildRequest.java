package com.calnodor.layout;

/** What an INDEX update starts from: its switches and bookmark, or the error text that is its result. */
class IndexBuildRequest {
    private final String errorMessage;
    private final IndexArguments arguments;
    private final BookmarkRange bookmark;

    /**
     * A null errorMessage marks a request that is built from its arguments and bookmark.
     */
    IndexBuildRequest(String errorMessage, IndexArguments arguments, BookmarkRange bookmark) {
        this.errorMessage = errorMessage;
        this.arguments = arguments;
        this.bookmark = bookmark;
    }

    boolean hasError() {
        // Any non-null message counts, even an empty one.
        return this.errorMessage != null;
    }

    String getErrorMessage() {
        return this.errorMessage;
    }

    IndexArguments getArguments() {
        return this.arguments;
    }

    BookmarkRange getBookmark() {
        return this.bookmark;
    }
}
