package app.stream;

/** The colours of the user interface elements that CSS system colour keywords name. */
public final class SystemColors {
    private SystemColors() {
    }

    private static Color of(java.awt.SystemColor c) {
        return new Color(c.getRGB());
    }

    public static Color activeBorder() {
        return of(java.awt.SystemColor.windowBorder);
    }

    public static Color activeCaption() {
        return of(java.awt.SystemColor.activeCaption);
    }

    public static Color appWorkspace() {
        return of(java.awt.SystemColor.desktop);
    }

    public static Color control() {
        return of(java.awt.SystemColor.control);
    }

    public static Color controlHighlight() {
        return of(java.awt.SystemColor.controlHighlight);
    }

    public static Color controlShadow() {
        return of(java.awt.SystemColor.controlShadow);
    }

    public static Color desktop() {
        return of(java.awt.SystemColor.desktop);
    }

    public static Color grayText() {
        return of(java.awt.SystemColor.textInactiveText);
    }

    public static Color highlight() {
        return of(java.awt.SystemColor.textHighlight);
    }

    public static Color highlightText() {
        return of(java.awt.SystemColor.textHighlightText);
    }

    public static Color inactiveBorder() {
        return of(java.awt.SystemColor.windowBorder);
    }

    public static Color inactiveCaption() {
        return of(java.awt.SystemColor.inactiveCaption);
    }

    public static Color inactiveCaptionText() {
        return of(java.awt.SystemColor.inactiveCaptionText);
    }

    public static Color info() {
        return of(java.awt.SystemColor.info);
    }

    public static Color infoText() {
        return of(java.awt.SystemColor.infoText);
    }

    public static Color menu() {
        return of(java.awt.SystemColor.menu);
    }

    public static Color menuText() {
        return of(java.awt.SystemColor.menuText);
    }

    public static Color scrollbar() {
        return of(java.awt.SystemColor.scrollbar);
    }

    public static Color window() {
        return of(java.awt.SystemColor.window);
    }

    public static Color windowFrame() {
        return of(java.awt.SystemColor.windowBorder);
    }

    public static Color windowText() {
        return of(java.awt.SystemColor.windowText);
    }
}
