package com.calnodor.layout;

/** The OOXML names of the web settings' enumerations (WebSettingsWriter). */
final class XmlEnums {
    private static final String[] SCREEN_SIZES = {"544x376", "640x480", "720x512", "800x600", "1024x768", "1152x882",
        "1152x900", "1280x1024", "1600x1200", "1800x1440", "1920x1200"};
    private static final String[] BROWSER_TARGETS = {null, "IE4", "IE5", "IE6"};

    private XmlEnums() {
    }

    /** The w:targetScreenSz value of a screen size index; 800x600 (the default) when unknown. */
    static String screenSizeToXml(int size) {
        // A negative index or one of 11 or more gives index 3, "800x600".
        return size >= 0 && size < SCREEN_SIZES.length ? SCREEN_SIZES[size] : SCREEN_SIZES[3];
    }

    /** The w:optimizeForBrowser/@w:target of a browser target (0 none). */
    static String browserTargetToXml(int target) {
        // 0, a negative target or one of 4 or more gives null.
        return target > 0 && target < BROWSER_TARGETS.length ? BROWSER_TARGETS[target] : null;
    }
}
