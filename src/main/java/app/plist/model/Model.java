/*
 * Parcelable model. ModelFactory.createFromParcel builds an empty instance through newInstance,
 * then lets that instance fill itself through readFromParcel.
 */
package app.plist.model;

import android.os.Parcel;

public interface Model extends ModelBase {
    void readFromParcel(Parcel parcel);

    abstract class ModelFactory<T extends Model> implements ModelBase.ModelBaseCreator<T> {
        protected abstract T newInstance();

        @Override
        public final T createFromParcel(Parcel parcel) {
            T model = this.newInstance();
            model.readFromParcel(parcel);
            return model;
        }
    }
}
