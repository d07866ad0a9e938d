/*
 * Parcelable base type whose creator interface narrows Parcelable.Creator to ModelBase subtypes.
 */
package app.plist.model;

import android.os.Parcelable;

public interface ModelBase extends Parcelable {

    interface ModelBaseCreator<T extends ModelBase> extends Creator<T> {
    }
}
