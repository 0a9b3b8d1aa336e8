/*
 * Tests Schaltzeit's eight-byte day record of four start/end pairs, where 255 marks a free byte.
 * Records are built through toObject. The tests check how sortiereSchaltpunkte orders the pairs
 * and when startOhneEnde reports a start whose end is free.
 */
package com.taltania.mote200.profildaten;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SchaltzeitTest {

    private static Schaltzeit schaltzeit(int... werte) {
        Schaltzeit schaltzeit = new Schaltzeit();
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Values above 127 wrap when cast, for example 255 to -1 and 140 to -116, matching the
            // casts in the expected arrays.
            bytes[i] = (byte) werte[i];
        }
        return schaltzeit.toObject(bytes);
    }

    @Test
    public void sortiertNachStartDannEndeUndFreieSlotsZuletzt() {
        Schaltzeit schaltzeit = schaltzeit(140, 150, 255, 255, 12, 18, 12, 15);
        schaltzeit.sortiereSchaltpunkte();
        // (12,15) comes before (12,18) because its end is lower. 140 sorts before 255, so the
        // bytes compare as unsigned values, not as -116 and -1.
        assertArrayEquals(new byte[]{12, 15, 12, 18, (byte) 140, (byte) 150, (byte) 255, (byte) 255},
                schaltzeit.getBytes());
    }

    @Test
    public void offenerSchaltpunktBleibtVorSpaeteremPaar() {
        Schaltzeit schaltzeit = schaltzeit(60, 70, 255, 255, 50, 255, 255, 255);
        schaltzeit.sortiereSchaltpunkte();
        // (50,255) sorts by its start 50, ahead of (60,70), although its end is free.
        assertArrayEquals(new byte[]{50, (byte) 255, 60, 70, (byte) 255, (byte) 255, (byte) 255, (byte) 255},
                schaltzeit.getBytes());
    }

    @Test
    public void startOhneEndeNurBeiStartMitFreiemEnde() {
        assertTrue(schaltzeit(36, 54, 102, 255, 255, 255, 255, 255).startOhneEnde());
        // An open start in the last slot counts too.
        assertTrue(schaltzeit(255, 255, 255, 255, 255, 255, 130, 255).startOhneEnde());
        assertFalse(schaltzeit(36, 54, 102, 132, 255, 255, 255, 255).startOhneEnde());
        // An end without a start does not count, and neither does an all-free record.
        assertFalse(schaltzeit(255, 54, 255, 255, 255, 255, 255, 255).startOhneEnde());
        assertFalse(schaltzeit(255, 255, 255, 255, 255, 255, 255, 255).startOhneEnde());
    }
}
