package com.calnodor.layout;

/**
 * The stories of a DOC file's header story (PlcfHdd, MS-DOC 2.8.25): first the six note
 * separator stories (footnote separator, continuation separator, continuation notice, then the
 * endnote ones), then six per section (even header, odd header, even footer, odd footer, first
 * page header, first page footer). CPs count from the header story's start.
 */
class HeaderStore {
    private final int[] cps;

    HeaderStore(byte[] plcfHdd) {
        // Each CP is four bytes, and trailing bytes short of a whole CP are ignored. A 56-byte
        // table gives 14 CPs.
        cps = new int[plcfHdd.length / 4];
        for (int i = 0; i < cps.length; i++) {
            cps[i] = Fib.i32(plcfHdd, i * 4);
        }
    }

    /** A note separator story (0-5), or null when the file has none. */
    HeaderStory findStory(int story) {
        // story must be 0-5. Larger values reach the section entries, which start at index 6.
        return entry(story);
    }

    /** A header or footer story (0-5) of the section, or null when the file has none. */
    HeaderStory findHeader(int section, int story) {
        // Section 1, story 3 (odd footer) is entry 6 + 6 + 3 = 15, bounded by CPs 15 and 16.
        return entry(6 + section * 6 + story);
    }

    private HeaderStory entry(int index) {
        // An entry needs its own CP and the next one, so the last CP never starts a story.
        if (index < 0 || index + 1 >= cps.length) {
            return null;
        }
        // Equal neighbouring CPs give an empty story of length 0, not null.
        return new HeaderStory(cps[index], cps[index + 1] - cps[index]);
    }
}
