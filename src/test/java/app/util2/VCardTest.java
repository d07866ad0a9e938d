package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VCardTest {

    @Test
    public void theImprintPlistIsReadIntoItsContacts() {
        List<VCard.Contact> contacts = new VCard("Impressum.plist", RuntimeEnvironment.getApplication()).getContacts();
        assertEquals(2, contacts.size());

        VCard.Contact company = contacts.get(0);
        assertEquals("Vendor GmbH & Co. KG", company.getCompany().getCompany());
        VCard.Address address = company.getAddressSection().getWork();
        assertEquals("Musterstraße 1", address.getStreet());
        assertEquals("12345", address.getZip());
        assertEquals("Musterstadt", address.getCity());
        assertTrue(company.getAddressSection().getPrivate().isEmpty());
        assertEquals("+49 1234 5678-0", company.getPhone().getCentral());
        assertEquals("+49 1234 5678-99", company.getPhone().getFaxWork());
        assertEquals("info@vendor.example", company.getEmailSection().getWork());
        assertEquals("www.vendor.example", company.getUrlSection().getHomepage().getHost());

        VCard.PersonSection person = contacts.get(1).getPerson();
        assertEquals("Max", person.getFirstName());
        assertEquals("Mustermann", person.getLastName());
        assertNull(contacts.get(1).getPhone().getCentral());
    }
}
