/*
 * Selects priced articles and contacts from a bundled SQLite database by composing SELECT
 * statements as text and passing them to one AssetDatabaseHelper, which a lazily created singleton
 * holds. Each private static append* builder writes one SELECT into a shared PlistWriter. Given an
 * alias, the builder wraps its SELECT as "(...) AS alias" so another builder can nest it after
 * FROM or JOIN; given null, it writes a standalone statement. The public find* and fill* methods
 * start a fresh writer through createBuilder, call one top-level builder and hand the text to
 * queryObject, queryInto or queryList together with a row factory. Most builders keep rows whose
 * ImportLocationID is 0 or the given location, and take prices for that exact location.
 * fillPlanned chains a pressure-rise table, a vessel series, the station rows and a control
 * article per row, and uses applyFilter to attach a pump line to each row.
 */
package app.data.articles;

import android.content.Context;

import app.heating.model.BalancingType;
import app.heating.model.ComparisonResult;
import app.heating.model.ComponentType;
import app.heating.model.DsgSource;
import app.heating.model.ExpansionVesselType;
import app.heating.model.MultiStationMode;
import app.heating.model.PlantType;
import app.heating.model.RegionCode;
import app.heating.model.SafetyNetworkType;
import app.heating.model.SeparatorType;
import app.heating.model.TemperatureLimit;
import app.heating.model.WaterMeterType;
import app.dose.Adjustment;
import app.dose.CartLine;
import app.dose.Compound;
import app.dose.Details;
import app.dose.Entry;
import app.dose.Event;
import app.dose.EventSeries;
import app.dose.Label;
import app.dose.LabelledValue;
import app.dose.Measure;
import app.dose.MeasuredItem;
import app.dose.Profile;
import app.dose.QuantityUnit;
import app.dose.SeriesList;
import app.dose.Stage;
import app.dose.Tag;
import app.dose.ToggleState;
import app.dose.UnitSpec;
import app.plant.setup.ValueHelpers;
import app.util.ListHelper;
import app.util.MathHelper;
import app.util.StringUtils;
import app.util.callback.ResultSink;
import app.util2.AppContext;
import app.util2.AssetDatabaseHelper;
import app.util2.Pair;
import app.plist.writer.PlistWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ArticleDatabase {
    /**
     * Always null; it is passed as the third argument when the AssetDatabaseHelper is constructed.
     */
    private static final String[] emptyArgs = null;
    /**
     * Set on the first getInstance call and then reused for every later call, so the helper stays
     * bound to the Context that arrived first.
     */
    private static ArticleDatabase instance;
    /**
     * Every query of this class goes through this one helper; the static builders only produce
     * text for it.
     */
    private final AssetDatabaseHelper database;

    private ArticleDatabase(Context context) {
        // The constructor is private, so the only way to get an instance is getInstance; the file
        // name and the fixed arguments are handed straight to the helper.
        database = new AssetDatabaseHelper(context, "Artikel.sqlite", emptyArgs, 26, true);
    }

    public static final ArticleDatabase getInstance(Context context) {
        // Lazy creation: a later call with a different Context gets the existing instance, and
        // that Context is ignored.
        if (null == instance) {
            instance = new ArticleDatabase(context);
        }

        return instance;
    }

    public static final ArticleDatabase fromDatabase(AppContext app) {
        // Only unwraps getContext() and defers to getInstance, so the same single-instance rules
        // apply.
        return getInstance(app.getContext());
    }

    /**
     * Finds pumps fulfilling the required characteristics.
     */
    private final SeriesList findPumps(RegionCode code, MultiStationMode mode,
        double pumpEnd, double pumpDh, int model, int useType) {
        // Always asks for the vessel type magNichtsGewaehlt; its rank() becomes the magArtId
        // filter in appendBaseVessels, where any negative value switches the type restriction off.
        // The result is null instead of an empty list when nothing matches.
        return findPumpStations(code, mode, pumpEnd, pumpDh, model, useType, ExpansionVesselType.magNichtsGewaehlt);
    }

    /**
     * Loads the pressure rise table.
     */
    private final Adjustment.AdjustmentList queryMagnetRange(double lowDruck, double highDruck) {
        Adjustment.AdjustmentList magDruecke = new Adjustment.AdjustmentList();
        // The statement has no WHERE clause and reads the whole tbl_dsPumpeDruckanstieg table; the
        // two bounds do not enter the SQL and go to the row factory as Coefficients instead.
        PlistWriter sb = createBuilder();
        appendPumpeDruckanstieg(sb, null);
        database.queryInto(magDruecke, Adjustment.factory(), new Adjustment.Coefficients(lowDruck, highDruck), sb.toString());
        // An empty result becomes null, and fillPlanned takes that as the signal to stop before it
        // runs any further query.
        return !magDruecke.isEmpty() ? magDruecke : null;
    }

    /**
     * Loads the control article for an ANR.
     */
    private final Measure loadGroupFill(RegionCode code, int rank, double minVol, double maxPressure) {
        PlistWriter sb = createBuilder();
        // rank serves as the ANR key, minVol as the volume and maxPressure as the pressure in the
        // conditional-article test; fullList false appends LIMIT 1, so at most one row reaches
        // queryObject.
        appendAnDhSteuerung(sb, null, rank, minVol, maxPressure, code.getValue(), false);
        return database.queryObject(Measure.factory(), sb.toString());
    }

    /**
     * Picks the neighbouring article of the base line in the requested direction.
     */
    public static final CartLine pickBest(List<CartLine> articles, ComparisonResult comparison, CartLine baseLine) {
        // A null list returns null without reading baseLine; for a non-empty list baseLine must be
        // non-null, because every branch dereferences it.
        if (null == articles) {
            return null;
        }

        // Stays null when no article lies strictly beyond the base in the requested direction, and
        // for any comparison value the switch does not name.
        CartLine result = null;
        switch (comparison) {
            case maGroesser: {
                // Next larger size.
                for (CartLine article : articles) {
                    // Keeps the lowest price that is above the base price. Example: with prices
                    // 10, 20, 30 and base 20 this picks 30; with base 30 nothing qualifies and the
                    // method returns null.
                    if (ValueHelpers.isGreater(article.getPrice(), baseLine.getPrice())
                        && (result == null || ValueHelpers.isLess(article.getPrice(), result.getPrice()))) {
                        result = article;
                    }
                }
                break;
            }
            case maKleiner: {
                // Next smaller size.
                for (CartLine article : articles) {
                    // Mirror of the branch above: keeps the highest price below the base price.
                    // With prices 10, 20, 30 and base 20 this picks 10.
                    if (ValueHelpers.isLess(article.getPrice(), baseLine.getPrice())
                        && (result == null || ValueHelpers.isGreater(article.getPrice(), result.getPrice()))) {
                        result = article;
                    }
                }
                break;
            }
            case maMehr: {
                // Next higher quantity.
                for (CartLine article : articles) {
                    // Integer counts with strict comparisons: the smallest count above the base
                    // wins. Among equal counts the first in list order is kept, because a later
                    // equal count is not strictly smaller. Counts 1, 3, 3, 5 with base 2 pick the
                    // first 3.
                    if (article.getCount() > baseLine.getCount()
                        && (result == null || article.getCount() < result.getCount())) {
                        result = article;
                    }
                }
                break;
            }
            case maWeniger: {
                // Next lower quantity.
                for (CartLine article : articles) {
                    // Keeps the largest count below the base. Counts 1, 3, 5 with base 4 pick 3;
                    // base 1 returns null.
                    if ((article.getCount() < baseLine.getCount())
                        && (result == null || article.getCount() > result.getCount())) {
                        result = article;
                    }
                }
                break;
            }
            default:
                break;
        }

        return result;
    }

    /**
     * Writes one row per LKZ with the largest PLZ bound length and the largest map-number length
     * taken from appendPlzLength. listAvailable calls it without an alias.
     */
    private static final PlistWriter appendPlzSummary(PlistWriter sb, String alias) {
        // A non-empty alias brackets the SELECT as a named subquery so the caller can put it after
        // FROM or JOIN; a null or empty alias gives a standalone statement. Every builder below
        // follows this same pattern.
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" plz.LKZ");
        // Takes the maximum over the per-range lengths. Example: if one country has ranges whose
        // longer bound has 4 characters and others with 5, the country reports 5.
        sb.appendString(", Max(plz.PlzLaenge) AS PlzLaenge");
        sb.appendString(", Max(plz.LaengeInKarte) AS InKarteLaenge");
        sb.appendString(" FROM ");
        // The inner query is DISTINCT, so ranges with the same LKZ and the same lengths collapse
        // into one row before grouping.
        appendPlzLength(sb, "plz");
        sb.appendString(" GROUP BY plz.LKZ ORDER BY plz.LKZ");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendNachspeisungFilter(PlistWriter sb, String alias,
        double pressure, double endPressure) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Keeps rows with ForDs = 1, and for any given input exactly one CalculationTypeId: type 1
        // when pressure < endPressure + 1.3, type 2 otherwise. Example: endPressure 3.0 gives the
        // threshold 4.3, so pressure 4.0 selects type 1 and pressure 5.0 selects type 2.
        sb.appendString("SELECT NachspeisungTypeId, ForDs, ProductName");
        sb.appendString(" FROM ");
        sb.appendString("tbl_Nachspeisung_TechData");
        sb.appendString(" WHERE (");
        sb.appendString("(ForDs = 1) AND (");
        sb.appendString("((CalculationTypeId = 1) AND (");
        // The same pair of numbers is written twice, once as the condition and once inside its
        // NOT, so the two type branches exclude each other.
        sb.appendDouble(pressure);
        sb.appendString(" < (");
        sb.appendDouble(endPressure);
        sb.appendString(" + 1.3)))");
        sb.appendString(" OR ((CalculationTypeId = 2) AND (NOT (");
        sb.appendDouble(pressure);
        sb.appendString(" < (");
        sb.appendDouble(endPressure);
        sb.appendString(" + 1.3))))");
        sb.appendString("))");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendMagnetSelection(PlistWriter sb, String alias, double volume,
        double waterContent, double pressure, double height, double diameter,
        double valvePressure, int magArtId, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // The outer query filters and orders; the inner query, named mag, attaches a computed
        // Anzahl to each vessel of the requested MAG_Art_ID.
        sb.appendString("SELECT");
        sb.appendString(" mag.Anzahl");
        sb.appendString(", mag.Bezeichnung");
        sb.appendString(", mArt.MAG_Art");
        sb.appendString(", mag.Artikel_Nr");
        sb.appendString(", mag.Volumen");
        sb.appendString(", mArt.MAG_Art_ID");
        sb.appendString(", mag.VMax");
        sb.appendString(", mag.Betriebsueberdruck");
        sb.appendString(", mag.Hoehe");
        sb.appendString(", mag.Durchmesser");
        sb.appendString(", mag.Turboventil");
        sb.appendString(", mag.Kappenventil");
        sb.appendString(", mag.Anschlussgroesse");
        sb.appendString(", mag.Stueckpreis");
        sb.appendString(", mag.Waehrung_KZ");
        sb.appendString(" FROM (");
        sb.appendString("SELECT");
        // Anzahl is the larger of two rounded-up counts, volume / Volumen and waterContent /
        // Wasserinhalt; each is rounded up by adding 0.999999 and truncating with CAST. Example:
        // 250 / 100 gives 3.499999, which truncates to 3; 40 / 25 gives 2.599999, which truncates
        // to 2; Anzahl is 3. An exact quotient such as 200 / 100 stays 2.
        sb.appendString(" (CASE WHEN ");
        sb.appendString("CAST((");
        sb.appendDouble(volume);
        sb.appendString(" / tbl.Volumen + 0.999999) AS INTEGER) >");
        sb.appendString(" CAST((");
        sb.appendDouble(waterContent);
        sb.appendString(" / tbl.Wasserinhalt + 0.999999) AS INTEGER)");
        sb.appendString(" THEN CAST((");
        sb.appendDouble(volume);
        sb.appendString(" / tbl.Volumen + 0.999999) AS INTEGER)");
        sb.appendString(" ELSE CAST((");
        sb.appendDouble(waterContent);
        sb.appendString(" / tbl.Wasserinhalt + 0.999999) AS INTEGER) END) AS Anzahl");
        sb.appendString(", tbl.Bezeichnung");
        sb.appendString(", tbl.Artikel_Nr");
        sb.appendString(", tbl.MAG_Art_ID");
        sb.appendString(", tbl.Volumen");
        sb.appendString(", tbl.Wasserinhalt");
        sb.appendString(", tbl.VMax");
        sb.appendString(", tbl.Betriebsueberdruck");
        sb.appendString(", tbl.Hoehe");
        sb.appendString(", tbl.Durchmesser");
        sb.appendString(", tbl.Turboventil");
        sb.appendString(", tbl.Kappenventil");
        sb.appendString(", tbl.Anschlussgroesse");
        sb.appendString(", tbl.Stueckpreis");
        sb.appendString(", tbl.Waehrung_KZ");
        sb.appendString(" FROM ");
        // The source rows come from appendMagDaten for the location, so they already carry the
        // location price and currency.
        appendMagDaten(sb, "tbl", location);
        sb.appendString(" WHERE (tbl.MAG_Art_ID = ");
        sb.appendNumber(magArtId);
        sb.appendChar(')');
        sb.appendString(") AS mag");
        sb.appendString(" INNER JOIN ");
        sb.appendString("dbo_tblArt_MAG_Art");
        sb.appendString(" AS mArt");
        sb.appendString(" ON (mArt.MAG_Art_ID = mag.MAG_Art_ID)");
        sb.appendString(" WHERE (");
        // The vessel must reach the pressure and stay within height and diameter. The capacity
        // checks then require Volumen × Anzahl and Wasserinhalt × Anzahl each to cover the
        // requested amounts.
        sb.appendString("((mag.Betriebsueberdruck) >= ");
        sb.appendDouble(pressure);
        sb.appendChar(')');
        sb.appendString(" AND ((mag.Hoehe) <= ");
        sb.appendDouble(height);
        sb.appendChar(')');
        sb.appendString(" AND ((mag.Durchmesser) <= ");
        sb.appendDouble(diameter);
        sb.appendChar(')');
        sb.appendString(" AND ((mag.Volumen * mag.Anzahl - ");
        sb.appendDouble(volume);
        sb.appendString(") >= 0)");
        sb.appendString(" AND ((mag.Wasserinhalt * mag.Anzahl - ");
        sb.appendDouble(waterContent);
        sb.appendString(") >= 0)");
        // A vessel passes this test when its Turboventil column is NULL or at least valvePressure.
        sb.appendString(" AND ((");
        sb.appendDouble(valvePressure);
        sb.appendString(" IS NULL) OR (mag.Turboventil IS NULL) OR (mag.Turboventil >= ");
        sb.appendDouble(valvePressure);
        sb.appendString("))");
        // The smallest vessel volume sorts first, then the fewest vessels, then the larger VMax,
        // then Turboventil, price, pressure and the type's OrderIndex.
        sb.appendString(") ORDER BY");
        sb.appendString(" mag.Volumen, mag.Anzahl, mag.VMax DESC, mag.Turboventil");
        sb.appendString(", mag.Stueckpreis, mag.Betriebsueberdruck, mArt.OrderIndex, mArt.MAG_Art_ID");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendAuslAnzQuery(PlistWriter sb, String alias, double pressure, double height,
        double diameter, double volume, double waterContent,
        Double maxValvePressure, int location, int usageId) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Lists every vessel of every MAG_Art_ID that fits with its type's minimum count from
        // appendMagMinAnzahl (alias auslAnz). The join is on MAG_Art_ID only, so every size of one
        // type is tested against the same Anzahl.
        sb.appendString("SELECT auslAnz.Anzahl");
        sb.appendString(", mArt.MAG_Art");
        sb.appendString(", mag.MAG_Art_ID");
        sb.appendString(", mag.Bezeichnung");
        sb.appendString(", mag.VMax");
        sb.appendString(", mag.Waehrung_KZ");
        sb.appendString(", mag.Artikel_Nr");
        sb.appendString(", mag.Stueckpreis");
        sb.appendString(", mag.Volumen");
        sb.appendString(", mag.Betriebsueberdruck");
        sb.appendString(", mag.Hoehe");
        sb.appendString(", mag.Durchmesser");
        sb.appendString(", mArt.OrderIndex");
        sb.appendString(", mag.Kappenventil");
        sb.appendString(", mag.Turboventil");
        sb.appendString(", mag.Anschlussgroesse");
        sb.appendString(" FROM ");
        sb.appendString("dbo_tblArt_MAG_Art");
        sb.appendString(" AS mArt INNER JOIN ");
        appendMagDaten(sb, "mag", location);
        sb.appendString(" ON mArt.MAG_Art_ID = mag.MAG_Art_ID INNER JOIN ");
        // Rows of appendMagMinAnzahl carry one count per type and usage area; the INNER JOIN also
        // drops every type that has no tbl_MAG_Einsatz row for usageId.
        appendMagMinAnzahl(sb, "auslAnz", pressure, height, diameter, volume, waterContent, maxValvePressure, location, usageId);
        sb.appendString(" ON auslAnz.MAG_Art_ID = mag.MAG_Art_ID");
        sb.appendString(" WHERE (");
        sb.appendString("(mag.Betriebsueberdruck >= ");
        sb.appendDouble(pressure);
        sb.appendChar(')');
        sb.appendString(" AND (mag.Hoehe <= ");
        sb.appendDouble(height);
        sb.appendChar(')');
        sb.appendString(" AND (mag.Durchmesser <= ");
        sb.appendDouble(diameter);
        sb.appendChar(')');
        // Example: if the type's minimum count is 2 and volume is 250, a vessel of 100 gives 200 −
        // 250 < 0 and drops out, while a vessel of 150 gives 300 − 250 ≥ 0 and stays.
        sb.appendString(" AND ((mag.Volumen * auslAnz.Anzahl - ");
        sb.appendDouble(volume);
        sb.appendString(") >= 0)");
        sb.appendString(" AND ((mag.Wasserinhalt * auslAnz.Anzahl - ");
        sb.appendDouble(waterContent);
        sb.appendString(") >= 0)");
        // A null maxValvePressure leaves out the Turboventil condition altogether; it is not
        // compared with any value.
        if (null != maxValvePressure) {
            sb.appendString(" AND (");
            sb.appendString("(mag.Turboventil IS NULL)");
            sb.appendString(" OR (mag.Turboventil >= ");
            sb.appendDouble(maxValvePressure.doubleValue());
            sb.appendChar(')');
            sb.appendChar(')');
        }
        // Sorting by type, then by volume and pressure, keeps each type's rows together for the
        // grouping queries built on top.
        sb.appendString(") ORDER BY mag.MAG_Art_ID, mag.Volumen, mag.Betriebsueberdruck, mArt.OrderIndex");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendQAusUaQuery(PlistWriter sb, String alias, double pressure, double height,
        double diameter, double volume, double waterContent,
        Double maxValvePressure, boolean singleSize, int location, int usageId) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Top-level vessel list for fillMagnets. It narrows appendAuslAnzQuery to one row per
        // MAG_Art_ID: the vessel with the smallest volume and, at that volume, the smallest
        // Betriebsueberdruck, found by joining with appendMinPressure.
        sb.appendString("SELECT qAusUa.Anzahl");
        sb.appendString(", qAusUa.Bezeichnung");
        sb.appendString(", qAusUa.MAG_Art");
        sb.appendString(", qAusUa.Artikel_Nr");
        sb.appendString(", qAusUa.Volumen AS Volumen");
        sb.appendString(", qAusUa.MAG_Art_ID");
        sb.appendString(", qAusUa.VMax");
        sb.appendString(", qAusUa.Betriebsueberdruck AS Betriebsueberdruck");
        sb.appendString(", qAusUa.Hoehe AS Hoehe");
        sb.appendString(", qAusUa.Durchmesser AS Durchmesser");
        sb.appendString(", qAusUa.Turboventil");
        sb.appendString(", qAusUa.Kappenventil");
        sb.appendString(", qAusUa.Anschlussgroesse");
        sb.appendString(", qAusUa.OrderIndex");
        sb.appendString(", qAusUa.Stueckpreis");
        sb.appendString(", qAusUa.Waehrung_KZ");
        sb.appendString(" FROM ");
        // The same appendAuslAnzQuery text, with appendMagMinAnzahl nested inside it, is written
        // here and twice more inside appendMinPressure. All copies must get identical arguments,
        // or the joins on type, volume and pressure no longer line up.
        appendAuslAnzQuery(sb, "qAusUa", pressure, height, diameter, volume, waterContent, maxValvePressure, location, usageId);
        sb.appendString(" INNER JOIN ");
        appendMinPressure(sb, "qAusUa3", pressure, height, diameter, volume, waterContent, maxValvePressure, location, usageId);
        sb.appendString(" ON (");
        sb.appendString("(qAusUa.MAG_Art_ID = qAusUa3.MAG_Art_ID)");
        sb.appendString(" AND (qAusUa.Volumen = qAusUa3.MVol)");
        sb.appendString(" AND (qAusUa.Betriebsueberdruck = qAusUa3.MDruck)");
        sb.appendString(") WHERE (qAusUa.Anzahl <= ");
        // singleSize caps the count at 1, otherwise at 10. The cap applies after the per-type
        // minimum is chosen, so a type whose smallest fitting vessel needs 3 units drops out
        // entirely in single-size mode.
        sb.appendString(singleSize ? "1" : "10");
        sb.appendChar(')');
        // The fewest vessels sort first, then the larger VMax, then Turboventil, price, volume,
        // pressure and the type's OrderIndex.
        sb.appendString(" ORDER BY qAusUa.Anzahl, qAusUa.VMax DESC, qAusUa.Turboventil, qAusUa.Stueckpreis, qAusUa.Volumen, qAusUa.Betriebsueberdruck, qAusUa.OrderIndex, qAusUa.MAG_Art_ID");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendGrundgefaessTbl(PlistWriter sb, String alias, double volume, double pressure,
        double height, double diameter, int magArtId, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Thin projection over appendMinMagArt, which findPumpStations calls without an alias; it
        // leaves out the OrderPressure helper column.
        sb.appendString("SELECT");
        sb.appendString(" tbl.MAG_Art_ID");
        sb.appendString(", tbl.MAG_Art");
        sb.appendString(", tbl.GrundgefaessAnzahl");
        sb.appendString(", tbl.GrundgefaessBezeichnung");
        sb.appendString(", tbl.GrundgefaessArtikelNr");
        sb.appendString(", tbl.GrundgefaessPreis");
        sb.appendString(", tbl.FolgegefaessAnzahl");
        sb.appendString(", tbl.FolgegefaessBezeichnung");
        sb.appendString(", tbl.FolgegefaessArtikelNr");
        sb.appendString(", tbl.FolgegefaessPreis");
        sb.appendString(", tbl.Waehrung_KZ");
        sb.appendString(", tbl.Volumen");
        sb.appendString(", tbl.Sicherheitsventil");
        sb.appendString(", tbl.Hoehe");
        sb.appendString(", tbl.Durchmesser");
        sb.appendString(" FROM ");
        appendMinMagArt(sb, "tbl", volume, pressure, height, diameter, magArtId, location);
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendNachspeisungDs(PlistWriter sb, String alias, double pressure,
        double endPressure, double height, boolean separateParts, int meterType) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Keeps rows with ForDs = 0, and for any given input exactly one CalculationTypeId. Type 1
        // applies when pressure < endPressure + 1.3. Otherwise type 2 applies when all four of
        // endPressure ≤ 4.2, height < 6000, separateParts true and meterType not 256 or 512 hold,
        // and type 3 applies when any of them fails.
        sb.appendString("SELECT NachspeisungTypeId, ForDs, ProductName");
        sb.appendString(" FROM ");
        sb.appendString("tbl_Nachspeisung_TechData");
        sb.appendString(" WHERE (");
        // Example: endPressure 3.0 with pressure 5.0 fails the type 1 test. With height 4000,
        // separateParts true and meterType 1, all four conditions hold and type 2 is chosen;
        // switching separateParts to false selects type 3.
        sb.appendString("(ForDs = 0)");
        sb.appendString(" AND (");
        sb.appendString("((CalculationTypeId = 1) AND (");
        sb.appendDouble(pressure);
        sb.appendString(" < (");
        sb.appendDouble(endPressure);
        sb.appendString(" + 1.3)))");
        sb.appendString(" OR (");
        sb.appendString("(CalculationTypeId <> 1)");
        sb.appendString(" AND (NOT (");
        sb.appendDouble(pressure);
        sb.appendString(" < (");
        sb.appendDouble(endPressure);
        sb.appendString(" + 1.3)))");
        sb.appendString(" AND (");
        sb.appendChar('(');
        sb.appendString("(CalculationTypeId = 2)");
        sb.appendString(" AND ");
        sb.appendChar('(');
        sb.appendChar('(');
        sb.appendDouble(endPressure);
        sb.appendString(" <= 4.2)");
        sb.appendString(" AND ");
        sb.appendChar('(');
        sb.appendDouble(height);
        sb.appendString(" < 6000)");
        sb.appendString(" AND ");
        sb.appendChar('(');
        // The flag is written as a literal and compared with 1 inside SQL, so SQLite makes the
        // whole type decision on literals and only the table rows vary.
        sb.appendBooleanValue(separateParts);
        sb.appendString(" = 1)");
        sb.appendString(" AND ");
        sb.appendString("(NOT (");
        sb.appendNumber(meterType);
        sb.appendString(" IN (256, 512)))");
        sb.appendString(")) OR (");
        sb.appendString("(CalculationTypeId = 3)");
        sb.appendString(" AND (NOT (");
        sb.appendChar('(');
        sb.appendDouble(endPressure);
        sb.appendString(" <= 4.2)");
        sb.appendString(" AND (");
        sb.appendDouble(height);
        sb.appendString(" < 6000)");
        sb.appendString(" AND (");
        sb.appendBooleanValue(separateParts);
        sb.appendString(" = 1) AND (NOT (");
        sb.appendNumber(meterType);
        sb.appendString(" IN (256, 512)))");
        sb.appendString("))");
        sb.appendString(")))))");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendNachspeisungJoin(PlistWriter sb, String alias, double pressure,
        double endPressure, double height, boolean separateParts, int meterType,
        int location, boolean fullList) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Joins the eligible types from appendNachspeisungDs with their priced location articles.
        // Both NachspeisungTypeId and ForDs must match, so an article listed for the other ForDs
        // value is never used.
        sb.appendString("SELECT");
        sb.appendString(" tbl.NachspeisungTypeId");
        sb.appendString(", tbl.ProductName AS Name");
        sb.appendString(", loc.Artikel_Nr");
        sb.appendString(", loc.Waehrung_KZ");
        sb.appendString(", loc.Preis");
        sb.appendString(" FROM ");
        appendNachspeisungDs(sb, "tbl", pressure, endPressure, height, separateParts, meterType);
        sb.appendString(" INNER JOIN ");
        appendNachspeisungLocation(sb, "loc", location);
        sb.appendString(" ON (loc.NachspeisungTypeId = tbl.NachspeisungTypeId)");
        sb.appendString(" AND (loc.ForDs = tbl.ForDs)");
        // The cheapest sorts first, with the type id as tiebreak; without fullList, LIMIT 1 keeps
        // only that row.
        sb.appendString(" ORDER BY loc.Preis, tbl.NachspeisungTypeId");
        if (!fullList) {
            sb.appendString(" LIMIT 1");
        }
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendNachspeisungLimit(PlistWriter sb, String alias, double pressure,
        double endPressure, int location, boolean fullList) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Same shape as appendNachspeisungJoin, but filtered through appendNachspeisungFilter
        // (ForDs = 1) and without the height, separate-parts or meter conditions; findRefillForDs
        // uses it.
        sb.appendString("SELECT");
        sb.appendString(" tbl.NachspeisungTypeId");
        sb.appendString(", tbl.ProductName AS Name");
        sb.appendString(", loc.Artikel_Nr");
        sb.appendString(", loc.Waehrung_KZ");
        sb.appendString(", loc.Preis");
        sb.appendString(" FROM ");
        appendNachspeisungFilter(sb, "tbl", pressure, endPressure);
        sb.appendString(" INNER JOIN ");
        appendNachspeisungLocation(sb, "loc", location);
        sb.appendString(" ON ((loc.NachspeisungTypeId = tbl.NachspeisungTypeId) AND (loc.ForDs = tbl.ForDs))");
        sb.appendString(" ORDER BY loc.Preis, tbl.NachspeisungTypeId");
        if (!fullList) {
            sb.appendString(" LIMIT 1");
        }
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendDsAuslegung(PlistWriter sb, String alias, double p0, int stationMode,
        double endPressure, double temperature, double valvePressure, double volume,
        boolean lowNoise, int pumpKind, int temperatureLimit) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Joins the pressures that appendDsPressure computes per ANR with the station rows of
        // tbl_dsAuslegen on ANR.
        sb.appendString("SELECT");
        sb.appendString(" tbl.ANR AS ANR");
        sb.appendString(", tbl.MAG_Art_ID");
        sb.appendString(", tbl.Bezeichnung");
        sb.appendString(", tbl.BezeichnungFuerBS");
        sb.appendString(", ds.Druck_p0");
        sb.appendString(", ds.Druck_pAus");
        sb.appendString(", tbl.Typ AS Pumpengruppe");
        sb.appendString(", tbl.Pumpe AS isPumpe");
        sb.appendString(", tbl.KennlinienWMF AS KennlinienWMF");
        sb.appendString(" FROM ");
        appendDsPressure(sb, "ds", p0, stationMode, endPressure, temperature, valvePressure, volume, lowNoise, pumpKind, temperatureLimit);
        sb.appendString(" INNER JOIN ");
        sb.appendString("tbl_dsAuslegen");
        sb.appendString(" AS tbl");
        sb.appendString(" ON (tbl.ANR = ds.ANR)");
        // Keeps a station only when the supplied endPressure reaches its computed Druck_pAus.
        // Example: Druck_pAus 3.5 accepts endPressure 4.0 and rejects 3.0.
        sb.appendString(" WHERE (");
        sb.appendDouble(endPressure);
        sb.appendString(" >= ds.Druck_pAus)");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendFsAuslegung(PlistWriter sb, String alias, double hardness,
        boolean desalination, double flowTotal, double specificVolume, double systemVolume,
        double share, double deductedVolume, double conditionValue, boolean forced) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Three nested levels. The innermost filters tbl_anFillSoftTechData by flow and specific
        // volume and computes the cartridge figures. The middle one cross-joins each such row with
        // every tbl_anFillSoftArtikel row to attach a FillID and compute CalculationResult. This
        // outer level finishes the cartridge count and the AuslegungErforderlich flag.
        sb.appendString("SELECT");
        sb.appendString(" tbl.FillID");
        sb.appendString(", tbl.QGesAnzeigeIndex");
        sb.appendString(", tbl.SpezVaAnzeigeIndex");
        sb.appendString(", tbl.DhSoll");
        // Adds the remainder modulo AnzahlDirektpatronen to the required count. Example: 5
        // required with 2 per direct set gives 5 + 1 = 6; 4 required gives 4 + 0 = 4.
        sb.appendString(", (tbl.AnzahlErfordPatronen + (tbl.AnzahlErfordPatronen % tbl.AnzahlDirektpatronen)) AS AnzahlErfordPatronen");
        sb.appendString(", tbl.AlternativeIndex");
        sb.appendString(", tbl.CalculationResult");
        sb.appendString(", tbl.NachspeisemengeProPatrone");
        // AuslegungErforderlich needs both halves. The first holds when desalination is on,
        // VkBedingung is NULL, forced is on, or conditionValue < VkBedingung. The second compares
        // DhSoll with hardness: strictly below when OnlyLowerDhSoll is set, at or below otherwise.
        // Example: DhSoll 8 with hardness 8 passes only for rows without OnlyLowerDhSoll.
        sb.appendString(", (");
        sb.appendChar('(');
        sb.appendChar('(');
        sb.appendBooleanValue(desalination);
        sb.appendString(" <> 0)");
        sb.appendString(" OR (tbl.VkBedingung IS NULL)");
        sb.appendString(" OR (");
        sb.appendBooleanValue(forced);
        sb.appendString(" <> 0)");
        sb.appendString(" OR (");
        sb.appendDouble(conditionValue);
        sb.appendString(" < tbl.VkBedingung)");
        sb.appendString(") AND (");
        sb.appendString("(tbl.OnlyLowerDhSoll AND (tbl.DhSoll < ");
        sb.appendDouble(hardness);
        sb.appendString("))");
        sb.appendString("OR ((NOT tbl.OnlyLowerDhSoll) AND (tbl.DhSoll <= ");
        sb.appendDouble(hardness);
        sb.appendString("))");
        sb.appendChar(')');
        sb.appendString(") AS AuslegungErforderlich");
        // CanForceAuslegung is the constant 1 on every row.
        sb.appendString(", 1 AS CanForceAuslegung");
        sb.appendString(" FROM (");
        sb.appendString("SELECT");
        sb.appendString(" article.FillID");
        sb.appendString(", tbl.QGesAnzeigeIndex");
        sb.appendString(", tbl.SpezVaAnzeigeIndex");
        sb.appendString(", tbl.DhSoll");
        sb.appendString(", tbl.AnzahlErfordPatronen");
        // AlternativeIndex follows the sign of CalculationResult. At or below 0, FillID 1 gets 0
        // and every other FillID gets 1; above 0, FillID 2 gets 0 and every other FillID gets 1. A
        // lower index therefore sorts that FillID first when it is used as a sort key.
        sb.appendString(", (CASE WHEN (((");
        sb.appendDouble(systemVolume);
        sb.appendString(" - ");
        sb.appendDouble(deductedVolume);
        sb.appendString(") * ");
        sb.appendDouble(share);
        sb.appendString(" / 100.0 * 1.5) - tbl.CalculationResultSubtraction) <= 0 THEN (CASE WHEN article.FillID = 1 THEN 0 ELSE 1 END) ELSE (CASE WHEN article.FillID = 2 THEN 0 ELSE 1 END) END) AS AlternativeIndex");
        // CalculationResult = (systemVolume − deductedVolume) × share / 100 × 1.5 −
        // CalculationResultSubtraction. Example: 1000, 200 and share 50 give 800 × 0.5 × 1.5 =
        // 600; with hardness 12 and no desalination the subtraction is 6000 / 12 = 500, which
        // leaves 100.
        sb.appendString(", (((");
        sb.appendDouble(systemVolume);
        sb.appendString(" - ");
        sb.appendDouble(deductedVolume);
        sb.appendString(") * ");
        sb.appendDouble(share);
        sb.appendString(" / 100.0 * 1.5) - tbl.CalculationResultSubtraction) AS CalculationResult");
        sb.appendString(", article.AnzahlDirektpatronen");
        // The same subtraction value is exposed again as NachspeisemengeProPatrone for the article
        // builders above this one.
        sb.appendString(", tbl.CalculationResultSubtraction AS NachspeisemengeProPatrone");
        sb.appendString(", tbl.OnlyLowerDhSoll");
        sb.appendString(", tbl.VkBedingung");
        // The comma join has no ON clause, so each matching tech-data row appears once for every
        // row of tbl_anFillSoftArtikel.
        sb.appendString(" FROM (");
        sb.appendString("SELECT");
        // A negative QGesMax or SpezVaMax lifts that limit in the WHERE clause below. For sorting,
        // the display index replaces it with 99999 so that unlimited rows rank after every real
        // limit.
        sb.appendString(" (CASE WHEN innFS.QGesMax < 0 THEN 99999 ELSE innFs.QGesMax END) AS QGesAnzeigeIndex");
        sb.appendString(", (CASE WHEN innFs.SpezVaMax < 0 THEN 99999 ELSE innFs.SpezVaMax END) AS SpezVaAnzeigeIndex");
        sb.appendString(", innFS.DhSoll AS DhSoll");
        // Required cartridges: with desalination, Round(systemVolume × hardness / 3000 + 0.99);
        // otherwise Round(systemVolume × (hardness − DhSoll) / 6000 + 0.99). Example: 1000 × (12 −
        // 6) / 6000 = 1, plus 0.99 gives 1.99, which rounds to 2.
        sb.appendString(", (CASE WHEN ");
        sb.appendBooleanValue(desalination);
        sb.appendString(" = 1 THEN Round(");
        sb.appendDouble(systemVolume);
        sb.appendString(" * (");
        sb.appendDouble(hardness);
        sb.appendString(" - 0) / 3000 + 0.99) ELSE Round(");
        sb.appendDouble(systemVolume);
        sb.appendString(" * (");
        sb.appendDouble(hardness);
        sb.appendString(" - innFS.DhSoll) / 6000 + 0.99) END) AS AnzahlErfordPatronen");
        // A hardness of 0 yields 0 here, so the CASE never evaluates a division by it. Otherwise
        // 3000 or 6000 is divided by hardness; for hardness 12 that gives 250 with desalination
        // and 500 without.
        sb.appendString(", (CASE WHEN ");
        sb.appendDouble(hardness);
        sb.appendString(" = 0 THEN 0 ELSE (CASE WHEN ");
        sb.appendBooleanValue(desalination);
        sb.appendString(" = 1 THEN 3000.0 / ");
        sb.appendDouble(hardness);
        sb.appendString(" ELSE 6000.0 / ");
        sb.appendDouble(hardness);
        sb.appendString(" END) END) AS CalculationResultSubtraction");
        // OnlyLowerDhSoll is true when either limit is open-ended, which turns the outer hardness
        // test from <= into <.
        sb.appendString(", ((innFS.QGesMax < 0) OR (innFS.SpezVaMax < 0)) AS OnlyLowerDhSoll");
        sb.appendString(", innFS.VkBedingung");
        sb.appendString(" FROM ");
        sb.appendString("tbl_anFillSoftTechData");
        sb.appendString(" AS innFS");
        // A row applies when flowTotal is at most QGesMax and specificVolume is strictly below
        // SpezVaMax, and a negative maximum lifts its limit. Example: QGesMax 5 accepts flowTotal
        // 5, but SpezVaMax 20 rejects specificVolume 20.
        sb.appendString(" WHERE (");
        sb.appendString("((innFs.QGesMax < 0) OR (");
        sb.appendDouble(flowTotal);
        sb.appendString(" <= innFs.QGesMax))");
        sb.appendString(" AND ((innFS.SpezVaMax < 0) OR (");
        sb.appendDouble(specificVolume);
        sb.appendString(" < innFs.SpezVaMax))");
        sb.appendChar(')');
        sb.appendString(") AS tbl");
        sb.appendString(", ");
        sb.appendString("tbl_anFillSoftArtikel");
        sb.appendString(" AS article");
        sb.appendString(") AS tbl");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendFillSoftArtikel(PlistWriter sb, String alias, double hardness,
        boolean desalination, double flowTotal, double specificVolume, double systemVolume,
        double share, double deductedVolume, double conditionValue, boolean forced,
        boolean byPrice, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Joins the best tech-data rows per FillID from appendAuslegungTd with the article and
        // cartridge price tables of the location, giving one priced option per FillID for the
        // current desalination mode.
        sb.appendString("SELECT");
        sb.appendString(" art.FillID");
        sb.appendString(", art.Artikel_Nr");
        sb.appendString(", art.Waehrung_KZ");
        sb.appendString(", art.Preis");
        sb.appendString(", art.Bezeichnung AS Bezeichnung");
        sb.appendString(", fs.dHSoll AS dHSoll");
        // Nachspeisung = nachspZaehler / (hardness − dh). Example: 6000 / (12 − 2) = 600.
        sb.appendString(", (art.nachspZaehler / (");
        sb.appendDouble(hardness);
        sb.appendString(" - art.dh)) AS Nachspeisung");
        sb.appendString(", fs.NachspeisemengeProPatrone");
        sb.appendString(", fs.QGesAnzeigeIndex AS AlternativeSortIndex1");
        sb.appendString(", fs.SpezVaAnzeigeIndex AS AlternativeSortIndex2");
        sb.appendString(", fs.AlternativeIndex AS AlternativeSortIndex3");
        sb.appendString(", art.AnzahlDirektpatronen");
        sb.appendString(", pat.Direktpatrone_Artikel_Nr");
        sb.appendString(", pat.Direktpatrone_Stueckpreis");
        // When the required count exceeds MaxErsatzpatronen, one unit of the GrenzeErsatzpatronen
        // article replaces the single cartridges. Example: MaxErsatzpatronen 4 with 6 required
        // gives 1 × the Grenze article; with 3 required it gives 3 × the regular Ersatzpatrone.
        sb.appendString(", (CASE WHEN fs.AnzahlErfordPatronen > art.MaxErsatzpatronen THEN 1 ELSE fs.AnzahlErfordPatronen END) AS AnzahlErsatzpatronen");
        sb.appendString(", (CASE WHEN fs.AnzahlErfordPatronen > art.MaxErsatzpatronen THEN art.GrenzeErsatzpatronen_Artikel_Nr ELSE pat.Ersatzpatrone_Artikel_Nr END) AS Ersatzpatrone_Artikel_Nr");
        sb.appendString(", (CASE WHEN fs.AnzahlErfordPatronen > art.MaxErsatzpatronen THEN art.GrenzeErsatzpatronen_Preis ELSE pat.Ersatzpatrone_Stueckpreis END) AS Ersatzpatrone_Stueckpreis");
        sb.appendString(", fs.AuslegungErforderlich");
        sb.appendString(", fs.CanForceAuslegung");
        // byPrice switches all three sort keys between price, description and article number on
        // one side and the three display indexes on the other. appendFillSoftErsatzAlias sorts by
        // these keys.
        sb.appendString(", (CASE WHEN ");
        sb.appendBooleanValue(byPrice);
        sb.appendString(" = 1 THEN art.Preis ELSE fs.SpezVaAnzeigeIndex END) AS SortIndex1");
        sb.appendString(", (CASE WHEN ");
        sb.appendBooleanValue(byPrice);
        sb.appendString(" = 1 THEN art.Bezeichnung ELSE fs.QGesAnzeigeIndex END) AS SortIndex2");
        sb.appendString(", (CASE WHEN ");
        sb.appendBooleanValue(byPrice);
        sb.appendString(" = 1 THEN art.Artikel_Nr ELSE fs.AlternativeIndex END) AS SortIndex3");
        sb.appendString(" FROM ");
        appendAuslegungTd(sb, "fs", hardness, desalination, flowTotal, specificVolume, systemVolume, share, deductedVolume, conditionValue, forced);
        sb.appendString(" INNER JOIN ");
        appendFillSoftErsatz(sb, "art", location);
        sb.appendString(" ON (fs.FillID = art.FillID)");
        sb.appendString(" INNER JOIN ");
        appendFillSoftPatrone(sb, "pat", location);
        // The cartridge row must carry the same desalination flag, so each FillID contributes only
        // the cartridges for the current mode.
        sb.appendString(" ON ((art.FillID = pat.FillID) AND (pat.FuerEntsalzung = ");
        sb.appendBooleanValue(desalination);
        sb.appendString("))");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendCalcDataTable(PlistWriter sb, String alias, double flow,
        boolean withMagnet, boolean geothermal, boolean separator,
        double temperature, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Lists device articles per AnEntschlammungID for the location, each with a device count
        // for the flow and the optional add-on magnet.
        sb.appendString("SELECT");
        sb.appendString(" calcDataConn2.DeviceMaterialID");
        sb.appendString(", calcDataTable.AnEntschlammungID");
        // Anzahl rounds flow / VSollMax up by adding 0.9999 before truncating. Example: flow 7.5
        // with VSollMax 3 gives 2.5 + 0.9999, which truncates to 3; flow 6 gives exactly 2.
        sb.appendString(", CAST(");
        sb.appendDouble(flow);
        sb.appendString(" / calcDataTable.VSollMax + 0.9999 AS INTEGER) AS Anzahl");
        sb.appendString(", calcDataConn2.ArtikelNr");
        sb.appendString(", calcDataConn2.Stueckpreis");
        sb.appendString(", calcDataConn2.Waehrung_KZ");
        sb.appendString(", calcDataConn2.Description");
        sb.appendString(", calcDataTable.Groesse");
        sb.appendString(", calcDataTable.VSollMax");
        sb.appendString(", calcDataConn2.IstMagnet");
        sb.appendString(", calcDataConn2.IstEwqGeeignet");
        // The add-on magnet columns are NULL unless withMagnet is set, so the ZusatzMagnet IS NOT
        // NULL test in appendCalcDataFull can only pass in magnet mode.
        sb.appendString(", (CASE WHEN (");
        sb.appendBooleanValue(withMagnet);
        sb.appendString(" = 1) THEN calcDataTable.ZusatzMagnet ELSE NULL END) AS ZusatzMagnet");
        sb.appendString(", (CASE WHEN (");
        sb.appendBooleanValue(withMagnet);
        sb.appendString(" = 1) THEN calcDataTable.ZusatzMagnetPreis ELSE NULL END) AS ZusatzMagnetPreis");
        sb.appendString(", calcDataTable.IsZusatzMagnetValid");
        sb.appendString(", calcDataTable.IstAbscheider");
        sb.appendString(", calcDataConn2.DeviceDesignID");
        sb.appendString(", calcDataConn2.OrderIndex");
        sb.appendString(", calcDataConn2.Wdaemm_ArtikelNr");
        sb.appendString(", calcDataConn2.Wdaemm_Preis");
        sb.appendString(" FROM ");
        appendZusatzMagnet(sb, "calcDataTable", location);
        sb.appendString(" INNER JOIN (");
        sb.appendString("SELECT material.DeviceMaterialID");
        sb.appendString(", material.IstMagnet");
        sb.appendString(", material.IstEwqGeeignet");
        sb.appendString(", calcDataConn.AnEntschlammungID");
        sb.appendString(", calcDataConn.ArtikelNr");
        sb.appendString(", calcDataConn.Preis AS Stueckpreis");
        sb.appendString(", calcDataConn.Waehrung_KZ");
        sb.appendString(", calcDataConn.Description");
        sb.appendString(", calcDataConn.DeviceDesignID");
        sb.appendString(", calcDataConn.OrderIndex");
        // Below a temperature of 15 the Ersatz insulation article and price are used, otherwise
        // the regular ones; the comparison runs in SQL on the literal temperature.
        sb.appendString(", (CASE WHEN ");
        sb.appendDouble(temperature);
        sb.appendString(" < 15 THEN calcDataConn.WdaemmErsatz_ArtikelNr ELSE calcDataConn.Wdaemm_ArtikelNr END) AS Wdaemm_ArtikelNr");
        sb.appendString(", (CASE WHEN ");
        sb.appendDouble(temperature);
        sb.appendString(" < 15 THEN calcDataConn.WdaemmErsatz_Preis ELSE calcDataConn.Wdaemm_Preis END) AS Wdaemm_Preis");
        sb.appendString(" FROM ");
        appendEntschlammungDevice(sb, "calcDataConn", location);
        sb.appendString(" INNER JOIN ");
        sb.appendString("dbo_tbl_deviceMaterial");
        sb.appendString(" AS material");
        sb.appendString(" ON (calcDataConn.DeviceMaterialID = material.DeviceMaterialID)");
        // With geothermal off every material passes; with it on, only materials flagged
        // IstEwqGeeignet = 1 pass.
        sb.appendString(" WHERE ((");
        sb.appendBooleanValue(geothermal);
        sb.appendString(" = 0) OR (material.IstEwqGeeignet = 1))");
        sb.appendString(") AS calcDataConn2");
        sb.appendString(" ON (calcDataTable.AnEntschlammungID = calcDataConn2.AnEntschlammungID)");
        // IstAbscheider must equal the separator flag exactly, so separator and non-separator
        // devices never appear in the same list.
        sb.appendString(" WHERE (calcDataTable.IstAbscheider = ");
        sb.appendBooleanValue(separator);
        sb.appendChar(')');
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendOrderedArticles(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Article numbers of every measurement option at the location, ordered by OrderNr and then
        // article number; findArticle reads them as labels.
        sb.appendString("SELECT tbl.Artikel_Nr");
        sb.appendString(" FROM ");
        appendMsrOptionen(sb, "tbl", location);
        sb.appendString(" ORDER BY tbl.OrderNr, tbl.Artikel_Nr");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendVorschaltgefaess(PlistWriter sb, String alias, int location,
        double temperature) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" tbl.ProductName AS Name");
        sb.appendString(", tbl.ArticleNo AS Artikel_Nr");
        sb.appendString(", product.Waehrung_KZ");
        sb.appendString(", product.Preis");
        sb.appendString(", tbl.PsvLimit");
        sb.appendString(", tbl.Volume AS Volume");
        sb.appendString(", tbl.Betriebsdruck");
        sb.appendString(", tbl.Hoehe");
        sb.appendString(", tbl.Durchmesser");
        sb.appendString(", tbl.Anschlussgroesse");
        sb.appendString(", tbl.MaxTemperatur");
        sb.appendString(" FROM (");
        sb.appendString("SELECT * FROM ");
        sb.appendString("tbl_Vorschaltgefaess");
        // Rows with ImportLocationID 0 apply to every location. A temperature of 0 switches off
        // the MaxTemperatur check; any other value must not exceed MaxTemperatur. Example:
        // temperature 95 drops rows with MaxTemperatur 90.
        sb.appendString(" WHERE (");
        sb.appendString("(ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendString("))");
        sb.appendString(" AND ((");
        sb.appendDouble(temperature);
        sb.appendString(" = 0) OR (");
        sb.appendDouble(temperature);
        sb.appendString(" <= MaxTemperatur))");
        sb.appendChar(')');
        sb.appendString(") AS tbl");
        sb.appendString(" INNER JOIN ");
        appendProductWaehrung(sb, "product", location);
        sb.appendString(" ON (tbl.ArticleNo = product.Artikel_Nr)");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendVorschaltVolume(PlistWriter sb, String alias, int location, double temperature,
        double pressure, double height, double diameter, double requiredVol) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" tbl.Anzahl");
        sb.appendString(", tbl.Name");
        sb.appendString(", tbl.Artikel_Nr");
        sb.appendString(", tbl.Waehrung_KZ");
        sb.appendString(", tbl.Stueckpreis");
        sb.appendString(", tbl.Volume");
        sb.appendString(", tbl.Betriebsdruck");
        sb.appendString(", tbl.Hoehe");
        sb.appendString(", tbl.Durchmesser");
        sb.appendString(", tbl.Anschlussgroesse");
        sb.appendString(", tbl.PsvLimit");
        sb.appendString(", tbl.MaxTemperatur");
        sb.appendString(" FROM (");
        sb.appendString("SELECT");
        // Anzahl rounds requiredVol / Volume up, and a Volume of 0 gives 0 instead of a division.
        // Example: requiredVol 300 over Volume 200 gives 1.5 + 0.999999, which truncates to 2.
        sb.appendString(" (CASE WHEN tbl.Volume = 0 THEN 0 ELSE CAST(");
        sb.appendDouble(requiredVol);
        sb.appendString(" / tbl.Volume + 0.999999 AS INTEGER) END) AS Anzahl");
        sb.appendString(", tbl.Name");
        sb.appendString(", tbl.Artikel_Nr");
        sb.appendString(", tbl.Waehrung_KZ");
        sb.appendString(", tbl.Preis AS Stueckpreis");
        sb.appendString(", tbl.PsvLimit");
        sb.appendString(", tbl.Volume");
        sb.appendString(", tbl.Betriebsdruck");
        sb.appendString(", tbl.Hoehe");
        sb.appendString(", tbl.Durchmesser");
        sb.appendString(", tbl.Anschlussgroesse");
        sb.appendString(", tbl.MaxTemperatur");
        sb.appendString(" FROM ");
        appendVorschaltgefaess(sb, "tbl", location, temperature);
        sb.appendString(") AS tbl");
        // PsvLimit must be at least pressure, and height and diameter cap the vessel size. Anzahl
        // > 0 removes rows with zero volume, and every row when requiredVol is 0, because 0 /
        // Volume + 0.999999 truncates to 0.
        sb.appendString(" WHERE (");
        sb.appendChar('(');
        sb.appendDouble(pressure);
        sb.appendString(" <= tbl.PsvLimit)");
        sb.appendString(" AND (tbl.Anzahl > 0)");
        sb.appendString(" AND (tbl.Hoehe <= ");
        sb.appendDouble(height);
        sb.appendChar(')');
        sb.appendString(" AND (tbl.Durchmesser <= ");
        sb.appendDouble(diameter);
        sb.appendChar(')');
        sb.appendChar(')');
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendTdList(PlistWriter sb, String alias, int location, double temperature,
        double pressure, double height, double diameter, double requiredVol,
        boolean fullList) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" td.Anzahl");
        sb.appendString(", td.Name");
        sb.appendString(", td.Artikel_Nr");
        sb.appendString(", td.Waehrung_KZ");
        sb.appendString(", td.Stueckpreis");
        sb.appendString(", td.Volume");
        sb.appendString(", td.Betriebsdruck");
        sb.appendString(", td.Hoehe");
        sb.appendString(", td.Durchmesser");
        sb.appendString(", td.Anschlussgroesse");
        sb.appendString(", td.MaxTemperatur");
        sb.appendString(" FROM ");
        appendTdOrderIndex(sb, "td", location, temperature, pressure, height, diameter, requiredVol, fullList);
        // OrderIndex1 from appendTdOrderIndex sorts the fewest vessels first in single mode and
        // the smallest volume first in full-list mode; single mode then keeps one row. Example:
        // requiredVol 300 with volumes 200 and 500 gives counts 2 and 1, so single mode returns
        // the 500 vessel while the full list starts with 200.
        sb.appendString(" ORDER BY td.OrderIndex1, td.OrderIndex2, td.Stueckpreis, td.Artikel_Nr");
        if (!fullList) {
            sb.appendString(" LIMIT 1");
        }
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendAnDhSteuerung(PlistWriter sb, String alias, int anr,
        double volume, double pressure, int location, boolean fullList) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        // The conditional article applies if a content limit exists, the volume is below it and the pressure fits.
        sb.appendString(" (CASE WHEN (anDH.inhaltKleiner <> 0)");
        sb.appendString(" AND (");
        sb.appendDouble(volume);
        sb.appendString(" < anDH.inhaltKleiner)");
        sb.appendString(" AND (");
        sb.appendDouble(pressure);
        sb.appendString(" <= anDH.psvKleinerGleich) THEN anDH.BedingungArtikelNr ELSE anDH.Artikel_Nr END) AS Artikel_Nr");
        // Waehrung_KZ and Preis always come from the main article, even when the CASE above
        // returns the conditional article number.
        sb.appendString(", anDH.Waehrung_KZ");
        sb.appendString(", anDH.Preis");
        sb.appendString(" FROM ");
        appendAnDhAll(sb, "anDH", location);
        sb.appendString(" WHERE (");
        // Keeps the ANR row when the condition holds and the conditional article is valid, or when
        // the condition fails and the main article is valid. Example: inhaltKleiner 500, volume
        // 300 and pressure 3 against psvKleinerGleich 6 select BedingungArtikelNr; inhaltKleiner 0
        // always selects Artikel_Nr.
        sb.appendString("(anDH.ANR = ");
        sb.appendNumber(anr);
        sb.appendChar(')');
        sb.appendString(" AND (");
        sb.appendString("(((anDH.inhaltKleiner <> 0)");
        sb.appendString(" AND (");
        sb.appendDouble(volume);
        sb.appendString(" < anDH.inhaltKleiner)");
        sb.appendString(" AND (");
        sb.appendDouble(pressure);
        sb.appendString(" <= anDH.psvKleinerGleich)");
        sb.appendString(") AND (anDH.IsBedingungArtikelNrValid = 1)");
        sb.appendString(") OR (");
        sb.appendString("(NOT (");
        sb.appendString("(anDH.inhaltKleiner <> 0)");
        sb.appendString(" AND (");
        sb.appendDouble(volume);
        sb.appendString(" < anDH.inhaltKleiner)");
        sb.appendString(" AND (");
        sb.appendDouble(pressure);
        sb.appendString(" <= anDH.psvKleinerGleich)");
        sb.appendString(")) AND (anDH.IsArtikelNrValid = 1))))");
        if (!fullList) {
            sb.appendString(" LIMIT 1");
        }
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendMagDatenFolge(PlistWriter sb, String alias, int location, String articleNumber) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Finds the vessel by article number and returns its DSFolgegefaess article with that
        // article's own name and price but the vessel's technical data; Betriebsueberdruck is
        // fixed at 0.
        sb.appendString("SELECT");
        sb.appendString(" magFg.Bezeichnung");
        sb.appendString(", magFg.Artikel_Nr");
        sb.appendString(", magFg.Waehrung_KZ");
        sb.appendString(", magFg.Stueckpreis");
        sb.appendString(", magDaten.MAG_Art_ID");
        sb.appendString(", magDaten.VMAX");
        sb.appendString(", magDaten.Volumen");
        sb.appendString(", magDaten.Wasserinhalt");
        sb.appendString(", 0 AS Betriebsueberdruck");
        sb.appendString(", magDaten.Sicherheitsventil");
        sb.appendString(", magDaten.Hoehe");
        sb.appendString(", magDaten.Durchmesser");
        sb.appendString(", magDaten.Kappenventil");
        sb.appendString(", magDaten.KappenventilPreis");
        sb.appendString(", magDaten.Turboventil");
        sb.appendString(", magDaten.Anschlussgroesse");
        sb.appendString(" FROM ");
        appendMagDaten(sb, "magDaten", location);
        sb.appendString(" INNER JOIN ");
        appendMagFolgegefaessProduct(sb, "magFg", location);
        // The INNER JOIN means a vessel without a priced follow-up article produces no row, and
        // findFollowUpVessel then gets whatever queryObject returns for an empty result.
        sb.appendString(" ON (magDaten.DSFolgegefaess = magFg.Artikel_Nr)");
        sb.appendString(" WHERE (magDaten.Artikel_Nr = ");
        sb.appendQuoted(articleNumber, true);
        sb.appendChar(')');
        sb.appendString(" LIMIT 1");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendIoModulOptions(PlistWriter sb, String alias, int location, String articleNumber, boolean steuertypTouch) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" o.Artikel_Nr");
        sb.appendString(", o.IO_Modul");
        sb.appendString(", o.IO_Modul_ReadOnly");
        sb.appendString(", o.SteuertypTouch");
        // Bus modules are dropped for non-touch controls when only touch controls are requested.
        sb.appendString(", (CASE WHEN (");
        sb.appendBooleanValue(steuertypTouch);
        sb.appendString(" = 1) AND (o.SteuertypTouch = 0)");
        // Outside the touch-only case, the inner CASE normalises the stored value to 1 or 0; the
        // three CASEs below follow the same rule.
        sb.appendString("THEN 0 ELSE (CASE WHEN o.Busmodul_Lw_Digital THEN 1 ELSE 0 END) END) AS Busmodul_Lw_Digital");
        sb.appendString(", (CASE WHEN (");
        sb.appendBooleanValue(steuertypTouch);
        sb.appendString(" = 1) AND (o.SteuertypTouch = 0)");
        sb.appendString("THEN 0 ELSE (CASE WHEN o.Busmodul_Lw THEN 1 ELSE 0 END) END) AS Busmodul_Lw");
        sb.appendString(", (CASE WHEN (");
        sb.appendBooleanValue(steuertypTouch);
        sb.appendString(" = 1) AND (o.SteuertypTouch = 0)");
        sb.appendString("THEN 0 ELSE (CASE WHEN o.Busmodul_Profibus_Dp THEN 1 ELSE 0 END) END) AS Busmodul_Profibus_Dp");
        sb.appendString(", (CASE WHEN (");
        sb.appendBooleanValue(steuertypTouch);
        sb.appendString(" = 1) AND (o.SteuertypTouch = 0)");
        sb.appendString("THEN 0 ELSE (CASE WHEN o.Busmodul_Ethernet THEN 1 ELSE 0 END) END) AS Busmodul_Ethernet");
        sb.appendString(", o.Masterslave");
        sb.appendString(", o.Kontaktwasserzaehler");
        sb.appendString(", o.Rs485");
        sb.appendString(" FROM ");
        appendMsrOptionen(sb, "o", location);
        sb.appendString(" WHERE (o.Artikel_Nr = ");
        sb.appendQuoted(articleNumber, true);
        sb.appendChar(')');
        // Ordering by OrderNr fixes which row LIMIT 1 returns when the article number appears more
        // than once.
        sb.appendString(" ORDER BY o.OrderNr, o.Artikel_Nr");
        sb.appendString(" LIMIT 1");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendLkzFilter(PlistWriter sb, String alias, String lkz) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT * FROM ");
        appendAussendienst(sb, "tbl");
        // Restricts the contact rows from appendAussendienst to one country code.
        sb.appendString(" WHERE (tbl.LKZ = ");
        sb.appendQuoted(lkz, true);
        sb.appendString(")");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendPersonByPlz(PlistWriter sb, String alias, String lkz, String plz) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" list.personNachname");
        sb.appendString(", list.personVorname");
        sb.appendString(", list.personStrasse");
        sb.appendString(", list.personLkz");
        sb.appendString(", list.personPLZ");
        sb.appendString(", list.personOrt");
        sb.appendString(", list.personTelefon");
        sb.appendString(", list.personTelefax");
        sb.appendString(", list.personEmail");
        sb.appendString(", list.personMobil");
        sb.appendString(", list.InKarte");
        sb.appendString(" FROM ");
        appendLkzFilter(sb, "list", lkz);
        // A range matches when PlzVon <= plz < PlzBisExclude, with the upper bound exclusive.
        // Example: PlzVon '10000' with PlzBisExclude '20000' matches '12345' but not '20000'. If
        // several ranges match, the first in LKZ and PlzVon order wins.
        sb.appendString(" WHERE (((list.PlzVon) <= ");
        sb.appendQuoted(plz, true);
        sb.appendString(") AND ((list.PlzBisExclude) > ");
        sb.appendQuoted(plz, true);
        sb.appendString("))");
        sb.appendString(" ORDER BY list.LKZ, list.PlzVon, list.PlzBisExclude");
        sb.appendString(" LIMIT 1");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendExairCalc(PlistWriter sb, String alias, boolean geothermal, double flow,
        double temperature, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Same device and material join as appendCalcDataTable, but over dbo_tbl_anExair: there
        // are no separator or add-on magnet columns, and Preis keeps its own name.
        sb.appendString("SELECT");
        sb.appendString(" calcDataConn2.DeviceMaterialID");
        sb.appendString(", calcDataTable.AnExairID");
        // Rounded-up device count as in appendCalcDataTable; appendCalcDataConn3 later drops rows
        // where it is 0, for example when flow is 0.
        sb.appendString(", CAST(");
        sb.appendDouble(flow);
        sb.appendString(" / calcDataTable.VSollMax + 0.9999 AS INTEGER) AS Anzahl");
        sb.appendString(", calcDataConn2.ArtikelNr");
        sb.appendString(", calcDataConn2.Preis");
        sb.appendString(", calcDataConn2.Waehrung_KZ");
        sb.appendString(", calcDataConn2.Description");
        sb.appendString(", calcDataTable.Groesse");
        sb.appendString(", calcDataTable.VSollMax");
        sb.appendString(", calcDataConn2.IstMagnet");
        sb.appendString(", calcDataConn2.IstEwqGeeignet");
        sb.appendString(", calcDataConn2.DeviceDesignID");
        sb.appendString(", calcDataConn2.OrderIndex");
        sb.appendString(", calcDataConn2.Wdaemm_ArtikelNr");
        sb.appendString(", calcDataConn2.Wdaemm_Preis");
        sb.appendString(" FROM ");
        sb.appendString("dbo_tbl_anExair");
        sb.appendString(" AS calcDataTable");
        sb.appendString(" INNER JOIN (");
        sb.appendString("SELECT");
        sb.appendString(" material.DeviceMaterialID");
        sb.appendString(", material.IstMagnet");
        sb.appendString(", material.IstEwqGeeignet");
        sb.appendString(", calcDataConn.AnExairID");
        sb.appendString(", calcDataConn.ArtikelNr");
        sb.appendString(", calcDataConn.Preis");
        sb.appendString(", calcDataConn.Waehrung_KZ");
        sb.appendString(", calcDataConn.Description");
        sb.appendString(", calcDataConn.DeviceDesignID");
        sb.appendString(", calcDataConn.OrderIndex");
        sb.appendString(", (CASE WHEN ");
        sb.appendDouble(temperature);
        sb.appendString(" < 15 THEN calcDataConn.WdaemmErsatz_ArtikelNr ELSE calcDataConn.Wdaemm_ArtikelNr END) AS Wdaemm_ArtikelNr");
        sb.appendString(", (CASE WHEN ");
        sb.appendDouble(temperature);
        sb.appendString(" < 15 THEN calcDataConn.WdaemmErsatz_Preis ELSE calcDataConn.Wdaemm_Preis END) AS Wdaemm_Preis");
        sb.appendString(" FROM ");
        appendExairDevice(sb, "calcDataConn", location);
        sb.appendString(" INNER JOIN ");
        sb.appendString("dbo_tbl_deviceMaterial");
        sb.appendString(" AS material");
        sb.appendString(" ON (calcDataConn.DeviceMaterialID = material.DeviceMaterialID)");
        sb.appendString(" WHERE ((");
        sb.appendBooleanValue(geothermal);
        sb.appendString(" = 0) OR (material.IstEwqGeeignet = 1))");
        sb.appendString(") AS calcDataConn2");
        sb.appendString(" ON calcDataTable.AnExairID = calcDataConn2.AnExairID");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendHandledCalc(PlistWriter sb, String alias, boolean geothermal,
        double flow, double temperature, int location, boolean fullList) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" handledCalc.AnExairID");
        sb.appendString(", handledCalc.Anzahl");
        sb.appendString(", handledCalc.Groesse");
        sb.appendString(", handledCalc.ArtikelNr AS Artikel_Nr");
        sb.appendString(", handledCalc.Description");
        sb.appendString(", handledCalc.VSollMax");
        sb.appendString(", handledCalc.DeviceDesignID");
        sb.appendString(", handledCalc.Stueckpreis");
        sb.appendString(", handledCalc.Waehrung_KZ");
        sb.appendString(", handledCalc.Wdaemm_ArtikelNr");
        sb.appendString(", handledCalc.Wdaemm_Preis");
        sb.appendString(" FROM ");
        appendCalcDataConn3(sb, "handledCalc", geothermal, flow, temperature, location, fullList);
        // FullList is the device count in single mode and 0 in full-list mode. Single mode
        // therefore prefers the fewest devices, then the smaller Groesse, then magnetic material
        // (IstMagnet DESC).
        sb.appendString(" ORDER BY handledCalc.FullList, handledCalc.Groesse, handledCalc.Anzahl, handledCalc.IstMagnet DESC, handledCalc.DeviceMaterialID, handledCalc.OrderIndex");
        if (!fullList) {
            sb.appendString(" LIMIT 1");
        }
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendFillsetTypes(PlistWriter sb, String alias, boolean isFillmeter, int meterType) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" tbl2.FillsetTypeId");
        sb.appendString(", tbl2.WatermeterTypeId");
        sb.appendString(", tbl2.Description");
        sb.appendString(" FROM (");
        // The inner query reads the meter type's own row to learn its WatermeterTypeId_Fillmeter;
        // the join then selects the fillset types of whichever meter type applies.
        sb.appendString("SELECT tbl.WatermeterTypeId, tbl.WatermeterTypeId_Fillmeter");
        sb.appendString(" FROM ");
        sb.appendString("tbl_Fillset_Type");
        sb.appendString(" AS tbl");
        sb.appendString(" WHERE (tbl.WatermeterTypeId = ");
        sb.appendNumber(meterType);
        sb.appendChar(')');
        sb.appendString(") AS tbl");
        sb.appendString(" INNER JOIN ");
        sb.appendString("tbl_Fillset_Type");
        sb.appendString(" AS tbl2");
        sb.appendString(" ON (");
        // With isFillmeter set, the Fillmeter substitute type is used when present and the meter
        // type itself otherwise; with it cleared, only the meter type itself. Example: meter type
        // 5 with substitute 7 lists the fillsets of type 7 when isFillmeter is true and of type 5
        // when it is false.
        sb.appendChar('(');
        sb.appendChar('(');
        sb.appendBooleanValue(isFillmeter);
        sb.appendString(" = 1)");
        sb.appendString(" AND (");
        sb.appendString("((tbl.WatermeterTypeId_Fillmeter IS NOT NULL) AND (tbl.WatermeterTypeId_Fillmeter = tbl2.WatermeterTypeId))");
        sb.appendString(" OR ((tbl.WatermeterTypeId_Fillmeter IS NULL) AND (tbl.WatermeterTypeId = tbl2.WatermeterTypeId))");
        sb.appendChar(')');
        sb.appendString(") OR ((");
        sb.appendBooleanValue(isFillmeter);
        sb.appendString(" = 0) AND (tbl.WatermeterTypeId = tbl2.WatermeterTypeId))");
        sb.appendChar(')');
        // ORDER BY 1 sorts by the first selected column, FillsetTypeId.
        sb.appendString(" ORDER BY 1");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendFillsetJoin(PlistWriter sb, String alias, boolean isFillmeter,
        int meterType, int location, boolean fullList) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" tbl.FillsetTypeId");
        sb.appendString(", tbl.Name");
        sb.appendString(", tbl.Artikel_Nr");
        sb.appendString(", tbl.Waehrung_KZ");
        sb.appendString(", tbl.Preis");
        sb.appendString(" FROM ");
        appendFillset(sb, "tbl", location);
        sb.appendString(" INNER JOIN ");
        appendFillsetTypes(sb, "typ", isFillmeter, meterType);
        sb.appendString(" ON (tbl.FillsetTypeId = typ.FillsetTypeId)");
        // The cheapest fillset sorts first, then by type and article number; findBySize passes
        // fullList false, so only that one row is fetched.
        sb.appendString(" ORDER BY tbl.Preis, tbl.FillsetTypeId, tbl.Artikel_Nr");
        if (!fullList) {
            sb.appendString(" LIMIT 1");
        }
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendFillSoftErsatzAlias(PlistWriter sb, String alias, boolean desalination,
        boolean fullList, double hardness, double flowTotal, double specificVolume,
        double systemVolume, double share, double deductedVolume, double conditionValue,
        boolean forced, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" fs.AuslegungErforderlich");
        sb.appendString(", fs.CanForceAuslegung");
        sb.appendString(", fs.FillID");
        sb.appendString(", fs.Artikel_Nr");
        sb.appendString(", fs.Waehrung_KZ");
        sb.appendString(", fs.Preis");
        sb.appendString(", fs.Bezeichnung");
        sb.appendString(", fs.dHSoll");
        sb.appendString(", fs.Nachspeisung");
        sb.appendString(", fs.NachspeisemengeProPatrone");
        // A count of 0 or less zeroes the count and price and sets the article number to NULL, so
        // a missing cartridge kind reads as absent in every column.
        sb.appendString(", (CASE WHEN fs.AnzahlDirektpatronen > 0 THEN fs.AnzahlDirektpatronen ELSE 0 END) AS AnzahlDirektpatronen");
        sb.appendString(", (CASE WHEN fs.AnzahlDirektpatronen > 0 THEN fs.Direktpatrone_Artikel_Nr ELSE NULL END) AS Direktpatrone_Artikel_Nr");
        sb.appendString(", (CASE WHEN fs.AnzahlDirektpatronen > 0 THEN fs.Direktpatrone_Stueckpreis ELSE 0 END) AS Direktpatrone_Stueckpreis");
        sb.appendString(", (CASE WHEN fs.AnzahlErsatzpatronen > 0 THEN fs.AnzahlErsatzpatronen ELSE 0 END) AS AnzahlErsatzpatronen");
        sb.appendString(", (CASE WHEN fs.AnzahlErsatzpatronen > 0 THEN fs.Ersatzpatrone_Artikel_Nr ELSE NULL END) AS Ersatzpatrone_Artikel_Nr");
        sb.appendString(", (CASE WHEN fs.AnzahlErsatzpatronen > 0 THEN fs.Ersatzpatrone_Stueckpreis ELSE 0 END) AS Ersatzpatrone_Stueckpreis");
        sb.appendString(", fs.AlternativeSortIndex1");
        sb.appendString(", fs.AlternativeSortIndex2");
        sb.appendString(", fs.AlternativeSortIndex3");
        sb.appendString(" FROM ");
        // fullList is passed on as byPrice, so the one flag both lifts LIMIT 1 and switches
        // SortIndex1 to SortIndex3 to price, description and article number.
        appendFillSoftArtikel(sb, "fs", hardness, desalination, flowTotal, specificVolume, systemVolume, share, deductedVolume, conditionValue, forced, fullList, location);
        sb.appendString(" ORDER BY fs.SortIndex1, fs.SortIndex2, fs.SortIndex3");
        if (!fullList) {
            sb.appendString(" LIMIT 1");
        }
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendServitec(PlistWriter sb, String alias, boolean withVessel,
        boolean glycol, double systemVolume, double temperature,
        double endPressure, double minPressure, double allowedPressure, double volumeLimit,
        int location, boolean fullList) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" servitec.Typ");
        sb.appendString(", servitec.Artikel_Nr");
        sb.appendString(", servitec.Waehrung_KZ");
        sb.appendString(", servitec.Preis");
        sb.appendString(", servitec.MAG");
        sb.appendString(", servitec.Glycol");
        sb.appendString(", servitec.Anlagenvolumen");
        sb.appendString(", servitec.Temperatur");
        sb.appendString(", servitec.Enddruck");
        sb.appendString(", servitec.Mindruck");
        sb.appendString(", servitec.zulBetrUeberdr");
        sb.appendString(" FROM ");
        appendServitecDaten(sb, "servitec", location);
        // Each table limit is checked against the request: the device must cover the system
        // volume, temperature, end pressure and allowed pressure, and its Mindruck must not exceed
        // minPressure.
        sb.appendString(" WHERE (");
        sb.appendString("(servitec.MAG = ");
        sb.appendBooleanValue(withVessel);
        sb.appendChar(')');
        sb.appendString(" AND (servitec.Glycol = ");
        sb.appendBooleanValue(glycol);
        sb.appendChar(')');
        sb.appendString(" AND (servitec.Anlagenvolumen >= ");
        sb.appendDouble(systemVolume);
        sb.appendChar(')');
        sb.appendString(" AND (servitec.Temperatur >= ");
        sb.appendDouble(temperature);
        sb.appendChar(')');
        sb.appendString(" AND (servitec.Enddruck >= ");
        sb.appendDouble(endPressure);
        sb.appendChar(')');
        sb.appendString(" AND (servitec.Mindruck <= ");
        sb.appendDouble(minPressure);
        sb.appendChar(')');
        sb.appendString(" AND (servitec.zulBetrUeberdr >= ");
        sb.appendDouble(allowedPressure);
        sb.appendChar(')');
        // These conditions test only the inputs, not table columns. volumeLimit must lie between 0
        // and 2000000 exclusive, temperature between 4 and 90, minPressure must be at least 1 and
        // endPressure at most 9. Outside these bounds the statement returns no rows; for example,
        // temperature 95 empties the list.
        sb.appendString(" AND (");
        sb.appendDouble(volumeLimit);
        sb.appendString(" > 0)");
        sb.appendString(" AND (");
        sb.appendDouble(volumeLimit);
        sb.appendString(" < 2000000)");
        sb.appendString(" AND (");
        sb.appendDouble(temperature);
        sb.appendString(" >= 4)");
        sb.appendString(" AND (");
        sb.appendDouble(temperature);
        sb.appendString(" <= 90)");
        sb.appendString(" AND (");
        sb.appendDouble(minPressure);
        sb.appendString(" >= 1)");
        sb.appendString(" AND (");
        sb.appendDouble(endPressure);
        sb.appendString(" <= 9)");
        sb.appendChar(')');
        // The cheapest device sorts first, then by type; without fullList only that one row
        // remains.
        sb.appendString(" ORDER BY servitec.Preis, servitec.Typ");
        if (!fullList) {
            sb.appendString(" LIMIT 1");
        }
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendCalcDataLimit(PlistWriter sb, String alias, boolean fullList,
        boolean withMagnet, double flow, boolean geothermal, boolean separator,
        double temperature, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" tbl.DeviceMaterialID");
        sb.appendString(", tbl.AnEntschlammungID");
        sb.appendString(", tbl.Anzahl");
        sb.appendString(", tbl.Groesse");
        sb.appendString(", tbl.Artikel_Nr");
        sb.appendString(", tbl.Stueckpreis");
        sb.appendString(", tbl.Waehrung_KZ");
        sb.appendString(", tbl.Description");
        sb.appendString(", tbl.VSollMax");
        sb.appendString(", tbl.IstMagnet");
        sb.appendString(", tbl.IstEwqGeeignet");
        sb.appendString(", tbl.DeviceDesignID");
        sb.appendString(", tbl.OrderIndex");
        sb.appendString(", tbl.ZusatzMagnet");
        // Renamed to ZusatzMagnetStueckpreis here, so readers of this query see that name, not
        // ZusatzMagnetPreis.
        sb.appendString(", tbl.ZusatzMagnetPreis AS ZusatzMagnetStueckpreis");
        sb.appendString(", tbl.IstAbscheider");
        sb.appendString(", tbl.Wdaemm_ArtikelNr");
        sb.appendString(", tbl.Wdaemm_Preis");
        sb.appendString(" FROM ");
        appendCalcDataFull(sb, "tbl", fullList, withMagnet, flow, geothermal, separator, temperature, location);
        // FullList1 to FullList5 from appendCalcDataFull lead the sort. In full-list mode all five
        // are constants, so the order falls through to Groesse, Anzahl, magnetic material,
        // DeviceMaterialID and OrderIndex.
        sb.appendString(" ORDER BY");
        sb.appendString(" tbl.FullList1, tbl.FullList2, tbl.FullList3, tbl.FullList4, tbl.FullList5, tbl.Groesse");
        sb.appendString(", tbl.Anzahl, tbl.IstMagnet DESC, tbl.DeviceMaterialID, tbl.OrderIndex");
        if (!fullList) {
            sb.appendString(" LIMIT 1");
        }
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final void appendOpenParen(PlistWriter sb) {
        // Opens the bracket that appendAlias closes. Builders call the pair only for a non-empty
        // alias, so the two calls must stay matched or the surrounding statement breaks.
        sb.appendChar('(');
    }

    /**
     * Assigns the pump of the matching series to the entry.
     */
    public static final boolean applyFilter(Context context, BalancingType type, Entry entry, SeriesList pumps) {
        // Delegates with volume 0.0, so a bsVol request through this overload looks the pump up at
        // 0.0.
        return applyFilter(context, type, entry, pumps, 0.0);
    }

    private static final boolean applyFilter(Context context, BalancingType type, Entry entry, SeriesList pumps, double volume) {
        EventSeries series;
        if (pumps == null) {
            series = null;
        } else {
            // The series is chosen by the entry's category; a null list or an unknown category
            // leaves pump null.
            series = pumps.findSeries(entry.getCategory());
        }
        Event pump;
        if (series == null) {
            pump = null;
        } else {
            // Each BalancingType uses its own series lookup; bsNormal and every type without a
            // case take the series' first pump.
            switch (type) {
                case bsAnderePumpe:
                    pump = series.findAdjacentByEntry(entry);
                    break;
                case bsVol:
                    pump = series.findAt(volume);
                    break;
                case bsGroesser:
                    pump = series.findLatestByEntry(entry);
                    break;
                case bsKleiner:
                    pump = series.findEarliestByEntry(entry);
                    break;
                case bsMehr:
                    pump = series.findByEntry(entry);
                    break;
                case bsWeniger:
                    pump = series.findPreviousByEntry(entry);
                    break;
                case bsAlternative:
                    pump = series.findAtByEntry(entry);
                    break;
                default:
                    pump = series.getFirst();
                    break;
            }
        }
        if (pump != null) {
            // Two CartLines come from the same pump: the primary with flag false, and the
            // secondary with flag true only when getSpan() is positive; otherwise the secondary is
            // cleared.
            entry.setPrimary(new CartLine(context, pump, false));
            if (pump.getSpan() > 0) {
                entry.setSecondary(new CartLine(context, pump, true));
            } else {
                entry.setSecondary((CartLine) null);
            }
        } else if (type == BalancingType.bsNormal) {
            entry.setPrimary((CartLine) null);
        }
        // Tells the caller whether a pump was assigned; fillPlanned ignores the result and relies
        // on the entry state instead.
        return pump != null;
    }

    private static final PlistWriter createBuilder() {
        // Each query starts from a new writer configured with setPrecision(9), so no two
        // statements share text and all of them write numbers under the same setting.
        PlistWriter writer = new PlistWriter();
        writer.setPrecision(9);
        return writer;
    }

    private static final PlistWriter appendMinVolume(PlistWriter sb, String alias, double pressure, double height,
        double diameter, double volume, double waterContent,
        Double maxValvePressure, int location, int usageId) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // One row per MAG_Art_ID with its smallest qualifying Volumen; appendMinPressure joins
        // this back to appendAuslAnzQuery to find the vessels at that volume.
        sb.appendString("SELECT DISTINCT qAusUa.MAG_Art_ID");
        sb.appendString(", Min(qAusUa.Volumen) AS MinVonVolumen");
        sb.appendString(" FROM ");
        appendAuslAnzQuery(sb, "qAusUa", pressure, height, diameter, volume, waterContent, maxValvePressure, location, usageId);
        sb.appendString(" GROUP BY qAusUa.MAG_Art_ID");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendBaseVessels(PlistWriter sb, String alias, double volume, double pressure,
        double height, double diameter, int magArtId, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" mag.MAG_Art_ID");
        sb.appendString(", mArt.MAG_Art");
        // Each option is one base vessel plus a number of follow-up vessels.
        sb.appendString(", 1 AS GrundgefaessAnzahl");
        sb.appendString(", mag.Bezeichnung AS GrundgefaessBezeichnung");
        sb.appendString(", mag.Artikel_Nr AS GrundgefaessArtikelNr");
        sb.appendString(", mag.Stueckpreis AS GrundgefaessPreis");
        // FolgegefaessAnzahl = CAST(volume / Volumen − 0.00001 AS INTEGER). Example: volume 400
        // with Volumen 200 gives 1.99999, which truncates to 1, so 2 vessels in total; volume 500
        // gives 2.49999, so 2 follow-up vessels; volume 100 gives 0.
        sb.appendString(", CAST(");
        sb.appendDouble(volume);
        sb.appendString(" / mag.Volumen - 0.00001 AS INTEGER) AS FolgegefaessAnzahl");
        sb.appendString(", folgegefaess.Bezeichnung AS FolgegefaessBezeichnung");
        sb.appendString(", mag.DSFolgegefaess AS FolgegefaessArtikelNr");
        sb.appendString(", mag.DSFolgegefaessPreis AS FolgegefaessPreis");
        sb.appendString(", mag.Waehrung_KZ");
        sb.appendString(", mag.Volumen");
        sb.appendString(", mag.Betriebsueberdruck");
        sb.appendString(", mag.Sicherheitsventil");
        sb.appendString(", mag.Hoehe");
        sb.appendString(", mag.Durchmesser");
        sb.appendString(" FROM ");
        sb.appendString("dbo_tblArt_MAG_Art");
        sb.appendString(" AS mArt");
        sb.appendString(" INNER JOIN ");
        appendMagDaten(sb, "mag", location);
        // Only vessels with VMax = 0 qualify, and a magArtId below 0 switches the type filter off
        // so every type is considered.
        sb.appendString(" ON ((mArt.MAG_Art_ID = mag.MAG_Art_ID) AND (mag.VMax = 0) ");
        sb.appendString(" AND ((");
        sb.appendNumber(magArtId);
        sb.appendString("<0) OR (mArt.MAG_Art_ID = ");
        sb.appendNumber(magArtId);
        sb.appendString(")))");
        // A type must appear in tbl_dsAuslegen. The LEFT JOIN keeps vessels whose follow-up
        // article has no name row, leaving FolgegefaessBezeichnung NULL.
        sb.appendString(" INNER JOIN (SELECT DISTINCT MAG_Art_ID FROM ");
        sb.appendString("tbl_dsAuslegen");
        sb.appendString(") AS dsMagArts");
        sb.appendString(" ON (dsMagArts.MAG_Art_ID = mag.MAG_Art_ID)");
        sb.appendString(" LEFT JOIN ");
        sb.appendString("dbo_tbl_gen_MagFolgegefaess");
        sb.appendString(" AS folgegefaess");
        sb.appendString(" ON (folgegefaess.ArtikelNr = mag.DSFolgegefaess)");
        sb.appendString(" WHERE (");
        // Pressure is checked against Sicherheitsventil when that column is set, and against
        // Betriebsueberdruck otherwise. Example: a vessel with Sicherheitsventil 3 and
        // Betriebsueberdruck 6 fails pressure 4.
        sb.appendString("(((mag.Sicherheitsventil IS NULL) AND (mag.Betriebsueberdruck >= ");
        sb.appendDouble(pressure);
        sb.appendString("))");
        sb.appendString(" OR ((mag.Sicherheitsventil IS NOT NULL) AND (mag.Sicherheitsventil >= ");
        sb.appendDouble(pressure);
        sb.appendString(")))");
        sb.appendString(" AND ((mag.Hoehe) <= ");
        sb.appendDouble(height);
        sb.appendChar(')');
        sb.appendString(" AND ((mag.Durchmesser) <= ");
        sb.appendDouble(diameter);
        sb.appendString("))");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendDsPressure(PlistWriter sb, String alias, double p0, int stationMode,
        double endPressure, double temperature, double valvePressure, double volume,
        boolean lowNoise, int pumpKind, int temperatureLimit) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" ds.ANR");
        // When p0 is below p0KleinerAls, both pressures come from the table (p0TrifftZuP0 and
        // p0TrifftZuPAus). Otherwise Druck_p0 is p0 and Druck_pAus is p0 +
        // p0TrifftNichtZuPAusAddieren. Example: p0KleinerAls 1.0, p0 1.5 and an addend of 0.5 give
        // 1.5 and 2.0.
        sb.appendString(", (CASE WHEN ");
        sb.appendDouble(p0);
        sb.appendString(" < ds.p0KleinerAls THEN ds.p0TrifftZuP0 ELSE ");
        sb.appendDouble(p0);
        sb.appendString(" END) AS Druck_p0");
        sb.appendString(", (CASE WHEN ");
        sb.appendDouble(p0);
        sb.appendString(" < ds.p0KleinerAls THEN ds.p0TrifftZuPAus ELSE ");
        sb.appendDouble(p0);
        sb.appendString(" + ds.p0TrifftNichtZuPAusAddieren END) AS Druck_pAus");
        sb.appendString(" FROM ");
        sb.appendString("tbl_dsAuslegen");
        sb.appendString(" AS ds");
        // Each gfa flag column switches its test on (1) or off (0), and a row survives only when
        // every enabled test passes. The two station-mode tests reject a row when stationMode
        // equals the stored value.
        sb.appendString(" WHERE (((ds.gfaPumpek = 0) OR ((ds.gfaPumpek = 1) AND (");
        sb.appendNumber(stationMode);
        sb.appendString(" <> ds.gfaPumpeKWert)))");
        sb.appendString(" AND ((ds.gfaMasterSlave = 0) OR ((ds.gfaMasterSlave = 1) AND (");
        sb.appendNumber(stationMode);
        sb.appendString(" <> ds.gfaMasterSlaveWert)))");
        sb.appendString(" AND ((ds.gfaPek = 0) OR ((ds.gfaPek = 1) AND (");
        sb.appendDouble(endPressure);
        sb.appendString(" >= ds.gfaPekWert)))");
        sb.appendString(" AND ((ds.gfaTempk = 0) OR ((ds.gfaTempk = 1) AND (");
        sb.appendDouble(temperature);
        sb.appendString(" >= ds.gfaTempkWert)))");
        sb.appendString(" AND ((ds.gfaSVg = 0) OR ((ds.gfaSVg = 1) AND (");
        sb.appendDouble(valvePressure);
        sb.appendString(" <= ds.gfaSVgWert)))");
        sb.appendString(" AND ((ds.gfaTempg = 0) OR ((ds.gfaTempg = 1) AND (");
        sb.appendDouble(temperature);
        sb.appendString(" <= ds.gfaTempgWert)))");
        sb.appendString(" AND ((ds.gfaP0k = 0) OR ((ds.gfaP0k = 1) AND (");
        sb.appendDouble(p0);
        sb.appendString(" <= ds.gfaP0kWert)))");
        sb.appendString(" AND ((ds.gfaVg = 0) OR ((ds.gfaVg = 1) AND ");
        sb.appendDouble(volume);
        sb.appendString(" <= ds.gfaVgWert))");
        sb.appendString(" AND ((");
        // lowNoise false accepts every row; true requires gfaLaerm = 1.
        sb.appendBooleanValue(lowNoise);
        sb.appendString(" = 0) OR ((");
        sb.appendBooleanValue(lowNoise);
        sb.appendString(" = 1) AND (ds.gfaLaerm = 1)))");
        // pumpKind 0 passes both the gfaNPumpe test (≤ 0) and the gfaNKompressor test (≥ 0). A
        // negative value fails only rows with gfaNKompressor set, and a positive value fails only
        // rows with gfaNPumpe set.
        sb.appendString(" AND ((ds.gfaNPumpe = 0) OR ((ds.gfaNPumpe = 1) AND (");
        sb.appendNumber(pumpKind);
        sb.appendString(" <= 0)))");
        sb.appendString(" AND ((ds.gfaNKompressor = 0) OR ((ds.gfaNKompressor = 1) AND (");
        sb.appendNumber(pumpKind);
        sb.appendString(" >= 0)))");
        // temperatureLimit 90 excludes MAG_Art_ID 12 and 14, 100 admits only those two, and any
        // other value applies no restriction.
        sb.appendString(" AND (((");
        sb.appendNumber(temperatureLimit);
        sb.appendString(" = 90) AND (NOT (ds.MAG_Art_ID IN (12, 14))))");
        sb.appendString(" OR ((");
        sb.appendNumber(temperatureLimit);
        sb.appendString(" = 100) AND (ds.MAG_Art_ID IN (12, 14)))");
        sb.appendString(" OR (NOT (");
        sb.appendNumber(temperatureLimit);
        sb.appendString(" IN (90, 100))))");
        sb.appendChar(')');
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendMinFlowIndex(PlistWriter sb, String alias, double hardness,
        boolean desalination, double flowTotal, double specificVolume, double systemVolume,
        double share, double deductedVolume, double conditionValue, boolean forced) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Smallest QGesAnzeigeIndex per FillID; appendMinSpecificIndex uses it as the first step
        // of a two-step minimum.
        sb.appendString("SELECT");
        sb.appendString(" td.FillID");
        sb.appendString(", MIN(td.QGesAnzeigeIndex) AS QGesAnzeigeIndex");
        sb.appendString(" FROM ");
        appendFsAuslegung(sb, "td", hardness, desalination, flowTotal, specificVolume, systemVolume, share, deductedVolume, conditionValue, forced);
        sb.appendString(" GROUP BY td.FillID");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendMagDaten(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Vessel master data for the location with its price and currency; the Kappenventil and
        // DSFolgegefaess articles are resolved to location article numbers and prices.
        sb.appendString("SELECT ");
        sb.appendString("tbl.Bezeichnung ");
        sb.appendString(",product.Artikel_Nr AS Artikel_Nr ");
        sb.appendString(",product.Waehrung_KZ ");
        sb.appendString(",product.Preis AS Stueckpreis ");
        sb.appendString(",tbl.MAG_Art_ID ");
        sb.appendString(",tbl.VMax ");
        sb.appendString(",tbl.Volumen ");
        sb.appendString(",tbl.Wasserinhalt ");
        sb.appendString(",tbl.Betriebsueberdruck ");
        sb.appendString(",tbl.Sicherheitsventil ");
        sb.appendString(",tbl.Hoehe ");
        sb.appendString(",tbl.Durchmesser ");
        sb.appendString(",productKappenventil.Artikel_Nr AS Kappenventil ");
        sb.appendString(",productKappenventil.Preis AS KappenventilPreis ");
        sb.appendString(",tbl.Turboventil ");
        sb.appendString(",productDSFolgegefaess.Artikel_Nr AS DSFolgegefaess ");
        sb.appendString(",productDSFolgegefaess.Preis AS DSFolgegefaessPreis ");
        sb.appendString(",tbl.Anschlussgroesse ");
        sb.appendString("FROM (");
        sb.appendString("SELECT * FROM ");
        sb.appendString("dbo_tblArt_MAG_Daten");
        // Rows with ImportLocationID 0 are shared by every location.
        sb.appendString(" WHERE ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendChar(')');
        // The INNER JOIN drops vessels without a priced product at the location. The LEFT JOINs
        // keep vessels whose valve or follow-up article has no price there, leaving those columns
        // NULL.
        sb.appendString(") AS tbl INNER JOIN ");
        appendProductWaehrung(sb, "product", location);
        sb.appendString(" ON tbl.Artikel_Nr = product.Artikel_Nr LEFT JOIN ");
        appendLocationProducts(sb, "productKappenventil", location);
        sb.appendString(" ON tbl.Kappenventil = productKappenventil.Artikel_Nr LEFT JOIN ");
        appendLocationProducts(sb, "productDSFolgegefaess", location);
        sb.appendString(" ON tbl.DSFolgegefaess = productDSFolgegefaess.Artikel_Nr");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendTdOrderIndex(PlistWriter sb, String alias, int location, double temperature,
        double pressure, double height, double diameter, double requiredVol,
        boolean fullList) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" td.Anzahl");
        sb.appendString(", td.Name");
        sb.appendString(", td.Artikel_Nr");
        sb.appendString(", td.Waehrung_KZ");
        sb.appendString(", td.Stueckpreis");
        sb.appendString(", td.Volume");
        sb.appendString(", td.Betriebsdruck");
        sb.appendString(", td.Hoehe");
        sb.appendString(", td.Durchmesser");
        sb.appendString(", td.Anschlussgroesse");
        sb.appendString(", td.MaxTemperatur");
        // OrderIndex1 is Volume in full-list mode and Anzahl otherwise; OrderIndex2 is always
        // Volume and breaks ties.
        sb.appendString(", (CASE WHEN ");
        sb.appendBooleanValue(fullList);
        sb.appendString(" = 1 THEN td.Volume ELSE td.Anzahl END) AS OrderIndex1");
        sb.appendString(", td.Volume AS OrderIndex2");
        sb.appendString(" FROM ");
        appendVorschaltVolume(sb, "td", location, temperature, pressure, height, diameter, requiredVol);
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendCalcDataConn3(PlistWriter sb, String alias, boolean geothermal,
        double flow, double temperature, int location, boolean fullList) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        // FullList is 0 in full-list mode and the device count otherwise, so only single mode
        // ranks by count.
        sb.appendString(" (CASE WHEN ");
        sb.appendBooleanValue(fullList);
        sb.appendString(" = 1 THEN 0 ELSE calcDataConn3.Anzahl END) AS FullList");
        sb.appendString(", calcDataConn3.DeviceMaterialID");
        sb.appendString(", calcDataConn3.AnExairID");
        sb.appendString(", calcDataConn3.Anzahl AS Anzahl");
        sb.appendString(", calcDataConn3.Groesse");
        sb.appendString(", calcDataConn3.ArtikelNr");
        sb.appendString(", calcDataConn3.Preis AS Stueckpreis");
        sb.appendString(", calcDataConn3.Waehrung_KZ");
        sb.appendString(", calcDataConn3.Description");
        sb.appendString(", calcDataConn3.VSollMax");
        sb.appendString(", calcDataConn3.IstMagnet");
        sb.appendString(", calcDataConn3.IstEwqGeeignet");
        sb.appendString(", design.DeviceDesignID AS DeviceDesignID");
        sb.appendString(", calcDataConn3.OrderIndex");
        sb.appendString(", calcDataConn3.Wdaemm_ArtikelNr");
        sb.appendString(", calcDataConn3.Wdaemm_Preis");
        sb.appendString(" FROM ");
        appendExairCalc(sb, "calcDataConn3", geothermal, flow, temperature, location);
        // The INNER JOIN with dbo_tbl_deviceDesign drops devices whose DeviceDesignID has no
        // design row.
        sb.appendString(" INNER JOIN ");
        sb.appendString("dbo_tbl_deviceDesign");
        sb.appendString(" AS design");
        sb.appendString(" ON design.DeviceDesignID = calcDataConn3.DeviceDesignID");
        // Rows that need no device, for example at flow 0, are removed here.
        sb.appendString(" WHERE (calcDataConn3.Anzahl > 0)");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendCalcDataFull(PlistWriter sb, String alias, boolean fullList,
        boolean withMagnet, double flow, boolean geothermal, boolean separator,
        double temperature, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        // FullList1 to FullList5 only rank rows in single mode. There Anzahl comes first, then
        // AnEntschlammungID 10 to 14 ahead of all others, by Groesse among those, magnetic before
        // non-magnetic, then price. Example: two rows with Anzahl 1 and IDs 11 and 20 put the ID
        // 11 row first whatever the prices.
        sb.appendString(" (CASE WHEN ");
        sb.appendBooleanValue(fullList);
        sb.appendString(" = 1 THEN 0 ELSE calcDataConn3.Anzahl END) AS FullList1");
        sb.appendString(", (CASE WHEN (");
        sb.appendBooleanValue(fullList);
        sb.appendString(" = 0) AND (calcDataConn3.AnEntschlammungID IN (10, 11, 12, 13, 14)) THEN 0 ELSE 1 END) AS FullList2");
        sb.appendString(", (CASE WHEN (");
        sb.appendBooleanValue(fullList);
        sb.appendString(" = 0) AND (calcDataConn3.AnEntschlammungID IN (10, 11, 12, 13, 14)) THEN calcDataConn3.Groesse ELSE 0.0 END) AS FullList3");
        sb.appendString(", (CASE WHEN (");
        sb.appendBooleanValue(fullList);
        sb.appendString(" = 0) AND (calcDataConn3.AnEntschlammungID IN (10, 11, 12, 13, 14)) THEN (CASE WHEN calcDataConn3.IstMagnet = 1 THEN 0 ELSE 1 END) ELSE 0 END) AS FullList4");
        sb.appendString(", (CASE WHEN ");
        sb.appendBooleanValue(fullList);
        sb.appendString(" = 1 THEN 0.0 ELSE calcDataConn3.Stueckpreis END) AS FullList5");
        sb.appendString(", calcDataConn3.DeviceMaterialID");
        sb.appendString(", calcDataConn3.AnEntschlammungID");
        sb.appendString(", calcDataConn3.Anzahl");
        sb.appendString(", calcDataConn3.Groesse");
        sb.appendString(", calcDataConn3.ArtikelNr AS Artikel_Nr");
        sb.appendString(", calcDataConn3.Stueckpreis");
        sb.appendString(", calcDataConn3.Waehrung_KZ");
        sb.appendString(", calcDataConn3.Description");
        sb.appendString(", calcDataConn3.VSollMax");
        sb.appendString(", calcDataConn3.IstMagnet");
        sb.appendString(", calcDataConn3.IstEwqGeeignet");
        sb.appendString(", calcDataConn3.ZusatzMagnet");
        sb.appendString(", calcDataConn3.ZusatzMagnetPreis");
        sb.appendString(", calcDataConn3.IstAbscheider");
        sb.appendString(", design.DeviceDesignID");
        sb.appendString(", calcDataConn3.OrderIndex");
        sb.appendString(", calcDataConn3.Wdaemm_ArtikelNr");
        sb.appendString(", calcDataConn3.Wdaemm_Preis");
        sb.appendString(" FROM ");
        appendCalcDataTable(sb, "calcDataConn3", flow, withMagnet, geothermal, separator, temperature, location);
        sb.appendString(" INNER JOIN ");
        sb.appendString("dbo_tbl_deviceDesign");
        sb.appendString(" AS design");
        sb.appendString(" ON (design.DeviceDesignID = calcDataConn3.DeviceDesignID)");
        // In magnet mode a device must be magnetic itself or carry a valid, non-NULL add-on
        // magnet; outside magnet mode every device passes. In both modes rows with Anzahl 0 are
        // dropped.
        sb.appendString(" WHERE ((");
        sb.appendChar('(');
        sb.appendBooleanValue(withMagnet);
        sb.appendString(" = 0)");
        sb.appendString(" OR (");
        sb.appendChar('(');
        sb.appendBooleanValue(withMagnet);
        sb.appendString(" = 1)");
        sb.appendString(" AND (");
        sb.appendString("(calcDataConn3.IstMagnet = 1)");
        sb.appendString(" OR ((calcDataConn3.IsZusatzMagnetValid = 1) AND (calcDataConn3.ZusatzMagnet IS NOT NULL))");
        sb.appendString("))) AND (calcDataConn3.Anzahl > 0))");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final void appendAlias(PlistWriter sb, String alias) {
        // Closes the bracket that appendOpenParen opened and names the subquery; the alias is
        // written as given, and the builders pass only fixed identifiers.
        sb.appendString(") AS ");
        sb.appendString(alias);
    }

    private static final PlistWriter appendPlzLength(PlistWriter sb, String alias) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT DISTINCT");
        sb.appendString(" plz.LKZ");
        // Length of the longer PLZ bound of each range. Example: bounds '9000' and '10000' give 5.
        sb.appendString(", (CASE WHEN LENGTH(plz.PlzVon) > LENGTH(plz.PlzBisExclude)");
        sb.appendString(" THEN LENGTH(plz.PlzVon) ELSE LENGTH(plz.PlzBisExclude) END) AS PlzLaenge");
        // The LEFT JOIN keeps ranges that have no dbo_tbl_Adressen_Aussendienst row, and those
        // report LaengeInKarte 0.
        sb.appendString(", (CASE WHEN ad.Gebietsnummer_LK IS NULL THEN 0 ELSE LENGTH(ad.Gebietsnummer_LK) END) AS LaengeInKarte");
        sb.appendString(" FROM ");
        sb.appendString("dbo_tbl_gen_Plz_Range");
        sb.appendString(" AS plz");
        sb.appendString(" LEFT JOIN ");
        sb.appendString("dbo_tbl_Adressen_Aussendienst");
        sb.appendString(" AS ad");
        sb.appendString(" ON (plz.Aussendienst_ID = ad.Aussendienst_ID)");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendMinPressure(PlistWriter sb, String alias, double pressure, double height,
        double diameter, double volume, double waterContent,
        Double maxValvePressure, int location, int usageId) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // For each type's smallest volume from appendMinVolume, the lowest Betriebsueberdruck
        // among vessels of that volume. appendQAusUaQuery joins on type, volume and pressure to
        // keep exactly those vessels. Example: a type with volume 50 at pressures 6 and 10 and
        // volume 80 at pressure 3 yields volume 50 and pressure 6.
        sb.appendString("SELECT DISTINCT qAusUa2.MAG_Art_ID");
        sb.appendString(", qAusUa2.MinVonVolumen AS MVol");
        sb.appendString(", Min(qAusUa.Betriebsueberdruck) AS MDruck");
        sb.appendString(" FROM ");
        appendMinVolume(sb, "qAusUa2", pressure, height, diameter, volume, waterContent, maxValvePressure, location, usageId);
        sb.appendString(" INNER JOIN ");
        appendAuslAnzQuery(sb, "qAusUa", pressure, height, diameter, volume, waterContent, maxValvePressure, location, usageId);
        sb.appendString(" ON ((qAusUa2.MinVonVolumen = qAusUa.Volumen) AND (qAusUa2.MAG_Art_ID = qAusUa.MAG_Art_ID))");
        sb.appendString(" GROUP BY qAusUa2.MAG_Art_ID, qAusUa2.MinVonVolumen");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendVesselOptions(PlistWriter sb, String alias, double volume, double pressure,
        double height, double diameter, int magArtId, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" tbl.MAG_Art_ID");
        sb.appendString(", tbl.MAG_Art");
        sb.appendString(", tbl.GrundgefaessAnzahl");
        sb.appendString(", tbl.GrundgefaessBezeichnung");
        sb.appendString(", tbl.GrundgefaessArtikelNr");
        sb.appendString(", tbl.GrundgefaessPreis");
        // A non-positive follow-up count becomes 0, and the follow-up name, article and price
        // become NULL, so a single-vessel option carries no follow-up data.
        sb.appendString(", (CASE WHEN tbl.FolgegefaessAnzahl > 0 THEN tbl.FolgegefaessAnzahl ELSE 0 END) AS FolgegefaessAnzahl");
        sb.appendString(", (CASE WHEN tbl.FolgegefaessAnzahl > 0 THEN tbl.FolgegefaessBezeichnung ELSE NULL END) AS FolgegefaessBezeichnung");
        sb.appendString(", (CASE WHEN tbl.FolgegefaessAnzahl > 0 THEN tbl.FolgegefaessArtikelNr ELSE NULL END) AS FolgegefaessArtikelNr");
        sb.appendString(", (CASE WHEN tbl.FolgegefaessAnzahl > 0 THEN tbl.FolgegefaessPreis ELSE NULL END) AS FolgegefaessPreis");
        sb.appendString(", tbl.Waehrung_KZ");
        sb.appendString(", tbl.Volumen");
        sb.appendString(", tbl.Betriebsueberdruck");
        sb.appendString(", tbl.Sicherheitsventil");
        sb.appendString(", tbl.Hoehe");
        sb.appendString(", tbl.Durchmesser");
        // OrderPressure is the value that appendBaseVessels checked: Sicherheitsventil when set,
        // Betriebsueberdruck otherwise.
        sb.appendString(", (CASE WHEN tbl.Sicherheitsventil IS NULL THEN tbl.Betriebsueberdruck ELSE tbl.Sicherheitsventil END) AS OrderPressure");
        sb.appendString(" FROM ");
        appendBaseVessels(sb, "tbl", volume, pressure, height, diameter, magArtId, location);
        // An option that needs follow-up vessels is kept only when the follow-up article has a
        // positive price.
        sb.appendString(" WHERE ((tbl.FolgegefaessAnzahl <= 0) OR ((tbl.FolgegefaessPreis IS NOT NULL) AND (tbl.FolgegefaessPreis > 0)))");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendMinSpecificIndex(PlistWriter sb, String alias, double hardness,
        boolean desalination, double flowTotal, double specificVolume, double systemVolume,
        double share, double deductedVolume, double conditionValue, boolean forced) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Second step: among the rows at each FillID's smallest QGesAnzeigeIndex, the smallest
        // SpezVaAnzeigeIndex. Example: FillID 1 rows (5, 20), (5, 10) and (8, 1) give QGes 5 and
        // SpezVa 10.
        sb.appendString("SELECT");
        sb.appendString(" td.FillID");
        sb.appendString(", td.QGesAnzeigeIndex");
        sb.appendString(", MIN(td.SpezVaAnzeigeIndex) AS SpezVaAnzeigeIndex");
        sb.appendString(" FROM ");
        appendFsAuslegung(sb, "td", hardness, desalination, flowTotal, specificVolume, systemVolume, share, deductedVolume, conditionValue, forced);
        sb.appendString(" INNER JOIN ");
        appendMinFlowIndex(sb, "spezQGes", hardness, desalination, flowTotal, specificVolume, systemVolume, share, deductedVolume, conditionValue, forced);
        sb.appendString(" ON ((td.QGesAnzeigeIndex = spezQGes.QGesAnzeigeIndex) AND (td.FillID = spezQGes.FillID))");
        sb.appendString(" GROUP BY td.FillID, td.QGesAnzeigeIndex");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendServitecDaten(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        // Artikelnummer is renamed to Artikel_Nr, so appendServitec reads the same column name as
        // the other article builders.
        sb.appendString(" tbl.Artikelnummer AS Artikel_Nr");
        sb.appendString(", product.Waehrung_KZ");
        sb.appendString(", product.Preis");
        sb.appendString(", tbl.Typ");
        sb.appendString(", tbl.MAG");
        sb.appendString(", tbl.Glycol");
        sb.appendString(", tbl.Anlagenvolumen");
        sb.appendString(", tbl.Temperatur");
        sb.appendString(", tbl.Enddruck");
        sb.appendString(", tbl.Mindruck");
        sb.appendString(", tbl.zulBetrUeberdr");
        sb.appendString(" FROM (");
        sb.appendString("SELECT * FROM ");
        sb.appendString("dbo_tblArt_Servitec_Daten");
        sb.appendString(" WHERE ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendChar(')');
        sb.appendString(") AS tbl INNER JOIN ");
        appendProductWaehrung(sb, "product", location);
        sb.appendString(" ON tbl.Artikelnummer = product.Artikel_Nr");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendAussendienst(PlistWriter sb, String alias) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Joins the contact rows, the areas and the PLZ ranges. Only Verantwortlichkeit 3 contacts
        // are kept, so a range whose area has no such contact never matches in appendPersonByPlz.
        sb.appendString("SELECT");
        sb.appendString(" plz.LKZ");
        sb.appendString(", plz.PlzVon");
        sb.appendString(", plz.PlzBisExclude");
        sb.appendString(", ad.Aussendienst_ID");
        sb.appendString(", ad.Gebietsnummer_LK AS InKarte");
        sb.appendString(", func.Nachname AS personNachname");
        sb.appendString(", func.Vorname AS personVorname");
        sb.appendString(", func.Strasse AS personStrasse");
        sb.appendString(", func.LKZ AS personLkz");
        sb.appendString(", func.PLZ AS personPLZ");
        sb.appendString(", func.Ort AS personOrt");
        sb.appendString(", func.Telefon AS personTelefon");
        sb.appendString(", func.Telefax AS personTelefax");
        sb.appendString(", func.EMail AS personEmail");
        sb.appendString(", func.Mobil AS personMobil");
        sb.appendString(" FROM ");
        sb.appendString("dbo_tbl_Adressen_Aussendienst_Funktionen");
        sb.appendString(" AS func");
        sb.appendString(" INNER JOIN ");
        sb.appendString("dbo_tbl_Adressen_Aussendienst");
        sb.appendString(" AS ad");
        sb.appendString(" ON (func.Aussendienst_ID = ad.Aussendienst_ID)");
        sb.appendString(" INNER JOIN ");
        sb.appendString("dbo_tbl_gen_Plz_Range");
        sb.appendString(" AS plz");
        sb.appendString(" ON (ad.Aussendienst_ID = plz.Aussendienst_ID)");
        sb.appendString(" WHERE (func.Verantwortlichkeit = 3)");
        sb.appendString(" ORDER BY plz.LKZ, plz.PlzVon");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendMagMinAnzahl(PlistWriter sb, String alias, double pressure, double height,
        double diameter, double volume, double waterContent,
        Double maxValvePressure, int location, int usageId) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // For each MAG_Art_ID and usage area, the smallest count any vessel of the type needs;
        // each vessel's count is the larger of its rounded-up volume and water-content quotients.
        sb.appendString("SELECT mag.MAG_Art_ID");
        sb.appendString(" ,Min(CASE WHEN ");
        // Both count expressions are written once and copied into the THEN/ELSE branches.
        int volumeStart = sb.length();
        // Offsets are recorded around each count expression so that the copies below reproduce the
        // numbers exactly as appendDouble wrote them.
        sb.appendString("CAST(");
        sb.appendDouble(volume);
        sb.appendString(" / mag.Volumen + 0.999999 AS INTEGER)");
        int volumeEnd = sb.length();
        sb.appendString(" > ");
        int waterStart = sb.length();
        sb.appendString("CAST(");
        sb.appendDouble(waterContent);
        sb.appendString(" / mag.Wasserinhalt + 0.999999 AS INTEGER)");
        int waterEnd = sb.length();
        sb.appendString(" THEN ");
        // Copies the expression text between the saved offsets into the THEN and ELSE branches.
        // Example: 250 / 100 gives 3 and 40 / 25 gives 2, so that vessel needs 3, and Min then
        // keeps the lowest such count of the type.
        sb.appendCharSequence(sb.subSequence(volumeStart, volumeEnd));
        sb.appendString(" ELSE ");
        sb.appendCharSequence(sb.subSequence(waterStart, waterEnd));
        sb.appendString(" END) AS Anzahl");
        sb.appendString(", mEins.MAG_Einsatzbereich_ID");
        sb.appendString(" FROM ");
        sb.appendString("dbo_tblArt_MAG_Art");
        sb.appendString(" AS mArt INNER JOIN ");
        appendMagDaten(sb, "mag", location);
        sb.appendString(" ON mArt.MAG_Art_ID = mag.MAG_Art_ID");
        sb.appendString(" INNER JOIN ");
        sb.appendString("tbl_MAG_Einsatz");
        sb.appendString(" AS mEins");
        sb.appendString(" ON mArt.MAG_Art_ID = mEins.MAG_Art_ID");
        sb.appendString(" WHERE (");
        // The usage area is matched through tbl_MAG_Einsatz, and the pressure, size and
        // Turboventil filters repeat those of appendAuslAnzQuery, so the minimum is taken only
        // over vessels the outer query would also accept on those criteria.
        sb.appendString("(mEins.MAG_Einsatzbereich_ID = ");
        sb.appendNumber(usageId);
        sb.appendChar(')');
        sb.appendString(" AND (mag.Betriebsueberdruck >= ");
        sb.appendDouble(pressure);
        sb.appendChar(')');
        sb.appendString(" AND (mag.Hoehe <= ");
        sb.appendDouble(height);
        sb.appendChar(')');
        sb.appendString(" AND (mag.Durchmesser <= ");
        sb.appendDouble(diameter);
        sb.appendChar(')');
        if (maxValvePressure != null) {
            sb.appendString(" AND (");
            sb.appendString("(mag.Turboventil IS NULL)");
            sb.appendString(" OR (mag.Turboventil >= ");
            sb.appendDouble(maxValvePressure.doubleValue());
            sb.appendChar(')');
            sb.appendChar(')');
        }
        sb.appendString(") GROUP BY mag.MAG_Art_ID, mEins.MAG_Einsatzbereich_ID");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendMinVesselPressure(PlistWriter sb, String alias, double volume, double pressure,
        double height, double diameter, int magArtId, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Lowest Betriebsueberdruck per type among the qualifying options; appendMinMagArt keeps
        // only the options at that pressure.
        sb.appendString("SELECT tbl.MAG_Art_ID, MIN(tbl.Betriebsueberdruck) AS Betriebsueberdruck");
        sb.appendString(" FROM ");
        appendVesselOptions(sb, "tbl", volume, pressure, height, diameter, magArtId, location);
        sb.appendString(" GROUP BY tbl.MAG_Art_ID");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendAuslegungTd(PlistWriter sb, String alias, double hardness,
        boolean desalination, double flowTotal, double specificVolume, double systemVolume,
        double share, double deductedVolume, double conditionValue, boolean forced) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Final step: keeps the rows at both per-FillID minima, and DISTINCT collapses rows that
        // repeat in every selected column.
        sb.appendString("SELECT DISTINCT");
        sb.appendString(" td.FillID");
        sb.appendString(", td.QGesAnzeigeIndex");
        sb.appendString(", td.SpezVaAnzeigeIndex");
        sb.appendString(", td.dHSoll");
        sb.appendString(", td.AnzahlErfordPatronen");
        sb.appendString(", td.AlternativeIndex");
        sb.appendString(", td.CalculationResult");
        sb.appendString(", td.NachspeisemengeProPatrone");
        sb.appendString(", td.AuslegungErforderlich");
        sb.appendString(", td.CanForceAuslegung");
        sb.appendString(" FROM ");
        appendFsAuslegung(sb, "td", hardness, desalination, flowTotal, specificVolume, systemVolume, share, deductedVolume, conditionValue, forced);
        sb.appendString(" INNER JOIN ");
        appendMinSpecificIndex(sb, "spezVa", hardness, desalination, flowTotal, specificVolume, systemVolume, share, deductedVolume, conditionValue, forced);
        sb.appendString(" ON ((td.QGesAnzeigeIndex = spezVa.QGesAnzeigeIndex)");
        sb.appendString(" AND (td.SpezVaAnzeigeIndex = spezVa.SpezVaAnzeigeIndex)");
        sb.appendString(" AND (td.FillID = spezVa.FillID)");
        sb.appendChar(')');
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendZusatzMagnet(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" tbl.*");
        sb.appendString(", zusatz.ZusatzMagnet");
        sb.appendString(", zusatz.Preis AS ZusatzMagnetPreis");
        sb.appendString(", zusatz.Waehrung_KZ");
        // A device without any add-on entry counts as valid, as does one whose entry has a
        // location price; only an entry without a price is marked invalid.
        sb.appendString(", ((zusatz.AnEntschlammungID IS NULL) OR zusatz.IsValid) AS IsZusatzMagnetValid");
        sb.appendString(" FROM ");
        sb.appendString("dbo_tbl_anEntschlammung");
        sb.appendString(" AS tbl");
        sb.appendString(" LEFT JOIN ");
        appendZusatzMagnetProduct(sb, "zusatz", location);
        sb.appendString(" ON (zusatz.AnEntschlammungID = tbl.AnEntschlammungID)");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendPumpeDruckanstieg(PlistWriter sb, String alias) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Reads the whole table, with no location or range filter.
        sb.appendString("SELECT ANR, qmKleinerGleich, berechnungstyp, Wert1, Wert2, Wert3, Wert4 FROM ");
        sb.appendString("tbl_dsPumpeDruckanstieg");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendMinMagArt(PlistWriter sb, String alias, double volume, double pressure,
        double height, double diameter, int magArtId, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" tbl.MAG_Art_ID");
        sb.appendString(", tbl.MAG_Art");
        sb.appendString(", tbl.GrundgefaessAnzahl");
        sb.appendString(", tbl.GrundgefaessBezeichnung");
        sb.appendString(", tbl.GrundgefaessArtikelNr");
        sb.appendString(", tbl.GrundgefaessPreis");
        sb.appendString(", tbl.FolgegefaessAnzahl");
        sb.appendString(", tbl.FolgegefaessBezeichnung");
        sb.appendString(", tbl.FolgegefaessArtikelNr");
        sb.appendString(", tbl.FolgegefaessPreis");
        sb.appendString(", tbl.Waehrung_KZ");
        sb.appendString(", tbl.Volumen");
        sb.appendString(", tbl.Betriebsueberdruck");
        sb.appendString(", tbl.Sicherheitsventil");
        sb.appendString(", tbl.Hoehe");
        sb.appendString(", tbl.Durchmesser");
        sb.appendString(" FROM ");
        appendVesselOptions(sb, "tbl", volume, pressure, height, diameter, magArtId, location);
        sb.appendString(" INNER JOIN ");
        appendMinVesselPressure(sb, "mins", volume, pressure, height, diameter, magArtId, location);
        // The join keeps only the options of each type at that type's lowest pressure.
        sb.appendString(" ON ((mins.MAG_Art_ID = tbl.MAG_Art_ID) AND (mins.Betriebsueberdruck = tbl.Betriebsueberdruck))");
        // Within each type, the fewest total vessels sort first, then the smaller volume, the
        // lower checked pressure and the smaller diameter.
        sb.appendString(" ORDER BY tbl.MAG_Art_ID, (tbl.GrundgefaessAnzahl + tbl.FolgegefaessAnzahl), tbl.Volumen, tbl.OrderPressure, tbl.Durchmesser");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendEntschlammungDevice(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" tbl.DeviceMaterialID");
        sb.appendString(", tbl.AnEntschlammungID");
        sb.appendString(", tbl.DeviceDesignID");
        sb.appendString(", tbl.ArtikelNr");
        sb.appendString(", product.Waehrung_KZ");
        sb.appendString(", product.Preis");
        sb.appendString(", tbl.Description");
        sb.appendString(", tbl.OrderIndex");
        // These CASEs repeat the LEFT JOIN result; they are NULL when the insulation article has
        // no price at the location.
        sb.appendString(", (CASE WHEN productWdaemm.Artikel_Nr IS NULL THEN NULL ELSE productWdaemm.Artikel_Nr END) AS Wdaemm_ArtikelNr");
        sb.appendString(", (CASE WHEN productWdaemm.Artikel_Nr IS NULL THEN NULL ELSE productWdaemm.Preis END) AS Wdaemm_Preis");
        sb.appendString(", (CASE WHEN productWdaemmErsatz.Artikel_Nr IS NULL THEN NULL ELSE productWdaemmErsatz.Artikel_Nr END) AS WdaemmErsatz_ArtikelNr");
        sb.appendString(", (CASE WHEN productWdaemmErsatz.Artikel_Nr IS NULL THEN NULL ELSE productWdaemmErsatz.Preis END) AS WdaemmErsatz_Preis");
        sb.appendString(" FROM");
        sb.appendString(" (");
        sb.appendString("SELECT * FROM ");
        sb.appendString("dbo_tbl_anEntschlammung_deviceDesign");
        // Rows with ImportLocationID 0 are shared by every location.
        sb.appendString(" WHERE (ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendString("))");
        sb.appendString(") AS tbl");
        sb.appendString(" INNER JOIN ");
        appendProductWaehrung(sb, "product", location);
        sb.appendString(" ON (tbl.ArtikelNr = product.Artikel_Nr)");
        sb.appendString(" LEFT JOIN ");
        appendLocationProducts(sb, "productWdaemm", location);
        sb.appendString(" ON (tbl.Wdaemm_ArtNr = productWdaemm.Artikel_Nr)");
        sb.appendString(" LEFT JOIN ");
        appendLocationProducts(sb, "productWdaemmErsatz", location);
        sb.appendString(" ON (tbl.Wdaemm_ArtNr_Ersatz = productWdaemmErsatz.Artikel_Nr)");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendExairDevice(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Counterpart of appendEntschlammungDevice for tbl_anExair_deviceDesign, with the same
        // price and insulation columns.
        sb.appendString("SELECT");
        sb.appendString(" tbl.DeviceMaterialID");
        sb.appendString(", tbl.AnExairID");
        sb.appendString(", tbl.DeviceDesignID");
        sb.appendString(", tbl.ArtikelNr");
        sb.appendString(", product.Waehrung_KZ");
        sb.appendString(", product.Preis");
        sb.appendString(", tbl.Description");
        sb.appendString(", tbl.OrderIndex");
        sb.appendString(", (CASE WHEN productWdaemm.Artikel_Nr IS NULL THEN NULL ELSE productWdaemm.Artikel_Nr END) AS Wdaemm_ArtikelNr");
        sb.appendString(", (CASE WHEN productWdaemm.Artikel_Nr IS NULL THEN NULL ELSE productWdaemm.Preis END) AS Wdaemm_Preis");
        sb.appendString(", (CASE WHEN productWdaemmErsatz.Artikel_Nr IS NULL THEN NULL ELSE productWdaemmErsatz.Artikel_Nr END) AS WdaemmErsatz_ArtikelNr");
        sb.appendString(", (CASE WHEN productWdaemmErsatz.Artikel_Nr IS NULL THEN NULL ELSE productWdaemmErsatz.Preis END) AS WdaemmErsatz_Preis");
        sb.appendString(" FROM ");
        sb.appendString("(SELECT * FROM ");
        sb.appendString("dbo_tbl_anExair_deviceDesign");
        sb.appendString(" WHERE (ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendString("))) AS tbl");
        sb.appendString(" INNER JOIN ");
        appendProductWaehrung(sb, "product", location);
        sb.appendString(" ON tbl.ArtikelNr = product.Artikel_Nr");
        sb.appendString(" LEFT JOIN ");
        appendLocationProducts(sb, "productWdaemm", location);
        sb.appendString(" ON tbl.Wdaemm_ArtNr = productWdaemm.Artikel_Nr");
        sb.appendString(" LEFT JOIN ");
        appendLocationProducts(sb, "productWdaemmErsatz", location);
        sb.appendString(" ON tbl.Wdaemm_ArtNr_Ersatz = productWdaemmErsatz.Artikel_Nr");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendLocationProducts(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT LocationID, Artikel_Nr, Preis FROM ");
        sb.appendString("dbo_tbl_gen_LocationProdukte");
        // Prices match on LocationID alone, unlike the ImportLocationID IN (0, location) filters
        // elsewhere, so shared rows still need a price for the exact location.
        sb.appendString(" WHERE LocationID = ");
        sb.appendNumber(location);
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendProductWaehrung(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Adds the currency code by going from the location's import row to its
        // AS400_Kundenpreisliste; products of a location missing from either table are dropped.
        sb.appendString("SELECT products.LocationID, products.Artikel_Nr, products.Preis, waehrung.Waehrung_KZ FROM ");
        appendLocationProducts(sb, "products", location);
        sb.appendString(" INNER JOIN ");
        sb.appendString("tbl_import_Location");
        sb.appendString(" AS impLoc ON products.LocationID = impLoc.LocationID");
        sb.appendString(" INNER JOIN ");
        sb.appendString("dbo_tbl_AS400_Preislisten");
        sb.appendString(" AS waehrung ON impLoc.AS400_Kundenpreisliste = waehrung.AS400_Kundenpreisliste");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendMagFolgegefaessProduct(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Names and location prices of follow-up vessels; appendMagDatenFolge joins this by
        // article number.
        sb.appendString("SELECT");
        sb.appendString(" tbl.Bezeichnung");
        sb.appendString(", product.Artikel_Nr AS Artikel_Nr");
        sb.appendString(", product.Waehrung_KZ");
        sb.appendString(", product.Preis AS Stueckpreis");
        sb.appendString(" FROM ");
        sb.appendString("dbo_tbl_gen_MagFolgegefaess");
        sb.appendString(" AS tbl");
        sb.appendString(" INNER JOIN ");
        appendProductWaehrung(sb, "product", location);
        sb.appendString(" ON (tbl.ArtikelNr = product.Artikel_Nr)");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendZusatzMagnetProduct(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" tbl.AnEntschlammungID");
        sb.appendString(", tbl.ZusatzMagnet");
        sb.appendString(", product.Preis");
        sb.appendString(", product.Waehrung_KZ");
        // IsValid records whether the LEFT JOIN found a priced product for the add-on magnet.
        sb.appendString(", (NOT (product.Artikel_Nr IS NULL)) AS IsValid");
        sb.appendString(" FROM (");
        sb.appendString("SELECT * FROM ");
        sb.appendString("dbo_tbl_gen_anEntschlammung_ZusatzMagnet");
        sb.appendString(" WHERE (ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendString("))");
        sb.appendString(") AS tbl");
        sb.appendString(" LEFT JOIN ");
        appendProductWaehrung(sb, "product", location);
        sb.appendString(" ON (tbl.ZusatzMagnet = product.Artikel_Nr)");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendFillset(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Fillset articles of the location with price and currency; appendFillsetJoin joins them
        // with the eligible fillset types.
        sb.appendString("SELECT");
        sb.appendString(" tbl.FillsetTypeId");
        sb.appendString(", tbl.ProductName AS Name");
        sb.appendString(", tbl.ArticleNo AS Artikel_Nr");
        sb.appendString(", product.Waehrung_KZ");
        sb.appendString(", product.Preis");
        sb.appendString(" FROM (");
        sb.appendString("SELECT * FROM ");
        sb.appendString("tbl_Fillset");
        sb.appendString(" WHERE (ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendString("))");
        sb.appendString(") AS tbl");
        sb.appendString(" INNER JOIN ");
        appendProductWaehrung(sb, "product", location);
        sb.appendString(" ON (tbl.ArticleNo = product.Artikel_Nr)");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendNachspeisungLocation(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Location articles per NachspeisungTypeId and ForDs, with price and currency; both refill
        // builders join on these two columns.
        sb.appendString("SELECT");
        sb.appendString(" tbl.NachspeisungTypeId");
        sb.appendString(" ,tbl.ForDs");
        sb.appendString(" ,tbl.ArticleNo AS Artikel_Nr");
        sb.appendString(" ,product.Waehrung_KZ");
        sb.appendString(" ,product.Preis");
        sb.appendString(" FROM (");
        sb.appendString("SELECT * FROM ");
        sb.appendString("tbl_Nachspeisung_Location");
        sb.appendString(" WHERE (ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendString("))");
        sb.appendString(") AS tbl INNER JOIN ");
        appendProductWaehrung(sb, "product", location);
        sb.appendString(" ON (tbl.ArticleNo = product.Artikel_Nr)");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendAnDhAll(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT * FROM (");
        sb.appendString("SELECT");
        sb.appendString(" tbl.ANR");
        sb.appendString(", product.Artikel_Nr");
        sb.appendString(", product.Waehrung_KZ");
        sb.appendString(", product.Preis");
        sb.appendString(", tbl.Bezeichnung");
        sb.appendString(", tbl.InhaltKleiner");
        sb.appendString(", tbl.psvKleinerGleich");
        sb.appendString(", productBedingung.Artikel_Nr AS BedingungArtikelNr");
        // IsArtikelNrValid holds when ArtikelNr and its product are both NULL or both present, so
        // an unset article is valid and a set one needs a location price.
        // IsBedingungArtikelNrValid needs both to be present.
        sb.appendString(", (NOT ((product.Artikel_Nr IS NULL) <> (tbl.ArtikelNr IS NULL))) AS IsArtikelNrValid");
        sb.appendString(", (NOT ((productBedingung.Artikel_Nr IS NULL) OR (tbl.BedingungArtikelNr IS NULL))) AS IsBedingungArtikelNrValid");
        sb.appendString(" FROM (SELECT * FROM ");
        sb.appendString("tbl_anDHSteuerung");
        sb.appendString(" WHERE (ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendString("))) AS tbl");
        sb.appendString(" LEFT JOIN ");
        appendProductWaehrung(sb, "product", location);
        sb.appendString(" ON (product.Artikel_Nr = tbl.ArtikelNr)");
        sb.appendString(" LEFT JOIN ");
        // The conditional article is priced through appendLocationProducts, without currency, and
        // its price never reaches the result.
        appendLocationProducts(sb, "productBedingung", location);
        sb.appendString(" ON (productBedingung.Artikel_Nr = tbl.BedingungArtikelNr)");
        sb.appendString(") AS tbl");
        // A row is dropped only when neither article is valid; appendAnDhSteuerung then picks
        // which valid article applies.
        sb.appendString(" WHERE ((tbl.IsArtikelNrValid = 1) OR (tbl.IsBedingungArtikelNrValid = 1))");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendFillSoftErsatz(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        // Pairs each FillID with two location articles from tbl_anFillSoftArtikel_Location: the
        // regular one (ArtikelGrenzeErsatzpatrone = 0, with currency) and the limit cartridge (=
        // 1, price only). Both are INNER JOINs, so a FillID missing either one is dropped.
        sb.appendString("SELECT DISTINCT");
        sb.appendString(" fs.FillID");
        sb.appendString(" , product.Artikel_Nr AS Artikel_Nr");
        sb.appendString(" , product.Waehrung_KZ");
        sb.appendString(" , product.Preis");
        sb.appendString(" , fs.Bezeichnung");
        sb.appendString(" , fs.nachspZaehler");
        sb.appendString(" , fs.dh");
        sb.appendString(" , fs.AnzahlDirektpatronen");
        sb.appendString(" , fs.MaxErsatzpatronen");
        sb.appendString(" , productErsatz.Artikel_Nr AS GrenzeErsatzpatronen_Artikel_Nr");
        sb.appendString(" , productErsatz.Preis AS GrenzeErsatzpatronen_Preis");
        sb.appendString(" FROM ");
        sb.appendString("tbl_anFillSoftArtikel");
        sb.appendString(" AS fs");
        sb.appendString(" INNER JOIN ");
        sb.appendString("tbl_anFillSoftArtikel_Location");
        sb.appendString(" AS fsLoc");
        sb.appendString(" ON (");
        sb.appendString(" (fs.FillID = fsLoc.FillID)");
        sb.appendString(" AND (fsLoc.ArtikelGrenzeErsatzpatrone = 0)");
        sb.appendString(" AND (fsLoc.ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendString("))");
        sb.appendChar(')');
        sb.appendString(" INNER JOIN ");
        appendProductWaehrung(sb, "product", location);
        sb.appendString(" ON (product.Artikel_Nr = fsLoc.Artikel_Nr)");
        sb.appendString(" INNER JOIN ");
        sb.appendString("tbl_anFillSoftArtikel_Location");
        sb.appendString(" AS ersatzLoc");
        sb.appendString(" ON (");
        sb.appendString(" (fs.FillID = ersatzLoc.FillID)");
        sb.appendString(" AND (ersatzLoc.ArtikelGrenzeErsatzpatrone = 1)");
        sb.appendString(" AND (ersatzLoc.ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendString("))");
        sb.appendChar(')');
        sb.appendString(" INNER JOIN ");
        appendLocationProducts(sb, "productErsatz", location);
        sb.appendString(" ON (productErsatz.Artikel_Nr = ersatzLoc.Artikel_Nr)");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendFillSoftPatrone(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" tbl.FillID");
        sb.appendString(" , tbl.FuerEntsalzung");
        sb.appendString(" , productDirect.Waehrung_KZ");
        sb.appendString(" , productDirect.Artikel_Nr AS Direktpatrone_Artikel_Nr");
        sb.appendString(" , productDirect.Preis AS Direktpatrone_Stueckpreis");
        sb.appendString(" , productErsatz.Artikel_Nr AS Ersatzpatrone_Artikel_Nr");
        sb.appendString(" , productErsatz.Preis AS Ersatzpatrone_Stueckpreis");
        // One row per FillID and FuerEntsalzung, pairing the direct cartridge (Ersatzpatrone = 0)
        // with the replacement cartridge (= 1); both must have a location price.
        sb.appendString(" FROM (SELECT DISTINCT FillID, FuerEntsalzung FROM ");
        sb.appendString("tbl_anFillSoftPatrone");
        sb.appendString(") AS tbl");
        sb.appendString(" INNER JOIN ");
        sb.appendString("tbl_anFillSoftPatrone");
        sb.appendString(" AS locDirect");
        sb.appendString(" ON (");
        sb.appendString("(locDirect.FillID = tbl.FillID)");
        sb.appendString(" AND (locDirect.FuerEntsalzung = tbl.FuerEntsalzung)");
        sb.appendString(" AND (locDirect.Ersatzpatrone = 0)");
        sb.appendString(" AND (locDirect.ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendString("))");
        sb.appendChar(')');
        sb.appendString(" INNER JOIN ");
        appendProductWaehrung(sb, "productDirect", location);
        sb.appendString(" ON (productDirect.Artikel_Nr = locDirect.Artikel_Nr)");
        sb.appendString(" INNER JOIN ");
        sb.appendString("tbl_anFillSoftPatrone");
        sb.appendString(" AS locErsatz");
        sb.appendString(" ON (");
        sb.appendString("(locErsatz.FillID = tbl.FillID)");
        sb.appendString(" AND (locErsatz.FuerEntsalzung = tbl.FuerEntsalzung)");
        sb.appendString(" AND (locErsatz.Ersatzpatrone = 1)");
        sb.appendString(" AND (locErsatz.ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendString("))");
        sb.appendChar(')');
        sb.appendString(" INNER JOIN ");
        appendLocationProducts(sb, "productErsatz", location);
        sb.appendString(" ON (productErsatz.Artikel_Nr = locErsatz.Artikel_Nr)");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    private static final PlistWriter appendMsrOptionen(PlistWriter sb, String alias, int location) {
        boolean aliased = StringUtils.isNotEmpty(alias);
        if (aliased) {
            appendOpenParen(sb);
        }
        sb.appendString("SELECT");
        sb.appendString(" product.Artikel_Nr");
        sb.appendString(", product.Waehrung_KZ");
        sb.appendString(", product.Preis");
        sb.appendString(", productIoModul.Artikel_Nr AS IO_Modul");
        sb.appendString(", productIoModul.Preis AS PreisIoModul");
        sb.appendString(", tbl.IO_Modul_ReadOnly");
        sb.appendString(", tbl.SteuertypTouch");
        sb.appendString(", tbl.Busmodul_Lw_Digital");
        sb.appendString(", tbl.Busmodul_Lw");
        sb.appendString(", tbl.Busmodul_Profibus_Dp");
        sb.appendString(", tbl.Busmodul_Ethernet");
        sb.appendString(", productMasterslave.Artikel_Nr AS Masterslave");
        sb.appendString(", productMasterslave.Preis AS PreisMasterslave");
        sb.appendString(", tbl.Kontaktwasserzaehler");
        sb.appendString(", tbl.Rs485");
        sb.appendString(", tbl.OrderNr");
        sb.appendString(" FROM ");
        sb.appendString("tbl_msrOptionen");
        sb.appendString(" AS tbl");
        sb.appendString(" INNER JOIN ");
        sb.appendString("tbl_msrOptionen_Location");
        sb.appendString(" AS locArtNr");
        // MsrTypeID 0 is the option's own article and is required. Types 1 and 2 fill IO_Modul and
        // Masterslave through LEFT JOINs and stay NULL when they are absent or unpriced.
        sb.appendString(" ON ((locArtNr.MsrID = tbl.MsrID) AND (locArtNr.MsrTypeID = 0)");
        sb.appendString(" AND (locArtNr.ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendString(")))");
        sb.appendString(" INNER JOIN ");
        appendProductWaehrung(sb, "product", location);
        sb.appendString(" ON (product.Artikel_Nr = locArtNr.Artikel_Nr)");
        sb.appendString(" LEFT JOIN ");
        sb.appendString("tbl_msrOptionen_Location");
        sb.appendString(" AS locIoModule");
        sb.appendString(" ON ((locIoModule.MsrID = tbl.MsrID) AND (locIoModule.MsrTypeID = 1)");
        sb.appendString(" AND (locIoModule.ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendString(")))");
        sb.appendString(" LEFT JOIN ");
        appendLocationProducts(sb, "productIoModul", location);
        sb.appendString(" ON (productIoModul.Artikel_Nr = locIoModule.Artikel_Nr)");
        sb.appendString(" LEFT JOIN ");
        sb.appendString("tbl_msrOptionen_Location");
        sb.appendString(" AS locMasterslave");
        sb.appendString(" ON ((locMasterslave.MsrID = tbl.MsrID)");
        sb.appendString(" AND (locMasterslave.MsrTypeID = 2)");
        sb.appendString(" AND (locMasterslave.ImportLocationID IN (0, ");
        sb.appendNumber(location);
        sb.appendString(")))");
        sb.appendString(" LEFT JOIN ");
        appendLocationProducts(sb, "productMasterslave", location);
        sb.appendString(" ON (productMasterslave.Artikel_Nr = locMasterslave.Artikel_Nr)");
        if (aliased) {
            appendAlias(sb, alias);
        }
        return sb;
    }

    /**
     * Finds the vessel series fulfilling the pressure and volume requirements.
     */
    public final SeriesList findPumpStations(RegionCode code, MultiStationMode mode,
            double pumpEnd, double pumpDh, int material, int component, ExpansionVesselType ausgewVAType) {
        // For maZweiVerbundeneStationen the value passed to the vessel query as volume is halved,
        // so 800 becomes 400; every other mode passes it unchanged.
        double stationPumpDh = (mode != MultiStationMode.maZweiVerbundeneStationen) ? pumpDh : pumpDh / 2.0;
        ArrayList<Event> calculated = new ArrayList<>();
        PlistWriter sb = createBuilder();
        // Arguments map by position onto appendGrundgefaessTbl (volume, pressure, height,
        // diameter, magArtId, location); the vessel type's rank becomes magArtId.
        appendGrundgefaessTbl(sb, null, stationPumpDh, pumpEnd, material, component, ausgewVAType.rank(), code.getValue());
        // -1 is the same limit the fill methods pass in full-list mode, so every row is read.
        database.queryInto(calculated, Event.factory(), sb.toString(), -1, null);

        // An empty result becomes null; findPumps and fillPlanned test for null, not for an empty
        // list.
        return calculated.isEmpty() ? null : new SeriesList(calculated);
    }

    /**
     * Finds the contact of a field service area.
     */
    public final Details findContact(int positionID) {
        PlistWriter sb = createBuilder();
        sb.appendString("SELECT");
        sb.appendString(" cnt.Nachname AS personNachname");
        sb.appendString(", cnt.Vorname AS personVorname");
        sb.appendString(", cnt.Strasse AS personStrasse");
        sb.appendString(", cnt.LKZ AS personLkz");
        sb.appendString(", cnt.PLZ AS personPLZ");
        sb.appendString(", cnt.Ort AS personOrt");
        sb.appendString(", cnt.Telefon AS personTelefon");
        sb.appendString(", cnt.Telefax AS personTelefax");
        sb.appendString(", cnt.Email AS personEmail");
        sb.appendString(", cnt.Mobil AS personMobil");
        // InKarte is filled from Aussendienst_ID here, while the PLZ lookup fills it from
        // Gebietsnummer_LK; Details reads the same column name in both cases.
        sb.appendString(", cnt.Aussendienst_ID AS InKarte");
        sb.appendString(" FROM ");
        sb.appendString("tbl_AdressenOhnePLZ");
        sb.appendString(" AS cnt");
        sb.appendString(" WHERE (cnt.Aussendienst_ID = ");
        sb.appendNumber(positionID);
        sb.appendChar(')');
        // Orders by Verantwortlichkeit: 3 first, 2 second, and any other value v as v + 10, so 1
        // ranks as 11 and 4 as 14. LIMIT 1 keeps the top contact of the area.
        sb.appendString(" ORDER BY (CASE  WHEN (cnt.Verantwortlichkeit = 3) THEN 0");
        sb.appendString(" WHEN (cnt.Verantwortlichkeit = 2) THEN 1 ELSE (cnt.Verantwortlichkeit + 10) END)");
        sb.appendString(", cnt.Aussendienst_ID, cnt.Verantwortlichkeit");
        sb.appendString(" LIMIT 1");

        return database.queryObject(Details.factory(), Integer.valueOf(1), sb.toString());
    }

    /**
     * Finds a contact for the PLZ.
     */
    public final Details findContactByPlz(String country, String plz) {
        // An empty country or PLZ returns null without any query.
        if (StringUtils.isEmpty(country) || StringUtils.isEmpty(plz)) {
            return null;
        }

        PlistWriter sb = createBuilder();
        appendPersonByPlz(sb, null, country, plz);
        return database.queryObject(Details.factory(), Integer.valueOf(0), sb.toString());
    }

    /**
     * Lists the PLZ lengths per LKZ.
     */
    public final Tag.TagList listAvailable() {
        // Always returns a list, which may be empty.
        Tag.TagList entries = new Tag.TagList();
        PlistWriter sb = createBuilder();
        appendPlzSummary(sb, null);
        database.queryInto(entries, Tag.factory(), sb.toString());
        return entries;
    }

    /**
     * Finds the cheapest fillset for the water meter type.
     */
    public final Profile findBySize(RegionCode code, WaterMeterType stationType, boolean addSecondary) {
        PlistWriter sb = createBuilder();
        // addSecondary is passed as isFillmeter, which may switch to the meter's Fillmeter
        // substitute type; fullList false limits the query to the cheapest fillset.
        appendFillsetJoin(sb, null, addSecondary, stationType.getValue(), code.getValue(), false);
        return database.queryObject(Profile.factory(), sb.toString());
    }

    /**
     * Finds the follow-up vessel of a vessel article.
     */
    public final CartLine findFollowUpVessel(Context context, RegionCode code, String articleNumber) {
        // An empty article number returns null without any query.
        if (StringUtils.isEmpty(articleNumber)) {
            return null;
        }

        PlistWriter sb = createBuilder();
        appendMagDatenFolge(sb, null, code.getValue(), articleNumber);
        return database.queryObject(CartLine.contextFactory(), context, sb.toString());
    }

    /**
     * Finds the control options of a control article.
     */
    public final ToggleState findControlOptions(RegionCode code, String articleNumber, boolean touchOnly) {
        PlistWriter sb = createBuilder();
        appendIoModulOptions(sb, null, code.getValue(), articleNumber, touchOnly);
        return database.queryObject(ToggleState.factory(), sb.toString());
    }

    /**
     * Finds the cheapest refill unit for pressure maintenance stations.
     */
    public final LabelledValue findRefillForDs(Context ctx, RegionCode code, double minColumn, double minPressure) {
        // The integer in the Pair (1 here, 0 in findRefill) goes to the row factory together with
        // the Context.
        Pair args = Pair.of(ctx, 1);
        PlistWriter sb = createBuilder();
        // minPressure is the pressure and minColumn the endPressure in the type choice of
        // appendNachspeisungFilter; LIMIT 1 keeps the cheapest article.
        appendNachspeisungLimit(sb, null, minPressure, minColumn, code.getValue(), false);
        return database.queryObject(LabelledValue.factory(), args, sb.toString());
    }

    /**
     * Finds the cheapest refill unit.
     */
    public final LabelledValue findRefill(Context ctx, boolean outside, double column, double pressure, double stationCount, WaterMeterType stationType, RegionCode code) {
        Pair args = Pair.of(ctx, 0);
        PlistWriter sb = createBuilder();
        // Arguments map by position: pressure, column as endPressure, stationCount as height,
        // outside as separateParts and the meter type value; LIMIT 1 keeps the cheapest article.
        appendNachspeisungJoin(sb, null, pressure, column, stationCount, outside, stationType.getValue(), code.getValue(), false);
        return database.queryObject(LabelledValue.factory(), args, sb.toString());
    }

    /**
     * Lists the control articles of the location.
     */
    public final List<Label> findArticle(RegionCode code) {
        ArrayList<Label> all = new ArrayList<>();
        PlistWriter sb = createBuilder();
        appendOrderedArticles(sb, null, code.getValue());
        database.queryInto(all, Label.factory(), sb.toString());
        return all;
    }

    /**
     * Adds the expansion vessel options to the list.
     */
    public final void fillMagnets(ArrayList<CartLine> entries, boolean clear, double heatEnd, double cold, double mux, double maxLeak, double totalHeight, double maxPressure, ComponentType modelType, boolean secondary, RegionCode code1) {
        // clear runs before the guard, so a non-positive heatEnd still empties the list when clear
        // is set.
        if (clear) {
            entries.clear();
        }

        if (heatEnd <= 0.0) {
            return;
        }

        PlistWriter sb = createBuilder();
        // heatEnd is the volume, cold the water content, mux the Turboventil bound, and secondary
        // switches to single-vessel mode (count ≤ 1 instead of ≤ 10); the type rank selects the
        // usage area.
        appendQAusUaQuery(sb, null, maxLeak, totalHeight, maxPressure, heatEnd, cold, Double.valueOf(mux), secondary, code1.getValue(), modelType.rank());
        database.queryInto(entries, CartLine.countFactory(), Integer.valueOf(0), sb.toString());
    }

    /**
     * Adds the air and dirt separator options to the list.
     */
    public final void fillErdwaerme(ArrayList<Stage> entries, boolean clear, double column, double pressure, boolean secondary, SafetyNetworkType availableSafety, int filteredFs, PlantType typeAnlage, RegionCode code1) {
        if (clear) {
            entries.clear();
        }

        Pair args = Pair.of(availableSafety, filteredFs);
        PlistWriter sb = createBuilder();
        // Geothermal filtering applies only for ptErdwaermequelle. secondary asks for the full
        // list, which both lifts LIMIT 1 and passes -1 to queryInto.
        appendHandledCalc(sb, null, typeAnlage == PlantType.ptErdwaermequelle, column, pressure, code1.getValue(), secondary);
        database.queryInto(entries, Stage.factory(), args, sb.toString(), secondary ? -1 : 1, null);
    }

    /**
     * Adds the softening options to the list and reports the selected one.
     */
    public final void fillMeasurements(
        ArrayList<MeasuredItem> entries, boolean clear,
        int anr, int posIndex, double dMax, double colMin, double mux, double d, double minPressure, boolean solid, boolean secondary, boolean autoSelect,
        RegionCode code1, ResultSink reducedMux, AtomicInteger selectedPos) {
        if (clear) {
            entries.clear();
        }

        // New rows are appended after the current end; firstNew marks where this call's rows begin
        // when clear is false.
        int firstNew = entries.size();
        // heatEnd is dMax divided by posIndex through divideSafe; it enters the query as the
        // system volume.
        double heatEnd = MathHelper.divideSafe(dMax, (double) posIndex);
        PlistWriter sb = createBuilder();
        // secondary is the desalination flag, and autoSelect the full-list flag, which also
        // switches sorting to price.
        appendFillSoftErsatzAlias(sb, null, secondary, autoSelect, colMin, anr, heatEnd, dMax, mux, d, minPressure, solid, code1.getValue());
        int selected = -1;
        int limit;
        if (autoSelect) {
            limit = -1;
        } else {
            limit = 1;
        }
        // Parsed as autoSelect && ((!secondary && reducedMux != null) || selectedPos != null): the
        // key-collecting path runs only in full-list mode, and only when a caller needs the
        // selection.
        if (autoSelect && (!secondary && reducedMux != null || selectedPos != null)) {
            List keys = new ArrayList<>();
            // listFactory fills keys with Pairs whose first element is the appended item and whose
            // second is its String[] sort key.
            database.queryInto(entries, MeasuredItem.listFactory(), keys, sb.toString(), limit, null);
            Pair best = null;
            for (Pair candidate : (List<Pair>) keys) {
                if (best != null) {
                    String[] bestKey = (String[]) best.second;
                    String[] candidateKey = (String[]) candidate.second;
                    // Keys are compared element by element over the shorter length; the first
                    // differing element decides, and a full tie keeps the earlier candidate.
                    // Example: with keys [a, b] then [a, c], the first elements tie and
                    // compareNullable on b and c decides.
                    int keyItems = Math.min(bestKey.length, candidateKey.length);
                    boolean isBetter = false;
                    for (int ind = 0; ind < keyItems; ind++) {
                        int keyResult = StringUtils.compareNullable(candidateKey[ind], bestKey[ind], false);
                        // A smaller key ranks first.
                        if (keyResult < 0) {
                            isBetter = true;
                            break;
                        }
                        if (keyResult > 0) {
                            break;
                        }
                    }
                    if (!isBetter) {
                        continue;
                    }
                }
                best = candidate;
            }
            if (best != null) {
                // lastIndexOf locates the chosen item in the whole list, including entries kept
                // from before this call.
                selected = entries.lastIndexOf(best.first);
            }
        } else {
            database.queryInto(entries, MeasuredItem.factory(), sb.toString(), limit, null);
            // Otherwise the first row this call appended is selected; if no row was appended,
            // selected stays -1.
            MeasuredItem first = ListHelper.getOrNull(entries, firstNew);
            if (first != null) {
                selected = entries.lastIndexOf(first);
            }
        }

        // The index, or -1, is written only when a holder was passed.
        if (selectedPos != null) {
            selectedPos.set(selected);
        }

        // The sink is called exactly once when given. It receives the selected item's weight only
        // for non-desalination runs with a selection, and 0.0 otherwise.
        if (reducedMux != null) {
            double weight = 0.0;
            if (!secondary) {
                MeasuredItem selectedItem = ListHelper.getOrNull(entries, selected);
                if (selectedItem != null) {
                    weight = selectedItem.getWeight();
                }
            }
            reducedMux.accept(weight);
        }
    }

    /**
     * Adds the pre-switched vessel options to the list.
     */
    public final void fillPlans(ArrayList<QuantityUnit> entries, boolean clear, Context appContext, boolean solid1,
            double maxVsoll, double pressureEnd, double p0Min, double cold, double vSollMax, RegionCode code1) {
        if (clear) {
            entries.clear();
        }

        PlistWriter sb = createBuilder();
        // Arguments map by position onto appendTdList: vSollMax as temperature, pressureEnd as
        // pressure, p0Min as height, cold as diameter, maxVsoll as required volume and solid1 as
        // the full-list flag.
        appendTdList(sb, null, code1.getValue(), vSollMax, pressureEnd, p0Min, cold, maxVsoll, solid1);
        database.queryInto(entries, QuantityUnit.factory(), appContext, sb.toString(), solid1 ? -1 : 1, null);
    }

    /**
     * Adds the expansion vessels of one vessel type to the list.
     */
    public final void fillSteuerung(ArrayList<CartLine> entries, boolean clear, RegionCode code1, double heatEnd, double p0gen, double maxLeak, double totalHeight, double maxPressure, double minPressure, ExpansionVesselType ausgVaType) {
        if (clear) {
            entries.clear();
        }

        PlistWriter sb = createBuilder();
        // Positional mapping: heatEnd is the volume, p0gen the water content, maxLeak the
        // pressure, totalHeight the height, maxPressure the diameter, minPressure the Turboventil
        // bound and the vessel type rank the MAG_Art_ID. There is no LIMIT, so every fitting
        // vessel of that type is added.
        appendMagnetSelection(sb, null, heatEnd, p0gen, maxLeak, totalHeight, maxPressure, minPressure, ausgVaType.rank(), code1.getValue());
        database.queryInto(entries, CartLine.countFactory(), Integer.valueOf(1), sb.toString());
    }

    /**
     * Adds the dirt separator options to the list.
     */
    public final void fillAbscheider(ArrayList<Compound> outList, boolean clear, RegionCode code, double flow, SeparatorType type, double temperature, boolean solid, SafetyNetworkType safetyNetwork, int colFrame, PlantType typeAnlage) {
        if (clear) {
            outList.clear();
        }

        // innerOnly becomes the IstAbscheider value: false for esGefaesse, true for every other
        // type. Only esAbscheiderMagnet switches magnet mode on.
        boolean innerOnly = (type != SeparatorType.esGefaesse);
        boolean asMagnet = (type == SeparatorType.esAbscheiderMagnet);

        Pair args = Pair.of(safetyNetwork, colFrame);
        PlistWriter sb = createBuilder();
        appendCalcDataLimit(sb, null, solid, asMagnet, flow, typeAnlage == PlantType.ptErdwaermequelle, innerOnly, temperature, code.getValue());
        // solid asks for the full list: it lifts LIMIT 1 and passes -1 to queryInto.
        database.queryInto(outList, Compound.factory(), args, sb.toString(), solid ? -1 : 1, null);
    }

    /**
     * Adds the degassing device options to the list.
     */
    public final void fillSteuerungList(ArrayList<UnitSpec> entries, boolean clear, boolean withVessel, boolean glycol, double systemVolume, double temperature, double endPressure, double minPressure, double allowedPressure, double volumeLimit, boolean solid, RegionCode code1) {
        if (clear) {
            entries.clear();
        }

        PlistWriter sb = createBuilder();
        // solid doubles as the full-list flag; without it only the cheapest device that meets
        // every limit is added.
        appendServitec(sb, null, withVessel, glycol, systemVolume, temperature, endPressure, minPressure, allowedPressure, volumeLimit, code1.getValue(), solid);
        database.queryInto(entries, UnitSpec.factory(), sb.toString(), solid ? -1 : 1, null);
    }

    /**
     * Loads the pressure maintenance stations and sorts them into active and secondary options.
     */
    public final void fillPlanned(
        List<Entry> activeOptions, List<Entry> secondaryOptions, boolean reset, Context appContext,
        RegionCode code, MultiStationMode stationMode, DsgSource stationBaseType, double colMinOffset, double minVol, double jsRohr, double col, double height, boolean secondary,
        int gefSize, int gefSize2, double minByExpansionRate, double maxByExpansionRate, TemperatureLimit limit) {
        // Both lists are cleared before the early returns, so when reset is set a failed lookup
        // leaves both empty.
        if (reset) {
            activeOptions.clear();
            secondaryOptions.clear();
        }

        // Without pressure-rise data the method returns before any other query runs.
        Adjustment.AdjustmentList druckRange = queryMagnetRange(minByExpansionRate, maxByExpansionRate);
        if (druckRange == null) {
            return;
        }

        // The vessel series is loaded once and reused for every station row below.
        SeriesList pumps = findPumps(code, stationMode, jsRohr, height, gefSize, gefSize2);
        if (pumps == null) {
            return;
        }

        PlistWriter sb = createBuilder();
        // Arguments map by position onto appendDsAuslegung: colMinOffset as p0, the stationMode
        // rank, minVol as endPressure, col as temperature, jsRohr as valve pressure, height as
        // volume, secondary as lowNoise, the stationBaseType rank as pumpKind, and the limit's
        // maximum value.
        appendDsAuslegung(sb, null, colMinOffset, stationMode.rank(), minVol, col, jsRohr, height, secondary, stationBaseType.rank(), limit.getMaxValue());
        // druckRange goes to Entry.factory together with every row.
        for (Iterator iterator = database.queryList(Entry.factory(), druckRange, sb.toString()).iterator(); iterator.hasNext();) {
            Entry pumpList = (Entry) iterator.next();
            // Under bsNormal, a row whose category has no series loses its primary line before the
            // control lookup.
            applyFilter(appContext, BalancingType.bsNormal, pumpList, pumps);
            // The control article is looked up by the row's rank, with the primary line's price as
            // volume and jsRohr as pressure; rows without one are skipped.
            Measure fillSoft = loadGroupFill(code, pumpList.getRank(), CartLine.priceOf(pumpList.getPrimary()), jsRohr);
            if (fillSoft == null) {
                continue;
            }

            // apply merges the control article into the row before the checks below read its
            // counts, result and label.
            pumpList.apply(fillSoft);
            // Skip rows without any article, and rows without result that carry a label.
            if (CartLine.countOf(pumpList.getSecondary()) == 0 && CartLine.countOf(pumpList.getPrimary()) == 0
                || ValueHelpers.isEqual(pumpList.getResult(), 0.0) && StringUtils.length(pumpList.getLabel()) > 0) {
                continue;
            }

            // isActive decides the target list; every row that survives the checks lands in
            // exactly one of the two lists.
            if (pumpList.isActive()) {
                activeOptions.add(pumpList);
                continue;
            }
            secondaryOptions.add(pumpList);
        }
    }
}
