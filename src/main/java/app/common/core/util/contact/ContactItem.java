/*
 * Keeps the target as a plain Object and reads it back through four typed getters, each giving
 * null unless the target has that class, so a row answers at most one of them. The first and last
 * flags start false and are set later by setPosition, once the row's whole block is known.
 * getField gives null for an index outside the fields instead of throwing.
 */
package app.common.core.util.contact;

import android.content.Context;
import android.text.Spanned;

import app.util2.VCard;

import java.net.URI;
import java.util.List;

/**
 * One row of a contact list: its kind, the action a tap starts, the object that action works on
 * (a contact, an address, a number or mail address, or a web address) and the text shown.
 */
public final class ContactItem {

    private final ContactType type;
    private final ContactType actionType;
    private final Object target;
    private final Spanned text;
    /**
     * Must not be null, since getField calls size on it; PlistReader always passes a list, an
     * empty one for separator and free-space rows.
     */
    private final List<ContactField> fields;
    private boolean first;
    private boolean last;

    public ContactItem(ContactType type, ContactType actionType, Object target, Spanned text, List<ContactField> fields) {
        this.type = type;
        this.actionType = actionType;
        this.target = target;
        this.text = text;
        this.fields = fields;
    }

    /**
     * A row without an action counts as handled, so no intent is started for it.
     */
    public final boolean handleClick(Context context) {
        // The fax rows from PlistReader have no action, so this returns true for them and false
        // for every phone row, whose action is ctPhone.
        return actionType == null;
    }

    public final ContactType getType() {
        return type;
    }

    public final ContactType getActionType() {
        return actionType;
    }

    public final VCard.Address getAddress() {
        return (target instanceof VCard.Address) ? (VCard.Address) target : null;
    }

    public final VCard.Contact getPerson() {
        return (target instanceof VCard.Contact) ? (VCard.Contact) target : null;
    }

    public final String getValue() {
        return (target instanceof String) ? (String) target : null;
    }

    public final URI getUri() {
        return (target instanceof URI) ? (URI) target : null;
    }

    public final Spanned getText() {
        return text;
    }

    public final ContactField getField(int index) {
        return (index >= 0 && index < fields.size()) ? fields.get(index) : null;
    }

    public final boolean hasPicture() {
        return type == ContactType.ctWebsiteLogo;
    }

    public final boolean isFirst() {
        return first;
    }

    public final boolean isLast() {
        return last;
    }

    public final void setPosition(boolean first, boolean last) {
        this.first = first;
        this.last = last;
    }
}
