/*
 * Holds a holiday period and a temperature, exchanged as a 9-byte message, and formats these
 * values as display strings. The period is given by start and end hour, day, month and two-digit
 * year. toObject copies only values within their ranges, so a bad byte keeps the previous or
 * default value. A year of 255 is shown as the current year from the device clock.
 */
package com.taltania.mote200.profildaten;

import com.taltania.mote200.hilfsklassen.Konverter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Urlaub {

	public int urlaubsprofil_start_stunde = 0;
	public int urlaubsprofil_start_tag = 1;
	public int urlaubsprofil_start_monat = 1;
	private int urlaubsprofil_start_jahr = 255;
	
	public int urlaubsprofil_end_stunde = 0; 
	public int urlaubsprofil_end_tag = 1;
	public int urlaubsprofil_end_monat = 1;
	private int urlaubsprofil_end_jahr = 255;
	
	public int urlaubsprofil_temperatur = 15;
	
	public Urlaub(){

	}
	
	/**
	 * Byte order is start hour, day, month and year, then the same four for the end, then the
	 * temperature.
	 */
	public byte[] getBytes(){
		
		byte[] nachricht = new byte[9];
		
		nachricht[0] = (byte) urlaubsprofil_start_stunde;   
		nachricht[1] = (byte) urlaubsprofil_start_tag; 
		nachricht[2] = (byte) urlaubsprofil_start_monat;  
		nachricht[3] = (byte) urlaubsprofil_start_jahr;  
		nachricht[4] = (byte) urlaubsprofil_end_stunde;  
		nachricht[5] = (byte) urlaubsprofil_end_tag;  
		nachricht[6] = (byte) urlaubsprofil_end_monat;  
		nachricht[7] = (byte) urlaubsprofil_end_jahr;  
		nachricht[8] = (byte) urlaubsprofil_temperatur; 
		
		return nachricht;
		
		
	}
	
	/**
	 * Input shorter than 9 bytes changes nothing. Each value is checked on its own: a month byte
	 * of 13 leaves the month as it was, while the other fields still update.
	 */
	public void toObject(byte[] bytes){
		
		if(bytes != null && bytes.length >= 9){
			
			int[] startwerte = Konverter.byteArrayToIntArray(bytes);
			
			if(startwerte[0] >= 0 && startwerte[0] <= 23)
			urlaubsprofil_start_stunde = startwerte[0];
			if(startwerte[1] >= 1 && startwerte[1] <= 31)
			urlaubsprofil_start_tag = startwerte[1];
			if(startwerte[2] >= 1 &&startwerte[2] <= 12)
			urlaubsprofil_start_monat = startwerte[2];
			// The year comes as two digits (26 for 2026), or 255 when unset.
			if((startwerte[3] >= 0 && startwerte[3] <= 99) || startwerte[3] == 255)
			urlaubsprofil_start_jahr= startwerte[3];
			if(startwerte[4] >= 0 && startwerte[4] <= 23)
			urlaubsprofil_end_stunde= startwerte[4];
			if(startwerte[5] >= 1 && startwerte[5] <= 31)
			urlaubsprofil_end_tag= startwerte[5];
			if(startwerte[6] >= 1 && startwerte[6] <= 12)
			urlaubsprofil_end_monat= startwerte[6];
			if((startwerte[7] >= 0 && startwerte[7] <= 99) || startwerte[7] == 255)
			urlaubsprofil_end_jahr= startwerte[7];
			// The temperature is taken only in the range 15 to 57.
			if(startwerte[8] >= 15 && startwerte[8] <= 57)
			urlaubsprofil_temperatur= startwerte[8];
			
		}
	}
	
	/**
	 * Reads the four-digit year from the device clock on each call.
	 */
	private int gibJahr(){
		
		 int jahr = Integer.parseInt(new SimpleDateFormat("yyyy:MM:dd", Locale.getDefault()).format(new Date()).split(":")[0]); 
		 
		 return jahr;
		
	}
	/**
	 * Builds dd.MM.yyyy with day and month padded to two digits, e.g. day 5, month 3 gives
	 * "05.03." followed by the year.
	 */
	public String gibStartDatum(){

		String datum = "";
		// Tag
		if(urlaubsprofil_start_tag < 10){
			datum = "0" + urlaubsprofil_start_tag;
		}else{
			datum = "" + urlaubsprofil_start_tag;
		}
		//Monat
		if(urlaubsprofil_start_monat < 10){
			datum = datum + ".0" + urlaubsprofil_start_monat ;
		}else{
			datum = datum + "." + urlaubsprofil_start_monat;
		}

		//Jahr
		// wenn jahr nicht gesetzt (255)
		if(urlaubsprofil_start_jahr == 255){
			datum = datum +  "." + gibJahr();
		}else{
				 // A stored year n is shown as 2000 + n.
				 datum = datum + "." + (2000 + urlaubsprofil_start_jahr);
			
		}
		
		return datum;
		
	}
	public String gibEndDatum(){

		String datum = "";
		// Tag
		if(urlaubsprofil_end_tag < 10){
			datum = "0" + urlaubsprofil_end_tag;
		}else{
			datum = "" + urlaubsprofil_end_tag;
		}
		//Monat
		if(urlaubsprofil_end_monat < 10){
			datum = datum + ".0" + urlaubsprofil_end_monat ;
		}else{
			datum = datum + "." + urlaubsprofil_end_monat;
		}

		//Jahr
		// wenn jahr nicht gesetzt (255)
		if(urlaubsprofil_end_jahr == 255){
			datum = datum +  "." + gibJahr();
		}else{
				 datum = datum + "." + (2000 + urlaubsprofil_end_jahr);
			
		}
		
		return datum;
		
	}
	
	/**
	 * Halves the raw value with integer division, e.g. 45 gives 22; 57 gives 29 instead of 28.
	 */
	public String gibTemperatue(){
		
		if(urlaubsprofil_temperatur == 57){
			return "29";
		}else{
			return String.valueOf(urlaubsprofil_temperatur/2);
		}
	}
	
	/**
	 * Always whole hours, e.g. hour 7 gives 07:00.
	 */
	public String gibStartzeit(){

		if(urlaubsprofil_start_stunde < 10){
			return "0" + urlaubsprofil_start_stunde + ":00"; 
		}else{
			return urlaubsprofil_start_stunde + ":00";
		}
	}
	
	public String gibEndzeit(){
		if(urlaubsprofil_end_stunde < 10){
			return "0" + urlaubsprofil_end_stunde + ":00"; 
		}else{
			return urlaubsprofil_end_stunde + ":00";
		}
	}
	/**
	 * Setzt nur die Bluetooth typischen Variablen
	 */
	public void setzeStartDatumBluetooth(int startTag, int startMonat, int startJahr){

		// Stores the year as startJahr - 2000, the two-digit form that getBytes sends; unlike
		// toObject, this does no range check.
		urlaubsprofil_start_tag = startTag;
		urlaubsprofil_start_monat = startMonat;
		urlaubsprofil_start_jahr = startJahr - 2000;	

	}
	/**
	 * Setzt nur die Bluetooth typischen Variablen
	 */
	public void setzeEndDatumBluetooth(int endTag, int endMonat, int endJahr){

		// Same conversion as for the start date, applied to the end fields.
		urlaubsprofil_end_tag = endTag;
		urlaubsprofil_end_monat = endMonat;
		urlaubsprofil_end_jahr = endJahr - 2000;

	}
	
}
