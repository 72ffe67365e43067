package com.calnodor.layout;

/**
 * The document protection settings (w:documentProtection): whether protection is enforced, whether
 * opening read-only is recommended, and the protection type (-1 none, 0 allow only revisions,
 * 1 allow only comments, 2 allow only form fields, 3 read only). No reader sets them yet: a
 * document is unprotected.
 */
class ProtectionSettings {
    private boolean enforced;
    private boolean recommended;
    /**
     * A new instance is unprotected: type -1 (none), not enforced and not recommended.
     */
    private int type = -1;

    boolean isEnforced() {
        return enforced;
    }

    void setEnforced(boolean value) {
        enforced = value;
    }

    boolean isRecommended() {
        return recommended;
    }

    void setRecommended(boolean value) {
        recommended = value;
    }

    int getType() {
        return type;
    }

    void setType(int value) {
        // Stored as given; nothing keeps the value within -1 to 3.
        type = value;
    }
}
