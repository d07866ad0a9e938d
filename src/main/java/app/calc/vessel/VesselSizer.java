/*
 * Sizes the expansion and pressure-maintenance equipment of a plant. It offers three options: a
 * single magnet-type vessel (magVessel), and two candidate lists of station entries, group one and
 * group two, whose volumes feed pumpVolume and compressorVolume. buildLabels sets up the vessel
 * and the shared mainComponents, and buildCandidates fills, completes and trims both lists,
 * selecting the smallest-volume entry in each. buildDetails then compares magVolume, pumpVolume
 * and compressorVolume to choose the load type, and under Swiss rules falls back to options whose
 * pressure-volume product stays at or below 3000. The public methods render choices, texts and
 * reports from that state, and each public entry point creates its own SizingCache, so article
 * lookups are reused only within one call.
 */
package app.calc.vessel;

import android.content.Context;

import app.data.articles.ArticleDatabase;
import app.dose.CartLine;
import app.dose.Compound;
import app.dose.Entry;
import app.dose.ItemEntry;
import app.dose.LabelledValue;
import app.dose.MeasuredItem;
import app.dose.OrderForm;
import app.dose.Profile;
import app.dose.QuantityUnit;
import app.dose.SeriesList;
import app.dose.Stage;
import app.dose.UnitSpec;
import app.heating.model.BalancingSource;
import app.heating.model.ComparisonResult;
import app.heating.model.ComponentType;
import app.heating.model.DsConfig;
import app.heating.model.ExpansionVesselType;
import app.heating.model.FillSystemType;
import app.heating.model.FillType;
import app.heating.model.HeatingControl;
import app.heating.model.LevelType;
import app.heating.model.MultiStationMode;
import app.heating.model.PlantConfig;
import app.heating.model.PlantType;
import app.heating.model.RegionCode;
import app.heating.model.SafetyType;
import app.heating.model.SafetyNetworkType;
import app.heating.model.SeparatorType;
import app.heating.model.WaterMeterType;
import app.heating.sizing.SizingBase;
import app.plant.setup.PlantSetup;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.util.ArrayUtils2;
import app.util.ListHelper;
import app.util.MathHelper;
import app.util.StringUtils;
import app.util.callback.ResultSink;
import app.ui.wheel2.WheelItem;
import d.a.b.k.t.option.MixedOption;
import app.util2.AppContext;
import app.util2.Logger;
import de.zentedor.reflex.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Most working fields (region, systemType, the candidate lists, the volumes and the flags) are not
 * declared here and come from SizingBase. Methods here read and rewrite them in place.
 */
public class VesselSizer extends SizingBase {
  /**
   * Label resources for the two choice-wheel entries. CHOICE_PRIMARY labels the magnet-vessel
   * option and CHOICE_SECONDARY the station candidates, both in buildChoices and in getTypeText.
   */
  private static final int CHOICE_PRIMARY = R.string.id_642;
  private static final int CHOICE_SECONDARY = R.string.id_375;

  /**
   * Maps a DsConfig to a localized message, with a German fallback text. Any mode outside the four
   * listed, including dscZusaetzlichesFg, returns null, and callers read null as "no message".
   */
  private static InputField dsLimitMessage(Context ctx, DsConfig mode) {
    int id;
    String fallback;
    switch (mode) {
      case dscGroesser:
        id = R.string.id_1200;
        fallback = "Bei diesem Typ gibt es keine größeren Gefäße!";
        break;
      case dscKleiner:
        id = R.string.id_1202;
        fallback = "Bei diesem Typ gibt es keine kleineren Gefäße!";
        break;
      case dscMehr:
        id = R.string.id_1203;
        fallback = "Keine Lösung mit mehr Gefäßen gefunden!";
        break;
      case dscWeniger:
        id = R.string.id_1205;
        fallback = "Keine Lösung mit weniger Gefäßen gefunden!";
        break;
      default:
        return null;
    }
    return InputField.applyResource(null, ctx, id, fallback);
  }

  /**
   * Returns the text before the first space once leading characters are trimmed, for example "Tank
   * 50 x" gives "Tank". When there is no space, or the space is at index 0, the whole trimmed text
   * is returned.
   */
  private static String firstWord(String text) {
    String trimmed = StringUtils.trimLeadingRegex(text);
    int space = trimmed.indexOf(" ");
    return space > 0 ? trimmed.substring(0, space) : trimmed;
  }

  /**
   * Reorders the magnet list in place when it starts with magReflexG. The swap target is index 1,
   * or index 2 when the first two are both magReflexG; it moves to the front when it exists and
   * its count is at most 4. Example: [G, G, X with count 3] gives second = 2 and becomes [X, G,
   * G]. Lists of zero or one entry are left unchanged.
   */
  private static void sortVessels(ArrayList<CartLine> vessels) {
    int count = vessels.size();
    int second = 1;
    if (count > 1
        && vessels.get(0).getUnit() == ExpansionVesselType.magReflexG) {
      if (count > 2
          && vessels.get(1).getUnit() == ExpansionVesselType.magReflexG) {
        second = 2;
      }
      if (ListHelper.hasIndex(vessels, second)
          && vessels.get(second).getCount() <= 4) {
        CartLine primary = vessels.get(0);
        vessels.set(0, vessels.get(second));
        vessels.set(second, primary);
      }
    }
  }

  /**
   * The base class is built from config first, so buildFrom runs after the base state exists.
   */
  public VesselSizer(Context ctx, PlantConfig config) {
    super(config);
    buildFrom(ctx, config);
  }

  /**
   * Share of the selected group-two candidate's volume in selectedVolume, in percent and clamped
   * at 0 from below. Example: 300 against 600 gives 50. When the group is empty, selectedVolume is
   * 0 or the index is out of range, the result is 0, which also avoids a division by zero.
   */
  private double groupTwoPercent() {
    boolean available = hasGroupTwo();
    double percent = 0.0d;
    if (available && selectedVolume != 0.0d) {
      Entry result = ListHelper.getOrNull(groupTwoCandidates, groupTwoIndex);
      if (result != null) {
        percent = MathHelper.max(volumeOf(result)
            / selectedVolume * 100.0d, 0);
      }
    }
    return percent;
  }

  /**
   * Same calculation as groupTwoPercent, for the candidate at groupOneIndex. buildDetails compares
   * the two values to decide which group starts active.
   */
  private double groupOnePercent() {
    boolean available = hasGroupOne();
    double percent = 0.0d;
    if (available && selectedVolume != 0.0d) {
      Entry result = ListHelper.getOrNull(groupOneCandidates,
          groupOneIndex);
      if (result != null) {
        percent = MathHelper.max(volumeOf(result)
            / selectedVolume * 100.0d, 0);
      }
    }
    return percent;
  }

  private boolean hasGroupOne() {
    return groupOneCandidates.size() > 0;
  }

  private OrderForm selectedComponents() {
    return Entry.extrasOf(getSelectedResult());
  }

  /**
   * Total volume of the magnet option: vessel volume (getPrice) times count, plus what
   * sumVesselVolumes adds for mainComponents, plus extraVessel count times factor when present.
   * Example: 2 vessels of 50 with no extras gives 100. With no magVessel the result is 0 and the
   * extras are ignored.
   */
  private double totalVolumeCapacity() {
    CartLine mag = hasMagVessel() ? getMagVessel() : null;
    if (mag != null) {
      double total = mag.getPrice() * mag.getCount()
          + sumVesselVolumes(mainComponents);
      if (!QuantityUnit.isNullOrEmpty(extraVessel)) {
        total += extraVessel.getCount() * extraVessel.getFactor();
      }
      return total;
    }
    return 0.0d;
  }

  /**
   * Example: heatPower 100000 on a heating plant gives 100000 * 0.68 / 1000 = 68.0. A
   * cooling-water network is halved by systemFactor to 34.0.
   */
  private double heatLoad() {
    return heatPower * 0.68d * systemFactor() / 1000.0d;
  }

  private double systemFactor() {
    return systemType == PlantType.ptKaltwassernetz ? 0.5d : 1.0d;
  }

  private double getRatioLimit() {
    return ratioLimit;
  }

  /**
   * The three select methods are the only place here that sets loadType. Each copies the stored
   * volume of its option into selectedVolume, and pumpControlled is true for both station kinds
   * and false for the magnet.
   */
  private void selectCompressor() {
    selectedVolume = compressorVolume;
    loadType = LevelType.ltDsKompressor;
    pumpControlled = true;
  }

  private void selectPump() {
    selectedVolume = pumpVolume;
    loadType = LevelType.ltDsPumpe;
    pumpControlled = true;
  }

  private void selectMagnet() {
    selectedVolume = magVolume;
    loadType = LevelType.ltMag;
    pumpControlled = false;
  }

  private boolean hasMagVessel() {
    return magVessel != null;
  }

  /**
   * Resets the secondary meter selection, which buildOptions creates for the magnet side, because
   * a new vessel invalidates it.
   */
  private void setMagVessel(CartLine vessel) {
    this.magVessel = vessel;
    notifySecondaryHandler();
  }

  /**
   * With only group one filled this is true; with both filled it follows groupOneActive; with
   * group one empty it is false, whatever the flag holds.
   */
  private boolean isGroupOneActive() {
    boolean active = hasGroupOne();
    return active && hasGroupTwo() ? groupOneActive : active;
  }

  private boolean isPressureCheckEnabled() {
    return pressureCheckEnabled;
  }

  /**
   * True when mainComponents pass hasComponentMatch as a non-station set and their fillset profile
   * is in fstFillsetContact mode.
   */
  private boolean isFillsetContact() {
    return hasComponentMatch(mainComponents, false)
        && Profile.modeOf(mainComponents.getExtra()) == FillSystemType.fstFillsetContact;
  }

  /**
   * A set matches only when its detail has a non-empty title. For a pump station that is enough.
   * Otherwise it also needs a header with a non-empty unit, or an info of type nstControlP or
   * nstMagcontrol. A null set never matches.
   */
  private static boolean hasComponentMatch(OrderForm components,
      boolean pumpStation) {
    boolean result = false;
    if (components != null) {
      MeasuredItem treatment = components.getDetail();
      if (treatment != null && treatment.getTitle().length() > 0) {
        if (!pumpStation) {
          UnitSpec unit = components.getHeader();
          if (unit == null || unit.getUnit().length() <= 0) {
            LabelledValue control = components.getInfo();
            if (control == null
                || !ArrayUtils2.containsOneOf(control.getType(),
                    SafetyType.nstControlP,
                    new SafetyType[] { SafetyType.nstMagcontrol })) {
              return result;
            }
          }
        }
        result = true;
      }
    }
    return result;
  }

  private CartLine getMagVessel() {
    return magVessel;
  }

  /**
   * Maximum volume from demand, with extraDemand as the lower bound passed through
   * calculateMaxVolume.
   */
  private double calculateSecondDemand() {
    return calculateMaxVolume(demand, extraDemand);
  }

  /**
   * Resets the station-side meter selection when present. selectGroupIndex calls it whenever the
   * selected candidate changes.
   */
  private void notifyPrimaryHandler() {
    MeterSelection handler = this.primaryHandler;
    if (handler != null) {
      handler.reset();
    }
  }

  private void notifySecondaryHandler() {
    MeterSelection handler = this.secondaryHandler;
    if (handler != null) {
      handler.reset();
    }
  }

  /**
   * Adds up the quantities carried by each part of a component set, skipping null parts: header
   * amount; detail ratio + level * scale + index * factor; info weight only when labelled; fillset
   * scale when present; each stage count * (weight + threshold); each compound count * (height +
   * ratio + threshold). Example: one stage with count 2, weight 3 and threshold 1 adds 8. A null
   * set gives 0.
   */
  private static double sumVesselVolumes(OrderForm component) {
    double price = 0.0d;
    if (component != null) {
      UnitSpec unit = component.getHeader();
      if (unit != null) {
        price = 0.0d + unit.getAmount();
      }
      MeasuredItem treatment = component.getDetail();
      if (treatment != null) {
        price += treatment.getRatio()
            + treatment.getLevel() * treatment.getScale()
            + treatment.getIndex() * treatment.getFactor();
      }
      LabelledValue control = component.getInfo();
      if (control != null && control.hasLabel()) {
        price += control.getWeight();
      }
      Profile fillset = component.getExtra();
      if (!Profile.isAbsent(fillset)) {
        price += fillset.getScale();
      }
      List<Stage> stages = component.getEntries();
      if (stages != null) {
        for (Stage stage : stages) {
          price += stage.getCount()
              * (stage.getWeight() + stage.getThreshold());
        }
      }
      List<Compound> compounds = component.getNotes();
      if (compounds != null) {
        for (Compound compound : compounds) {
          price += compound.getCount()
              * (compound.getHeight() + compound.getRatio()
                  + compound.getThreshold());
        }
      }
    }
    return price;
  }

