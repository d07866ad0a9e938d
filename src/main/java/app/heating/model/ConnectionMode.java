/*
 * Five constants, each declared with a single-bit hexadecimal code except bmNichts at zero.
 */
package app.heating.model;

public enum ConnectionMode {


    bmNichts(0x00),
    bmLonworksDigital(0x10),
    bmLonworks(0x20),
    bmProfibusDp(0x40),
    bmEthernet(0x80),



    ;


    private ConnectionMode(int value) {

    }


}
