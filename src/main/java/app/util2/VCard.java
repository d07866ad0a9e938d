/*
 * Reads a property-list stream into a list of contacts. The constructor takes each child of the
 * parsed root as one contact node, builds a Contact from it, and keeps that contact only when it
 * holds some content. A Contact splits its node into address, URL, email, person and phone
 * sections, plus company fields, notes and a list of text notes. Each section reads its own header
 * and footer entries and its values through PlistNode lookups by key. The emptiness checks work up
 * from single fields through the sections to the contact, and all rest on hasText.
 */
package app.util2;

import android.content.Context;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;
import app.util2.PlistParser.PlistNode;

public final class VCard {

	/**
	 * The stream is closed after the loop, so the caller hands it over. Contacts are added in the
	 * order of the root's children.
	 */
	public VCard(InputStream input) {
	    final PlistParser parser = new PlistParser(input);
		final PlistNode root = parser.getRoot();
		final int sizeOf = PlistNode.sizeOf(root);
        for (int i = 0; i < sizeOf; i++) {
            final Contact c = new Contact(root.getChild(i));
            // A contact is dropped when its sections, company, notes and texts are all without
            // content. Header or footer text alone does not keep a contact, because
            // Contact.isEmpty checks hasContent rather than each section's isEmpty.
            if (!c.isEmpty())
				contacts.add(c);
        }
        StreamUtils.closeQuietly(input);
    }

	/**
	 * Opens the named file from the app's contacts/ asset folder and parses it the same way.
	 */
	public VCard(final String filename, final Context context) {
		this(FileUtils.openAssetSilently(context, "contacts/", filename));
	}

	/**
	 * Returns the internal list itself, so changes a caller makes are seen by later callers.
	 */
	public final List<Contact> getContacts() {
		return contacts;
	}

	private final List<Contact> contacts = new ArrayList<Contact>();

	/**
	 * One postal address, built from a single child node with each field taken from one key of it.
	 */
	public static final class Address {

		private Address(final PlistNode address) {
			street = PlistNode.getValueOf(address, "Street");
			street2 = PlistNode.getValueOf(address, "Street2");
			street3 = PlistNode.getValueOf(address, "Street3");
			zip = PlistNode.getValueOf(address, "Zip");
			state = PlistNode.getValueOf(address, "State");
			code = PlistNode.getValueOf(address, "Code");
			country = PlistNode.getValueOf(address, "Country");
			city = PlistNode.getValueOf(address, "City");
		}

		/**
		 * True as soon as any one of the eight fields has text; an address whose entries are all
		 * empty strings counts as empty.
		 */
		private final boolean hasAnyValue() {
			return Section.hasText(this.street) || Section.hasText(this.street2) || Section.hasText(this.street3) || Section.hasText(this.zip) || Section.hasText(this.state) || Section.hasText(this.code) || Section.hasText(this.country) || Section.hasText(this.city);
		}

		public final String getCity() {
			return city;
		}

		public final String getCode() {
			return code;
		}

		public final String getCountry() {
			return country;
		}

		public final String getState() {
			return state;
		}

		public final String getStreet() {
			return street;
		}

		public final String getStreet2() {
			return street2;
		}

		public final String getStreet3() {
			return street3;
		}

		public final String getZip() {
			return zip;
		}

		public final boolean isEmpty() {
			return !hasAnyValue();
		}

		/**
		 * The result comes from the current country setting, not from any field of this address,
		 * so it is the same for every address.
		 */
		public final boolean isUs() {
			return Country.getCurrent() == Country.ctyUs;
		}

		private final String street;
		private final String street2;
		private final String street3;
		private final String zip;
		private final String state;
		private final String code;
		private final String country;
		private final String city;
	}

	/**
	 * The header and footer come from the contact node, while each of the three addresses comes
	 * from its own child node.
	 */
	public static final class AddressSection extends Section {
		private AddressSection(final PlistNode parent) {
			super(parent, "HeaderAdresse", "FooterAdresse");
			this.privat = new Address(PlistNode.findChild(parent, "AdressePrivat"));
			this.work = new Address(PlistNode.findChild(parent, "AdresseArbeit"));
			this.other = new Address(PlistNode.findChild(parent, "AdresseAndere"));
		}

		@Override
		protected boolean hasContent() {
			// Only the addresses are counted here; isEmpty checks the header and footer
			// separately.
			return this.privat != null && this.privat.hasAnyValue() || this.work != null && this.work.hasAnyValue() || other != null && other.hasAnyValue();
		}

		public final Address getWork() {
			return work;
		}

		public final Address getOther() {
			return other;
		}

		public final Address getPrivate() {
			return privat;
		}

		private final Address privat;
		private final Address work;
		private final Address other;
	}

