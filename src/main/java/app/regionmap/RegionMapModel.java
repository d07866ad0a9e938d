/*
 * Loads the region list once from an XML raw resource and the article database, and keeps the
 * user's region selection and the contact block shown for it. getInstance builds the single
 * instance, whose constructor runs loadRegions, and later calls reuse it. selectRegionForLocale,
 * buildRegionChoices and selectRegionFromChoice set selectedRegion and draw the region on a
 * CsMapView. The contact methods look up a Details record, by region id or by two keys, turn it
 * into the HTML kept in contactHtml, and return the record's rank minus one. RegionEntry carries a
 * region's list position and label through Parcels for the choice wheel.
 */
package app.regionmap;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import app.dose.Details;
import app.dose.Tag;
import app.data.articles.ArticleDatabase;
import app.plant.setup.CryptoConfigFactory;
import app.plist.model.ModelBase;
import app.ui.wheel2.WheelBase;
import app.ui.wheel2.WheelItemList;
import d.a.b.k.t.label.NameProvider;
import d.a.b.k.t.option.ParcelableListOption;
import app.util.ListHelper;
import app.util.StringUtils;
import app.util.parse.ValueCollector;
import app.util2.AppContext;
import app.util2.Country;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.ParcelUtils;
import app.util2.XmlUtils;

