/*
 * The schemes array is kept as given, without a copy, so later changes to the caller's array show
 * through getSchemes.
 */
package app.util;

/**
 * Settings of a web view page: the link schemes that its owner handles itself, and the owner.
 */
public final class WheelPanel {

    private String[] schemes;
    private Object owner;

    public final void setSchemes(String[] schemes) {
        this.schemes = schemes;
    }

    public final String[] getSchemes() {
        return schemes;
    }

    public final void setOwner(Object owner) {
        this.owner = owner;
    }
}
