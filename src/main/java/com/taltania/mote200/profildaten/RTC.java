/*
 * Reads the current local time and packs it into five bytes for sending.
 */
package com.taltania.mote200.profildaten;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RTC {
	

	public int stunde;
	public int tag;
	public int monat;
	public int jahr;
	public int minute;
	
	
	private RTC(){
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy:MM:dd:HH:mm"); // InhaltArray: {jahr, monat, tag, stunde minute}
		Date date = new Date();
		String[] teile = dateFormat.format(date).split(":");
		
		// If the split does not yield five parts, all fields stay 0.
		if(teile.length == 5){
		this.jahr = Integer.parseInt(teile[0]) ;
		this.monat = Integer.parseInt(teile[1]);
		this.tag = Integer.parseInt(teile[2]) ;
		this.stunde = Integer.parseInt(teile[3]);
		this.minute = Integer.parseInt(teile[4]);
		}
	}
	
	/**
	 * Byte order is minute, hour, day, month, two-digit year, the reverse of the format string;
	 * each call reads the clock anew.
	 */
	public static byte[] gibBytes(){
		byte[] nachricht = new byte[5];
		RTC aktuelleZeit = new RTC(); 
		nachricht[0] = (byte)aktuelleZeit.minute;
		nachricht[1] = (byte)aktuelleZeit.stunde;
		nachricht[2] = (byte)aktuelleZeit.tag;
		nachricht[3] = (byte)aktuelleZeit.monat;
		nachricht[4] = (byte)aktuelleZeit.jahr;
		
		return nachricht;
	}
	
	
	
}