  /**
   * Adds a minimum-volume step for staticHead to the sink, then converts the sink total to a
   * vessel volume with no reserve and no minimum. The sink keeps that step, so callers reuse
   * steps.total() afterwards for their second volume.
   */
  private double calcVolumeFrom(ResultSink steps) {
    steps.add(HeatingSystemCalc.minVolumeFactor(staticHead, 1.0d,
        1.0d, 0.0d));
    return computeVesselVolume(steps.total(), 0.0d, 0.0d);
  }

  /**
   * Changes the station candidate at groupIndex in place and reports the result.
   * dscZusaetzlichesFg adds or increments a follow-up vessel; the other modes re-filter the entry
   * against the pump-station series. A changed entry is written back only when the change applied.
   * If the candidate passed the 3000 check before and fails after, the caller gets the revert
   * question; with reset the candidates are rebuilt instead.
   */
  private InputField checkDsLimit(Context ctx, DsConfig mode,
      boolean groupOne, int groupIndex, boolean reset, SizingCache cache) {
    // Records the 3000 check before any change. Integer.MAX_VALUE as depth keeps
    // checkSmallerVessels from resizing while it only checks.
    boolean validBefore = !reset
        && (groupOne && hasCandidates(groupIndex, Integer.MAX_VALUE)
            || !groupOne && checkSmallerVessels(ctx, groupIndex,
                Integer.MAX_VALUE, cache));
    InputField result;
    if (!reset) {
      List<Entry> candidates = groupOne ? this.groupOneCandidates
          : groupTwoCandidates;
      Entry selected = ListHelper.getOrNull(candidates, groupIndex);
      if (selected != null) {
        Entry changed;
        boolean applied;
        if (mode == DsConfig.dscZusaetzlichesFg) {
          // With no follow-up vessel yet, one is looked up by the primary vessel's description.
          // When none is found, dsLimitMessage returns null for this mode, so the call ends
          // without a message and without a change.
          if (CartLine.countOf(selected.getSecondary()) == 0) {
            CartLine follower = articles(ctx).findFollowUpVessel(ctx, region,
                CartLine.descriptionOf(selected.getPrimary()));
            if (follower != null) {
              changed = selected.unwrap();
              changed.setSecondary(follower);
              applied = true;
              result = null;
            } else {
              result = dsLimitMessage(ctx, mode);
              applied = false;
              changed = null;
            }
          } else {
            changed = selected.unwrap();
            CartLine follower = changed.getSecondary();
            if (follower != null) {
              follower.increment();
              applied = true;
            } else {
              applied = false;
            }
            result = null;
          }
        } else {
          ExpansionVesselType type = selected.getCategory();
          // Series lookups are cached per vessel type, so repeated larger/smaller steps within one
          // SizingCache hit the article database once.
          CachedValue<SeriesList> cached = cache.getSeriesCache(type);
          boolean fromCache;
          if (!cached.isSet()) {
            cached.set(articles(ctx).findPumpStations(region, connectionMode,
                safetyValvePressure, getMaxLoadRatio(), flowTemperature,
                returnTemperature, type));
            fromCache = false;
          } else {
            fromCache = true;
          }
          SeriesList series = cached.get(fromCache);
          changed = selected.unwrap();
          // A failed filter means no vessel exists in the requested direction for this type, and
          // the caller gets the matching "no larger" or "no smaller" text.
          if (!ArticleDatabase.applyFilter(ctx, mode.toBalancingType(),
              changed, series)) {
            result = dsLimitMessage(ctx, mode);
            applied = false;
          } else {
            applied = true;
            result = null;
          }
        }
        if (applied && changed != null) {
          candidates.set(groupIndex, changed);
        }
      } else {
        result = null;
      }
    } else {
      result = null;
    }
    // The prompt is only raised when nothing else was reported and either reset is set or this
    // call turned a passing candidate into a failing one: group one is tested with hasCandidates
    // and group two with checkSmallerVessels.
    if (!InputField.hasValue(result)
        && (reset
            || validBefore
                && (!groupOne || !hasCandidates(groupIndex, Integer.MAX_VALUE))
                && (groupOne || !checkSmallerVessels(ctx, groupIndex,
                    Integer.MAX_VALUE, cache)))) {
      // A non-reset call only asks whether to return to the base selection. Answering yes is
      // expected to come back through applyDsLimit with reset set, which rebuilds the lists.
      if (!reset) {
        result = InputField.applyOptionalResource(result, ctx,
            R.string.id_3258,
            "Das Gefäß überschreitet das Druckinhaltsprodukt 3000. Möchten Sie das Gefäß wieder auf die Grundauswahl setzen?");
      } else {
        result = applyGroupIndex(ctx, groupOne, groupIndex, cache);
      }
    }
    return result;
  }

  /**
   * A changed connection mode invalidates every candidate, because volumes and article choices
   * depend on it. The lists are rebuilt with the primary handler's meter state and the handler is
   * reset. The variomat prompt then runs. For the magnet option with the pressure check enabled,
   * it runs a second time in pressure-check mode, and that second result replaces the first.
   */
  private InputField applyModeSelection(Context ctx, MultiStationMode mode,
      AtomicBoolean applied, AtomicBoolean prompted,
      SizingCache cache) {
    if (connectionMode != mode) {
      connectionMode = mode;
      MeterSelection handler = this.primaryHandler;
      buildCandidates(ctx, handler != null && handler.isMeterChecked(), cache);
      MeterSelection refreshed = this.primaryHandler;
      if (refreshed != null) {
        refreshed.reset();
      }
    }
    InputField result = runModeCheck(ctx, applied, prompted, false);
    return !isPumpControlled() && isPressureCheckEnabled()
        ? runModeCheck(ctx, applied, prompted, true) : result;
  }

  /**
   * Clears applied first, so after the call it reflects only this check.
   */
  private InputField runModeCheck(Context ctx, AtomicBoolean applied,
      AtomicBoolean prompted, boolean pressureCheck) {
    if (applied != null) {
      applied.set(false);
    }
    return checkVariomatPrompt(ctx, isPumpControlled(), applied,
        prompted, pressureCheck);
  }

  /**
   * primary picks the first vessel sized from the combined volume (createMagChoice); otherwise it
   * picks the default filler list (createMagDefault). No message is produced.
   */
  private InputField applyMagChoice(Context ctx,
      AtomicReference<CartLine> magRef, boolean primary, SizingCache cache) {
    magRef.set(primary ? createMagChoice(ctx, cache)
        : createMagDefault(ctx, cache));
    return null;
  }

  /**
   * Rebuilds both lists, which resets each index to its smallest-volume entry, restores the active
   * group and then re-selects index. An index missing from the rebuilt list leaves the
   * smallest-volume entry selected.
   */
  private InputField applyGroupIndex(Context ctx, boolean groupOne,
      int index, SizingCache cache) {
    MeterSelection handler = this.primaryHandler;
    buildCandidates(ctx, handler != null && handler.isMeterChecked(), cache);
    applyGroupOneState(ctx, groupOne, new AtomicBoolean(),
        new AtomicBoolean(false), cache);
    selectGroupIndex(groupOne, index);
    return null;
  }

  private InputField applyGroupWarn(Context ctx, boolean groupOne,
      int index, boolean larger, SizingCache cache) {
    return applyDsLimit(ctx, groupOne, index, larger, false, cache);
  }

  private InputField applyDsLimit(Context ctx, boolean groupOne,
      int index, boolean larger, boolean reset, SizingCache cache) {
    return checkDsLimit(ctx, larger ? DsConfig.dscGroesser
        : DsConfig.dscKleiner, groupOne, index, reset, cache);
  }

  /**
   * Switches the active group and resets the station meter selection on change. Under Swiss rules,
   * when the new group fails the 3000 check and the variomat check did not apply, the first call
   * reverts the switch, returns the question and sets prompted. A repeat call that arrives with
   * prompted already true keeps the switch and clears prompted.
   */
  private InputField applyGroupOneState(Context ctx,
      boolean primary, AtomicBoolean applied,
      AtomicBoolean prompted, SizingCache cache) {
    boolean promptedBefore = prompted.get();
    boolean changed;
    if (groupOneActive != primary) {
      groupOneActive = primary;
      notifyPrimaryHandler();
      changed = true;
    } else {
      changed = false;
    }
    InputField result = runModeCheck(ctx, applied, prompted, false);
    if (changed
        && !applied.get()
        && (region == RegionCode.regSwitzerland || swissOverride)
        && (groupOneActive ? !hasCandidates(groupOneIndex,
            Integer.MAX_VALUE)
            : !checkSmallerVessels(ctx, groupTwoIndex,
                Integer.MAX_VALUE, cache))) {
      if (!promptedBefore) {
        groupOneActive = !primary;
        result = InputField.applyOptionalResource(result, ctx,
            R.string.id_3259,
            "Diese Lösung überschreitet das Druckinhaltsprodukt 3000. Möchten Sie wirklich fortfahren?");
        prompted.set(true);
      } else {
        prompted.set(false);
      }
    }
    return result;
  }

  /**
   * Raises the variomat question only inside the DACH region, for a heating plant whose heating
   * node exists and whose generator is not waived. It fires when (pressureCheck, pumpStation or
   * prompted) and (prompted, or the selected entry is an active magVariomat or magVariomatGiga).
   * This method only ever clears prompted; callers pass true once the user has answered.
   */
  private InputField checkVariomatPrompt(Context ctx, boolean pumpStation,
      AtomicBoolean applied, AtomicBoolean prompted, boolean pressureCheck) {
    boolean check = pressureCheck ? true : pumpStation;
    Entry selected = getSelectedResult();
    PlantSetup setup = NodeFactory.getInstance();
    boolean outside = region.isOutsideDach();
    InputField result = null;
    if (!outside && systemType == PlantType.ptHeizungsanlage
        && setup.peekHeating() != null
        && !((HeatingSystemCalc) setup.peekHeating()).getGenerator()
            .isWaived()
        && (check || prompted.get())
        && (prompted.get() || selected != null
            && selected.isActive() && ArrayUtils2
                .containsOneOf(selected.getCategory(),
                    ExpansionVesselType.magVariomat,
                    new ExpansionVesselType[] { ExpansionVesselType.magVariomatGiga }))) {
      // First pass: ask, and provisionally move away from the variomat. The pressure-check pass
      // disables the pressure check. The station pass switches to group two when it exists and, if
      // a magnet vessel is also present, its compressorVolume is at most magVolume; otherwise it
      // drops pump control.
      if (!prompted.get()) {
        result = InputField.applyOptionalResource(null, ctx,
            R.string.id_1284,
            "Die Berechnung hat als optimale Lösung eine pumpengesteuerte Druckhaltestation ergeben. Wegen der netzhydraulischen Einbindung dieser Geräte (variomat/gigamat) und der Netzentgasung ist eine Wärmeerzeugereinzelabbsicherung mit einem Membrandruckausdehnungsgefäß erforderlich die bisher nicht gewählt wurde. Wollen Sie die Lösung mit einer pumpengesteuerten Druckhaltestation beibehalten?...");
        if (!pressureCheck) {
          if (groupTwoCandidates.size() > 0 && magVessel != null
              ? ValueHelpers.isAtMost(compressorVolume, magVolume)
              : groupTwoCandidates.size() > 0) {
            groupOneActive = false;
          } else {
            pumpControlled = false;
          }
        } else {
          pressureCheckEnabled = false;
        }
      } else {
        // Second pass, after the user kept the station: the generator's flow option is requested
        // with true and applied is raised, so callers know the plant was adjusted.
        prompted.set(false);
        if (systemType == PlantType.ptHeizungsanlage) {
          ((HeatingSystemCalc) setup.peekHeating()).getGenerator()
              .getFlowOption(true);
          if (applied != null) {
            applied.set(true);
          }
        } else {
          PlantType coolingNetwork = PlantType.ptKaltwassernetz;
        }
      }
    }
    return result;
  }

  /**
   * Settles pump or magnet control first. Only when pump control stands and no 3000 message came
   * back does the variomat prompt run, with warn as the prompted state, and a non-null prompt
   * takes precedence.
   */
  private InputField applyTwoGroupCheck(Context ctx, boolean pumpStation,
      AtomicBoolean applied, boolean warn, SizingCache cache) {
    InputField result = checkModeResult(ctx, pumpStation, warn, cache);
    if (pumpControlled && !InputField.hasValue(result)) {
      InputField prompt = runModeCheck(ctx, applied,
          new AtomicBoolean(warn), false);
      if (prompt != null) {
        return prompt;
      }
    }
    return result;
  }

  private InputField applyMagCheck(Context ctx, boolean primary,
      AtomicReference<CartLine> magRef, boolean more, SizingCache cache) {
    return applyMagCheckFull(ctx, primary, magRef, more, false, cache);
  }