	public static final class EmailSection extends Section {
		/**
		 * All three values come from the one Email child node.
		 */
		private EmailSection(final PlistNode parent) {
			super(parent, "HeaderEmail", "FooterEmail");
			final PlistNode email = PlistNode.findChild(parent, "Email");
			this.privat = PlistNode.getValueOf(email, "Privat");
			this.work = PlistNode.getValueOf(email, "Arbeit");
			this.other = PlistNode.getValueOf(email, "Andere");
		}

		@Override
		protected boolean hasContent() {
			return hasText(this.privat) || hasText(this.work) || hasText(this.other);
		}

		public final String getWork() {
			return work;
		}

		public final String getOther() {
			return other;
		}

		public final String getPrivate() {
			return privat;
		}

		private final String privat;
		private final String work;
		private final String other;
	}

	/**
	 * Holds a single text entry of a contact.
	 */
	public static final class Note {
		public Note(String value) {
			super();
			this.value = value;
		}

		public final String getValue() {
			return this.value;
		}

		private final String value;
	}

	public static final class PhoneSection extends Section {
		private PhoneSection(final PlistNode parent) {
			super(parent, "HeaderPhone", "FooterPhone");
			// All nine numbers come from the one Telefon child node; any one of them with text is
			// enough for hasContent.
			final PlistNode phone = PlistNode.findChild(parent, "Telefon");
			this.privat = PlistNode.getValueOf(phone, "Privat");
			this.faxPrivate = PlistNode.getValueOf(phone, "FaxPrivat");
			this.mobile = PlistNode.getValueOf(phone, "Mobil");
			this.iphone = PlistNode.getValueOf(phone, "iPhone");
			this.work = PlistNode.getValueOf(phone, "Arbeit");
			this.faxWork = PlistNode.getValueOf(phone, "FaxArbeit");
			this.central = PlistNode.getValueOf(phone, "Zentrale");
			this.pager = PlistNode.getValueOf(phone, "Pager");
			this.other = PlistNode.getValueOf(phone, "Andere");
		}

		@Override
		protected boolean hasContent() {
			return hasText(this.privat) || hasText(this.faxPrivate) || hasText(this.mobile) || hasText(this.iphone) || hasText(this.work) || hasText(this.faxWork) || hasText(this.central)
				|| hasText(this.pager) || hasText(this.other);
		}

		public final String getCentral() {
			return central;
		}

		public final String getIphone() {
			return iphone;
		}

		public final String getWork() {
			return work;
		}

		public final String getFaxWork() {
			return faxWork;
		}

		public final String getMobile() {
			return mobile;
		}

		public final String getOther() {
			return other;
		}

		public final String getPager() {
			return pager;
		}

		public final String getPrivate() {
			return privat;
		}

		public final String getFaxPrivate() {
			return faxPrivate;
		}

		private final String privat;
		private final String faxPrivate;
		private final String mobile;
		private final String iphone;
		private final String work;
		private final String faxWork;
		private final String central;
		private final String pager;
		private final String other;
	}

	public static final class Contact {

		/**
		 * Every part reads from the same contact node, and the sections that use a child node look
		 * that node up themselves.
		 */
		private Contact(final PlistNode contact) {
			this.addressSection = new AddressSection(contact);
			this.urlSection = new UrlSection(contact);
			this.emailSection = new EmailSection(contact);
			this.person = new PersonSection(contact);
			this.phone = new PhoneSection(contact);
			this.company = new Company(contact);
			this.notes = PlistNode.getValueOf(contact, "Notizen");
			final PlistNode texts = PlistNode.findChild(contact, "Texte");
			// A contact without a Texte node keeps an empty text list.
			if (texts != null) {
				final int sizeOf = texts.getSize();
				for (int i = 0; i < sizeOf; i++) {
					final PlistNode string = texts.getChild(i);
					// Each child is read through its toString, so the note text is whatever
					// PlistNode gives as its string form.
					this.texts.add(new Note(string.toString()));
				}
			}
		}

		public final AddressSection getAddressSection() {
			return addressSection;
		}

		public final EmailSection getEmailSection() {
			return emailSection;
		}

		public final Company getCompany() {
			return company;
		}

		public final String getNotes() {
			return notes;
		}

		public final PersonSection getPerson() {
			return person;
		}

		public final PhoneSection getPhone() {
			return phone;
		}

		public final List<Note> getTexts() {
			return texts;
		}

		public final UrlSection getUrlSection() {
			return urlSection;
		}

		/**
		 * A contact is empty only when every part is without content. For example, a contact whose
		 * only entry is a HeaderPerson text counts as empty, because the sections are tested
		 * through hasContent, which ignores header and footer.
		 */
		public final boolean isEmpty() {
			return !addressSection.hasContent() && !urlSection.hasContent() && !emailSection.hasContent() && !person.hasContent() && !phone.hasContent() && !company.hasAnyValue()
				&& texts.size() <= 0 && !Section.hasText(notes);
		}

