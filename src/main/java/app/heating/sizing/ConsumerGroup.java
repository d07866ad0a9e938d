package app.heating.sizing;

import android.content.Context;

import app.heating.model.PlantType;
import app.heating.model.RadiatorType;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.util.ListHelper;
import app.util2.XmlUtils;

import de.zentedor.reflex.app.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/** Die Gruppe der Wärmeverbraucher */
public abstract class ConsumerGroup
  <VerbraucherElement extends ConsumerElement,
   Temperaturen extends TemperatureElement,
   Erzeuger extends GeneratorGroup>
  extends ValueHelpers{
  // Typ der Anlage
  protected final PlantType systemType;

  // Liste der Verbraucher
  protected final List<VerbraucherElement> consumers = new ArrayList<>();

  // Modus zur Eingabe von Optionen
  protected boolean expertMode = false;

  // Grenzen für verschiedene Eingabewerte
  protected final double flowMin, flowMax;

  // Option "sonstiger Wasserinhalt" und Wert
  protected boolean enabled = false;
  protected double otherContent = 0;
  
  // Pufferspeicher
  protected double storageVolume = 0;
  
  // Temperaturelement
  protected final Temperaturen temperatures;
  
  // Gruppe der Wärmeerzeuger
  protected final Erzeuger generator;
  
  /** Konstruktor
   * @param context Anwendungskontext
   * @param defn Definition
   * @param type Typ der Anlage
   * @param temps Temperaturelement
   * @param gen Wärmeerzeugung
   */
  public ConsumerGroup(Context context,
                       Node defn,
                       PlantType type,
                       Temperaturen temps,
                       Erzeuger gen){
    // Ablegen der übergebenen Daten
    temperatures = temps;
    // Temperatures and generator are stored first, so the create calls below can already use them.
    // Unlike the generator classes, systemType keeps a null type as passed.
    generator = gen;
    systemType = type;
    
    // Grenzen für verschiedene Eingabewerte ermitteln
    flowMin = parseDouble(context, R.string.const_hz_erzeuger_v_min);
    // These use the same resource keys as GeneratorElement.flowMin and flowMax.
    flowMax = parseDouble(context, R.string.const_hz_erzeuger_v_max);

    // Modus zur Eingabe von Optionen
    expertMode = true;
    
    // Liste der Verbraucher
    Node list = XmlUtils.getFirstChild(defn, "verbraucherListe");
    // One consumer per "verbraucher" child, in document order, and that order defines the index
    // used by getConsumer, getOutput and getLoadFactor. expertMode is true for every create call
    // and takes the stored setting only after them.
    for(Node item: XmlUtils.getChildren(list, "verbraucher"))
      consumers.add(createConsumer(context, item, type));
    
    // Sonstiger Inhalt
    double value = readDouble(defn, "sonstigerInhalt", 0.0);
    // A missing attribute passes 0.0. No sign check is made before the call.
    createContent(context, value);
    
    // Pufferspeicher
    value = readDouble(defn, "pufferspeicher", 0.0);
    createVolume(context, value);
    
    // Modus zur Eingabe von Optionen
    expertMode = readBoolean(defn, "expertenmodus", false);

    // Initialisierung der Instanz
    initialize(context);
  }
  
  /** Definieren und Abfragen des sonstigen Inhalts.
   * @param context Anwendungskontext
   * @param volume Einstellung
   */
  public abstract InputField createContent(Context context,
                                           double volume);
  
  /** Definieren  und Abfragen des Pufferspeichervolumens */
  public abstract InputField createVolume(Context context, double volume);

  /** Zugriff auf das Element für einen bestimmten Index */
  public final VerbraucherElement getConsumer(int index){
    // An index out of range returns a new consumer built from a null context and definition, which
    // is never stored. createConsumer must therefore accept nulls.
    if (ListHelper.hasIndex(consumers, index)) return consumers.get(index);

    // Sicherheitshalber
    return createConsumer(null, null, systemType);
  }
  
  /** Erzeugen des Elements aus einer Definition.
   * @param context Kontext
   * @param defn Definition
   * @param type Typ der Anlage
   */
  protected abstract VerbraucherElement createConsumer(Context context,
                                                       Node defn,
                                                       PlantType type);
  
  /** Abfragen des Verbrauchs für einen Index */
  public abstract double getLoadFactor(int index);

  /** Zugriff auf die Elemente */
  public final List<VerbraucherElement> getConsumers(){
    // This is the live list, not a copy.
    return consumers;
  }

  /** Abfragen der Anzahl der ausgewählten Verbraucher */
  public final int countSelected(){
    // Consumers of type vtNoSelection are not counted. An empty list gives 0.
    int count = 0;
    for(VerbraucherElement verbraucher: consumers)
      if (verbraucher.getType() != RadiatorType.vtNoSelection) count++;
    
    return count;
  }
  
  /** Zugriff auf die Leistung für ein spezielles Element.
   * @param index Index
   * @param considerShare Anteil mit einbeziehen?
   */
  public abstract double getOutput(int index, boolean considerShare);
  
  /** Initialisierung der Instanz. Wird während des Konstruktors ausgeführt */
  protected abstract void initialize(Context context);

  /**
   * Index -1 without share. Its meaning is left to the getOutput implementation.
   */
  public final double getDefaultOutput(){
    return getOutput(-1, false);
  }

  public final double getTotalLoad(){
    // Queries getLoadFactor with index -1, which is never a list position.
    return getLoadFactor(-1);
  }
}