  /**
   * The magnet counterpart of checkDsLimit. pickBest looks for a solution with more (maMehr) or
   * fewer (maWeniger) vessels in the cached list for the vessel's unit, and stores it in magRef.
   * When none exists, the matching "no solution" text is returned. A change that breaks a
   * previously passing 3000 check asks whether to revert; reset instead replaces magRef with a
   * freshly chosen vessel.
   */
  private InputField applyMagCheckFull(Context ctx, boolean primary,
      AtomicReference<CartLine> magRef, boolean more, boolean reset,
      SizingCache cache) {
    CartLine vessel = magRef.get();
    InputField result = null;
    if (vessel != null) {
      boolean validBefore = !reset
          && checkMagPressure(ctx, primary, magRef,
              Integer.MAX_VALUE, cache);
      if (magRef.get() != null) {
        if (!reset) {
          CartLine replacement = ArticleDatabase.pickBest(
              getVesselList(ctx, magRef.get().getUnit(), primary, cache),
              more ? ComparisonResult.maMehr
                  : ComparisonResult.maWeniger, magRef.get());
          if (replacement == null) {
            int errorId;
            String message;
            if (more) {
              errorId = R.string.id_1203;
              message = "Keine Lösung mit mehr Gefäßen gefunden!";
            } else {
              errorId = R.string.id_1205;
              message = "Keine Lösung mit weniger Gefäßen gefunden!";
            }
            result = InputField.applyResource(null, ctx,
                errorId, message);
          } else {
            magRef.set(replacement);
          }
        }
        if (!InputField.hasValue(result)
            && (reset
                || validBefore && !checkMagPressure(ctx, primary,
                    magRef, Integer.MAX_VALUE, cache))) {
          if (!reset) {
            result = InputField.applyOptionalResource(result, ctx,
                R.string.id_3258,
                "Das Gefäß überschreitet das Druckinhaltsprodukt 3000. Möchten Sie das Gefäß wieder auf die Grundauswahl setzen?");
          } else {
            result = applyMagChoice(ctx, magRef, primary, cache);
          }
        }
      }
    }
    return result;
  }

  /**
   * Only variomat entries qualify (variomatCheck set, heating or quick-design plant). The primary
   * vessel's nominal volume is matched through ValueHelpers.isEqual against a fixed set, and at
   * 1000 the article depends on whether getRate is at most 750. quantity is 0 without a match or
   * without a primary vessel, 2 for two connected stations and 1 otherwise.
   */
  private String applySelectArticle(Entry entry, AtomicInteger quantity) {
    boolean variomat = isVariomatVessel(entry);
    String result = null;
    if (variomat) {
      CartLine base = entry.getPrimary();
      if (base == null) {
        if (quantity != null) {
          quantity.set(0);
        }
        return null;
      }
      double volume = base.getPrice();
      if (ValueHelpers.isEqual(volume, 200.0d)) {
        result = "7985700";
      } else if (ValueHelpers.isEqual(volume, 300.0d)) {
        result = "7986000";
      } else if (ValueHelpers.isEqual(volume, 400.0d)) {
        result = "7995600";
      } else if (ValueHelpers.isEqual(volume, 500.0d)) {
        result = "7983900";
      } else if (ValueHelpers.isEqual(volume, 600.0d)) {
        result = "7995700";
      } else if (ValueHelpers.isEqual(volume, 800.0d)) {
        result = "7993800";
      } else if (ValueHelpers.isEqual(volume, 1000.0d)) {
        result = base.getRate() <= 750.0d ? "7993900" : "7986800";
      } else if (ValueHelpers.isEqual(volume, 1500.0d)) {
        result = "7987000";
      } else if (ValueHelpers.isEqual(volume, 2000.0d)) {
        result = "7987100";
      } else if (ValueHelpers.isEqual(volume, 3000.0d)) {
        result = "7993200";
      } else if (ValueHelpers.isEqual(volume, 4000.0d)) {
        result = "7993300";
      } else if (ValueHelpers.isEqual(volume, 5000.0d)) {
        result = "7993400";
      }
      if (quantity != null) {
        if (result == null) {
          quantity.set(0);
        } else {
          quantity.set(getConnectionMode() == MultiStationMode.maZweiVerbundeneStationen ? 2
              : 1);
        }
      }
      return result;
    }
    if (quantity != null) {
      quantity.set(0);
    }
    return null;
  }

  /**
   * Appends the selected station line without the "single" option, so two connected stations get
   * their "2 * " prefix.
   */
  private StringBuilder appendVesselSummary(Context ctx,
      StringBuilder builder, boolean separator) {
    appendPrimaryLine(ctx, builder, separator, false);
    return builder;
  }

  /**
   * Appends the display text for one balancing source. For bsMag with no vessel, a reason is shown
   * instead: id_3888 when magDisabled, id_433 when demand is 0, else id_572. The base and
   * follow-up sources append nothing without a selected entry, and a placeholder when the vessel
   * count is 0. bsDsGefaesseGesamt builds its own count summary; the other sources share the
   * vessel formatting below.
   */
  private StringBuilder appendBalancing(final Context ctx,
      final StringBuilder builder, boolean separator,
      final BalancingSource choice) {
    if (choice == BalancingSource.bsMag && magVessel == null) {
      if (separator) {
        StringUtils.appendSeparator(builder, ' ');
      }
      int messageId = magDisabled ? R.string.id_3888
          : demand == 0.0d ? R.string.id_433
              : R.string.id_572;
      builder.append(StringUtils.getString(ctx, messageId));
      return builder;
    } else {
      boolean hasVessel = true;
      CartLine vessel;
      boolean appendVessel;
      switch (choice) {
        case bsMag:
          vessel = getMagVessel();
          appendVessel = true;
          break;
        case bsDsGrundgefaess: {
          Entry entry = getSelectedResult();
          if (entry == null) {
            return builder;
          }
          vessel = entry.getPrimary();
          if (CartLine.countOf(vessel) == 0) {
            if (separator) {
              StringUtils.appendSeparator(builder, ' ');
            }
            builder.append(StringUtils.getString(ctx,
                R.string.id_486));
            return builder;
          }
          appendVessel = true;
          break;
        }
        case bsDsFolgegefaess: {
          Entry entry = getSelectedResult();
          if (entry == null) {
            return builder;
          }
          vessel = entry.getSecondary();
          if (CartLine.countOf(vessel) == 0) {
            if (separator) {
              StringUtils.appendSeparator(builder, ' ');
            }
            builder.append(StringUtils.getString(ctx,
                R.string.id_459));
            return builder;
          }
          appendVessel = true;
          break;
        }
        case bsDsGefaesseGesamt: {
          Entry entry = getSelectedResult();
          if (entry == null) {
            return builder;
          }
          vessel = entry.getPrimary();
          CartLine follower = entry.getSecondary();
          // Example: primary count 1 and follower count 2 give total 3, so the text is the
          // follower count "2 ", the plural label, the primary nominal volume with 0 decimals and
          // the litre unit. In two-station mode "2 * " comes first. A total of 0 shows only
          // id_570.
          int total = CartLine.countOf(vessel)
              + CartLine.countOf(follower);
          if (separator) {
            StringUtils.appendSeparator(builder, ' ');
          }
          int unitId;
          if (total == 0) {
            unitId = R.string.id_570;
          } else {
            if (connectionMode == MultiStationMode.maZweiVerbundeneStationen) {
              builder.append(StringUtils.formatInt(2));
              builder.append(" * ");
            }
            int label;
            if (total == 1) {
              label = R.string.id_185;
            } else {
              builder.append(StringUtils
                  .formatInt(CartLine.countOf(follower)));
              builder.append(' ');
              label = R.string.id_472;
            }
            builder.append(StringUtils.getString(ctx, label));
            builder.append(' ');
            builder.append(StringUtils.formatDecimal(
                CartLine.priceOf(vessel), 0));
            builder.append(' ');
            unitId = R.string.id_2305;
          }
          builder.append(StringUtils.getString(ctx, unitId));
          appendVessel = false;
          break;
        }
        default:
          vessel = null;
          appendVessel = false;
          break;
      }
      // For the remaining sources: the "2 * " station prefix applies only to station vessels, and
      // a count prefix is added only above 1. For bsMag, the extra vessel follows after " + ",
      // which is omitted when there is no vessel to join.
      if (appendVessel) {
        if (vessel != null) {
          if (separator) {
            StringUtils.appendSeparator(builder, ' ');
            // The separator has already been written, so it is cleared here to keep the
            // extra-vessel block from adding a second one.
            separator = false;
          }
          if (connectionMode == MultiStationMode.maZweiVerbundeneStationen) {
            switch (choice) {
              case bsDsGrundgefaess:
              case bsDsFolgegefaess:
              case bsDsGefaesseGesamt:
                builder.append(StringUtils.formatInt(2));
                builder.append(" * ");
                break;
              default:
                break;
            }
          }
          int count = vessel.getCount();
          if (count > 1) {
            builder.append(StringUtils.formatInt(count));
            builder.append(" * ");
          }
          appendVesselLine(ctx, builder, false, vessel);
        } else {
          hasVessel = false;
        }
        if (choice == BalancingSource.bsMag
            && !QuantityUnit.isNullOrEmpty(extraVessel)) {
          if (separator) {
            StringUtils.appendSeparator(builder, ' ');
          }
          if (hasVessel) {
            builder.append(" + ");
          }
          extraVessel.appendTo(builder, false);
        }
      }
      return builder;
    }
  }

  /**
   * Without an article code, the line is name-with-unit, the nominal volume with 0 decimals and
   * "Liter". With a code, the first word of the title plus the code is passed through
   * labelWithUnit instead. Example: title "Tank 50 x" and code "N" give "Tank N".
   */
  private static StringBuilder appendVesselLine(Context ctx,
      final StringBuilder builder, final boolean separator,
      final CartLine vessel) {
    String label;
    String code = vessel.getCode();
    if (separator) {
      StringUtils.appendSeparator(builder, ' ');
    }
    if (StringUtils.isEmpty(code)) {
      builder.append(SizingBase.nameWithUnit(ctx, vessel.getUnit(),
          vessel.getTitle()));
      builder.append(' ');
      builder.append(StringUtils.formatDecimal(vessel.getPrice(), 0));
      builder.append(' ');
      label = ValueHelpers.getString(ctx, R.string.id_2305, "Liter");
    } else {
      label = SizingBase.labelWithUnit(ctx, vessel.getUnit(),
          firstWord(vessel.getTitle()) + " " + code);
    }
    builder.append(label);
    return builder;
  }

  /**
   * The start position is taken after the separator, so the "2 * " prefix for two connected
   * stations is inserted after it, just before the entry text. A tertiary vessel follows as " + n
   * * line", with the count shown only when it is not 1, and then the extra vessel. With no
   * candidates, or nothing selected, id_572 is written instead.
   */
  private StringBuilder appendPrimaryLine(Context ctx,
      StringBuilder builder, boolean separator, boolean single) {
    Entry entry = countAllCandidates() == 0 ? null : getSelectedResult();
    if (separator) {
      StringUtils.appendSeparator(builder, ' ');
    }
    if (entry == null) {
      builder.append(ValueHelpers.getString(ctx,
          R.string.id_572, "Keine Lösung gefunden"));
      return builder;
    }
    int start = builder.length();
    builder.append(entry.getText());
    if (connectionMode == MultiStationMode.maZweiVerbundeneStationen
        && !single) {
      builder.insert(start, StringUtils.formatInt(2) + " * ");
    }
    CartLine additional = entry.getTertiary();
    if (additional != null) {
      builder.append(" + ");
      int count = additional.getCount();
      if (count != 1) {
        builder.append(StringUtils.formatInt(count));
        builder.append(" * ");
      }
      appendVesselLine(ctx, builder, false, additional);
    }
    if (!QuantityUnit.isNullOrEmpty(extraVessel)) {
      QuantityUnit unit = extraVessel;
      builder.append(" + ");
      unit.appendTo(builder, false);
    }
    return builder;
  }

  /**
   * combined derives both volumes from a fresh step sink through calcVolumeFrom; otherwise it uses
   * the stored demands. Both volumes are scaled by 0.95 before the article lookup. An empty result
   * becomes null, so the cache stores null for "nothing fits".
   */
  private ArrayList<CartLine> buildVesselList(Context ctx,
      ExpansionVesselType type, boolean combined) {
    double demandVolume;
    double secondVolume;
    if (combined) {
      ResultSink steps = new ResultSink();
      demandVolume = 0.95d * calcVolumeFrom(steps);
      secondVolume = calculateMaxVolume(steps.total(), 0.0d);
    } else {
      demandVolume = 0.95d * calculatePrimaryDemand();
      secondVolume = calculateSecondDemand();
    }
    double extra = 0.95d * secondVolume;
    double power = this.heatPower;
    double pressure = this.safetyValvePressure;
    double flow = flowTemperature;
    double ret = returnTemperature;
    ArrayList<CartLine> result = new ArrayList<CartLine>();
    articles(ctx).fillSteuerung(result, false, region, demandVolume, extra,
        pressure, flow, ret, power, type);
    return result.isEmpty() ? null : result;
  }

