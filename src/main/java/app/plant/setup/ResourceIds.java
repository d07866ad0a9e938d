/*
 * Fixed tables of Android resource ids grouped by plant area and topic. The ids are literal ints
 * rather than R references, so they match their resources only while the generated numbering stays
 * the same. The arrays are public static fields read directly, so an element one caller writes is
 * seen by every reader.
 */
package app.plant.setup;

public final class ResourceIds {


    /**
     * Its first entry also opens waterTemperatures and solarTemperatures, and its last entry also
     * appears in solarPressures.
     */
    public static final int[] heatingTemperatures = new int[] { 2131628215, 2131625886, 2131625055, 2131624195, 2131625052, 2131628139, 2131625053, 2131628182, 2131625054, 2131628169, 2131625056, 2131624554, 2131625057, 2131624558, 2131625998 };
    /**
     * Its first entry equals that of waterPressures, and its second equals the second entry of
     * solarPressures.
     */
    public static final int[] heatingPressures = new int[] { 2131626871, 2131628195, 2131625110, 2131625701, 2131625147, 2131627866, 2131625220, 2131625673, 2131625221, 2131625638, 2131625222 };
    /**
     * Some ids recur across tables; for example, the third and fourth entries here also appear in
     * waterHeaters, and the second also appears in heatingSystemNetwork.
     */
    public static final int[] heatingGenerators = new int[] { 2131624203, 2131624523, 2131624414, 2131624681, 2131625120, 2131627348, 2131625187 };
    /**
     * A 0 entry is never a valid Android resource id, so code reading these tables must handle 0
     * slots instead of resolving them. The system network, requirements and result tables contain such slots.
     */
    public static final int[] heatingSystemNetwork = new int[] { 2131628204, 2131625677, 2131625154, 2131624523, 2131625155, 2131624681, 2131625156, 2131624195, 0, 2131628139, 2131625992, 2131624792, 2131625261, 2131624528, 2131624259, 2131627670, 2131624261 };
    /**
     * Its first entry and its last two entries equal those of waterRequirements; its tenth slot is
     * 0.
     */
    public static final int[] heatingRequirements = new int[] { 2131625516, 2131626397, 2131624283, 2131626419, 2131624285, 2131626430, 2131624286, 2131626408, 2131624284, 0, 2131625260, 2131625708, 2131625722, 2131625538, 2131625323 };
    /**
     * Same first entry as waterHeaterResult and solarResult, with a 0 middle slot.
     */
    public static final int[] heatingResult = new int[] { 2131627521, 0, 2131624277 };
    /**
     * Its second to fourth entries match those of heatingGenerators.
     */
    public static final int[] waterHeaters = new int[] { 2131625535, 2131624523, 2131624414, 2131624681, 2131625296, 2131628189, 2131625133 };
    /**
     * Its sixth entry also appears in heatingTemperatures.
     */
    public static final int[] waterTemperatures = new int[] { 2131628215, 2131627845, 2131625121, 2131627861, 2131625122, 2131624558, 2131626172 };
    /**
     * Its fourth entry also appears in heatingPressures.
     */
    public static final int[] waterPressures = new int[] { 2131626871, 2131628066, 2131625125, 2131625673, 2131625128, 2131627835, 2131625127 };
    /**
     * The 0 slot here is the second entry.
     */
    public static final int[] waterRequirements = new int[] { 2131625516, 0, 2131625860, 2131625538, 2131625323 };
    public static final int[] waterHeaterResult = new int[] { 2131627521, 0, 2131625930 };
    public static final int[] solarTemperatures = new int[] { 2131628215, 2131628198, 2131625336, 2131627657, 2131625386, 2131624899, 2131625350 };
    /**
     * Its tenth entry also appears in heatingPressures.
     */
    public static final int[] solarPressures = new int[] { 2131625543, 2131628195, 2131625998, 2131624890, 2131625341, 2131624968, 2131625067, 2131624970, 2131626416, 2131625638, 2131625113, 2131628213, 2131625337, 2131624677, 2131625340 };
    /**
     * Its last entry is also the third entry of solarSystem.
     */
    public static final int[] solarCollectors = new int[] { 2131626166, 2131627787, 2131625348, 2131627743, 2131625333 };
    public static final int[] solarSystem = new int[] { 2131628203, 2131628134, 2131625333, 2131624211, 2131625334, 2131624563, 2131626159 };
    /**
     * The same id appears at the fifth and seventh positions.
     */
    public static final int[] solarRequirements = new int[] { 2131625558, 2131628216, 2131625185, 2131627722, 2131625129, 2131627160, 2131625129 };
    /**
     * Two entries and no 0 slot, unlike the heating and water-heater result tables.
     */
    public static final int[] solarResult = new int[] { 2131627521, 2131624272 };


}
