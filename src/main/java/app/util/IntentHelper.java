/*
 * Builds Android intents for the app's settings screen, viewing URIs and PDFs, map searches, the
 * dialer, email with attachments and new contacts, and starts most of them through
 * startIntentSafely, which returns whether the start succeeded and shows a toast with the
 * exception message when it fails. A contact is inserted in two stages. First the VCard-based
 * insertContact flattens a contact into parallel lists of values and enum types using the
 * add…Entry helpers. Then the list-based insertContact turns each enum into its contact-provider
 * integer code through the enum's own codes table. The sendEmail overloads turn files into URIs
 * and end in the variant that takes a URI list.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.storage.Kind;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.VCard;
import app.plist.model.FileCallback;

import de.zentedor.tools.ui.BaseActivity;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helps to work with system intents
 */
@SuppressWarnings("Duplicates")
public final class IntentHelper {

    /**
     * Email kinds accepted by the list-based insertContact. Each constant, etCustom included, has
     * a row in codes, so toCode returns -1 only for null.
     */
    public enum EmailType {
        etCustom,
        etHome,
        etMobile,
        etWork,
        etOther;

        /**
         * Maps each type to its system type code.
         */
        private static final Object[][] codes = {
                new Object[]{EmailType.etHome, /* ContactsContract.CommonDataKinds.Email.TYPE_HOME*/ 1},
                new Object[]{EmailType.etMobile, /* ContactsContract.CommonDataKinds.Email.TYPE_MOBILE*/ 4},
                new Object[]{EmailType.etWork, /* ContactsContract.CommonDataKinds.Email.TYPE_WORK*/ 2},
                new Object[]{EmailType.etOther, /* ContactsContract.CommonDataKinds.Email.TYPE_OTHER*/ 3},
                new Object[]{EmailType.etCustom, /* ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM*/ 0},
        };

        /**
         * Scans codes row by row and compares by identity. Because every stored code is 0 or more,
         * the first match ends the loop. For example, etWork matches the third row and yields 2. A
         * null value matches no row and yields -1.
         */
        private static int toCode(EmailType value) {
            int result = -1;
            // The result < 0 condition stops the scan right after a match. The codes are never
            // negative, so etCustom's 0 also ends it.
            for (int i = 0; (result < 0) && (i < codes.length); i++) {
                if (value == codes[i][0]) {
                    // Each row holds the code boxed as an Integer inside an Object, so the cast
                    // unboxes it.
                    result = (int) codes[i][1];
                }
            }
            return result;
        }

    }

    /**
     * Phone kinds for contact insertion. All 21 constants appear in codes, so toCode returns -1
     * only for null.
     */
    public enum PhoneType {
        ptCustom,
        ptAssistant,
        ptCallback,
        ptCar,
        ptCompanyMain,
        ptFaxHome,
        ptFaxWork,
        ptHome,
        ptIsdn,
        ptMain,
        ptMms,
        ptMobile,
        ptOther,
        ptOtherFax,
        ptPager,
        ptRadio,
        ptTelex,
        ptTtyTdd,
        ptWork,
        ptWorkMobile,
        ptWorkPager;