import de.zentedor.reflex.app.R;
import de.zentedor.tools.ui.CsMapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class RegionMapModel extends CryptoConfigFactory {

    // Daten: Vorauswahl - alle Infos zu Regionen
    private final List<RegionInfo> regions = new ArrayList<RegionInfo>();
    // Details: gewählte Region und Anzeigen zugehöriger Details
    private RegionInfo selectedRegion = null;
    // Details: Schlüssel und Text des Kontaktblocks
    private String regionKey = "";
    /**
     * Rebuilt by updateContactDetails and read by getContactHtml; it is empty until a contact is
     * set, and again after a null one.
     */
    private String contactHtml = "";

    private final ArticleDatabase dataSource;
    private final AppContext settings;


    //============================================================
    // Konstruktor(en)
    //============================================================

    private RegionMapModel(AppContext settings) {
        super();
        this.settings = settings;
        // The database must exist before loadRegions, which filters regions against its available
        // tags.
        dataSource = ArticleDatabase.fromDatabase(settings);

        loadRegions();
    }


    //============================================================
    // Feld(er)
    //============================================================

    private static RegionMapModel _regModel = null;


    //============================================================
    // Objektmethoden
    //============================================================

    public static final RegionMapModel getInstance(AppContext settings) {
        if (_regModel == null) {
            // Only the settings of the first call are used; later calls return the existing model.
            _regModel = new RegionMapModel(settings);
        }

        return _regModel;
    }


    private final boolean selectRegionAt(int index, CsMapView mapView) {
        // Returns false for an index outside the list or for the region already selected, e.g.
        // choosing index 2 while index 2 is selected; otherwise it draws the new region and then
        // records it.
        RegionInfo region = ListHelper.getOrNull(regions, index);
        if (region != null) {
            int currIndex = (selectedRegion == null) ? -1 : regions.indexOf(selectedRegion);
            if (index != currIndex) {
                region.showOnMap(settings.getContext(), mapView);

                selectedRegion = region;

                return true;
            }
        }

        return false;
    }



    // ==========================================================================
    // Listen und Karte einlesen
    // ==========================================================================

    static final float[][] parseCoordinates(List<String> coordinates) {
        // Each string is trimmed and split on commas, and each piece is trimmed and parsed with
        // StringUtils.parseFloat. Rows can differ in length, e.g. "1,2" and " 3 , 4 ,5 " give one
        // row of two values and one of three. An empty list gives a zero-length array.
        List<List<Float>> holder = new ArrayList<List<Float>>();

        for (String coordinate : coordinates) {
            List<Float> tempList = new ArrayList<Float>();

            String[] values = coordinate.trim().split(",");
            for (String value : values) {
                tempList.add(StringUtils.parseFloat(value.trim()));
            }

            holder.add(tempList);
        }

        float[][] result = new float[holder.size()][];
        int index = 0;
        for (List<Float> row : holder) {
            result[index++] = ListHelper.toFloatArray(row);
        }

        return result;
    }


    private void loadRegions() {
        Date regionsStart = new Date();

        ValueCollector rowTags = new ValueCollector();
        ValueCollector rawTags = new ValueCollector();
        // Java calls create first and only then evaluates the getValues arguments, so the
        // collectors are read after create has received them.
        Document xmlDoc = create(settings.getContext(), rowTags, rawTags)
            .parse(
                FileUtils.getRawStream(settings.getContext(), R.raw.fd_field_service),
                rowTags.getValues(),
                rawTags.getValues()
            );

        // The three timestamps split load time into parsing and building; the split is logged only
        // when Logger.enabled is set.
        Date regionsDecode = new Date();
        if (Logger.enabled) {
            Logger.debug(this, XmlUtils.getXmlString(xmlDoc, true));
        }

        Node rootNode = XmlUtils.getRootNode(xmlDoc);
        List<Node> artNodes = XmlUtils.getChildren(rootNode, "region");

        // PASSENDE EINTRÄGE AUS DATENBANK LADEN
        Tag.TagList tags = dataSource.listAvailable();

        // Builds one RegionInfo per region element, taking its cards from the cards/c children and
        // each card's coordinate strings from the v attribute of its coords children.
        for (Node artNode : artNodes) {
            RegionInfo info = new RegionInfo();
            info.setDbId(XmlUtils.getAttrOrNull(artNode, "dbId"));
            info.setRegionId(XmlUtils.getIntAttrDefault(artNode, "regionId"));
            info.setTranslationId(XmlUtils.getAttrOrNull(artNode, "translationId"));
            info.setFallback(XmlUtils.isTrueAttr(artNode, "isFallback"));

            Node cardsNode = XmlUtils.getFirstChild(artNode, "cards");
            info.setName(XmlUtils.getAttrOrNull(cardsNode, "name"));

            List<Node> cardNodes = XmlUtils.getChildrenByPath(artNode, "cards", "c");
            for (Node cardNode : cardNodes) {
                RegionCard card = new RegionCard();
                card.setCardId(XmlUtils.getIntAttrDefault(cardNode, "cardId"));
                card.setName(XmlUtils.getAttrOrNull(cardNode, "name"));

                List<Node> coords = XmlUtils.getChildren(cardNode, "coords");
                for (Node coord : coords) {
                    card.addCoordinate(XmlUtils.getAttrOrNull(coord, "v"));
                }

                info.addCard(card);
            }

            // A region whose dbId has no matching tag is built but dropped; a matching one takes
            // the tag's value as its sort index.
            Tag value = tags.findByName(info.getDbId());
            if (value != null) {
                info.setSortIndex(value.getValue());

                // Es werden nur Regionen angezeigt, die in der Datenbank enthalten sind
                this.regions.add(info);
            }

            // This still affects a region added above, since the list holds the same object.
            info.setHasCards(!cardNodes.isEmpty());
        }

        // The five default regions are always appended after the XML ones, in the order NL, DK,
        // ES, PT, GR, and none of them has cards.
        RegionInfo nleu = new RegionInfo();
        nleu.applyNlDefaults();
        regions.add(nleu);

        RegionInfo dkneu = new RegionInfo();
        dkneu.applyDkDefaults();
        regions.add(dkneu);

        RegionInfo esneu = new RegionInfo();
        esneu.applyEsDefaults();
        regions.add(esneu);

        RegionInfo ptneu = new RegionInfo();
        ptneu.applyPtDefaults();
        regions.add(ptneu);

        RegionInfo grneu = new RegionInfo();
        grneu.applyGrDefaults();
        regions.add(grneu);

        Date regionsParse = new Date();
        if (Logger.enabled) {
            Logger.debug(this, "Zeit fuer decode: " + (regionsDecode.getTime() - regionsStart.getTime()));
            Logger.debug(this, "Zeit fuer parse: " + (regionsParse.getTime() - regionsDecode.getTime()));
        }
    }



    // ==========================================================================
    // Kontaktdetails
    // ==========================================================================


    public final int updateContactDetails(Details details) {
        // A null record clears the contact block and returns -1; otherwise the block is rebuilt
        // from the trimmed Details fields.
        if (details != null) {
            String plz = StringUtils.trim2(details.getCode());
            String fietyp = StringUtils.trim2(details.getSource());
            String vertrieb = StringUtils.trim2(details.getOwner());
            String reihe = StringUtils.trim2(details.getSeries());
            String typ = StringUtils.trim2(details.getRegion());
            String aussendienst = StringUtils.trim2(details.getUnit());
            String innendienst = StringUtils.trim2(details.getLabel());
            String application = StringUtils.trim2(details.getVersion());
            String email = StringUtils.trim2(details.getName());

            StringBuilder content = new StringBuilder();
            if (!StringUtils.bothNotEmpty(plz, fietyp)) {
                content.append(plz);
                content.append(" ");
                content.append(fietyp);
                content.append("<br/>");
            }

            if (!StringUtils.isEmpty(vertrieb)) {
                content.append(vertrieb);
                content.append("<br/>");
            }

            if (!StringUtils.bothNotEmpty(reihe, typ)) {
                content.append(reihe);
                content.append(" ");
                content.append(typ);
                content.append("<br/><br/>");
            }

            // Each non-empty number gets a heading from a string resource and a tel: link, and a
            // non-empty name field gets a mailto: link; an empty value leaves out its whole block.
            if (!StringUtils.isEmpty(aussendienst)) {
                content.append(settings.getString(R.string.id_2922));
                content.append(": <br/><a href=\"tel:");
                content.append(aussendienst);
                content.append("\">");
                content.append(aussendienst);
                content.append("</a><br/><br/>");
            }

            if (!StringUtils.isEmpty(innendienst)) {
                content.append(settings.getString(R.string.id_439));
                content.append(": <br/><a href=\"tel:");
                content.append(innendienst);
                content.append("\">");
                content.append(innendienst);
                content.append("</a><br/><br/>");
            }

            if (!StringUtils.isEmpty(application)) {
                content.append(settings.getString(R.string.id_4287));
                content.append(": <br/><a href=\"tel:");
                content.append(application);
                content.append("\">");
                content.append(application);
                content.append("</a><br/><br/>");
            }

            if (!StringUtils.isEmpty(email)) {
                content.append(settings.getString(R.string.id_3234));
                content.append(": <br/><a href=\"mailto:");
                content.append(email);
                content.append("\">");
                content.append(email);
                content.append("</a><br/><br/>");
            }

            contactHtml = content.toString();

            // Turns the record's rank into a zero-based index, e.g. rank 3 gives 2.
            return details.getRank() - 1;
        }
        else {
            contactHtml = "";
            return -1;
        }
    }


    public int updateContactByKey(String key1, String key2) {
        // Delegates, so a null lookup result clears the block and returns -1 like any null
        // Details.
        Details contact = dataSource.findContactByPlz(key1, key2);
        return this.updateContactDetails(contact);
    }


    public final Spanned getContactHtml() {
        // Converted from the stored HTML string on every call.
        return StringUtils.fromHtml(settings.getContext(), this.contactHtml);
    }


    // ==========================================================================
    // SPINNER-MODUS
    // ==========================================================================


    // Auswahleintrag einer Region: Position in der Regionsliste und angezeigter Name
    public static final class RegionEntry implements ModelBase, NameProvider {

        /**
         * Rebuilds entries through the private Parcel constructor, which reads index then label in
         * the order writeToParcel writes them.
         */
        public static final Parcelable.Creator<RegionEntry> CREATOR = new ModelBase.ModelBaseCreator<RegionEntry>() {

            @Override
            public final RegionEntry createFromParcel(Parcel source) {
                return new RegionEntry(source);
            }

            @Override
            public final RegionEntry[] newArray(int size) {
                return new RegionEntry[size];
            }

        };

        // Konstanten
        private final int index;
        /**
         * index is the region's position in the unsorted regions list, so it still points to the
         * right region after the wheel entries are sorted.
         */
        private final String label;

        RegionEntry(int index, String label) {
            super();
            this.index = index;
            this.label = StringUtils.nullToEmpty(label);
        }


        private RegionEntry(Parcel source) {
            super();
            this.index = ParcelUtils.readInt(source);
            this.label = ParcelUtils.readString2(source);
        }


        @Override
        public final String displayName(Context appContext) {
            return this.label;
        }


        @Override
        public final int describeContents() {
            return 0;
        }


        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor.
            ParcelUtils.writeInt(dest, this.index);
            ParcelUtils.writeString2(dest, this.label);
        }

    }


    // Parcelable-Interface
    public static final class RegionEntryCreator extends ParcelableListOption.CreatorHolder<RegionEntry> {

        @Override
        protected final Parcelable.Creator<RegionEntry> creator() {
            // Lets ParcelableListOption obtain the RegionEntry CREATOR through this class.
            return RegionEntry.CREATOR;
        }

    }


    public final WheelBase buildRegionChoices(Context appContext) {
        List<RegionEntry> regionNames = new ArrayList<RegionEntry>();

        int index = 0;
        RegionEntry selectedName = null;
        for (RegionInfo region : this.regions) {
            // The label comes from the string resource id_ plus the translation id, and falls back
            // to the bare translation id when that lookup is empty.
            String customerMessageType = StringUtils.getStringByName(appContext, "id_" + region.getTranslationId(), "");
            if (StringUtils.isEmpty(customerMessageType)) {
                customerMessageType = region.getTranslationId();
            }

            RegionEntry entry = new RegionEntry(index, customerMessageType);

            regionNames.add(entry);
            // Compared by identity: the entry built for the currently selected region is kept so
            // the wheel can be positioned on it later.
            if (region == selectedRegion) {
                selectedName = entry;
            }
            index++;
        }

        // Sortierlogik
        Collections.sort(
            regionNames,
            new Comparator<RegionEntry>() {
                @Override
                public final int compare(RegionEntry first, RegionEntry second) {
                    if (first == null) {
                        return (second == null) ? 0 : 1;
                    }
                    else if (second == null) {
                        return -1;
                    }
                    else {
                        // Sorts by label ignoring case and breaks ties by original index, e.g.
                        // labels b, A, a at indexes 0, 1, 2 sort as A(1), a(2), b(0).
                        int n = first.label.compareToIgnoreCase(second.label);
                        if (n == 0) {
                            // Zweites Kriterium: Originalreihenfolge
                            n = (first.index - second.index);
                        }

                        return n;
                    }
                }
            }
        );

        WheelItemList baseRegions = new WheelItemList();
        // The offset is the selected entry's position after sorting, or -1 when nothing is
        // selected.
        baseRegions
            .addElement(ParcelableListOption.of(RegionEntryCreator.class, regionNames))
            .setOffset(
                (selectedName == null) ? -1 : regionNames.indexOf(selectedName)
            );

        return baseRegions;
    }


    public final void selectRegionForLocale(CsMapView mapView) {
        RegionInfo zoomRegion = null;

        String localeCountry = Country.getCode();
        boolean regionFound = false;

        // The first region whose dbId equals the locale's country code, ignoring case, is shown
        // and selected. Until a match is found, every fallback region passed is remembered, so
        // without a match the last fallback in the list wins.
        for (RegionInfo region : regions) {
            if (localeCountry.equalsIgnoreCase(region.getDbId())) {
                region.showOnMap(settings.getContext(), mapView);
                regionFound = true;
                selectedRegion = region;
                break;
            }
            else if (region.isFallback()) {
                zoomRegion = region;
            }
        }

        if (!regionFound) {
            // With no matching or fallback region, the first list entry is used; an empty list
            // selects nothing.
            if (zoomRegion == null) {
                zoomRegion = ListHelper.getOrNull(regions, 0);
            }
            if (zoomRegion != null) {
                zoomRegion.showOnMap(settings.getContext(), mapView);
                selectedRegion = zoomRegion;
            }
        }
    }


    public final void setRegionKey(String regKey) {
        this.regionKey = regKey;
    }


    // Ergebnis = true, wenn eine neue Auswahl getroffen wurde
    public final boolean selectRegionFromChoice(WheelBase regionChoices, CsMapView mapView) {
        // Anything other than a WheelItemList, including null, yields no entry and therefore
        // false.
        RegionEntry regName =
            (regionChoices instanceof WheelItemList) ?
                ((WheelItemList)regionChoices).getItemAt(0, RegionEntry.class) :
                null;

        // Uses the entry's stored list index, not its position in the sorted wheel.
        return (regName == null) ? false : selectRegionAt(regName.index, mapView);
    }


    public RegionInfo getSelectedRegion() {
        return this.selectedRegion;
    }


    public final String getSelectedRegionName() {
        // Call only after a region has been selected, since selectedRegion is used directly.
        return this.selectedRegion.getDbId();
    }


    public final String getRegionKey() {
        return StringUtils.nullToEmpty(this.regionKey);
    }


    public int getSelectedContactIndex() {
        if (selectedRegion != null) {
            int countryId = selectedRegion.getRegionId();
            // Looks up the contact by the selected region's numeric id and rebuilds the block;
            // with no selection it returns -1 and leaves contactHtml as it was.
            final Details contact = dataSource.findContact(countryId);
            return updateContactDetails(contact);
        }

        return -1;
    }


}