  /**
   * Cached per vessel type and combined flag. It is used by applyMagCheckFull, where primary
   * selects the combined variant.
   */
  private List<CartLine> getVesselList(Context ctx,
      ExpansionVesselType type, boolean combined, SizingCache cache) {
    CachedValue<ArrayList<CartLine>> cached = cache
        .getVesselListCache(type, combined);
    boolean fromCache;
    if (!cached.isSet()) {
      fromCache = false;
      cached.set(buildVesselList(ctx, type, combined));
    } else {
      fromCache = true;
    }
    return cached.get(fromCache);
  }

  /**
   * The extra (fillset) is always overwritten. It becomes null when fillsets are disabled or when
   * the info already is a fill or pressure control of type nstFillcontrol or nstControlP.
   * Otherwise it is the fillset found for meter and flag, cached per that pair.
   */
  private void applyWaterMeter(Context ctx, WaterMeterType meter,
      boolean flag, OrderForm component, SizingCache cache) {
    boolean enabled = fillsetEnabled;
    Profile fillset = null;
    if (enabled) {
      LabelledValue control = component.getInfo();
      boolean fromCache = false;
      if (control == null
          || !ArrayUtils2.containsOneOf(control.getType(),
              SafetyType.nstFillcontrol,
              new SafetyType[] { SafetyType.nstControlP })) {
        CachedValue<Profile> cached = cache.getFillsetCache(meter, flag);
        if (!cached.isSet()) {
          cached.set(articles(ctx).findBySize(region, meter, flag));
        } else {
          fromCache = true;
        }
        fillset = cached.get(fromCache);
      }
    }
    component.setExtra(fillset);
  }

  private void applyEntry(Context ctx, boolean flag,
      Entry entry, SizingCache cache) {
    applyEntryFull(ctx, flag, entry, false, cache);
  }

  /**
   * Pump-station categories relax hasComponentMatch, so their fillsets get the contact water meter
   * once the detail is set.
   */
  private void applyEntryCheck(Context ctx, Entry entry,
      SizingCache cache) {
    boolean pumpStation = ArrayUtils2.containsOneOf(entry.getCategory(),
        ExpansionVesselType.magReflexomat,
        new ExpansionVesselType[] { ExpansionVesselType.magVariomat, ExpansionVesselType.magReflexomatCompact,
            ExpansionVesselType.magReflexomatSilentCompact });
    applyFillset(ctx, entry.getExtras(), pumpStation, cache);
  }

  /**
   * Sets the water-treatment detail for heating, quick-design and cooling plants when treatment is
   * enabled: the measurement at the index addMeasurements reports, cached once per SizingCache.
   * Then the water-meter fillset is applied. Last, separator compounds are added for those plants
   * plus geothermal ones, with an empty list stored as null.
   */
  private void applyComponentSet(Context ctx, OrderForm component,
      boolean flag, SizingCache cache) {
    boolean fromCache = false;
    if (ArrayUtils2.containsOneOf(systemType, PlantType.ptHeizungsanlage,
        new PlantType[] { PlantType.ptSchnellauslegung, PlantType.ptKaltwassernetz })
        && treatmentEnabled) {
      CachedValue<MeasuredItem> cachedTreatment = cache.getTreatmentCache();
      boolean treatmentFromCache;
      if (!cachedTreatment.isSet()) {
        ArrayList<MeasuredItem> treatments = new ArrayList<MeasuredItem>();
        AtomicInteger index = new AtomicInteger();
        addMeasurements(ctx, treatments, false, index);
        cachedTreatment.set(ListHelper.getOrNull(treatments, index.get()));
        treatmentFromCache = false;
      } else {
        treatmentFromCache = true;
      }
      component.setDetail(cachedTreatment.get(treatmentFromCache));
    }
    applyMitWaterMeter(ctx, component, flag, cache);
    if (ArrayUtils2.containsOneOf(systemType, PlantType.ptHeizungsanlage,
        new PlantType[] { PlantType.ptSchnellauslegung, PlantType.ptKaltwassernetz,
            PlantType.ptErdwaermequelle })) {
      CachedValue<ArrayList<Compound>> cachedCompounds = cache.getCompoundCache();
      if (!cachedCompounds.isSet()) {
        ArrayList<Compound> compounds = new ArrayList<Compound>();
        addPipeSegmentsDefault(ctx, compounds);
        cachedCompounds.set(compounds.isEmpty() ? null : compounds);
      } else {
        fromCache = true;
      }
      component.setNotes(cachedCompounds.get(fromCache));
    }
  }

  private void addComponents(Context ctx, ArrayList<Stage> stages) {
    addComponentsIndexed(ctx, stages, -1);
  }

  /**
   * The capacity factor comes from power and the two temperatures. The article lookup appends to
   * compounds rather than replacing them, so addPipeSegmentsIndexed clears the list once before
   * its calls.
   */
  private void addPipeSegments(Context ctx,
      ArrayList<Compound> compounds, double maxTemperature,
      double minTemperature, int power, SeparatorType type,
      SafetyNetworkType networkType, int index, boolean filter) {
    double factor = HeatingSystemCalc.capacityFactor(
        power, maxTemperature, minTemperature);
    articles(ctx).fillAbscheider(compounds, false, region, factor, type,
        systemTemperature, filter, networkType, index, systemType);
  }

  /**
   * Stages are cleared and stay empty for no control or central-automatic control. powers holds
   * systemPower at index 0 and generator i-1's count at index i. It is filled only for a heating
   * plant with a heating node; otherwise the case falls through to the default with temperatures
   * of 0. Static control adds one stage lookup per generator (i ≥ 1), and central-static control
   * adds one for the system network (index 0). A non-negative generatorIndex restricts this to
   * that slot. Example: with 2 generators and index 2, only i = 2 is looked up.
   */
  private void addComponentsIndexed(Context ctx,
      ArrayList<Stage> stages, int generatorIndex) {
    HeatingControl control = heatingControl;
    if (control != HeatingControl.egKeine
        && control != HeatingControl.egZentralAuto) {
      stages.clear();
      List<Integer> powers = new ArrayList<Integer>();
      double minTemperature = 0.0d;
      double maxTemperature;
      switch (systemType) {
        case ptHeizungsanlage: {
          HeatingSystemCalc heating = NodeFactory
              .getInstance().peekHeating();
          if (heating != null) {
            maxTemperature = heating.getTemperatures().getMinValue();
            minTemperature = heating.getTemperatures().getSupplyValue();
            powers.add(Integer.valueOf(systemPower));
            List<SafetyComponent> generators = heating.getGenerator().getElements();
            int count = generators.size();
            for (int i = 0; i < count; i++) {
              powers.add(Integer.valueOf(generators.get(i).getCount()));
            }
            break;
          }
        }
        default:
          maxTemperature = 0.0d;
          break;
      }
      boolean single = generatorIndex >= 0;
      HeatingControl mode = heatingControl;
      if (mode == HeatingControl.egStatisch) {
        for (int i = 1; i < powers.size(); i++) {
          if (!single || generatorIndex == i) {
            double factor = HeatingSystemCalc.capacityFactor(
                powers.get(i).intValue(), maxTemperature, minTemperature);
            articles(ctx).fillErdwaerme(stages, false, factor,
                systemTemperature, single,
                SafetyNetworkType.dnbAbsicherungWeNr, i,
                systemType, region);
          }
        }
      } else if (mode == HeatingControl.egZentralStatisch
          && (!single || generatorIndex == 0) && powers.size() > 0) {
        double factor = HeatingSystemCalc.capacityFactor(
            powers.get(0).intValue(), maxTemperature, minTemperature);
        articles(ctx).fillErdwaerme(stages, false, factor,
            systemTemperature, single,
            SafetyNetworkType.dnbAbsicherungSystemNetz, 0,
            systemType, region);
      }
    } else {
      stages.clear();
    }
  }

  /**
   * Uses the same powers layout as addComponentsIndexed. Generator separators are added for
   * slotIndex -1 when generatorSeparators is set, or for any positive slot. The system-network
   * separator is added for slotIndex -1 or 0, or whenever systemSeparator is set. filter is passed
   * as true only for a single slot without all.
   */
  private void addPipeSegmentsIndexed(Context ctx,
      ArrayList<Compound> compounds, int slotIndex, boolean all) {
    compounds.clear();
    if (separatorsEnabled
        && ArrayUtils2.containsOneOf(systemType, PlantType.ptHeizungsanlage,
            new PlantType[] { PlantType.ptSchnellauslegung, PlantType.ptKaltwassernetz, PlantType.ptErdwaermequelle })) {
      ArrayList<Integer> powers = new ArrayList<Integer>();
      double maxTemperature;
      double minTemperature;
      switch (systemType) {
        case ptHeizungsanlage: {
          HeatingSystemCalc heating = NodeFactory
              .getInstance().peekHeating();
          if (heating != null) {
            GlycolSystem temperatures = heating.getTemperatures();
            maxTemperature = temperatures.getMinValue();
            minTemperature = temperatures.getSupplyValue();
            List<SafetyComponent> generators = heating.getGenerator().getElements();
            int count = generators.size();
            powers.ensureCapacity(count + 1);
            powers.add(Integer.valueOf(systemPower));
            for (int i = 0; i < count; i++) {
              powers.add(Integer.valueOf(generators.get(i).getCount()));
            }
            break;
          }
        }
        default:
          maxTemperature = 0.0d;
          minTemperature = 0.0d;
          break;
      }
      boolean filter = slotIndex >= 0 && !all;
      if (slotIndex < 0 && generatorSeparators || slotIndex > 0) {
        int count = powers.size();
        for (int i = 1; i < count; i++) {
          addPipeSegments(ctx, compounds, maxTemperature, minTemperature,
              powers.get(i).intValue(), separatorType,
              SafetyNetworkType.dnbAbsicherungWeNr, i, filter);
        }
      }
      if ((slotIndex < 0 || systemSeparator || slotIndex == 0)
          && !powers.isEmpty()) {
        addPipeSegments(ctx, compounds, maxTemperature, minTemperature,
            powers.get(0).intValue(), separatorType,
            SafetyNetworkType.dnbAbsicherungSystemNetz, 0, filter);
      }
    }
  }

  /**
   * With all, no step sink is used. Otherwise the sink collects the calculation steps. index is
   * handed to the article lookup, and applyComponentSet takes the list entry at the index it holds
   * afterwards.
   */
  private void addMeasurements(Context ctx, ArrayList<MeasuredItem> list,
      boolean all, AtomicInteger index) {
    ResultSink steps = all ? null : new ResultSink();
    articles(ctx).fillMeasurements(list, true, systemPower,
        treatmentFactor, fillVolume, hardnessLimit, waterMin, waterMax,
        waterLimit, treatmentFlag,
        fillFlag == FillType.ftSalzarmeFahrweise, all, region, steps,
        index);
    if (steps != null) {
      steps.total();
    }
  }

  /**
   * Under the Swiss override, a systemPower of at least 100 or a water content above 4999 leaves
   * no magnet vessel at all. Otherwise the demands are scaled by 0.95, a geothermal circuit is
   * looked up as a system circuit, and the result is reordered by sortVessels.
   */
  private void addFillerStages(Context ctx, ArrayList<CartLine> vessels) {
    if (swissOverride && (systemPower >= 100
        || ValueHelpers.isGreater(waterContent, 4999.0d))) {
      vessels.clear();
    } else {
      double demandVolume = 0.95d * calculatePrimaryDemand();
      double extra = 0.95d * calculateSecondDemand();
      double power = this.heatPower;
      double pressure = this.safetyValvePressure;
      int flow = this.flowTemperature;
      int ret = this.returnTemperature;
      ComponentType circuit = this.circuitType;
      ComponentType type = circuit == ComponentType.ebErdwaermequelle
          ? ComponentType.ebSystemkreis : circuit;
      articles(ctx).fillMagnets(vessels, true, demandVolume, extra,
          power, pressure, flow, ret, type, swissOverride, region);
      sortVessels(vessels);
    }
  }

  private void addFillingPartsSimple(Context ctx,
      ArrayList<UnitSpec> units, boolean withMeter, boolean flag) {
    // The fill volume goes in twice, once divided by 1000 and once as is. withMeter is passed
    // inverted.
    double volume = fillVolume;
    articles(ctx).fillSteuerungList(units, true, !withMeter, fillOption,
        volume / 1000.0d, systemTemperature, pressureRatio, staticHead,
        safetyValvePressure, volume, flag, region);
  }

