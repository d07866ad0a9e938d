package app.heating.sizing;

import android.content.Context;

import app.calc.vessel.VesselSizer;
import app.data.articles.ArticleDatabase;
import app.dose.Entry;
import app.dose.Label;
import app.dose.LabelledValue;
import app.dose.OrderForm;
import app.dose.Profile;
import app.dose.ToggleState;
import app.heating.model.PlantType;
import app.heating.model.RegionCode;
import app.heating.model.SafetyType;
import app.heating.model.WaterMeterType;
import app.plant.setup.ValueHelpers;

import java.util.ArrayList;
import java.util.List;

/** Hilfsinstanz mit den für verschiedene Module notwendigen Daten */
public abstract class HeatingCircuit
extends ValueHelpers{
  // Anlagenart
  protected final RegionCode circuit;
  
  protected boolean initialized = false;

  // Liste der auswählbaren Komponenten
  protected final List<Label> sensors;

  // Erzeugnis
  protected final VesselSizer source;
  
  // Nur Vorlauf-Sicherheitsgruppe?
  protected final boolean flowOnly;

  // Option Rücklauf?
  protected boolean reverse;

  // Strang wird von einer Füll-/Entleerungsarmatur geschützt
  protected final boolean fillControlled;

  protected ToggleState toggleState;
  
  // Anzeige des Warnzustands
  protected WaterMeterType warningState;
  
  /** Konstruktor
   * @param context Anwendungskontext
   * @param source Erzeugnis
   * @param flowOnly Nur Vorlauf-Sicherheitsgruppe?
   * @param reverse Option Rücklauf?
   */
  protected HeatingCircuit(Context context,
                           VesselSizer source,
                           boolean flowOnly,
                           boolean reverse,
                           PlantType type,
                           RegionCode circuit,
                           SizingBase.SizingCache cache){
    toggleState = null;

    // Heizungskreis
    this.circuit = circuit;
    
    // Liste abholen
    boolean initialized = true;
    // The article database is queried only when the cache holds no list, so later circuits sharing
    // the cache reuse the stored list. The local flag records whether the value was already
    // present and is passed to get.
    SizingBase.CachedValue<List<Label>> item = cache.listCache();
    if (!item.isSet()){
      initialized = false;
      ArticleDatabase db = ArticleDatabase.getInstance(context);
      item.set(db.findArticle(circuit));
    }

    // Liste der auswählbaren Komponenten
    List<Label> temp = item.get(initialized);
    // A null list is replaced by an empty one, so sensors is never null.
    sensors = temp != null ? temp : new ArrayList<>();
    
    // Ziel der Berechnung
    this.source = source;
    
    // Nur Vorlauf-Sicherheitsgruppe?
    this.flowOnly = flowOnly;
    
    // Option Rücklauf?
    this.reverse = reverse;

    // Ist der Strang von einer Füll-/Entleerungsarmatur geschützt?
    OrderForm main = flowOnly ?
      Entry.extrasOf(source.getSelectedResult()) :
      source.getMainComponents();
    // The order form is either the extras of the selected result (flowOnly) or the main
    // components. Either may be null, and then fillControlled is false.
    LabelledValue info = main == null ? null : main.getInfo();
    fillControlled = info != null &&
      info.getType() == SafetyType.nstFillcontrol;

    // Warnzustand der Armaturengruppe
    boolean membraneSelected =
      !Profile.isAbsent(main != null ? main.getExtra() : null);
    // The result is wzOhne when a fill-control group protects the strand, or when a membrane extra
    // is selected and reverse is set. Otherwise it is wzMit. Example: membrane selected, reverse
    // false, no fill control gives wzMit.
    warningState = (membraneSelected && reverse) || fillControlled ?
      WaterMeterType.wzOhne : WaterMeterType.wzMit;
  }
}
