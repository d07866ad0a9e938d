package app.heating.model;

import app.plist.model.Ranked;

public enum ConnectionType implements Ranked {


    /**
     * Each value equals the ordinal, so fromIndex by array position and rank() agree; new
     * constants must keep this when appended.
     */
    ddUnkown(0),     		// Anschlussart unbekannt
    ddGewinde(1),    		// Gewinde
    ddKlemmring(2),       	// Klemmring
    ddVertikalKlemmring(3), // Vertikaler Klemmring
    ddVertikalGewinde(4),   // Vertikales Gewinde
    ddExtwinGewinde(5),     // Extwin Gewinde
    ddExtwinVertikalKlemmring(6), // Extwin vertikaler Klemmring
    ddSchweissanschluss(7),  // Schweißanschluss
    ddFlanschanschluss(8),   // Flanschanschluss
    ddExtwinSchweissanschluss(9),      // Extwin Schweißanschluss
    ddExtwinFlanschanschluss(10),      // Extwin Flanschanschluss
    ddExtwinSchweissanschlussReinigung(11),      // Extwin/Schweißanschluss mit Reinigung
    ddExtwinFlanschanschlussReinigung(12),       // Extwin/Flanschanschluss mit Reinigung
    ddSchweissanschlussReinigung(13),            // Schweißanschluss mit Reinigung
    ddFlanschanschlussReinigung(14),             // Flanschanschluss mit Reinigung
    ddNotAvailable(15); 

    private final int value;

    private ConnectionType(int value) {
        this.value = value;
    }

    public static final ConnectionType fromIndex(int index) {

        return Ranked.ArrayAccess.get(values(), index);

    }


    @Override
    public final int rank() {

        return value;

    }


}
