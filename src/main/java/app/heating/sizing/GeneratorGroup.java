package app.heating.sizing;

import android.content.Context;

import app.heating.model.HeatSourceType;
import app.heating.model.PlantType;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.util.ListHelper;
import app.util2.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/** Die Gruppe der Wärmeerzeuger */
public abstract class GeneratorGroup<ErzeugerElement extends GeneratorElement>
extends ValueHelpers{
  // Typ der Anlage
  protected final PlantType systemType;
  
  // Liste der Erzeuger
  protected final List<ErzeugerElement> elements = new ArrayList<>();
  
  // Modus zur Eingabe von Optionen
  protected boolean expertMode = false;

  /**
   * These flags are not assigned in the constructor. The values read from the definition go to the
   * four abstract option methods instead.
   */
  protected boolean singleProtection = false;
  protected boolean avoidExpansionPot = false;
  protected boolean rooftopCentral = false;

  /** Konstruktor
   * @param context Anwendungskontext
   * @param defn Definition
   * @param type Typ der Anlage
   */
  public GeneratorGroup(Context context, Node defn, PlantType type){
    // Typ der Anlage, wenn nicht vorgegeben, dann Heizungsanlage annehmen
    systemType = type != null ? type : PlantType.ptHeizungsanlage;

    // Modus zur Eingabe von Optionen
    expertMode = true;

    // Liste der Erzeuger
    Node list = XmlUtils.getFirstChild(defn, "erzeugerListe");
    // Each "erzeuger" child becomes one element, in document order, and list indices follow that
    // order. createElement runs inside this constructor, before any subclass field initialisers.
    // It receives the raw type, which may be null.
    for(Node item: XmlUtils.getChildren(list, "erzeuger"))
      elements.add(createElement(context, item, type));

    // Optionen
    getFlowOption(readBoolean(defn, "einzelabsicherung", false));
    // Each option defaults to false when the attribute is absent. expertMode stays true for all
    // four calls and takes the stored setting only afterwards.
    getStorageOption(readBoolean(defn, "enstpannungstopfVermeiden", false));
    getMainOption(readBoolean(defn, "dachzentrale", false));
    getReturnOption(readBoolean(defn, "p70Loesung", false));

    // Modus zur Eingabe von Optionen
    expertMode = readBoolean(defn, "expertenmodus", false);

    // Initialisierung der Instanz
    initialize(context);
  }

  /** Erzeugen des Elements aus einer Definition.
   * @param context Kontext
   * @param defn Definition
   * @param type Typ der Anlage
   */
  protected abstract ErzeugerElement createElement(Context context,
                                                   Node defn,
                                                   PlantType type);

  /** Zugriff auf das Element für einen bestimmten Index */
  public final ErzeugerElement getElement(int index){
    // A negative or too-large index yields a new element built from a null context and definition.
    // It is not added to the list, so createElement must accept nulls.
    if (ListHelper.hasIndex(elements, index)) return elements.get(index);

    // Sicherheitshalber
    return createElement(null, null, systemType);
  }

  /** Definieren und Abfragen der Optionen für Einzelabsicherung */
  public abstract InputField getFlowOption(boolean setState);

  /** Definieren und Abfragen der Optionen Entspannungstopf vermeiden */
  public abstract InputField getStorageOption(boolean setState);

  /** Definieren und Abfragen der Optionen für Dachzentrale */
  public abstract InputField getMainOption(boolean setState);

  /** Definieren und Abfragen der Optionen für P70 Lösung */
  public abstract InputField getReturnOption(boolean setState);

  /** Abfragen der Anzahl der ausgewählten Erzeuger */
  public final int countSelected(){
    // Elements of type etNoSelection are not counted. An empty list gives 0.
    int count = 0;
    for(ErzeugerElement erzeuger: elements)
      if (erzeuger.getType() != HeatSourceType.etNoSelection) count++;

    return count;
  }

  /** Zugriff auf alle Elemente */
  public final List<ErzeugerElement> getElements(){
    // This is the live list, so changes made by the caller change the group.
    return elements;
  }

  /** Zugriff auf die Leistung für ein spezielles Element.
   * @param index Index
   * @param considerShare Anteil mit einbeziehen?
   */
  public abstract double getPower(int index, boolean considerShare);

  /** Zugriff auf die Leistung für den Index -1 */
  public final double getDefaultPower(){
    // -1 is never a list index. What it yields is decided by the getPower implementation.
    return getPower(-1, false);
  }

  /** Initialisierung der Instanz. Wird während des Konstruktors ausgeführt */
  protected abstract void initialize(Context context);
}
