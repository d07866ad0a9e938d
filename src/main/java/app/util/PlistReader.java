/*
 * The constructor does all the work. It walks the VCard contacts; addRow collects each contact's
 * rows in the shared block list, and endBlock moves that block into contents, so all addRow calls
 * between two endBlock calls form one block. Rows come in the order person, addresses, phones,
 * faxes, mails, web addresses, and a row without any value is dropped. getContents hands out the
 * live list, not a copy.
 */
package app.util;

import android.content.Context;

import app.common.core.util.contact.ContactField;
import app.common.core.util.contact.ContactItem;
import app.common.core.util.contact.ContactType;
import app.util2.VCard;
import app.util2.VersionReport;

import de.zentedor.reflex.app.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads a contact plist from the assets (contacts/file) and turns each contact into a block of list
 * rows: the person or company, then its addresses, phone numbers, mail and web addresses. Blocks
 * are parted by separators, an optional block holds the app's version report, and the list ends
 * with free space.
 */
public final class PlistReader {

    /**
     * What a tap on a person or an address row does.
     */
    public enum Action {
        /**
         * The constructor uses the ContactType of each action as the action type of the person row
         * or of every address row.
         */
        cctAddContact(ContactType.ctPerson), cctOpenMaps(ContactType.ctAddress);

        private final ContactType type;

        Action(ContactType type) {
            this.type = type;
        }
    }

    /**
     * The rows read.
     */
    public static final class Contents {

        private final List<ContactItem> entries = new ArrayList<ContactItem>();

        public final List<ContactItem> getEntries() {
            return entries;
        }
    }

    /**
     * Holds the finished rows; block holds the rows of the contact being read until endBlock moves
     * them over.
     */
    private final Contents contents = new Contents();
    private final List<ContactItem> block = new ArrayList<ContactItem>();

    public PlistReader(String file, Context context, Action personAction, Action addressAction, boolean withAppInfo) {
        for (VCard.Contact contact : new VCard(file, context).getContacts()) {
            VCard.PersonSection person = contact.getPerson();
            VCard.Company company = contact.getCompany();
            // The name, else the company, is the row's bold first line.
            addRow(context, ContactType.ctPerson, personAction.type, contact,
                StringUtils.join(new String[] { person.getTitle(), person.getFirstName(), person.getFirstName2(), person.getLastName(), person.getNameSuffix() }),
                company.getCompany(), company.getDepartment(), company.getPosition());
            VCard.AddressSection addresses = contact.getAddressSection();
            // An address whose street, zip, city and country are all empty gives no row, because
            // addRow drops rows without a value.
            for (VCard.Address address : new VCard.Address[] { addresses.getWork(), addresses.getPrivate(), addresses.getOther() }) {
                addRow(context, ContactType.ctAddress, addressAction.type, address,
                    StringUtils.join(new String[] { address.getStreet(), address.getStreet2(), address.getStreet3() }),
                    StringUtils.join(new String[] { address.getZip(), address.getCity() }), address.getCountry());
            }
            VCard.PhoneSection phone = contact.getPhone();
            for (String number : new String[] { phone.getCentral(), phone.getWork(), phone.getMobile(), phone.getIphone(), phone.getPrivate(), phone.getPager(), phone.getOther() }) {
                // The number is both the target and the only value, so an empty number gives no
                // row.
                addRow(context, ContactType.ctPhone, ContactType.ctPhone, number, number);
            }
            // A fax number is shown, but a tap does nothing.
            for (String number : new String[] { phone.getFaxWork(), phone.getFaxPrivate() }) {
                // The check is needed here because the label prefix makes the value non-empty, so
                // an empty fax would otherwise show as a row holding only the label.
                if (StringUtils.isNotEmpty(number)) {
                    addRow(context, ContactType.ctPhone, null, null, StringUtils.getString(context, R.string.id_439) + " " + number);
                }
            }
            VCard.EmailSection mail = contact.getEmailSection();
            for (String address : new String[] { mail.getWork(), mail.getPrivate(), mail.getOther() }) {
                addRow(context, ContactType.ctEmail, ContactType.ctEmail, address, address);
            }
            VCard.UrlSection urls = contact.getUrlSection();
            for (URI uri : new URI[] { urls.getHomepage(), urls.getWork(), urls.getPrivate(), urls.getOther() }) {
                // uri.toString() would throw on null, so unset web addresses are skipped here
                // rather than in addRow.
                if (uri != null) {
                    addRow(context, ContactType.ctWebsite, ContactType.ctWebsite, uri, uri.toString());
                }
            }
            endBlock();
        }
        if (withAppInfo) {
            // A tap opens the app's system settings.
            List<String> rows = new ArrayList<String>();
            VersionReport.report(context, rows);
            // Each report line becomes one line of the same row; with a null target, all typed
            // getters of the row give null.
            addRow(context, ContactType.ctAppDebugInfo, ContactType.ctAppDebugInfo, null, rows.toArray(new String[rows.size()]));
            endBlock();
        }
        // Added outside any block, with no separator before it, so its first and last flags stay
        // false; it is added even when no contact was read.
        contents.entries.add(new ContactItem(ContactType.ctFreeSpace, null, null, null, Collections.<ContactField>emptyList()));
    }

    public final Contents getContents() {
        return contents;
    }

    /**
     * Adds a row of the current block with one line per non-empty value; a row with no value is
     * left out. The person row's first line is bold.
     */
    private void addRow(Context context, ContactType type, ContactType action, Object target, String... values) {
        List<ContactField> fields = new ArrayList<ContactField>();
        StringBuilder html = new StringBuilder();
        for (String value : values) {
            if (StringUtils.isNotEmpty(value)) {
                // The value is escaped before the bold tags are added, so markup inside a value
                // shows as text while the tags still take effect.
                String line = StringUtils.escapeHtml(value);
                if (html.length() > 0) {
                    html.append("<br/>");
                }
                else if (type == ContactType.ctPerson) {
                    line = "<b>" + line + "</b>";
                }
                html.append(line);
                // Each field is named after the row type, e.g. ctPhone, and keeps the raw,
                // unescaped value.
                fields.add(new ContactField(type.name(), value));
            }
        }
        if (!fields.isEmpty()) {
            block.add(new ContactItem(type, action, target, StringUtils.fromHtml(context, html.toString()), fields));
        }
    }

    /**
     * Marks the first and last row of the block and moves it to the list, after a separator when
     * rows come before it.
     */
    private void endBlock() {
        if (!block.isEmpty()) {
            // No separator goes before the first block, so the list never starts with one.
            if (!contents.entries.isEmpty()) {
                contents.entries.add(new ContactItem(ContactType.ctSeparator, null, null, null, Collections.<ContactField>emptyList()));
            }
            for (int index = 0; index < block.size(); index++) {
                // A one-row block gets both flags true.
                block.get(index).setPosition(index == 0, index == block.size() - 1);
            }
            contents.entries.addAll(block);
            // Emptied so that the next contact starts a new block.
            block.clear();
        }
    }
}
