package app.heating.sizing;

import android.content.Context;

import app.heating.model.PlantType;
import app.heating.model.RadiatorType;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

/** Ein einzelner Wärmeverbraucher */
public abstract class ConsumerElement
extends ValueHelpers{
  // Typ des Verbrauchers, Voreinstellung ist vtPlattenheizkoerper
  protected RadiatorType consumerType = RadiatorType.vtPlattenheizkoerper;
  
  // Anteil
  protected double share;

  protected int count;

  // Bestehen Leistungswerte?
  protected boolean hasPower;

  // Wasserinhalt und dessen Existenz
  protected double content;
  protected boolean hasContent;

  // Vorlauf und Rücklauftemperatur
  protected double flowTemp, returnTemp;

  // Sind Vor- und Rücklauftemperatur beide 0?
  protected boolean hasFlow;

  // Instanz im Initialisierungszustand?
  protected boolean initializing = true;

  // Typ der zugehörigen Anlage
  protected final PlantType settings;

  // Verschiedene Grenzen
  protected final double
    flowTempMin, flowTempMax, returnTempMin, returnTempMax,
    voltageMin, voltageMax, shareMin, shareMax, heatMin, heatMax;

  /** Konstruktor
   * @param context Anwendungskontext
   * @param defn Definition
   * @param type Typ der zugehörigen Anlage
   */
  public ConsumerElement(Context context, Node defn, PlantType type){
    // Grenzen der verschiedenen Daten ermitteln
    flowTempMin = parseDouble(context, R.string.const_hz_temp_tv_min);
    // All limits are read before the create calls below, which run during construction.
    flowTempMax = parseDouble(context, R.string.const_hz_temp_tv_max);
    returnTempMin = parseDouble(context, R.string.const_hz_temp_tr_min);
    returnTempMax = parseDouble(context, R.string.const_hz_temp_tr_max);
    voltageMin = parseDouble(context, R.string.const_hz_verbraucher_v_min);
    voltageMax = parseDouble(context, R.string.const_hz_verbraucher_v_max);
    shareMin = parseDouble(context, R.string.const_hz_verbraucher_anteil_min);
    shareMax = parseDouble(context, R.string.const_hz_verbraucher_anteil_max);
    heatMin = parseDouble(context, R.string.const_hz_verbraucher_q_min);
    heatMax = parseDouble(context, R.string.const_hz_verbraucher_q_max);

    // Typ der Anlage sichern
    settings = type;

    // Anteil oder Leistung auslesen
    double dblshare = readDouble(defn, "anteil", 0);
    // Any non-negative share, including the default 0 when "anteil" is absent, takes the share
    // path. Example: a definition with only "leistung" still calls createShare(0), and "leistung"
    // is read only when "anteil" is negative.
    if (dblshare >= 0.0)
      createShare(context, dblshare);
    else{
      int code = readInt(defn, "leistung", 0);
      createPower(context, code);
    }
    
    // Radiatorentyp auslesen
    int code = readInt(defn, "typ", RadiatorType.vtNoSelection.ordinal());
    createType(context, RadiatorType.fromIndex(code));

    // Inhalt auslesen; ohne Inhalt wird der Wert auf 0 gesetzt
    double contentValue = readDouble(defn, "inhalt", 0);
    // A zero or negative content skips createContent and leaves hasContent false. Example:
    // "inhalt" = -5 gives content 0.
    if (contentValue <= 0){
      hasContent = false;
      content = 0.0;
    }
    else
      createContent(context, contentValue);
    
    // Vorlauf- und Rücklauftemperatur auslesen; übernommen werden sie nur,
    // wenn beide 0 sind, sonst werden die Temperaturen auf 0 gesetzt
    double flowValue = readDouble(defn, "vorlauf", 0.0);
    double returnValue = readDouble(defn, "ruecklauf", 0.0);
    // Example: vorlauf 70 and ruecklauf 50 make hasFlow true, so both create methods run with
    // these values. Whether a value counts as above 0 depends on the tolerance of
    // isGreater.
    hasFlow = isGreater(flowValue, 0) && isGreater(returnValue, 0);
    if (!hasFlow){
      flowTemp = 0.0;
      returnTemp = 0.0;
    }
    else{
      // The flow temperature is set before the return temperature.
      createFlowTemp(context, flowValue);
      createReturnTemp(context, returnValue);
    }

    // Ende der Initialisierung
    initializing = false;
  }

  /** Definieren und Abfragen der Vorlauftemperatur des Heizkreises */
  public abstract InputField createFlowTemp(Context context, double temp);

  /** Definieren und Abfragen des Radiatorentyps über seinen Index {@code
   * typ}.
   */
  public final InputField createTypeByIndex(Context context, int typ){
    return createType(context, RadiatorType.fromIndex(typ));
  }

  /** Definieren und Abfragen des Radiatorentyps */
  public abstract InputField createType(Context context, RadiatorType code);

  /** Definieren und Abfragen der Rücklauftemperatur {@code returnTemp} des
   * Heizkreises */
  public abstract InputField createReturnTemp(Context context, double temp);

  /** Abfragen des Radiatorentyps */
  public abstract RadiatorType getType();

  /** Definieren und Abfragen des Anteils */
  public abstract InputField createShare(Context context, double share);

  /** Definieren und Abfragen der Heizleistung */
  public abstract InputField createPower(Context context, int power);

  /** Definieren und Abfragen des Basiswasserinhalts durch Spezifikation
   * des Basiswasserinhalts {@code data} */
  public abstract InputField createContent(Context context, double data);
}
