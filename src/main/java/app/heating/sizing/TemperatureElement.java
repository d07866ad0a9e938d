package app.heating.sizing;

import android.content.Context;

import app.heating.model.BoilerStandard;
import app.heating.model.ProtectionMeasure;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.util.ArrayUtils;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

/** Gruppe der Temperaturelemente */
public abstract class TemperatureElement
extends ValueHelpers{
  // Heizkreistemperaturen
  protected double flowTemp = 0;
  protected double returnTemp = 0;

  // Reglertemperatur für den Heizkreis
  protected double limit = 0;

  // Sicherheitstemperaturbegrenzer
  protected double stbTemp = 0;

  // Frostschutz
  protected double glycolTemp = 0;

  // Berechnungsart
  protected BoilerStandard calculationType = BoilerStandard.fromIndex(0);

  // Membranschutz
  protected ProtectionMeasure membraneProtection = ProtectionMeasure.fromValue(0);
  
  // Zustand der STB-Temperatur Festlegung
  protected boolean stbManual = false;
  
  // Modus Optionsanzeige
  protected boolean expertMode = false;

  // Grenzparameter
  protected final double
    flowTempMin, flowTempMax, returnTempMin, returnTempMax,
    regulatorMin, regulatorMax, stbMin, stbMax, glycolMin, glycolMax,
    glycolMinBorder, fixedLimit;

  /** Konstruktor
   * @param context Anwendungskontext
   * @param defn Definition
   */
  public TemperatureElement(Context context, Node defn){
    // Grenzparameter für verschiedene gesetzte Temperaturen einlesen
    flowTempMin = parseDouble(context, R.string.const_hz_temp_tv_min);
    // All limits are assigned before the create calls below, which run inside this constructor.
    flowTempMax = parseDouble(context, R.string.const_hz_temp_tv_max);
    returnTempMin = parseDouble(context, R.string.const_hz_temp_tr_min);
    returnTempMax = parseDouble(context, R.string.const_hz_temp_tr_max);
    regulatorMin = parseDouble(context, R.string.const_hz_temp_regler_min);
    regulatorMax = parseDouble(context, R.string.const_hz_temp_regler_max);
    stbMin = parseDouble(context, R.string.const_hz_temp_stb_min);
    stbMax = parseDouble(context, R.string.const_hz_temp_stb_max);
    glycolMin = parseDouble(context, R.string.const_hz_temp_gly_min);
    glycolMax = parseDouble(context, R.string.const_hz_temp_gly_max);
    glycolMinBorder = parseDouble(context, R.string.const_hz_temp_gly_min_border);
    // Unlike the other limits, this one is fixed in code and not read from resources.
    fixedLimit = 70.0;

    // Modus Optionsanzeige
    expertMode = true;

    // Berechnungsart
    int code = readInt(defn, "berechnungsart", 0);
    // A missing "berechnungsart" gives index 0. Here the number is taken as a BoilerStandard
    // index, not as a position in getCalculationTypes.
    createCalculation(BoilerStandard.fromIndex(code));

    // Vorlauftemperatur
    double value = readDouble(defn, "vorlauf", 0.0);
    // The calls run in the order vorlauf, ruecklauf, regler, stb, frostschutz, each with
    // expertMode true. The stored mode is applied only at the end.
    createRegulatorTemp(context, value, true);
    
    // Rücklauftemperatur
    value = readDouble(defn, "ruecklauf", 0.0);
    // Both flags are passed as true for the value read from the definition.
    createStbTemp(context, value, true, true);

    // Reglertemperatur
    value = readDouble(defn, "regler", 0.0);
    createReturnTemp(context, value);

    // STB
    value = readDouble(defn, "stb", 0.0);
    createGlycolTemp(context, value);

    // Frostschutz
    value = readDouble(defn, "frostschutz", 0.0);
    createFlowTempControl(context, value);
    
    // Membranschutz
    code = readInt(defn, "membranschutzGewaehlt", 0);
    // A missing "membranschutzGewaehlt" passes fromValue(0).
    createMembrane(ProtectionMeasure.fromValue(code));
    
    // STB-Zustand
    stbManual = readBoolean(defn, "stbManuell", false);
    
    // Modus Optionsanzeige
    expertMode = readBoolean(defn, "expertenmodus", false);
  }

  /** Definieren und Abfragen der Vorlauftemperatur */
  public abstract InputField createRegulatorTemp(Context context,
                                                 double temp,
                                                 boolean userSet);
  
  /** Definieren und Abfragen der Rücklauftemperatur.
   * @param context Anwendungskontext
   * @param temp Temperatur
   * @param src Quelle
   * @param userSet Wurde der Wert vom Nutzer gesetzt?
   */
  protected abstract InputField createStbTemp(Context context,
                                              double temp,
                                              boolean src,
                                              boolean userSet);
  
  /** Definieren und Abfragen der Berechnungsart über ihren Index */
  public final InputField getCalculationByIndex(int nr){
    // nr is a position in the subclass's list of calculation types, not a BoilerStandard index.
    // When elementAt yields null, fromIndex(0) is used instead.
    BoilerStandard code = ArrayUtils.elementAt(getCalculationTypes(), nr);
    BoilerStandard usage = code == null ? BoilerStandard.fromIndex(0) : code;
    return createCalculation(usage);
  }
  
  /** Definieren und Abfragen der Berechnungsart */
  protected abstract InputField createCalculation(BoilerStandard calculation);

  /** Definieren und Abfragen des Membranschutzes */
  protected abstract InputField createMembrane(ProtectionMeasure membrane);
  
  /** Definieren und Abfragen der Frostschutztemperatur */
  public abstract InputField createFlowTempControl(Context context, double temp);
  
  /** Definieren und Abfragen der Reglertemperatur */
  public abstract InputField createReturnTemp(Context context, double temp);
  
  /** Definieren und Abfragen der STB-Temperatur */
  public abstract InputField createGlycolTemp(Context context, double temp);

  /** Abfragen der Berechnungsarten */
  protected abstract BoilerStandard[] getCalculationTypes();
}
