package app.heating.sizing;

import android.content.Context;

import app.heating.model.HeatSourceType;
import app.heating.model.PlantType;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

/** Ein einzelner Wärmeerzeuger */
public abstract class GeneratorElement
extends ValueHelpers{
  // Typ der zugehörigen Anlage
  protected final PlantType systemType;
  
  // Erzeugertyp
  protected HeatSourceType type = HeatSourceType.etStahlkesselGeblaesebrenner;

  // Leistung
  protected int count;

  // Wasserinhalt
  protected double volume;
  
  // Primärtemperatur
  protected double primaryTemp;
  
  protected boolean locked = false;

  // Instanz im Initialisierungszustand?
  protected boolean initializing = true;

  /** Grenzen für verschiedene Daten */
  protected final double
    qspMin, qspMax, flowMin, flowMax, primaryTempMin, primaryTempMax;

  /** Konstruktor
   * @param context Anwendungskontext
   * @param defn Definition 
   * @param type Typ der zugehörigen Anlage
   */
  public GeneratorElement(Context context, Node defn, PlantType type){
    // Grenzen der verschiedenen Daten ermitteln
    qspMin = parseDouble(context, R.string.const_hz_erzeuger_qsp_min);
    // All limits are assigned before the create calls below, because those abstract methods run
    // inside this constructor.
    qspMax = parseDouble(context, R.string.const_hz_erzeuger_qsp_max);
    flowMin = parseDouble(context, R.string.const_hz_erzeuger_v_min);
    flowMax = parseDouble(context, R.string.const_hz_erzeuger_v_max);
    primaryTempMin = parseDouble(context,
      R.string.const_hz_erzeuger_tpri_min);
    primaryTempMax = parseDouble(context,
      R.string.const_hz_erzeuger_tpri_max);
    
    // Typ der Anlage, wenn nicht vorgegeben, dann Heizungsanlage annehmen
    systemType = type != null ? type : PlantType.ptHeizungsanlage;
    
    // Art des Erzeugers
    int code = readInt(defn, "typ", HeatSourceType.etNoSelection.ordinal());
    // A missing "typ" falls back to the ordinal of etNoSelection. createType runs while
    // initializing is still true.
    createType(context, HeatSourceType.fromIndex(code));

    // Leistung
    code = readInt(defn, "leistung", 0);
    // A missing "leistung" gives 0. The value read from the definition is passed with automatic
    // false.
    createPower(context, code, false);
    
    // Wasserinhalt
    double value = readDouble(defn, "inhalt", 0);
    // A negative content skips createContent and is stored as 0. Zero itself still goes through
    // createContent.
    if (value >= 0)
      createContent(context, value);
    else
      volume = 0.0;
    
    // Primär-Temperatur
    value = readDouble(defn, "primaertemperatur", 0.0);
    // There is no range check here. A missing attribute passes 0.0 to createPrimaryTemp.
    createPrimaryTemp(context, value);
    
    // Ende der Initialisierung
    initializing = false;
  }

  /** Definieren und Abfragen der Wärmeerzeugerart über den Index {@code
   * kind} des Erzeugertyps.
   */
  public final InputField createByTypeIndex(Context context, int kind){
    return createType(context, HeatSourceType.fromIndex(kind));
  }

  /** Definieren und Abfragen des Typs des Wärmeerzeugers */
  public abstract InputField createType(Context context, HeatSourceType kind);

  /** Definieren und Abfragen der Temperatur am Primärwärmetauscher */
  public abstract InputField createPrimaryTemp(Context context, double temp);

  /** Definieren und Abfragen der Anschlussleistung */
  public abstract InputField createPower(Context context,
                                         int power,
                                         boolean automatic);

  /** Definieren und Abfragen des Wasserinhalts */
  public abstract InputField createContent(Context context, double content);

  /** Abfragen des Typs des Wärmeerzeugers */
  public abstract HeatSourceType getType();
}
