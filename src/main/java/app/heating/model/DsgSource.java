/*
 * Three constants whose rank() values are 0, -1 and 1, so their rank order differs from their
 * declaration order.
 */
package app.heating.model;

import app.plist.model.Ranked;

public enum DsgSource implements Ranked {


    dsgEgal(0),
    dsgPumpe(-1),
    dsgKompressor(1),


    ;



    private final int value;


    private DsgSource(int value) {

        this.value = value;

    }


    @Override
    public final int rank() {

        return value;

    }


}