  /**
   * Completes one candidate's component set. Unless keep is set, the dirty flag starts cleared.
   * magVariomat, and magVariomatGiga at a system temperature of at most 70, skip the
   * control-specific parts. Central-automatic heating, quick-design or cooling plants, and
   * degassing-only plants, are marked dirty and get a control-unit header; removeInvalid later
   * drops dirty entries whose lookup found no header. Otherwise a refill control is looked up,
   * cached per entry pressure, for those plant types when fill control is enabled and the type is
   * not magVariomatGiga, and stages are added unless keep is set.
   */
  private void applyEntryFull(Context ctx, boolean flag, Entry entry,
      boolean keep, SizingCache cache) {
    OrderForm component = entry.getExtras();
    if (!keep) {
      component.setDirty(false);
    }
    ExpansionVesselType type = entry.getCategory();
    if (type != ExpansionVesselType.magVariomat
        && (type != ExpansionVesselType.magVariomatGiga
            || !ValueHelpers.isAtMost(systemTemperature, 70.0d))) {
      if (heatingControl == HeatingControl.egZentralAuto && ArrayUtils2
          .containsOneOf(systemType, PlantType.ptHeizungsanlage,
              new PlantType[] { PlantType.ptSchnellauslegung, PlantType.ptKaltwassernetz })
          || systemType == PlantType.ptNurEntgasung) {
        if (!keep) {
          component.setDirty(true);
          component.setHeader(applyVesselHeader(ctx, cache));
        }
      } else {
        if ((!fillControlEnabled || type != ExpansionVesselType.magVariomatGiga)
            && ArrayUtils2.containsOneOf(systemType, PlantType.ptHeizungsanlage,
                new PlantType[] { PlantType.ptSchnellauslegung, PlantType.ptKaltwassernetz })
            && fillControlEnabled) {
          double pressure = entry.getValue();
          CachedValue<LabelledValue> cached = cache.getControlCache(pressure);
          boolean fromCache;
          if (!cached.isSet()) {
            cached.set(articles(ctx).findRefillForDs(ctx, region, pressure,
                pressureLimit));
            fromCache = false;
          } else {
            fromCache = true;
          }
          component.setInfo(cached.get(fromCache));
        }
        if (ArrayUtils2.containsOneOf(systemType, PlantType.ptHeizungsanlage,
            new PlantType[] { PlantType.ptSchnellauslegung, PlantType.ptKaltwassernetz })
            && !keep) {
          component.setEntries(applyFillsetEntries(ctx, cache));
        }
      }
    }
    if (!keep) {
      applyComponentSet(ctx, component, flag, cache);
    }
  }

  /**
   * selected switches between the station entry with the primary handler and mainComponents with
   * the secondary handler. The station side first adds the variomat article from
   * applySelectArticle with its quantity. The meter article is added only when the handler's meter
   * is checked and no fillset contact exists, since the contact fillset carries its own meter.
   * Treatment adds three lines (base, level count, index count). Compounds are listed only with
   * withCompounds.
   */
  private void fillReportLine(ItemEntry.ItemList list,
      boolean selected, boolean withCompounds) {
    OrderForm components;
    MeterSelection handler;
    boolean contact;
    if (!selected) {
      components = mainComponents;
      handler = this.secondaryHandler;
      contact = isFillsetContact();
    } else {
      Entry entry = getSelectedResult();
      components = Entry.extrasOf(entry);
      handler = primaryHandler;
      contact = hasFillsetContact(entry);
      if (entry != null) {
        AtomicInteger quantity = new AtomicInteger();
        String article = applySelectArticle(entry, quantity);
        list.addWithTypeIndex(quantity.get(), R.string.id_3338, article);
      }
    }
    if (components != null) {
      UnitSpec unit = components.getHeader();
      if (unit != null) {
        list.addItem(1, unit.getName(), unit.getUnit());
      }
    }
    if (handler != null && handler.isMeterChecked() && !contact) {
      list.addWithTypeIndex(1, R.string.id_2629, "9119193");
    }
    if (components != null) {
      MeasuredItem treatment = components.getDetail();
      if (treatment != null) {
        list.addItem(1, treatment.getLabel() + " "
            + list.getSource().getString(R.string.id_4222),
            treatment.getTitle());
        list.addWithTypeIndex(treatment.getLevel(),
            R.string.id_4219, treatment.getCode());
        list.addWithTypeIndex(treatment.getIndex(),
            R.string.id_4220, treatment.getText());
      }
      List<Stage> stages = components.getEntries();
      if (stages != null) {
        for (Stage stage : stages) {
          list.addItem(stage.getCount(), stage.getCode(),
              stage.getName());
        }
      }
      if (withCompounds) {
        List<Compound> compounds = components.getNotes();
        if (compounds != null) {
          for (Compound compound : compounds) {
            list.addItem(compound.getCount(), compound.getDescription(),
                compound.getArticleNumber());
          }
        }
      }
      LabelledValue control = components.getInfo();
      if (control != null) {
        list.addItem(1, control.getText(), control.getLabel());
      }
      Profile fillset = components.getExtra();
      if (fillset != null) {
        list.addItem(1, fillset.getLabel(), fillset.getName());
      }
    }
  }

  /**
   * Removes entries in place. The index advances only when an entry is kept, so the element
   * shifted into slot i is examined next. An entry is kept when it is not dirty or has a header,
   * and its primary vessel's maximum limit is either not positive or not below
   * safetyValvePressure. Example: with safetyValvePressure 3, a limit of 3 or of 0 is kept, while
   * 2.5 is removed.
   */
  private void removeInvalid(List<Entry> entries) {
    int i = 0;
    while (i < entries.size()) {
      Entry entry = entries.get(i);
      OrderForm components = entry.getExtras();
      if (!components.isDirty() || components.getHeader() != null) {
        double maxPressure = CartLine.maxLimitOf(entry.getPrimary());
        if (!ValueHelpers.isGreater(maxPressure, 0.0d)
            || !ValueHelpers.isLess(maxPressure, safetyValvePressure)) {
          i++;
          continue;
        }
      }
      entries.remove(i);
    }
  }

  /**
   * An out-of-range index is ignored without resetting the handler. Otherwise the group's stored
   * volume follows the new entry, and the station meter selection is reset.
   */
  private void selectGroupIndex(boolean groupOne, int index) {
    if (groupOne) {
      if (!ListHelper.hasIndex(groupOneCandidates, index)) {
        return;
      }
      groupOneIndex = index;
      pumpVolume = volumeOf(groupOneCandidates.get(groupOneIndex));
    } else {
      if (!ListHelper.hasIndex(groupTwoCandidates, index)) {
        return;
      }
      groupTwoIndex = index;
      compressorVolume = volumeOf(groupTwoCandidates.get(groupTwoIndex));
    }
    notifyPrimaryHandler();
  }

  private boolean checkIndexOne(int index) {
    return hasCandidates(index, 0);
  }

  /**
   * Returns true whenever group one holds at least one candidate; index and depth do not change
   * the outcome.
   */
  private boolean hasCandidates(int index, int depth) {
    return groupOneCandidates.size() > 0;
  }

  /**
   * Outside Swiss rules every candidate passes. Otherwise the product of safetyValvePressure and
   * the primary vessel's nominal volume must be at most 3000; an invalid index fails. Example: 6
   * bar * 500 l = 3000 passes, and 6 * 600 = 3600 fails. At depth 0, an entry with fewer than two
   * vessels in total is stepped one size smaller via applyGroupWarn and checked once more at depth
   * 1. Depth Integer.MAX_VALUE only checks.
   */
  private boolean checkSmallerVessels(Context ctx, int index,
      int depth, SizingCache cache) {
    if (region != RegionCode.regSwitzerland && !swissOverride) {
      return true;
    }
    if (index >= 0 && index < groupTwoCandidates.size()) {
      Entry selected = groupTwoCandidates.get(index);
      CartLine base = selected.getPrimary();
      double volume = CartLine.priceOf(base);
      double product = safetyValvePressure * volume;
      if (Logger.enabled) {
        Logger.debug(this, "DSKompressor: psv*vn="
            + safetyValvePressure + "*" + volume + "=" + product);
      }
      if (!ValueHelpers.isAtMost(product, 3000.0d)) {
        if (Logger.enabled) {
          Logger.debug(this, "3000er-Bedingung nicht erfuellt.");
        }
        if (depth == 0 && CartLine.countOf(base)
            + CartLine.countOf(selected.getSecondary()) < 2) {
          if (Logger.enabled) {
            Logger.debug(this, "Es wird auf kleinere Gefaesse geprueft.");
          }
          applyGroupWarn(ctx, false, index, false, cache);
          return checkSmallerVessels(ctx, index, depth + 1, cache);
        }
        return false;
      }
      return true;
    }
    return false;
  }

  private boolean checkSmallerVesselsDefault(Context ctx, int index,
      SizingCache cache) {
    return checkSmallerVessels(ctx, index, 0, cache);
  }

  /**
   * Only the non-primary (default) vessel is checked, and only under Swiss rules; everything else
   * passes, while a missing vessel fails. The product uses a single vessel's nominal volume, not
   * the count. At depth 0 with a count below 2, the vessel is replaced by a solution with more
   * vessels (maMehr) and checked again at depth 1. Example: 3 bar * 1200 l = 3600 fails, and a 2 *
   * 600 l replacement gives 3 * 600 = 1800, which passes.
   */
  private boolean checkMagPressure(Context ctx, boolean primary,
      AtomicReference<CartLine> magRef, int depth, SizingCache cache) {
    if (!primary
        && (region == RegionCode.regSwitzerland || swissOverride)) {
      CartLine vessel = magRef.get();
      if (vessel != null) {
        double product = safetyValvePressure * vessel.getPrice();
        if (Logger.enabled) {
          Logger.debug(this, "MAG: psv*vn=" + safetyValvePressure + "*"
              + vessel.getPrice() + "=" + product);
        }
        if (!ValueHelpers.isAtMost(product, 3000.0d)) {
          if (Logger.enabled) {
            Logger.debug(this, "3000er-Bedingung nicht erfuellt.");
          }
          if (depth == 0 && vessel.getCount() < 2) {
            if (Logger.enabled) {
              Logger.debug(this, "Es wird auf kleinere Gefaesse geprueft.");
            }
            applyMagCheck(ctx, primary, magRef, true, cache);
            return checkMagPressure(ctx, primary, magRef, depth + 1, cache);
          }
          return false;
        }
        return true;
      }
      return false;
    }
    return true;
  }

  private boolean isPressureTarget(final Entry entry) {
    switch (systemType) {
      case ptSchnellauslegung:
      case ptHeizungsanlage:
        return entry.getCategory() == ExpansionVesselType.magVariomat;
      default:
        return false;
    }
  }

  /**
   * Combines the variomatCheck flag with the category test; applySelectArticle returns an article
   * only when this is true.
   */
  private boolean isVariomatVessel(Entry entry) {
    return variomatCheck && isPressureTarget(entry);
  }

  /**
   * Unlike isFillsetContact, the component match is relaxed for pump-station categories. A null
   * entry yields false.
   */
  private static boolean hasFillsetContact(Entry entry) {
    boolean result = false;
    if (entry != null) {
      boolean pumpStation = ArrayUtils2.containsOneOf(entry.getCategory(),
          ExpansionVesselType.magReflexomat,
          new ExpansionVesselType[] { ExpansionVesselType.magVariomat, ExpansionVesselType.magReflexomatCompact,
              ExpansionVesselType.magReflexomatSilentCompact });
      OrderForm components = entry.getExtras();
      if (hasComponentMatch(components, pumpStation)
          && Profile.modeOf(components.getExtra()) == FillSystemType.fstFillsetContact) {
        result = true;
      }
    }
    return result;
  }

  private static ArticleDatabase articles(Context ctx) {
    return ArticleDatabase.getInstance(ctx);
  }

  /**
   * Total volume of one station entry: its own result, plus the stations factor (2 for two
   * connected stations) times base and follow-up vessel volumes with counts. The tertiary vessel
   * and what sumVesselVolumes adds are counted once, plus the extra vessel. Example: result 0,
   * base 1 * 400 and follower 1 * 400 on two stations give 1600. A null entry gives 0.
   */
  private double volumeOf(Entry entry) {
    if (entry != null) {
      int stations = connectionMode == MultiStationMode.maZweiVerbundeneStationen ? 2 : 1;
      double price = entry.getResult();
      CartLine base = entry.getPrimary();
      CartLine follower = entry.getSecondary();
      double basePrice = base == null ? 0.0d
          : base.getPrice() * base.getCount();
      double followerPrice = 0.0d;
      if (follower != null) {
        followerPrice = follower.getPrice() * follower.getCount();
      }
      double total = price + stations * (basePrice + followerPrice);
      CartLine additional = entry.getTertiary();
      if (additional != null) {
        total += additional.getPrice() * additional.getCount();
      }
      double sum = total + sumVesselVolumes(entry.getExtras());
      if (!QuantityUnit.isNullOrEmpty(extraVessel)) {
        sum += extraVessel.getCount() * extraVessel.getFactor();
      }
      return sum;
    }
    return 0.0d;
  }

