package app.plist.model;

import android.os.Parcel;

/**
 * A Named part that reads and writes its own state in a parcel, in the same order.
 */
public interface Sequenced extends Named {
    void readFrom(Parcel src);

    void writeTo(Parcel dest);
}
