/*
 * Holds the chosen parts of an order and lets callers copy it as a whole. These parts are a
 * UnitSpec header, a MeasuredItem detail, lists of Stage and Compound, a LabelledValue, a Profile
 * and a dirty flag. The setters store references as given. reset clears everything, and the
 * constructor starts from that cleared state. unwrap builds a new form by passing each part
 * through UnwrapHelper.
 */
package app.dose;

import app.heating.model.Unwrappable;
import app.heating.model.Unwrappable.UnwrapHelper;

import java.util.List;

public final class OrderForm implements Unwrappable<OrderForm> {

    /**
     * Changes only through setDirty or reset; the other setters do not touch it.
     */
    private boolean dirty;
    private UnitSpec headerInfo;
    private MeasuredItem detail;
    private List<Stage> entries;
    private List<Compound> notes;
    private LabelledValue info;
    private Profile extra;

    public OrderForm() {
        reset();
    }

    /**
     * Single parts go through unwrapOne and lists through unwrapAll. The dirty flag is copied as a
     * plain value.
     */
    private OrderForm(OrderForm orderForm) {
        dirty = orderForm.dirty;
        headerInfo = UnwrapHelper.unwrapOne(orderForm.headerInfo);
        detail = UnwrapHelper.unwrapOne(orderForm.detail);
        entries = UnwrapHelper.unwrapAll(orderForm.entries);
        notes = UnwrapHelper.unwrapAll(orderForm.notes);
        info = UnwrapHelper.unwrapOne(orderForm.info);
        extra = UnwrapHelper.unwrapOne(orderForm.extra);
    }

    @Override
    public final OrderForm unwrap() {
        return new OrderForm(this);
    }

    public final void setExtra(Profile extra) {
        this.extra = extra;
    }

    public final void setDetail(MeasuredItem detail) {
        this.detail = detail;
    }

    public final void setInfo(LabelledValue info) {
        this.info = info;
    }

    public final void setHeader(UnitSpec headerInfo) {
        this.headerInfo = headerInfo;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up in this form.
     */
    public final void setEntries(List<Stage> entries) {
        this.entries = entries;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Returns the form to the state the constructor produces: not dirty, with every part null, so
     * hasHeader becomes false.
     */
    public final void reset() {
        dirty = false;
        headerInfo = null;
        detail = null;
        entries = null;
        notes = null;
        info = null;
        extra = null;
    }

    public void setNotes(List<Compound> notes) {
        this.notes = notes;
    }

    public final List<Stage> getEntries() {
        return entries;
    }

    public final List<Compound> getNotes() {
        return notes;
    }

    public final MeasuredItem getDetail() {
        return detail;
    }

    public final LabelledValue getInfo() {
        return info;
    }

    public final Profile getExtra() {
        return extra;
    }

    public final UnitSpec getHeader() {
        return headerInfo;
    }

    public final boolean isDirty() {
        return dirty;
    }

    /**
     * Only checks whether a header has been set since construction or the last reset.
     */
    public final boolean hasHeader() {
        return headerInfo != null;
    }
}