  /**
   * A secondary handler decides the meter. Without one, withContact picks the contact meter,
   * otherwise "not selected".
   */
  private WaterMeterType getWaterMeter(Context ctx, boolean withContact) {
    MeterSelection handler = this.secondaryHandler;
    if (handler != null) {
      return handler.getMeterKind(ctx, true);
    }
    if (withContact) {
      return WaterMeterType.wzMitKontaktwasserzaehler;
    }
    return WaterMeterType.wzNichtGewaehlt;
  }

  /**
   * A zero pressureRatio is replaced by a default for the system type. Example: volume 100, no
   * pump head, ratio 3, staticHead 1: computeVesselVolume gives 100, and 100 * (3 - 1) / (3 + 1) =
   * 50.
   */
  private double calculateMaxVolume(double volume, double minimum) {
    double ratio = pressureRatio;
    if (ValueHelpers.isEqual(ratio, 0.0d)) {
      ratio = HeatingSystemLimits.adjustForSystemType(safetyValvePressure,
          systemType);
    }
    return MathHelper.divideSafe(computeVesselVolume(volume, pumpHead(),
        minimum) * (ratio - staticHead), ratio + 1.0d);
  }

  /**
   * Caches the first vessel from addFillerStages, or null when the list is empty, once per
   * SizingCache. buildLabels and applyMagChoice share it.
   */
  private CartLine createMagDefault(Context ctx, SizingCache cache) {
    CachedValue<CartLine> cached = cache.getMagDefaultCache();
    boolean fromCache = false;
    if (!cached.isSet()) {
      ArrayList<CartLine> vessels = new ArrayList<CartLine>();
      addFillerStages(ctx, vessels);
      cached.set(ListHelper.getOrNull(vessels, 0));
    } else {
      fromCache = true;
    }
    return cached.get(fromCache);
  }

  private CartLine createMagChoice(Context ctx, SizingCache cache) {
    CachedValue<CartLine> cached = cache.getMagChoiceCache();
    boolean fromCache = false;
    if (!cached.isSet()) {
      cached.set(ListHelper.getOrNull(buildMagChoices(ctx), 0));
    } else {
      fromCache = true;
    }
    return cached.get(fromCache);
  }

  /**
   * Unlike addFillerStages, both volumes come from the step sink, the circuit type is passed
   * unmapped, and the Swiss flag is false. Returns null for an empty list.
   */
  private List<CartLine> buildMagChoices(Context ctx) {
    ResultSink steps = new ResultSink();
    double demandVolume = 0.95d * calcVolumeFrom(steps);
    double extra = 0.95d * calculateMaxVolume(steps.total(), 0.0d);
    double power = this.heatPower;
    double pressure = this.safetyValvePressure;
    int flow = this.flowTemperature;
    int ret = this.returnTemperature;
    ComponentType circuit = this.circuitType;
    ArrayList<CartLine> vessels = new ArrayList<CartLine>();
    articles(ctx).fillMagnets(vessels, false, demandVolume, extra,
        power, pressure, flow, ret, circuit, false, region);
    return vessels.isEmpty() ? null : vessels;
  }

  private UnitSpec findControlUnit(Context ctx, boolean withMeter) {
    ArrayList<UnitSpec> units = new ArrayList<UnitSpec>(1);
    addFillingPartsSimple(ctx, units, withMeter, false);
    return ListHelper.getOrNull(units, 0);
  }

  /**
   * Caches the control unit looked up with a meter. applyWaterSetup looks one up without a meter
   * and does not cache it.
   */
  private UnitSpec applyVesselHeader(Context ctx, SizingCache cache) {
    CachedValue<UnitSpec> cached = cache.getUnitCache();
    boolean fromCache;
    if (!cached.isSet()) {
      fromCache = false;
      cached.set(findControlUnit(ctx, true));
    } else {
      fromCache = true;
    }
    return cached.get(fromCache);
  }

  /**
   * Returns null unless both extras flags are set, which leaves extraVessel null in onInit.
   */
  private ArrayList<QuantityUnit> buildQuantityUnits(Context ctx,
      boolean flag) {
    if (extrasEnabled && extrasAllowed) {
      ArrayList<QuantityUnit> units = new ArrayList<QuantityUnit>();
      articles(ctx).fillPlans(units, false, ctx, flag,
          getRatioLimit(), safetyValvePressure, flowTemperature,
          returnTemperature, unitOption, region);
      return units;
    }
    return null;
  }

  /**
   * Stages for all generators, cached per SizingCache. An empty result is stored as null, so sets
   * get null entries rather than an empty list.
   */
  private List<Stage> applyFillsetEntries(Context ctx, SizingCache cache) {
    CachedValue<ArrayList<Stage>> cached = cache.getStageCache();
    boolean fromCache;
    if (!cached.isSet()) {
      fromCache = false;
      ArrayList<Stage> stages = new ArrayList<Stage>();
      addComponents(ctx, stages);
      cached.set(stages.isEmpty() ? null : stages);
    } else {
      fromCache = true;
    }
    return cached.get(fromCache);
  }

  private void clearGroupTwo() {
    groupTwoCandidates.clear();
  }

  private void clearGroupOne() {
    groupOneCandidates.clear();
  }

  private void clearAllGroups() {
    clearGroupOne();
    clearGroupTwo();
  }

  /**
   * Also resets mainComponents, because they belong to the magnet option.
   */
  private void clearMagVessel() {
    mainComponents.reset();
    magVessel = null;
  }

  private int countSelectedGroup() {
    return (isGroupOneActive() ? groupOneCandidates : groupTwoCandidates)
        .size();
  }

  private int countAllCandidates() {
    return groupOneCandidates.size() + groupTwoCandidates.size();
  }

  private boolean hasGroupTwo() {
    return groupTwoCandidates.size() > 0;
  }

  /**
   * Starts from the magnet volume and switches to a station option only when its volume is
   * positive and below the current one, or the current one is 0. Example: mag 0, pump 800,
   * compressor 600: the magnet is replaced by the pump (current 0), and then by the compressor
   * (600 < 800). On equal volumes the earlier option stays.
   */
  private void updateSelection() {
    selectMagnet();
    if (hasGroupOne()) {
      double pump = pumpVolume;
      double selected = selectedVolume;
      if ((pump < selected || selected == 0.0d) && pumpVolume > 0.0d) {
        selectPump();
      }
    }
    if (hasGroupTwo()) {
      double compressor = compressorVolume;
      double selected = selectedVolume;
      if ((compressor < selected || selected == 0.0d)
          && compressorVolume > 0.0d) {
        selectCompressor();
      }
    }
  }

  public final boolean hasAnyVessel() {
    return hasMagVessel() || countAllCandidates() > 0;
  }

  /**
   * volume plus reserve * (1 + ratio) / (ratio - staticHead), raised to at least minimum. When
   * ratio equals staticHead the formula part is 0, leaving minimum. Example: volume 100, reserve
   * 5, ratio 3, staticHead 1 gives 100 + 5 * 4 / 2 = 110.
   */
  private double computeVesselVolume(final double volume,
      final double reserve, final double minimum) {
    double ratio = pressureRatio;
    if (ValueHelpers.isEqual(ratio, 0.0d)) {
      ratio = HeatingSystemLimits.adjustForSystemType(
          safetyValvePressure, systemType);
    }
    return MathHelper.max(!ValueHelpers.isEqual(ratio - staticHead, 0.0d)
        ? volume + MathHelper.divideSafe(reserve * (1.0d + ratio),
            ratio - staticHead)
        : 0.0d, minimum);
  }

  public final boolean hasBoth() {
    return hasGroupOne() && hasGroupTwo();
  }

  /**
   * Labels are listed in group order, and the offset points at the active group. With both groups
   * filled and group two active the offset is 1; with only group two filled it is 0.
   */
  public final WheelItem groupTwoChoices() {
    boolean groupOne = isGroupOneActive();
    List<Integer> labels = new ArrayList<Integer>(2);
    int index;
    if (hasGroupOne()) {
      labels.add(Integer.valueOf(R.string.id_3092));
      index = groupOne ? labels.size() - 1 : 0;
    } else {
      index = 0;
    }
    if (hasGroupTwo()) {
      labels.add(Integer.valueOf(R.string.id_583));
      if (!groupOne) {
        index = labels.size() - 1;
      }
    }
    WheelItem spinnerChoice = new WheelItem();
    spinnerChoice.addElement(MixedOption.of(labels));
    spinnerChoice.setOffset(index);
    return spinnerChoice;
  }

  /**
   * Volume times (ratio - staticHead) / (ratio + 1), minus the expansion percentage (waterMin) of
   * the water content, the extra loss and the pump head, so that the fill pressure curve ends at
   * the final pressure. For example, 100 l at ratio 3 and staticHead 1 gives 50; an expansion of
   * 2 % of 1000 lowers that to 30 before the other terms.
   */
  public final double calculateSpare() {
    if (systemType == PlantType.ptHeizungsanlage) {
      region.getValue();
    }
    double volume = magVesselVolume();
    double ratio = this.pressureRatio;
    return volume * (ratio - staticHead) / (ratio + 1.0d)
        - waterMin * waterContent / 100.0d - extraLoss - pumpHead();
  }

  /**
   * Reports 5.0 when mainComponents have a control-unit header, else 0. It serves as the reserve
   * in the demand and volume formulas.
   */
  final double pumpHead() {
    return mainComponents.hasHeader() ? 5.0d : 0.0d;
  }

  /**
   * Configures mainComponents. Outside central-automatic heating, quick-design or cooling plants
   * and outside degassing-only plants, a refill control is added when fill control is enabled, and
   * stages are added unless keep is set. Otherwise the set is marked dirty and gets a meterless
   * control unit. With that header and fill control (or a degassing plant with fillsets), a
   * special unit without a chosen meter gets the default refill control, and any other unit has
   * its info cleared.
   */
  private void applyWaterSetup(Context ctx, boolean flag,
      boolean keep, SizingCache cache) {
    if (!keep) {
      mainComponents.setDirty(false);
    }
    PlantType type;
    if ((!ArrayUtils2.containsOneOf(systemType, PlantType.ptHeizungsanlage,
        new PlantType[] { PlantType.ptSchnellauslegung, PlantType.ptKaltwassernetz })
        || heatingControl != HeatingControl.egZentralAuto)
        && (type = systemType) != PlantType.ptNurEntgasung) {
      if (ArrayUtils2.containsOneOf(type, PlantType.ptHeizungsanlage,
          new PlantType[] { PlantType.ptSchnellauslegung, PlantType.ptKaltwassernetz, PlantType.ptErdwaermequelle })
          && fillControlEnabled) {
        applyModeDefault(ctx, flag);
      }
      if (ArrayUtils2.containsOneOf(systemType, PlantType.ptHeizungsanlage,
          new PlantType[] { PlantType.ptSchnellauslegung, PlantType.ptKaltwassernetz, PlantType.ptErdwaermequelle })
          && !keep) {
        mainComponents.setEntries(applyFillsetEntries(ctx, cache));
      }
    } else {
      if (!keep) {
        mainComponents.setDirty(true);
        mainComponents.setHeader(findControlUnit(ctx, false));
      }
      UnitSpec unit = mainComponents.getHeader();
      if (unit != null
          && (fillControlEnabled || systemType == PlantType.ptNurEntgasung && fillsetEnabled)) {
        if (unit.isSpecialUnit()
            && ArrayUtils2.containsOneOf(getWaterMeter(ctx, flag),
                WaterMeterType.wzNichtGewaehlt,
                new WaterMeterType[] { WaterMeterType.wzOhne })) {
          applyModeDefault(ctx, flag);
        } else {
          mainComponents.setInfo((LabelledValue) null);
        }
      }
    }
    if (!keep) {
      applyComponentSet(ctx, mainComponents, flag, cache);
    }
  }

  /**
   * Only fillset or compact-fillset profiles on a matching set are replaced, by the fillset for a
   * contact water meter. The return value tells whether that happened.
   */
  private boolean applyFillset(Context ctx, OrderForm component,
      boolean pumpStation, SizingCache cache) {
    FillSystemType mode = Profile.modeOf(component.getExtra());
    boolean set = true;
    if (ArrayUtils2.containsOneOf(mode, FillSystemType.fstFillset,
        new FillSystemType[] { FillSystemType.fstFillsetCompact })
        && hasComponentMatch(component, pumpStation)) {
      applyWaterMeter(ctx, WaterMeterType.wzMitKontaktwasserzaehler,
          false, component, cache);
    } else {
      set = false;
    }
    return set;
  }

