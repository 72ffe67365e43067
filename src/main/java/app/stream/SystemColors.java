/*
 * Each method reads one java.awt.SystemColor and copies it into a plain Color through of. Several
 * keywords share a source: activeBorder, inactiveBorder and windowFrame all read windowBorder, and
 * appWorkspace and desktop both read desktop. The values follow the desktop's current colours,
 * read at each call.
 */
package app.stream;

/** The colours of the user interface elements that CSS system colour keywords name. */
public final class SystemColors {
    /**
     * Only static lookups; no instances.
     */
    private SystemColors() {
    }

    /**
     * Copies the ARGB value with its alpha kept (the true flag), so callers get an ordinary Color
     * rather than the SystemColor object itself.
     */
    private static java.awt.Color of(java.awt.SystemColor c) {
        return new java.awt.Color(c.getRGB(), true);
    }

    public static java.awt.Color activeBorder() {
        // SystemColor has no separate active or inactive border colour, so both border keywords
        // use windowBorder.
        return of(java.awt.SystemColor.windowBorder);
    }

    public static java.awt.Color activeCaption() {
        return of(java.awt.SystemColor.activeCaption);
    }

    public static java.awt.Color appWorkspace() {
        // The application workspace reuses the desktop colour.
        return of(java.awt.SystemColor.desktop);
    }

    public static java.awt.Color control() {
        return of(java.awt.SystemColor.control);
    }

    public static java.awt.Color controlHighlight() {
        return of(java.awt.SystemColor.controlHighlight);
    }

    public static java.awt.Color controlShadow() {
        return of(java.awt.SystemColor.controlShadow);
    }

    public static java.awt.Color desktop() {
        return of(java.awt.SystemColor.desktop);
    }

    public static java.awt.Color grayText() {
        // Grey text maps to the colour of inactive text.
        return of(java.awt.SystemColor.textInactiveText);
    }

    public static java.awt.Color highlight() {
        return of(java.awt.SystemColor.textHighlight);
    }

    public static java.awt.Color highlightText() {
        return of(java.awt.SystemColor.textHighlightText);
    }

    public static java.awt.Color inactiveBorder() {
        return of(java.awt.SystemColor.windowBorder);
    }

    public static java.awt.Color inactiveCaption() {
        return of(java.awt.SystemColor.inactiveCaption);
    }

    public static java.awt.Color inactiveCaptionText() {
        return of(java.awt.SystemColor.inactiveCaptionText);
    }

    public static java.awt.Color info() {
        return of(java.awt.SystemColor.info);
    }

    public static java.awt.Color infoText() {
        return of(java.awt.SystemColor.infoText);
    }

    public static java.awt.Color menu() {
        return of(java.awt.SystemColor.menu);
    }

    public static java.awt.Color menuText() {
        return of(java.awt.SystemColor.menuText);
    }

    public static java.awt.Color scrollbar() {
        return of(java.awt.SystemColor.scrollbar);
    }

    public static java.awt.Color window() {
        return of(java.awt.SystemColor.window);
    }

    public static java.awt.Color windowFrame() {
        return of(java.awt.SystemColor.windowBorder);
    }

    public static java.awt.Color windowText() {
        return of(java.awt.SystemColor.windowText);
    }
}
