/*
 * Tracks in one stored number whether the changelog has been shown, and supplies the changelog
 * text. getInstance creates the single instance on its first call, and the constructor calls load
 * with that context. shouldShowChangelog and markChangelogShown then read and write savedValue,
 * while addChangelogEntry adds the changelog string resource to a caller's CompositeText and
 * returns it.
 */
package app.regionmap;

import android.content.Context;

import app.plant.setup.SettingsStore;
import app.text.model.CompositeText;

import de.zentedor.reflex.app.R;

public final class ChangelogManager extends SettingsStore {

    private final static int _numberOfVersions = 1;


    //============================================================
    // Konstruktor(en)
    //============================================================

    private ChangelogManager(Context context) {
        super();
        load(context);
    }


    //============================================================
    // Feld(er)
    //============================================================

    private static ChangelogManager _params = null;


    //============================================================
    // Objektmethoden
    //============================================================

    public static final ChangelogManager getInstance(Context context) {
        if (_params == null) {
            _params = new ChangelogManager(context);
        }

        return _params;
    }


    public final CompositeText addChangelogEntry(CompositeText composite) {
        // Neue Versionen immer an den Anfang anfügen
        composite.addResource(R.string.changelog_v2_4_0);

        return composite;
    }


    public final boolean shouldShowChangelog() {
        // A saved 0 gives true; once markChangelogShown has stored 1, this returns false.
        return savedValue < 1;
    }


    public final void markChangelogShown(Context context) {
        // Skips the store call when the value already matches, so repeated calls write nothing.
        if (savedValue != _numberOfVersions) {
            savedValue = _numberOfVersions;
            store(context);
        }
    }

}