  /**
   * Runs the magnet 3000 check on a copy in an AtomicReference and writes back any replacement
   * directly. Unlike setMagVessel, this does not reset the secondary handler.
   */
  private boolean checkModeCandidate(Context ctx, int depth,
      SizingCache cache) {
    CartLine vessel = this.magVessel;
    if (vessel == null) {
      return false;
    }
    AtomicReference<CartLine> magRef = new AtomicReference<CartLine>(vessel);
    boolean valid = checkMagPressure(ctx, false, magRef, depth, cache);
    CartLine checked = magRef.get();
    if (checked != null) {
      this.magVessel = checked;
    }
    return valid;
  }

  private boolean applyFillsetCheck(Context ctx, SizingCache cache) {
    return checkModeCandidate(ctx, 0, cache);
  }

  /**
   * A requested side with nothing to offer is flipped to the other side. The choice is stored in
   * pumpControlled when Swiss rules do not apply, when force is set, or when the check passes. The
   * station side is checked only while pump controlled, through the active group. The magnet side
   * is checked only while currently pump controlled, and passes otherwise. A failing check returns
   * the 3000 question and leaves pumpControlled unchanged.
   */
  private InputField checkModeResult(Context ctx, boolean useStation,
      boolean force, SizingCache cache) {
    if (useStation && countSelectedGroup() == 0
        || !useStation && !hasMagVessel()) {
      useStation ^= true;
    }
    InputField result = null;
    if (region != RegionCode.regSwitzerland && !swissOverride
        || (useStation && pumpControlled
            ? isGroupOneActive() ? hasCandidates(groupOneIndex,
                Integer.MAX_VALUE) : checkSmallerVessels(ctx, groupTwoIndex,
                    Integer.MAX_VALUE, cache)
            : !useStation && pumpControlled ? checkModeCandidate(ctx,
                Integer.MAX_VALUE, cache)
                : true)
        || force) {
      pumpControlled = useStation;
    } else {
      result = InputField.applyOptionalResource(null, ctx,
          R.string.id_3259,
          "Diese Lösung überschreitet das Druckinhaltsprodukt 3000. Möchten Sie wirklich fortfahren?");
    }
    return result;
  }

  private void applyMitWaterMeter(Context ctx, OrderForm component,
      boolean flag, SizingCache cache) {
    if (ArrayUtils2.containsOneOf(systemType, PlantType.ptHeizungsanlage,
        new PlantType[] { PlantType.ptSchnellauslegung, PlantType.ptKaltwassernetz, PlantType.ptNurEntgasung })) {
      applyWaterMeter(ctx, WaterMeterType.wzMit, flag, component, cache);
    }
  }

  private void addPipeSegmentsDefault(Context ctx,
      ArrayList<Compound> compounds) {
    addPipeSegmentsIndexed(ctx, compounds, -1, false);
  }

  /**
   * Degassing-only plants pass 999999 as the limit instead of pressureLimit.
   */
  private void applyModeDefault(Context ctx, boolean withContact) {
    WaterMeterType meter = getWaterMeter(ctx, withContact);
    double limit = systemType == PlantType.ptNurEntgasung ? 999999.0d
        : pressureLimit;
    mainComponents.setInfo(articles(ctx).findRefill(ctx, fillsetEnabled,
        staticHead, limit, waterContent, meter, region));
  }

  private void applyMainComponents(Context ctx, boolean flag,
      SizingCache cache) {
    applyWaterSetup(ctx, flag, false, cache);
  }

  /**
   * Each public call gets a fresh SizingCache, so no lookup result survives between calls.
   */
  public final InputField chooseFillset(Context ctx,
      MultiStationMode mode, AtomicBoolean applied, boolean prompted) {
    return applyModeSelection(ctx, mode, applied,
        new AtomicBoolean(prompted), new SizingCache());
  }

  public final InputField chooseMode(Context ctx, boolean pumpStation,
      AtomicBoolean applied, boolean warn) {
    return applyTwoGroupCheck(ctx, pumpStation, applied, warn,
        new SizingCache());
  }

  /**
   * Report lines for one option. The magnet side lists the vessel and the extra vessel. The
   * station side lists the entry once per station, and base and follow-up counts multiplied by the
   * station count. The tertiary vessel and the extra vessel are not multiplied. The component
   * lines are appended last, including compounds.
   */
  public final ItemEntry.ItemList buildReport(AppContext ctx,
      boolean station) {
    ItemEntry.ItemList list = new ItemEntry.ItemList(ctx, false);
    if (!station) {
      CartLine mag = getMagVessel();
      if (mag != null) {
        StringBuilder builder = new StringBuilder();
        int count = mag.getCount();
        appendVesselLine(ctx.getContext(), builder, false, mag);
        list.addItem(count, builder.toString(), mag.getDescription());
      }
      if (!QuantityUnit.isNullOrEmpty(extraVessel)) {
        list.addItem(extraVessel.getCount(), extraVessel.getDisplayText(),
            extraVessel.getUnit());
      }
    } else {
      Entry entry = getSelectedResult();
      if (entry != null) {
        int stations;
        if (connectionMode == MultiStationMode.maZweiVerbundeneStationen) {
          stations = 2;
        } else {
          stations = 1;
        }
        list.addItem(stations, entry.getText(), entry.getLabel());
        CartLine base = entry.getPrimary();
        StringBuilder builder;
        if (base != null) {
          builder = new StringBuilder();
          int count = base.getCount() * stations;
          appendVesselLine(ctx.getContext(), builder, false, base);
          list.addItem(count, builder.toString(), base.getDescription());
        } else {
          builder = null;
        }
        CartLine follower = entry.getSecondary();
        if (follower != null) {
          if (builder == null) {
            builder = new StringBuilder();
          } else {
            builder.setLength(0);
          }
          int count = follower.getCount() * stations;
          appendVesselLine(ctx.getContext(), builder, false, follower);
          list.addItem(count, builder.toString(),
              follower.getDescription());
        }
        CartLine additional = entry.getTertiary();
        if (additional != null) {
          if (builder == null) {
            builder = new StringBuilder();
          } else {
            builder.setLength(0);
          }
          int count = additional.getCount();
          appendVesselLine(ctx.getContext(), builder, false, additional);
          list.addItem(count, builder.toString(),
              additional.getDescription());
        }
        if (!QuantityUnit.isNullOrEmpty(extraVessel)) {
          list.addItem(extraVessel.getCount(), extraVessel.getDisplayText(),
              extraVessel.getUnit());
        }
      }
    }
    fillReportLine(list, station, true);
    return list;
  }

  /**
   * The offset selects the station label when station is set and candidates exist, the magnet
   * label when station is not set and a vessel exists, and 0 otherwise.
   */
  public final WheelItem buildChoices(boolean station) {
    List<Integer> labels = new ArrayList<Integer>(2);
    int index;
    if (hasMagVessel()) {
      labels.add(Integer.valueOf(CHOICE_PRIMARY));
      if (!station) {
        index = labels.size() - 1;
      } else {
        index = 0;
      }
    } else {
      index = 0;
    }
    if (countAllCandidates() > 0) {
      labels.add(Integer.valueOf(CHOICE_SECONDARY));
      if (station) {
        index = labels.size() - 1;
      }
    }
    WheelItem elements = new WheelItem();
    elements.addElement(MixedOption.of(labels));
    elements.setOffset(index);
    return elements;
  }

  public final String getChoiceText(Context ctx, BalancingSource source) {
    StringBuilder result = new StringBuilder();
    appendBalancing(ctx, result, false, source);
    return result.toString();
  }

  /**
   * station decides which label is preferred when both options exist. With neither option the
   * result is an empty string.
   */
  public final String getTypeText(Context ctx, boolean station) {
    if (!station) {
      if (hasMagVessel()) {
        return StringUtils.getString(ctx, CHOICE_PRIMARY);
      }
      if (countAllCandidates() > 0) {
        return StringUtils.getString(ctx, CHOICE_SECONDARY);
      }
      return "";
    }
    if (countAllCandidates() > 0) {
      return StringUtils.getString(ctx, CHOICE_SECONDARY);
    }
    if (hasMagVessel()) {
      return StringUtils.getString(ctx, CHOICE_PRIMARY);
    }
    return "";
  }

  /**
   * bsDsGefaesseGesamt joins primary and follow-up descriptions with " + ". No candidates or no
   * selection yields an empty string.
   */
  public final String getArticleNumber(BalancingSource source) {
    switch (source) {
      case bsMag:
        return hasMagVessel() ? CartLine.descriptionOf(getMagVessel()) : "";
      case bsDsGrundgefaess:
        return CartLine.descriptionOf(Entry.primaryOf(getSelectedResult()));
      case bsDsFolgegefaess:
        return CartLine.descriptionOf(Entry.secondaryOf(getSelectedResult()));
      case bsDsGefaesseGesamt: {
        if (countAllCandidates() == 0) {
          return "";
        }
        Entry entry = getSelectedResult();
        if (entry == null) {
          return "";
        }
        return StringUtils.join(" + ", new String[] {
            CartLine.descriptionOf(entry.getPrimary()),
            CartLine.descriptionOf(entry.getSecondary()) });
      }
      default:
        return "";
    }
  }

  /**
   * Picks the first extra vessel plan, or null when extras are off or none fit.
   */
  @Override
  protected final void onInit(Context ctx) {
    extraVessel = ListHelper.getOrNull(buildQuantityUnits(ctx, false), 0);
  }

  @Override
  protected final void buildDetails(Context ctx, SizingCache cache) {
    // Any option more than five times the selected volume is dropped. Example: with 200 selected,
    // a magnet total of 1100 is cleared. Group one starts active unless group two exists and group
    // one's percentage is not positive or not below group two's.
    updateSelection();
    if (!ValueHelpers.isEqual(selectedVolume, 0.0d)) {
      if (this.magVolume > selectedVolume * 5.0d) {
        clearMagVessel();
      }
      if (pumpVolume > selectedVolume * 5.0d) {
        clearGroupOne();
      }
      if (compressorVolume > selectedVolume * 5.0d) {
        clearGroupTwo();
      }
    }
    boolean groupOnePreferred = true;
    if (hasGroupTwo()) {
      double percent = groupOnePercent();
      if (!(percent > 0.0d) || !(percent < groupTwoPercent())) {
        groupOnePreferred = false;
      }
    }
    groupOneActive = groupOnePreferred;
    // Swiss rules: fall back to a solution that meets the pressure-volume limit of 3000
    if (region == RegionCode.regSwitzerland || swissOverride) {
      boolean magValid = applyFillsetCheck(ctx, cache);
      boolean pumpValid = checkIndexOne(groupOneIndex);
      boolean compressorValid = checkSmallerVesselsDefault(ctx,
          groupTwoIndex, cache);
      // The checks may have replaced vessels, so all three volumes are recomputed and the
      // selection redone before any fallback.
      this.magVolume = totalVolumeCapacity();
      pumpVolume = volumeOf(ListHelper.getOrNull(groupOneCandidates,
          groupOneIndex));
      compressorVolume = volumeOf(ListHelper.getOrNull(groupTwoCandidates,
          groupTwoIndex));
      updateSelection();
      if (magValid || pumpValid || compressorValid) {
        selection: {
          // If the selected option fails, the smaller-volume option among the two that pass is
          // chosen. For a failing magnet, the pump wins when only it passes or when its volume is
          // positive and below the compressor's; otherwise the compressor is taken if it passes.
          // The pump and compressor cases mirror this. When no option passes, the outer test skips
          // the block and the selection stays.
          if (loadType == LevelType.ltMag && !magValid) {
            if (hasGroupOne() && pumpValid) {
              if (!compressorValid) {
                break selection;
              }
              double pump = pumpVolume;
              if (pump < compressorVolume && pump > 0.0d) {
                break selection;
              }
            }
            if (!compressorValid) {
              return;
            }
            selectCompressor();
            return;
          }
          if (loadType == LevelType.ltDsPumpe && !pumpValid) {
            if (hasMagVessel() && magValid) {
              if (!compressorValid) {
                selectMagnet();
                return;
              }
              double mag = this.magVolume;
              if (mag < compressorVolume && mag > 0.0d) {
                selectMagnet();
                return;
              }
            }
            if (!compressorValid) {
              return;
            }
            selectCompressor();
            return;
          }
          if (loadType != LevelType.ltDsKompressor || compressorValid) {
            return;
          }
          if (hasMagVessel() && magValid) {
            if (!pumpValid) {
              selectMagnet();
              return;
            }
            double mag = this.magVolume;
            if (mag < pumpVolume && mag > 0.0d) {
              selectMagnet();
              return;
            }
          }
          if (!pumpValid) {
            return;
          }
        }
        selectPump();
      }
    }
  }

