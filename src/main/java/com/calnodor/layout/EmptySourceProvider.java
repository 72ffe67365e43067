package com.calnodor.layout;

/** No formatting source: the new result keeps the formatting it is written with. */
class EmptySourceProvider implements NoteSourceProvider {
    @Override
    public NoteBlock find() {
        // Both methods return null, so callers must read null as "no source".
        return null;
    }

    @Override
    public NoteApplier createApplier() {
        return null;
    }
}