		/**
		 * Filled in the constructor, in the order of the Texte children.
		 */
		private final List<Note> texts = new ArrayList<Note>();
		private final AddressSection addressSection;
		private final UrlSection urlSection;
		private final EmailSection emailSection;
		private final PersonSection person;
		private final PhoneSection phone;
		private final Company company;
		private final String notes;
	}

	public static final class UrlSection extends Section {
		private UrlSection(final PlistNode parent) {
			super(parent, "HeaderURL", "FooterURL");
			final PlistNode node = PlistNode.findChild(parent, "URL");
			// Each value is converted to a URI here, so the later checks look at the parsed URIs
			// rather than the raw strings.
			this.privat = StringUtils.parseUri(PlistNode.getValueOf(node, "Privat"));
			this.work = StringUtils.parseUri(PlistNode.getValueOf(node, "Arbeit"));
			this.other = StringUtils.parseUri(PlistNode.getValueOf(node, "Andere"));
			this.homepage = StringUtils.parseUri(PlistNode.getValueOf(node, "Homepage"));
		}

		@Override
		protected boolean hasContent() {
			// A slot counts as content when its URI is non-null; unlike the other sections, this
			// one does not use hasText.
			return this.privat != null || this.work != null || this.homepage != null || this.other != null;
		}

		public final URI getHomepage() {
			return homepage;
		}

		public final URI getWork() {
			return work;
		}

		public final URI getOther() {
			return other;
		}

		public final URI getPrivate() {
			return privat;
		}

		private final URI privat;
		private final URI work;
		private final URI other;
		private final URI homepage;
	}

	public static final class PersonSection extends Section {
		/**
		 * Unlike the other sections, the person values are read straight from the contact node,
		 * not from a child node.
		 */
		private PersonSection(final PlistNode parent) {
			super(parent, "HeaderPerson", "FooterPerson");
			this.title = PlistNode.getValueOf(parent, "Titel");
			this.nameSuffix = PlistNode.getValueOf(parent, "Namenszusatz");
			this.firstName = PlistNode.getValueOf(parent, "Vorname");
			this.firstName2 = PlistNode.getValueOf(parent, "Vorname2");
			this.lastName = PlistNode.getValueOf(parent, "Name");
			this.nickname = PlistNode.getValueOf(parent, "Spitzname");
			this.photoPath = PlistNode.getValueOf(parent, "FotoPfad");
		}

		@Override
		protected boolean hasContent() {
			// The photo path counts toward content in the same way as the name fields.
			return hasText(this.title) || hasText(this.nameSuffix) || hasText(this.firstName) || hasText(this.firstName2) || hasText(this.lastName) || hasText(this.nickname)
				|| hasText(this.photoPath);
		}

		public final String getNameSuffix() {
			return nameSuffix;
		}

		public final String getFirstName() {
			return firstName;
		}

		public final String getFirstName2() {
			return firstName2;
		}

		public final String getNickname() {
			return nickname;
		}

		public final String getLastName() {
			return lastName;
		}

		public final String getTitle() {
			return title;
		}

		private final String title;
		private final String nameSuffix;
		private final String firstName;
		private final String firstName2;
		private final String lastName;
		private final String nickname;
		private final String photoPath;
	}

	/**
	 * The company fields also sit directly on the contact node. Company is not a Section and has
	 * no header or footer.
	 */
	public static final class Company {

		private Company(final PlistNode contact) {
			company = PlistNode.getValueOf(contact, "Firma");
			department = PlistNode.getValueOf(contact, "Abteilung");
			position = PlistNode.getValueOf(contact, "Position");
		}

		private final boolean hasAnyValue() {
			return Section.hasText(this.company) || Section.hasText(this.department) || Section.hasText(this.position);
		}

		public final String getCompany() {
			return company;
		}

		public final String getDepartment() {
			return department;
		}

		public final String getPosition() {
			return position;
		}

		private final String company;
		private final String department;
		private final String position;
	}

	/**
	 * Base for the parts of a contact that carry a header and a footer next to their own values.
	 * Subclasses report through hasContent whether those values hold anything.
	 */
	private static abstract class Section {
		private Section(final PlistNode parentNode, final String headerName, final String footerName) {
			this.header = PlistNode.getValueOf(parentNode, headerName);
			this.footer = PlistNode.getValueOf(parentNode, footerName);
		}

		/**
		 * Null and the empty string both count as no text, while a string of spaces counts as
		 * text.
		 */
		protected static final boolean hasText(final String text) {
			return text != null && text.length() > 0;
		}

		public String getFooter() {
			return footer;
		}

		public String getHeader() {
			return header;
		}

		protected abstract boolean hasContent();

		/**
		 * A section is empty only when its header, footer and content are all without text, which
		 * makes this a stricter test than the hasContent call that Contact.isEmpty uses.
		 */
		public boolean isEmpty() {
			return !hasText(this.header) && !hasText(this.footer) && !hasContent();
		}

		private final String header;
		private final String footer;
	}

}
