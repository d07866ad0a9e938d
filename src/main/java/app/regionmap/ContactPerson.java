/*
 * Immutable holder for one contact's status, enabled flag and first and last name, all set once in
 * the constructor.
 */
package app.regionmap;

import app.heating.model.SectionStyle;
import app.util.StringUtils;

public final class ContactPerson {

    private final SectionStyle status;
    private final boolean enabled;
    private final String firstName;
    private final String lastName;


    public ContactPerson(SectionStyle status, boolean enabled, String firstName, String lastName) {
        super();
        this.status = status;
        this.enabled = enabled;
        this.firstName = firstName;
        this.lastName = lastName;
    }


    public final String getFullName() {
        // Joins the first and last name with a single space, e.g. "A" and "B" give "A B".
        return StringUtils.join(" ", new String[]{this.firstName, this.lastName});
    }


    public final SectionStyle getStatus() {
        return status;
    }


    public final String getFirstName() {
        return firstName;
    }


    public final String getLastName() {
        return lastName;
    }


    public final boolean isEnabled() {
        return this.enabled;
    }

}
