/*
 * Immutable name and value pair; PlistReader names each field after its row's type, e.g. ctPhone,
 * and keeps the raw value.
 */
package app.common.core.util.contact;

/**
 * One named value of a contact row, e.g. the street of an address.
 */
public final class ContactField {

    private final String name;
    private final String value;

    public ContactField(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }
}
