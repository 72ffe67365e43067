package com.calnodor.layout;

/** How the document is shown when opened (Document2.getDisplaySettings). */
public class DisplaySettings {
}
