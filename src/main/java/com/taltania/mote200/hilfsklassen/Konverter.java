/*
 * Static helpers that read device bytes as unsigned ints, pack and unpack 4-byte little-endian
 * ints, and halve raw temperature values for display.
 */
package com.taltania.mote200.hilfsklassen;

import android.util.Log;

public class Konverter {

	/**
	 * Returns null for null or empty input; masking with 0xFF reads each byte as unsigned, so byte
	 * -1 becomes 255.
	 */
	public static int[] byteArrayToIntArray(byte[] byteArray){
	
		int[] intArray = null;
		if(byteArray != null && byteArray.length > 0){
			intArray = new int[byteArray.length];
			for(int i = 0; i < byteArray.length; i++ ){
				
				intArray[i] = (byteArray[i] & 0xFF);
			}
		}
		return intArray;
		
	}
	/**
	 * Zusammenkleben der einzelnen Bytes
	 * @param bytes
	 * @return 
	 */
	public static int bytesToInt(byte[] bytes){
		// -1 marks input that is null or not exactly 4 bytes long; the bytes FF FF FF FF also give
		// -1.
		int wert = -1;
		
		if(bytes != null && bytes.length == 4){
			wert = (bytes[0] & 0xFF) + ((bytes[1] & 0xFF) << 8) + ((bytes[2] & 0xFF) << 16) + ((bytes[3] & 0xFF) << 24) ;
			
			
		}
		return wert;
	}
	
	/**
	 * Umrechnung int auf 4 byte-Komponenten
	 * @param wert
	 * @return 
	 */
	public static byte[] intToBytes(int wert){
		
		// Writes the lowest byte first, matching bytesToInt: 300 gives 44, 1, 0, 0.
		byte[] bytes = new byte[4]; 
		for(int i = 0; i < 4; i ++){
            byte b = (byte) wert;
            bytes[i] = b;
            Log.i("Konverter", "yy intToBytes():  konvert" + bytes[i]);
            wert = wert >> 8; 
		}

		Log.i("Konverter", "yy intToBytes():  länge: " + bytes.length);
		
		for(int i = 0; i < bytes.length; i++){
			Log.i("Konverter", "yy intToBytes():  inhalt " + i + ": " + bytes[i]);
		}
	
		return bytes;
	}
	
	public static double anzeigeTemperatur(int i){
		
		// Divides as double so odd values keep the half, e.g. 45 becomes 22.5.
		return (double)i/2;
	}

	
}
