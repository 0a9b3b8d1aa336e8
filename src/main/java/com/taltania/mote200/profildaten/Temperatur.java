/*
 * Holds temperature settings and readings exchanged as a 7-byte message, with the same byte order
 * in getBytes and toObject.
 */
package com.taltania.mote200.profildaten;

import android.util.Log;

import com.taltania.mote200.hilfsklassen.Konverter;

public class Temperatur {

	public int sollTemperatur = 80; 		// Default auf 40° C
	public int istTemperatur = 128;
	public int sparTemperatur = 128;
	public int komfortTemperatur = 128;
	public int offset = 128;
	public int fensetOffenSensibilitaet = 128;
	public int fensterOffenDauer = 128;
	
	/**
	 * The order is ist first, then soll, not the order of the field declarations.
	 */
	public byte[] getBytes(){
	
		byte[] nachricht = new byte[7];
		
		nachricht[0] = (byte) istTemperatur;
		nachricht[1] = (byte) sollTemperatur;  
		nachricht[2] = (byte) sparTemperatur;  
		nachricht[3] = (byte) komfortTemperatur;  
		// A negative offset such as -6 is sent as byte 250, which toObject reads back as -6.
		nachricht[4] = (byte) offset;  
		nachricht[5] = (byte) fensetOffenSensibilitaet; 
		nachricht[6] = (byte) fensterOffenDauer; 
		
		return nachricht;
	}



	public Temperatur(){
		
		
	}
	
	public Temperatur toObject(byte[] bytes){

		if(bytes != null && bytes.length > 4)
			Log.i("Temperatur()", "yy offset() " + bytes[4]); 
		
		// Shorter input returns null and leaves all fields unchanged; bytes past the seventh are
		// ignored.
		if(bytes != null && bytes.length >= 7){
			
			int[] temperaturInfo = Konverter.byteArrayToIntArray(bytes);
			istTemperatur = temperaturInfo[0];
			sollTemperatur = temperaturInfo[1]; 
			Log.i("Temperatur", "yy temp to object() istTemperatur: " + istTemperatur + " sollTemperatur: " + sollTemperatur);
			sparTemperatur = temperaturInfo[2];
			komfortTemperatur = temperaturInfo[3];
			offset = temperaturInfo[4];
			// Reads the offset as signed, except that 128 stays 128: 250 becomes -6 and 129
			// becomes -127.
			if(offset>128)
				offset = offset - 256;
			Log.i("Temperatur()", "yy offset() " + offset); 
			fensetOffenSensibilitaet = temperaturInfo[5];
			fensterOffenDauer = temperaturInfo [6];
			
			return this;
			
		}
		
		return null;
	}



	
	
	
}