        /**
         * Maps each type to its system type code.
         */
        private static final Object[][] codes = {
                new Object[]{PhoneType.ptAssistant, /* ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT*/ 19},
                new Object[]{PhoneType.ptCallback, /* ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK*/ 8},
                new Object[]{PhoneType.ptCar, /* ContactsContract.CommonDataKinds.Phone.TYPE_CAR*/ 9},
                new Object[]{PhoneType.ptCompanyMain, /* ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN*/ 10},
                new Object[]{PhoneType.ptFaxHome, /* ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME*/ 5},
                new Object[]{PhoneType.ptFaxWork, /* ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK*/ 4},
                new Object[]{PhoneType.ptHome, /* ContactsContract.CommonDataKinds.Phone.TYPE_HOME*/ 1},
                new Object[]{PhoneType.ptIsdn, /* ContactsContract.CommonDataKinds.Phone.TYPE_ISDN*/ 11},
                new Object[]{PhoneType.ptMain, /* ContactsContract.CommonDataKinds.Phone.TYPE_MAIN*/ 12},
                new Object[]{PhoneType.ptMms, /* ContactsContract.CommonDataKinds.Phone.TYPE_MMS*/ 20},
                new Object[]{PhoneType.ptMobile, /* ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE*/ 2},
                new Object[]{PhoneType.ptOther, /* ContactsContract.CommonDataKinds.Phone.TYPE_OTHER*/ 7},
                new Object[]{PhoneType.ptOtherFax, /* ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX*/ 13},
                new Object[]{PhoneType.ptPager, /* ContactsContract.CommonDataKinds.Phone.TYPE_PAGER*/ 6},
                new Object[]{PhoneType.ptRadio, /* ContactsContract.CommonDataKinds.Phone.TYPE_RADIO*/ 14},
                new Object[]{PhoneType.ptTelex, /* ContactsContract.CommonDataKinds.Phone.TYPE_TELEX*/ 15},
                new Object[]{PhoneType.ptTtyTdd, /* ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD*/ 16},
                new Object[]{PhoneType.ptWork, /* ContactsContract.CommonDataKinds.Phone.TYPE_WORK*/ 3},
                new Object[]{PhoneType.ptWorkMobile, /* ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE*/ 17},
                new Object[]{PhoneType.ptWorkPager, /* ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER*/ 18},
                new Object[]{PhoneType.ptCustom, /* ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM*/ 0},
        };

        /**
         * Uses the same linear scan as EmailType.toCode. For example, ptMobile is found in the
         * eleventh row and yields 2, and ptCustom is found last and yields 0.
         */
        private static int toCode(PhoneType value) {
            int result = -1;
            for (int i = 0; (result < 0) && (i < codes.length); i++) {
                if (value == codes[i][0]) {
                    result = (int) codes[i][1];
                }
            }
            return result;
        }

    }

    /**
     * Postal address kinds for contact insertion. Each of the four constants has a row in codes.
     */
    public enum PostalType {
        pttCustom,
        pttHome,
        pttWork,
        pttOther;

        /**
         * Pairs each postal kind with its contact-provider code. toCode looks it up by position 0
         * and reads position 1.
         */
        private static final Object[][] codes = {
                new Object[]{PostalType.pttHome, /* ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME*/ 1},
                new Object[]{PostalType.pttWork, /* ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK*/ 2},
                new Object[]{PostalType.pttOther, /* ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER*/ 3},
                new Object[]{PostalType.pttCustom, /* ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM*/ 0},
        };

        /**
         * Uses the same scan as the other enums. For example, pttWork yields 2, and null falls
         * through every row and yields -1.
         */
        private static int toCode(PostalType value) {
            int result = -1;
            for (int i = 0; (result < 0) && (i < codes.length); i++) {
                if (value == codes[i][0]) {
                    result = (int) codes[i][1];
                }
            }
            return result;
        }

    }


    /// Methods
    public static final Intent appDetailsIntent(Context context, boolean newTask) {
        // Targets the system details screen of this app. The data URI is built as package:<this
        // package name>, which selects the app to show.
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A new-task flag is needed when the intent is started from a Context that is not an
        // Activity. openAppSettings always asks for it so that it works from any Context.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    public static final void openAppSettings(Context context) {
        context.startActivity(appDetailsIntent(context, true));
    }

