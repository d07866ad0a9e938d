/*
 * Four constants with codes that getValue returns. wzOhne's 0x200, wzMit's 0x100 and
 * wzMitKontaktwasserzaehler's 0x001 each use a different bit, and wzNichtGewaehlt is 0.
 */
package app.heating.model;

public enum WaterMeterType {


    wzNichtGewaehlt(0x000),
    wzOhne(0x200),
    wzMit(0x100),
    wzMitKontaktwasserzaehler(0x001),



    ;


    private final int value;


    private WaterMeterType(int value) {

        this.value = value;

    }


    public final int getValue() {

        return value;

    }


}
