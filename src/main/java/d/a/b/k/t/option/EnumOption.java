/*
 * Labels a fixed set of enum constants by passing the int from each constant's Sized.size() to
 * StringUtils.getString. The of factory hands the enum class and constants to the base class,
 * which records the class name and sets the count. Any constant that doesn't implement Sized gets
 * a null label.
 */
package d.a.b.k.t.option;

import android.content.Context;
import android.os.Parcelable;

import app.plist.model.Sized;
import app.util.StringUtils;
import d.a.b.k.t.option.base.EnumOptionBase;

public final class EnumOption extends EnumOptionBase {

    public static final Parcelable.Creator<EnumOption> CREATOR = new ModelFactory<EnumOption>() {
        @Override
        protected final EnumOption newInstance() {
            return new EnumOption();
        }

        @Override
        public final EnumOption[] newArray(int size) {
            return new EnumOption[size];
        }
    };

    public static final <E extends Enum<E> & Sized> EnumOption of(Class<E> enumType, E[] items) {
        EnumOption opt = new EnumOption();
        opt.setItems(enumType, items);
        return opt;
    }

    @Override
    protected final String labelFor(Context context, Enum<?> item) {
        return (item instanceof Sized) ? StringUtils.getString(context, ((Sized) item).size()) : null;
    }
}