    /**
     * Gives the app that receives the intent read and write access to the URI. On Lollipop and
     * later this is done only through flags on the intent, and context and uri are then unused. On
     * older versions each package that can handle the intent gets an explicit grant, which needs a
     * non-null context and uri.
     */
    private static final void grantUriPermissions(@Nullable Context context, @Nullable Intent intent, @Nullable Uri uri) {
        if (intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                if (context != null && uri != null) {
                    final PackageManager packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        // MATCH_DEFAULT_ONLY limits the grants to activities that accept the
                        // default category, which are the ones startActivity can choose from.
                        final List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            if (resolveInfo != null) {
                                // Hack for API < 21
                                context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends one slot to each of the five lists, or to none when the address is empty. This keeps
     * the lists the same length and aligned by index for the list-based insertContact, which later
     * joins street, city, region and post code with ", ".
     */
    private static final void addAddressEntry(@NonNull VCard.Address address,
                                              @NonNull PostalType postalType,
                                              @NonNull List<String> streetList,
                                              @NonNull List<String> cityList,
                                              @NonNull List<String> regionList,
                                              @NonNull List<String> postCodeList,
                                              @NonNull List<PostalType> postalTypeList) {
        if (!address.isEmpty()) {
            streetList.add(StringUtils.join(new String[]{address.getStreet(), address.getStreet2(), address.getStreet3()}));
            // US addresses keep the city in the city slot and put "state zip" in the region slot.
            // Other addresses put the zip in the city slot and the city in the region slot, so the
            // joined postal text reads zip before city.
            if (address.isUs()) {
                cityList.add(address.getCity());
                // This is the only join here with an explicit separator: state and zip are joined
                // with a single space.
                regionList.add(StringUtils.join(" ", new String[]{address.getState(), address.getZip()}));
                postCodeList.add(StringUtils.join(new String[]{address.getCountry(), address.getCode()}));
            } else {
                cityList.add(address.getZip());
                regionList.add(address.getCity());
                postCodeList.add(StringUtils.join(new String[]{address.getState(), address.getCountry(), address.getCode()}));
            }
            postalTypeList.add(postalType);
        }
    }

    /**
     * Delegates to FileUtils.requestFile and registers a callback. Once a file arrives with
     * success set, the callback opens it through viewFile, which treats it as a PDF. A failed
     * result opens nothing.
     */
    public static final void chooseFile(@Nullable BaseActivity activity, @NonNull String mimeType, @Nullable String title, int requestCode) {
        FileUtils.requestFile(activity, mimeType, title, requestCode, new FileCallback() {
            @Override
            public void onFile(BaseActivity baseActivity, int requestCode, boolean success, File file) {
                if (success) {
                    viewFile(baseActivity, file);
                }
            }
        });
    }

    /**
     * Skips empty addresses and adds the value and its type together, so index i in emailList
     * always pairs with index i in emailTypeList.
     */
    private static final void addEmailEntry(@Nullable String email, @NonNull EmailType emailType, @NonNull List<String> emailList, @NonNull List<EmailType> emailTypeList) {
        if (!StringUtils.isEmpty(email)) {
            emailList.add(email);
            emailTypeList.add(emailType);
        }
    }

    /**
     * Adds the number and its type only as a pair, which keeps the two lists aligned for the slot
     * loop in insertContact.
     */
    private static final void addPhoneEntry(@Nullable String phone, @NonNull PhoneType phoneType, @NonNull List<String> phoneList, @NonNull List<PhoneType> phoneTypeList) {
        if (!StringUtils.isEmpty(phone)) {
            phoneList.add(phone);
            phoneTypeList.add(phoneType);
        }
    }

    /**
     * Returns false without doing anything when the context or the intent is null. Any exception
     * from startActivity, for example when no activity handles the intent, is caught and turned
     * into a short toast and a false result.
     */
    public static final boolean startIntentSafely(@Nullable Context context, @Nullable Intent intent) {
        boolean result = false;
        if ((context != null) && (intent != null)) {
            try {
                final Intent finalIntent = intent;
                context.startActivity(finalIntent);
                result = true;
            } catch (Exception e) {
                Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    /**
     * A null URI yields false and nothing is started.
     */
    public static final boolean viewUri(Context context, @Nullable Uri uri) {
        return (uri != null) ? startIntentSafely(context, new Intent(Intent.ACTION_VIEW, uri)) : false;
    }

    /// Open with temporary read/write permissions.
    private static final boolean openUri(@Nullable Context context, @Nullable Uri uri, @Nullable String mimeType, boolean setPermissions) {
        // A null URI returns false before any intent is built, so no permissions are granted.
        if (uri == null) {
            return false;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // setDataAndType sets both fields in one call. On Android, a separate setData clears the
        // type and setType clears the data.
        if (mimeType != null) {
            intent.setDataAndType(uri, mimeType);
        } else {
            intent.setData(uri);
        }
        // Grants are optional because a URI that needs no access, such as a public web URI, can be
        // opened plainly.
        if (setPermissions) {
            grantUriPermissions(context, intent, uri);
        }
        return startIntentSafely(context, intent);
    }

    /**
     * Opens the URI with the type fixed to application/pdf, so only PDF-capable viewers are
     * offered.
     */
    public static final boolean openPdf(Context context, @Nullable Uri uri, boolean setPermissions) {
        return openUri(context, uri, "application/pdf", setPermissions);
    }

    /**
     * Builds a free-text map query from three groups: street lines, zip with city, and country,
     * with the groups joined by ", ". A null address returns false.
     */
    public static final boolean openAddress(Context context, @Nullable VCard.Address address) {
        return (address != null) ? openMapQuery(context, StringUtils.join(new String[]{
                StringUtils.join(new String[]{address.getStreet(), address.getStreet2(), address.getStreet3()}),
                StringUtils.join(new String[]{address.getZip(), address.getCity()}),
                address.getCountry()
        }, ", ")) : false;
    }

    /**
     * Flattens a VCard contact into the lists that the list-based insertContact expects and
     * returns that method's result. A null contact returns false.
     */
    public static final boolean insertContact(Context context, @Nullable VCard.Contact contact) {
        boolean result = false;
        if (contact != null) {
            ArrayList<String> streetList = new ArrayList<String>();
            ArrayList<String> cityList = new ArrayList<String>();
            ArrayList<String> regionList = new ArrayList<String>();
            ArrayList<String> postCodeList = new ArrayList<String>();
            ArrayList<PostalType> postalTypeList = new ArrayList<PostalType>();
            // Addresses are added in the order work, home, other, and empty ones are skipped
            // inside addAddressEntry.
            if (!contact.getAddressSection().isEmpty()) {
                addAddressEntry(contact.getAddressSection().getWork(), PostalType.pttWork, streetList, cityList, regionList, postCodeList, postalTypeList);
                addAddressEntry(contact.getAddressSection().getPrivate(), PostalType.pttHome, streetList, cityList, regionList, postCodeList, postalTypeList);
                addAddressEntry(contact.getAddressSection().getOther(), PostalType.pttOther, streetList, cityList, regionList, postCodeList, postalTypeList);
            }
            ArrayList<String> phoneList = new ArrayList<String>();
            ArrayList<PhoneType> phoneTypeList = new ArrayList<PhoneType>();
            final VCard.PhoneSection phone = contact.getPhone();
            // The order of these calls decides the slot each number takes. Index 0 gets the
            // primary phone keys, index 1 the secondary keys, and every later index reuses the
            // tertiary keys, so the last non-empty number from here on is the one kept as
            // tertiary.
            addPhoneEntry(phone.getCentral(), PhoneType.ptMain, phoneList, phoneTypeList);
            addPhoneEntry(phone.getWork(), PhoneType.ptWork, phoneList, phoneTypeList);
            addPhoneEntry(phone.getFaxWork(), PhoneType.ptFaxWork, phoneList, phoneTypeList);
            addPhoneEntry(phone.getPrivate(), PhoneType.ptHome, phoneList, phoneTypeList);
            addPhoneEntry(phone.getFaxPrivate(), PhoneType.ptFaxHome, phoneList, phoneTypeList);
            addPhoneEntry(phone.getMobile(), PhoneType.ptMobile, phoneList, phoneTypeList);
            // The iphone number is also stored with the mobile type, so a contact can end up with
            // two mobile entries.
            addPhoneEntry(phone.getIphone(), PhoneType.ptMobile, phoneList, phoneTypeList);
            addPhoneEntry(phone.getOther(), PhoneType.ptOther, phoneList, phoneTypeList);
            addPhoneEntry(phone.getPager(), PhoneType.ptPager, phoneList, phoneTypeList);
            ArrayList<String> emailList = new ArrayList<String>();
            ArrayList<EmailType> emailTypeList = new ArrayList<EmailType>();
            final VCard.EmailSection email = contact.getEmailSection();
            addEmailEntry(email.getWork(), EmailType.etWork, emailList, emailTypeList);
            addEmailEntry(email.getPrivate(), EmailType.etHome, emailList, emailTypeList);
            addEmailEntry(email.getOther(), EmailType.etOther, emailList, emailTypeList);
            final String n = StringUtils.join(new String[]{contact.getPerson().getLastName(), contact.getPerson().getFirstName(), contact.getPerson().getFirstName2(), contact.getPerson().getTitle(), contact.getPerson().getNameSuffix()});
            // The name falls back in this order: joined person name parts, then nickname, then
            // company name, then the literal "Contact". For example, a contact with only a company
            // "Acme" gets "Acme" as both name and company.
            final String name = StringUtils.isEmpty(n) ? StringUtils.isEmpty(contact.getPerson().getNickname()) ? StringUtils.isEmpty(contact.getCompany().getCompany()) ? "Contact" : contact.getCompany().getCompany() : contact.getPerson().getNickname() : n;
            // When there is no company, the chosen display name is reused as the company extra.
            final String company = StringUtils.isEmpty(contact.getCompany().getCompany()) ? name : contact.getCompany().getCompany();
            result = insertContact(context, name, company, streetList, cityList, regionList, postCodeList, postalTypeList, phoneList, phoneTypeList, emailList, emailTypeList);
        }
        return result;
    }

    /**
     * FileUtils.getFileUri turns the file into a URI, which is then opened as a PDF with read and
     * write grants.
     */
    public static final boolean viewFile(Context context, @Nullable File file) {
        return openPdf(context, FileUtils.getFileUri(context, file), true);
    }

    /**
     * Passes no coordinates, so openMap uses 0 for both, for example producing geo:0,0?q=Main St
     * 1.
     */
    public static final boolean openMapQuery(Context context, @Nullable String query) {
        return openMap(context, null, null, query);
    }

    private static final boolean openMap(Context context, @Nullable String latitude, @Nullable String longitude, @Nullable String query) {
        // A comma in a coordinate becomes a dot, so "52,5" is sent as 52.5. A missing coordinate
        // becomes "0".
        String lat = (latitude != null) ? StringUtils.replaceNullSafe(latitude, ",", ".") : "0";
        String lon = (longitude != null) ? StringUtils.replaceNullSafe(longitude, ",", ".") : "0";
        String q = query;
        // The ?q= part is appended only when the query is not empty. Without it the URI is just
        // geo:lat,lon.
        return startIntentSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + (StringUtils.isNotEmpty(q) ? ("?q=" + q) : ""))));
    }

    public static final boolean sendEmail(Context context, @Nullable String address,
                                          @Nullable String subject, @Nullable String message,
                                          @Nullable List<Uri> uriList, boolean isHTML) {
        // A null list counts as 0 attachments. With more than one attachment the intent needs
        // ACTION_SEND_MULTIPLE and a list extra. Otherwise it uses ACTION_SEND and at most a
        // single stream.
        int count = ListHelper.sizeOf(uriList);
        final String mimeType;
        Intent i = new Intent((count > 1) ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        if (address != null) i.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        if (subject != null) i.putExtra(Intent.EXTRA_SUBJECT, subject);
        String msg = message;
        if (msg != null) {
            if (isHTML) {
                // The markup is wrapped from the inside out: body, then html, then the doctype.
                // Each step is skipped when its tag is already present, so "Hi" becomes <!DOCTYPE
                // html><html><body>Hi</body></html>.
                if (!msg.contains("<body>")) {
                    msg = "<body>" + msg;
                }
                if (!msg.contains("</body>")) {
                    msg = msg + "</body>";
                }
                if (!msg.contains("<html>")) {
                    msg = "<html>" + msg;
                }
                if (!msg.contains("</html>")) {
                    msg = msg + "</html>";
                }
                if (!msg.contains("<!DOCTYPE html>")) {
                    msg = "<!DOCTYPE html>" + msg;
                }
                // The wrapped markup goes through StringUtils.fromHtml before it is stored as the
                // text extra.
                i.putExtra(Intent.EXTRA_TEXT, StringUtils.fromHtml(context, msg));
            } else {
                i.putExtra(Intent.EXTRA_TEXT, msg);
            }
        }
        // A single attachment is stored as one Uri, even if that element is null.
        if (count == 1) {
            i.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
        } else if (count > 1) {
            // Null URIs are dropped here, so the stream list can be shorter than count.
            final ArrayList<Uri> uris = new ArrayList<Uri>();
            for (Uri uri : uriList) {
                if (uri != null) uris.add(uri);
            }
            i.putExtra(Intent.EXTRA_STREAM, uris);
        }
        // HTML always gets text/html. Plain text gets text/plain when there are several
        // attachments and message/rfc822 otherwise, including when there are no attachments.
        mimeType = isHTML ? "text/html" : (count > 1) ? "text/plain" : "message/rfc822";
        i.setType(mimeType);
        return startIntentSafely(context, i);
    }

    public static final boolean sendEmail(Context context, @Nullable String address,
                                          @Nullable String subject, @Nullable String message, boolean isHTML) {
        // The (File[]) cast selects the varargs overload. A bare null would be ambiguous between
        // List<File> and File....
        return sendEmail(context, address, subject, message, isHTML, (File[]) null);
    }

    public static final boolean sendEmail(Context context, @Nullable String address,
                                          @Nullable String subject, @Nullable String message,
                                          boolean isHTML, @Nullable List<File> fileList) {
        // A null file list stays null, so the URI-list sendEmail sees a count of 0 and attaches
        // nothing.
        List<Uri> list = null;
        if (fileList != null) {
            list = new ArrayList<Uri>();
            for (final File file : fileList) {
                // Each file is turned into a URI through FileUtils.getFileUri. One entry is added
                // per file, in list order.
                list.add(FileUtils.getFileUri(context, file));
            }
        }
        return sendEmail(context, address, subject, message, list, isHTML);
    }

    public static final boolean sendEmail(Context context, @Nullable String address,
                                          @Nullable String subject, @Nullable String message,
                                          boolean isHTML, @Nullable File... fileArray) {
        // ArrayUtils.asList turns the varargs array into the list overload's input.
        return sendEmail(context, address, subject, message, isHTML, ArrayUtils.asList(fileArray));
    }

    // Index 0 takes the primary key, index 1 the secondary key and every later index the tertiary key.
    private static final String slotKey(int index, String primary, String secondary, String tertiary) {
        return (index == 0) ? primary : (index == 1) ? secondary : tertiary;
    }

    /**
     * Builds one contact-insert intent. Each category loop runs to the length of its longest list.
     * A missing value is sent as null and a missing type defaults to "other", so lists of uneven
     * length still give one slot per index.
     */
    public static final boolean insertContact(Context context, @Nullable String name, @Nullable String company, @Nullable List<String> streetList, @Nullable List<String> cityList, @Nullable List<String> regionList, @Nullable List<String> postCodeList, @Nullable List<PostalType> postalTypeList, @Nullable List<String> phoneList, @Nullable List<PhoneType> phoneTypeList, @Nullable List<String> emailList, @Nullable List<EmailType> emailTypeList) {
        Intent i = new Intent(Intent.ACTION_INSERT);
        i.setType(ContactsContract.Contacts.CONTENT_TYPE);
        i.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        i.putExtra(ContactsContract.Intents.Insert.NAME, name);
        // Phone
        int maxPhone = 0;
        // The phone slot count is the larger of the value and type list sizes, and 0 when both are
        // null.
        if ((phoneList != null) && (phoneList.size() > maxPhone)) maxPhone = phoneList.size();
        if ((phoneTypeList != null) && (phoneTypeList.size() > maxPhone)) maxPhone = phoneTypeList.size();
        for (int i0 = 0; i0 < maxPhone; i0++) {
            final String typeKey = slotKey(i0, ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE);
            final String dataKey = slotKey(i0, ContactsContract.Intents.Insert.PHONE, ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE);
            // The type is converted to its integer code before being stored. With a missing type,
            // ptOther gives 7.
            i.putExtra(typeKey, PhoneType.toCode(ListHelper.getOrDefault(phoneTypeList, i0, PhoneType.ptOther)));
            i.putExtra(dataKey, ListHelper.getOrNull(phoneList, i0));
        } // Phone
        // E-Mail
        int maxEmail = 0;
        if ((emailList != null) && (emailList.size() > maxEmail)) maxEmail = emailList.size();
        if ((emailTypeList != null) && (emailTypeList.size() > maxEmail)) maxEmail = emailTypeList.size();
        // Email slots follow the same primary, secondary and tertiary key scheme as phones,
        // through slotKey.
        for (int i1 = 0; i1 < maxEmail; i1++) {
            final String emailTypeKey = slotKey(i1, ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE);
            final String emailDataKey = slotKey(i1, ContactsContract.Intents.Insert.EMAIL, ContactsContract.Intents.Insert.SECONDARY_EMAIL, ContactsContract.Intents.Insert.TERTIARY_EMAIL);
            i.putExtra(emailTypeKey, EmailType.toCode(ListHelper.getOrDefault(emailTypeList, i1, EmailType.etOther)));
            i.putExtra(emailDataKey, ListHelper.getOrNull(emailList, i1));
        } // E-Mail
        // Postal
        int maxPostal = 0;
        // The postal slot count is the largest size among all five address lists.
        if ((streetList != null) && (streetList.size() > maxPostal)) maxPostal = streetList.size();
        if ((cityList != null) && (cityList.size() > maxPostal)) maxPostal = cityList.size();
        if ((regionList != null) && (regionList.size() > maxPostal)) maxPostal = regionList.size();
        if ((postCodeList != null) && (postCodeList.size() > maxPostal)) maxPostal = postCodeList.size();
        if ((postalTypeList != null) && (postalTypeList.size() > maxPostal)) maxPostal = postalTypeList.size();
        for (int i2 = 0; i2 < maxPostal; i2++) {
            // Postal keys do not go through slotKey. Every iteration writes the same two keys, so
            // only the last address index stays in the intent. From the VCard path, that is the
            // last non-empty one among work, home and other.
            i.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, PostalType.toCode(ListHelper.getOrDefault(postalTypeList, i2, PostalType.pttOther)));
            // Street, city, region and post code for this index are joined with ", " into one
            // postal text.
            i.putExtra(ContactsContract.Intents.Insert.POSTAL, StringUtils.join(", ", new String[]{ListHelper.getOrNull(streetList, i2), ListHelper.getOrNull(cityList, i2), ListHelper.getOrNull(regionList, i2), ListHelper.getOrNull(postCodeList, i2)}));
        } // Postal
        return startIntentSafely(context, i);
    }

    public static final boolean viewUri(Context context, @Nullable URI uri) {
        // StringUtils.toUri converts the java.net.URI to an Android Uri, and the call then goes to
        // the Uri overload. A null URI returns false.
        return (uri != null) ? viewUri(context, StringUtils.toUri(uri)) : false;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. An empty
     * or null number returns false, and surrounding spaces are trimmed before the number is placed
     * after "tel:".
     */
    public static final boolean dialNumber(Context context, @Nullable String number) {
        if (StringUtils.isNotEmpty(number)) {
            String n = number.trim();
            Intent i = new Intent(Intent.ACTION_DIAL);
            i.setData(StringUtils.parseAndroidUri("tel:" + n));
            return startIntentSafely(context, i);
        }
        return false;
    }

    public static final boolean sendEmail(Context context, @Nullable String address,
                                          @Nullable String subject, @Nullable String message) {
        // Sends plain text with no attachments by way of the five-argument overload.
        return sendEmail(context, address, subject, message, false);
    }

    /**
     * Parses an intent: URI string into an Intent and narrows it before starting it. It adds the
     * browsable category, clears any explicit component and selector, and removes every
     * URI-permission grant flag. The parsed string therefore cannot name a fixed target or carry
     * this app's URI access. A null or unparsable string returns false, and a parse failure is
     * logged.
     */
    public static final boolean openIntentUri(Context context, @Nullable String url) {
        if (url != null) {
            try {
                final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                // setSelector exists only from API 15, so it is called only there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                return startIntentSafely(context, intent);
            } catch (URISyntaxException e) {
                Logger.logException(IntentHelper.class, e, true);
            }
        }
        return false;
    }

    static {
        // Reading these Kind constants makes the JVM initialize the Kind enum whenever
        // IntentHelper itself is initialized.
        Kind stExternalSd_AppFolder = Kind.stExternalSd_AppFolder;
        Kind stExternalSd = Kind.stExternalSd;
    }
}
