/*
 * Checks that Temperatur reads seven bytes into its fields in the order the assertion prints them
 * and writes the same seven bytes back. It also checks that six bytes or null leave it unchanged.
 */
package com.taltania.mote200.profildaten;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemperaturTest {

    private static byte[] bytes(int... werte) {
        byte[] bytes = new byte[werte.length];
        for (int i = 0; i < werte.length; i++) {
            bytes[i] = (byte) werte[i];
        }
        return bytes;
    }

    @Test
    public void siebenBytesInDerOrdnungDesThermostats() {
        // Offset byte 0xF6 reads back as -10 and is written out again as 0xF6.
        Temperatur temperatur = new Temperatur().toObject(bytes(40, 43, 32, 45, 0xF6, 12, 60));
        assertEquals("40 43 32 45 -10 12 60", temperatur.istTemperatur + " " + temperatur.sollTemperatur + " " + temperatur.sparTemperatur
                + " " + temperatur.komfortTemperatur + " " + temperatur.offset + " " + temperatur.fensetOffenSensibilitaet + " " + temperatur.fensterOffenDauer);
        assertArrayEquals(bytes(40, 43, 32, 45, 0xF6, 12, 60), temperatur.getBytes());
        assertEquals(10, new Temperatur().toObject(bytes(40, 43, 32, 45, 0x0A, 12, 60)).offset);
        // 0x0A gives 10 and 0x80 gives 128, not -128, so not every byte above 127 reads as
        // negative.
        assertEquals(128, new Temperatur().toObject(bytes(40, 43, 32, 45, 0x80, 12, 60)).offset);
    }

    @Test
    public void wenigerAlsSiebenBytesAendernNichts() {
        Temperatur temperatur = new Temperatur().toObject(bytes(40, 43, 32, 45, 0, 12, 60));
        // Both calls return null and keep the earlier values, as the byte comparison after them
        // shows.
        assertNull(temperatur.toObject(bytes(41, 44, 33, 46, 1, 8)));
        assertNull(temperatur.toObject(null));
        assertArrayEquals(bytes(40, 43, 32, 45, 0, 12, 60), temperatur.getBytes());
    }
}
