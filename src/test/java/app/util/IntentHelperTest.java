/*
 * Checks the intents that IntentHelper starts for mailing, dialling and adding a contact, reading
 * each one back from the shadow activity's queue of started activities. The contact is the first
 * entry of a VCard loaded from a plist asset. The default locale is set to Germany before each
 * test and restored afterwards, because postal addresses are laid out by country.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.Spanned;

import app.util2.VCard;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IntentHelperTest {

    private Activity activity;
    private ShadowActivity shadow;
    private VCard.Contact company;
    /**
     * Captured when the test object is created, before setUp changes the default, so tearDown can
     * restore it and later tests do not run under the German locale.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // Addresses are laid out by the device's country: here the German layout.
        Locale.setDefault(Locale.GERMANY);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(activity);
        // This first contact supplies the phone numbers, company name, mail and address used by
        // the dial and insert tests.
        company = new VCard("Impressum.plist", activity).getContacts().get(0);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void theResultIsMailedAsHtml() {
        // The last argument asks for HTML. The body comes back as a Spanned with the tags turned
        // into styling, so its plain text is "Vessel 25 l".
        assertTrue(IntentHelper.sendEmail(activity, null, "Demo Sizing Tool", "<b>Vessel</b> 25 l", true));
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/html", intent.getType());
        assertEquals("Demo Sizing Tool", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        Spanned body = (Spanned) intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        assertEquals("Vessel 25 l", body.toString().trim());
    }

    @Test
    public void aNumberIsDialledAndAnEmptyOneIsNot() {
        assertTrue(IntentHelper.dialNumber(activity, company.getPhone().getCentral()));
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // The number goes into the tel: URI exactly as stored, spaces and hyphen included.
        assertEquals("tel:+49 1234 5678-0", intent.getData().toString());

        // An empty number makes dialNumber return false and start nothing, so the queue is empty
        // and the next started activity is null.
        assertFalse(IntentHelper.dialNumber(activity, ""));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void theContactIsInsertedIntoTheAddressBook() {
        assertTrue(IntentHelper.insertContact(activity, company));
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, intent.getType());
        assertEquals("Vendor GmbH & Co. KG", intent.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        // The company name fills both the COMPANY extra and the NAME extra.
        assertEquals("Vendor GmbH & Co. KG", intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+49 1234 5678-0", intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("+49 1234 5678-99", intent.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        assertEquals("info@vendor.example", intent.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        // The postal extra joins street, postcode, city and country with a comma and a space in
        // the German order. That order is why setUp fixes the locale.
        assertEquals("Musterstraße 1, 12345, Musterstadt, Deutschland",
                intent.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
    }
}
