/*
 * Checks Urlaub's nine-byte record: start hour, day, month and year, then the same for the end,
 * then a temperature byte. Years go out as two digits and read back as four. An array that holds a
 * value out of range, or has only eight bytes, leaves the record as it was.
 */
package com.taltania.mote200.profildaten;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.time.Year;

import org.junit.Test;

public class UrlaubTest {

    private static byte[] bytes(int... werte) {
        byte[] bytes = new byte[werte.length];
        for (int i = 0; i < werte.length; i++) {
            bytes[i] = (byte) werte[i];
        }
        return bytes;
    }

    private static String anzeige(Urlaub urlaub) {
        return urlaub.gibStartDatum() + " " + urlaub.gibStartzeit() + " " + urlaub.gibEndDatum() + " " + urlaub.gibEndzeit() + " " + urlaub.gibTemperatue();
    }

    @Test
    public void jahrGehtZweistelligZumThermostatUndKommtVierstelligZurueck() {
        Urlaub urlaub = new Urlaub();
        urlaub.setzeStartDatumBluetooth(20, 12, 2026);
        urlaub.setzeEndDatumBluetooth(6, 1, 2027);
        // A new record carries hours 0 and temperature byte 15, and 2026 goes out as 26.
        assertArrayEquals(bytes(0, 20, 12, 26, 0, 6, 1, 27, 15), urlaub.getBytes());

        Urlaub gelesen = new Urlaub();
        gelesen.toObject(bytes(9, 20, 12, 26, 17, 6, 1, 27, 57));
        // Hour byte 9 shows as 09:00, year 26 as 2026, and temperature byte 57 as 29.
        assertEquals("20.12.2026 09:00 06.01.2027 17:00 29", anzeige(gelesen));
        gelesen.toObject(bytes(9, 20, 12, 255, 17, 6, 1, 255, 57));
        // Year byte 255 reads as the current year.
        assertEquals("20.12." + Year.now() + " 09:00 06.01." + Year.now() + " 17:00 29", anzeige(gelesen));
    }

    @Test
    public void werteAusserhalbIhresBereichsBleibenLiegen() {
        Urlaub urlaub = new Urlaub();
        urlaub.toObject(bytes(23, 31, 12, 99, 0, 1, 1, 0, 15));
        // Each array after the first holds values such as hour 24, day 32 or 0, month 13 or 0,
        // year 100 or 254, or temperature byte 58 or 14, or has only eight bytes. None of them
        // changes the first record.
        urlaub.toObject(bytes(24, 32, 13, 100, 24, 0, 0, 254, 58));
        urlaub.toObject(bytes(23, 0, 0, 254, 24, 32, 13, 100, 14));
        urlaub.toObject(bytes(1, 2, 3, 4, 5, 6, 7, 8));
        assertArrayEquals(bytes(23, 31, 12, 99, 0, 1, 1, 0, 15), urlaub.getBytes());
    }
}
