/*
 * Reads Impressum.plist once through a PlistReader configured with the add-contact and open-maps
 * actions. It keeps that reader in a static field for all later calls.
 */
package app.regionmap;

import android.content.Context;

import app.util.PlistReader;

public final class ImpressumCache {

    //============================================================
    // Feld(er)
    //============================================================

    private static PlistReader impressumCache = null;


    //============================================================
    // Objektmethoden
    //============================================================

    public static final PlistReader.Contents getImpressum(Context context) {
        // The reader is built only on the first call, so only that call's context reaches it;
        // later calls ask the same reader for its contents again.
        if (impressumCache == null) {
            impressumCache =
                new PlistReader(
                    "Impressum.plist",
                    context,
                    PlistReader.Action.cctAddContact,
                    PlistReader.Action.cctOpenMaps,
                    true
                );
        }

        return impressumCache.getContents();
    }

}
