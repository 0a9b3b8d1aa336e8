package com.taltania.mote200.hilfsklassen;

import static org.junit.Assert.assertEquals;

import com.taltania.mote200.profildaten.Schaltzeit;

import org.junit.Test;

public class SchaltzeitenkollissionTest {

    private static Schaltzeit tag(int... werte) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) werte[i];
        }
        return new Schaltzeit().toObject(bytes);
    }

    @Test
    public void einzelzeitNurOhneUeberschneidungUndInDerRichtigenReihenfolge() {
        Schaltzeitenkollission kollission = new Schaltzeitenkollission();
        Schaltzeit leer = tag(255, 255, 255, 255, 255, 255, 255, 255);
        // 06:00-09:00 and 17:00-22:00, slots 5 to 8 free.
        Schaltzeit tag = tag(36, 54, 102, 132, 255, 255, 255, 255);
        Object[][] faelle = {
                {leer, "06:00", 1, true},
                {tag, "07:00", 1, true},    // start moved within its own interval
                {tag, "05:00", 1, true},    // start moved earlier
                {tag, "10:00", 2, true},    // end moved later, before the next interval
                {tag, "12:00", 5, true},    // free slot, outside every interval
                {tag, "10:00", 1, false},   // start after its end
                {tag, "05:00", 2, false},   // end before its start
                {tag, "18:00", 2, false},   // end inside 17:00-22:00
                {tag, "07:00", 5, false},   // start inside 06:00-09:00
                {tag, "09:00", 5, false},   // a switching point that exists
        };
        for (Object[] fall : faelle) {
            assertEquals(fall[1] + " in Slot " + fall[2], fall[3],
                    kollission.pruefeEinzelzeit((Schaltzeit) fall[0], (String) fall[1], (Integer) fall[2]));
        }
    }

    @Test
    public void neuesIntervallKollidiertAuchWennEsEinVorhandenesUmschliesst() {
        Schaltzeitenkollission kollission = new Schaltzeitenkollission();
        // 06:00-09:00 and 17:00-22:00
        Schaltzeit tag = tag(36, 54, 102, 132, 255, 255, 255, 255);
        assertEquals(true, kollission.pruefeNeuesHeizintervall(tag, 30, 60));    // 05:00-10:00 around the first
        assertEquals(true, kollission.pruefeNeuesHeizintervall(tag, 42, 72));    // 07:00-12:00 starts inside
        assertEquals(false, kollission.pruefeNeuesHeizintervall(tag, 60, 90));   // 10:00-15:00 between them
    }
}
