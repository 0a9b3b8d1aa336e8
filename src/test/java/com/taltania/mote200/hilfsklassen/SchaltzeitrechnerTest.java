/*
 * Checks that Schaltzeitrechner turns each "HH:MM" time into its count of ten-minute steps and
 * back; for example, "07:30" is 7*6+3 = 45 and "12:10" is 73.
 */
package com.taltania.mote200.hilfsklassen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SchaltzeitrechnerTest {

    @Test
    public void uhrzeitUndZehnMinutenSchritteHinUndZurueck() {
        String[] zeiten = {"00:00", "07:30", "10:00", "12:10", "23:50"};
        int[] schritte = {0, 45, 60, 73, 143};
        for (int i = 0; i < zeiten.length; i++) {
            // The time string is the failure message, so a failing pair names itself.
            assertEquals(zeiten[i], schritte[i], Schaltzeitrechner.berechneStrings(zeiten[i]));
            assertEquals(zeiten[i], Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(schritte[i]));
        }
    }
}