  @Override
  protected final void buildCandidates(Context ctx, boolean flag,
      SizingCache cache) {
    // Candidates exist only for a positive maximum load ratio. roundedLoad reverses the 0.68
    // factor and truncates to whole units. Example: heatPower 123456.7 on a heating plant gives
    // load 83.95..., and 123456.7 truncates to 123456, passed as 123.456.
    clearAllGroups();
    double maxLoadRatio = getMaxLoadRatio();
    if (maxLoadRatio > 0.0d) {
      double load = heatLoad();
      double roundedLoad = (int) (load / 0.68d * 1000.0d);
      articles(ctx).fillPlanned(groupOneCandidates, groupTwoCandidates,
          false, ctx, region, connectionMode, stationOption, staticHead,
          pressureRatio, safetyValvePressure, systemTemperature,
          maxLoadRatio, candidateLimit, flowTemperature, returnTemperature,
          load, roundedLoad / 1000.0d, candidateOption);
      groupOneIndex = -1;
      groupTwoIndex = -1;
      if (hasGroupOne() || hasGroupTwo()) {
        // Every entry gets its components. magVariomat entries in group one also get the
        // combined-volume magnet vessel as tertiary when variomatMagEnabled. Then the fillset
        // check runs, and both lists are trimmed by removeInvalid.
        for (Entry entry : groupOneCandidates) {
          applyEntry(ctx, flag, entry, cache);
          if (variomatMagEnabled
              && entry.getCategory() == ExpansionVesselType.magVariomat) {
            entry.setTertiary(createMagChoice(ctx, cache));
          }
          applyEntryCheck(ctx, entry, cache);
        }
        for (Entry entry : groupTwoCandidates) {
          applyEntry(ctx, flag, entry, cache);
          applyEntryCheck(ctx, entry, cache);
        }
        removeInvalid(groupOneCandidates);
        removeInvalid(groupTwoCandidates);
        // Each group selects its smallest-volume entry. The first of equal volumes wins, and an
        // empty group keeps index -1.
        if (hasGroupOne()) {
          Entry first = ListHelper.getOrNull(groupOneCandidates, 0);
          if (first != null) {
            pumpVolume = volumeOf(first);
            groupOneIndex = 0;
            int size = groupOneCandidates.size();
            for (int i = 1; i < size; i++) {
              double value = volumeOf(groupOneCandidates.get(i));
              if (value < pumpVolume) {
                groupOneIndex = i;
                pumpVolume = value;
              }
            }
          }
        }
        if (hasGroupTwo()) {
          Entry first = ListHelper.getOrNull(groupTwoCandidates, 0);
          if (first != null) {
            compressorVolume = volumeOf(first);
            groupTwoIndex = 0;
            int size = groupTwoCandidates.size();
            for (int i = 1; i < size; i++) {
              double value = volumeOf(groupTwoCandidates.get(i));
              if (value < compressorVolume) {
                groupTwoIndex = i;
                compressorVolume = value;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Both handlers exist only for a full build, one per option that is present (degassing plants
   * also get the secondary one). A handler not created here keeps its previous value, while a
   * non-full build clears both.
   */
  @Override
  protected void buildOptions(Context ctx, final boolean full, final boolean flag,
      SizingCache cache) {
    if (full) {
      if (hasMagVessel() || systemType == PlantType.ptNurEntgasung) {
        secondaryHandler = new MeterSelection(ctx, this, false,
            flag, systemType, region, cache);
      }
      if (countAllCandidates() > 0) {
        primaryHandler = new MeterSelection(ctx, this,
            true, flag, systemType, region, cache);
      }
    } else {
      secondaryHandler = null;
      primaryHandler = null;
    }
  }

  /**
   * Joins the report lines into two strings with " + ": names as "n * name" (the count is omitted
   * when 1), ids as keys. Each reference gets a value only when it is non-null, and both null
   * returns at once.
   */
  public final void fillReport(AppContext ctx, boolean station,
      AtomicReference<String> names, AtomicReference<String> ids,
      boolean withCompounds) {
    if (names == null && ids == null) {
      return;
    }
    ItemEntry.ItemList list = new ItemEntry.ItemList(ctx, false);
    fillReportLine(list, station, withCompounds);
    StringBuilder code = null;
    StringBuilder full;
    if (names == null) {
      full = null;
    } else {
      full = new StringBuilder();
    }
    if (ids != null) {
      code = new StringBuilder();
    }
    for (ItemEntry entry : list) {
      if (full != null) {
        if (full.length() > 0) {
          full.append(" + ");
        }
        int count = entry.getValue();
        if (count != 1) {
          full.append(StringUtils.formatInt(count));
          full.append(" * ");
        }
        full.append(entry.getDisplayName());
      }
      if (code != null) {
        if (code.length() > 0) {
          code.append(" + ");
        }
        code.append(entry.getKey());
      }
    }
    if (names != null) {
      names.set(full == null ? "" : full.toString());
    }
    if (ids != null) {
      ids.set(code != null ? code.toString() : "");
    }
  }

  /**
   * Summarises the separator compounds as a range: the total count, then the lightest and heaviest
   * by weight (first on ties), with the heavier name added after " - " when it differs ignoring
   * case. Example: A (weight 10, count 1) and B (weight 20, count 2) give "3 * A - B". No
   * compounds, or no set, gives "-".
   */
  public final void fillTextReferences(boolean station,
      AtomicReference<String> full, AtomicReference<String> id) {
    if (full == null && id == null) {
      return;
    }
    OrderForm form = !station ? mainComponents : selectedComponents();
    if (form == null) {
      if (full != null) {
        full.set("-");
      }
      if (id != null) {
        id.set("-");
      }
    } else {
      List<Compound> compounds = form.getNotes();
      Compound upper = null;
      Compound smallest = null;
      Compound largest = null;
      int count = 0;
      if (compounds != null) {
        for (Compound compound : compounds) {
          count += compound.getCount();
          if (smallest == null || compound.getWeight() < smallest.getWeight()) {
            smallest = compound;
          }
          if (largest != null && !(compound.getWeight() > largest.getWeight())) {
            continue;
          }
          largest = compound;
        }
      }
      if (smallest == null || largest == null
          || smallest.getWeight() != largest.getWeight()) {
        upper = largest;
      }
      StringBuilder builder = new StringBuilder();
      if (full != null) {
        builder.setLength(0);
        if (smallest != null) {
          String name = smallest.getDescription();
          if (count != 1) {
            builder.append(StringUtils.formatInt(count));
            builder.append(" * ");
          }
          builder.append(name);
          if (upper != null) {
            String upperName = upper.getDescription();
            if (!StringUtils.equalsIgnoreCase(name, upperName)) {
              builder.append(" - ");
              builder.append(upperName);
            }
          }
        } else {
          builder.append("-");
        }
        full.set(builder.toString());
      }
      if (id != null) {
        builder.setLength(0);
        if (smallest != null) {
          String article = smallest.getArticleNumber();
          builder.append(article);
          if (upper != null) {
            String upperArticle = upper.getArticleNumber();
            if (!StringUtils.equalsIgnoreCase(article, upperArticle)) {
              builder.append(" - ");
              builder.append(upperArticle);
            }
          }
        } else {
          builder.append("-");
        }
        id.set(builder.toString());
      }
    }
  }

  public final InputField chooseModeOther(Context ctx, boolean groupOne,
      AtomicBoolean applied, boolean prompted) {
    return applyGroupOneState(ctx, groupOne, applied,
        new AtomicBoolean(prompted), new SizingCache());
  }

  public final String getSolutionText(Context ctx) {
    StringBuilder builder = new StringBuilder();
    appendVesselSummary(ctx, builder, false);
    return builder.toString();
  }

  /**
   * Rebuilds the magnet side from scratch. mainComponents are reconfigured for heating,
   * quick-design, cooling and geothermal plants. A demand of 0 leaves no vessel. For those plants,
   * a dirty set whose control-unit lookup found no header also leaves none. Otherwise the default
   * vessel goes in through setMagVessel, and magVolume gets its total.
   */
  @Override
  protected final void buildLabels(Context ctx, boolean flag, SizingCache cache) {
    clearMagVessel();
    if (ArrayUtils2.containsOneOf(systemType, PlantType.ptHeizungsanlage,
        new PlantType[] { PlantType.ptSchnellauslegung, PlantType.ptKaltwassernetz,
            PlantType.ptErdwaermequelle })) {
      applyMainComponents(ctx, flag, cache);
      applyFillset(ctx, mainComponents, false, cache);
    }
    magVolume = 0.0d;
    if (this.demand == 0.0d) {
      magVessel = null;
    } else if (ArrayUtils2.containsOneOf(systemType, PlantType.ptHeizungsanlage,
        new PlantType[] { PlantType.ptSchnellauslegung, PlantType.ptKaltwassernetz,
            PlantType.ptErdwaermequelle })
        && mainComponents.isDirty() && !mainComponents.hasHeader()) {
      clearMagVessel();
    } else {
      setMagVessel(createMagDefault(ctx, cache));
      if (hasMagVessel()) {
        magVolume = totalVolumeCapacity();
      }
    }
  }

  public final String groupLabel(Context ctx) {
    return StringUtils.getString(ctx, isGroupOneActive() ? R.string.id_3092
        : R.string.id_583);
  }

  public final String selectedArticleNumber() {
    return Entry.labelOf(getSelectedResult());
  }

  /**
   * Null when both lists are empty or the active group's index is out of range, such as -1 after
   * an empty build.
   */
  public final Entry getSelectedResult() {
    if (countAllCandidates() == 0) {
      return null;
    }
    List<Entry> candidates;
    int index;
    if (isGroupOneActive()) {
      candidates = this.groupOneCandidates;
      index = groupOneIndex;
    } else {
      candidates = groupTwoCandidates;
      index = groupTwoIndex;
    }
    return ListHelper.getOrNull(candidates, index);
  }

  /**
   * The base vessel counts once whatever its count, the follow-up vessel with its count, and both
   * are multiplied by the station factor. Example: base 400 and follower 2 * 400 on one station
   * give 1200.
   */
  public final double totalLoadFactor() {
    int count = countSelectedGroup();
    double followerVolume = 0.0d;
    if (count > 0) {
      Entry entry = getSelectedResult();
      CartLine base;
      CartLine follower;
      if (entry == null) {
        base = null;
        follower = null;
      } else {
        base = entry.getPrimary();
        follower = entry.getSecondary();
      }
      int stations = connectionMode == MultiStationMode.maZweiVerbundeneStationen ? 2 : 1;
      double baseVolume = base == null ? 0.0d : base.getPrice();
      if (follower != null) {
        followerVolume = follower.getPrice() * follower.getCount();
      }
      return stations * (followerVolume + baseVolume);
    }
    return 0.0d;
  }

  /**
   * Doubles the percentage for two connected stations, since the candidate volume covers one
   * station's vessels.
   */
  public final double selectedPercent() {
    double result = isGroupOneActive() ? groupOnePercent() : groupTwoPercent();
    return connectionMode == MultiStationMode.maZweiVerbundeneStationen
        ? result * 2.0d : result;
  }

  /**
   * Example: a maxLoad of 45 gives 50.
   */
  public final double getMaxLoadRatio() {
    return maxLoad / 0.9d;
  }

  public final OrderForm getMainComponents() {
    return mainComponents;
  }

  public final MultiStationMode getConnectionMode() {
    return connectionMode;
  }

  public final boolean hasMagAndCandidates() {
    return hasMagVessel() && countAllCandidates() > 0;
  }

  public final boolean isPumpControlled() {
    return pumpControlled;
  }

  public final double magVesselVolume() {
    CartLine mag = getMagVessel();
    double result;
    if (mag == null) {
      result = 0.0d;
    } else {
      result = mag.getCount() * mag.getPrice();
    }
    return result;
  }

  /**
   * Percentage of selectedVolume covered by the magnet option's total, rounded. Without a magnet
   * vessel, only degassing-only plants get a value, using what sumVesselVolumes adds for the
   * selected components (or mainComponents when group one is empty). Example: 150 against 600
   * gives 25.
   */
  public final int pumpPercent() {
    if (selectedVolume == 0.0d) {
      return 0;
    }
    double cost;
    if (hasMagVessel()) {
      cost = totalVolumeCapacity();
    } else {
      if (systemType != PlantType.ptNurEntgasung) {
        return 0;
      }
      cost = sumVesselVolumes(ListHelper.sizeOf(groupOneCandidates) > 0
          ? selectedComponents() : mainComponents);
    }
    return (int) Math.round(MathHelper.divideSafe(cost, selectedVolume) * 100.0d);
  }

  /**
   * The pump head acts as the reserve, and extraDemand as the lower bound of the result.
   */
  public final double calculatePrimaryDemand() {
    return computeVesselVolume(demand, pumpHead(), extraDemand);
  }
}
