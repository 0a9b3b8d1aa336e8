package com.taltania.mote200.hilfsklassen;

public class Schaltzeitrechner {

	/**
	 * Berechnung der Rohschaltzeiten, die an das Bluetoothdevice gesendet werden
	 * @param stunden
	 * @return
	 */
	public static int berechnen(int stunden, int minuten) {
		
		int schaltzeit = 0;
		int stundeInMinuten = -1;
		int addition = -1;
		int division = 0;
		
		stundeInMinuten = stunden * 60;
	    addition = stundeInMinuten + minuten;
		division = addition / 10;

		
		schaltzeit = division;
		
		
		return schaltzeit;
	}

	/**
	 * Berechnung der Rohschaltzeiten, die an das Bluetoothdevice gesendet werden
	 * @param string, -> Mit Doppelpunkt zwischen Stunde und Minute
	 * @return
	 */
	public static int berechneStrings(String string) {
		
		int schaltzeit = 0;
		String[] teile;
		int[] zeitTeile = new int[2];
		
		teile = string.split(":");
		//stunde
		zeitTeile[0] = Integer.parseInt(teile[0]);
		//minute
		zeitTeile[1] = Integer.parseInt(teile[1]);
		
		schaltzeit = berechnen(zeitTeile[0],zeitTeile[1]);
		
		return schaltzeit;
	}
	
	
	/**
	 *  Umkehrung aus Schaltzeit auf HH:MM
	 * @param schaltzeit
	 * @return zeit als String
	 */
	public static String berechneUhrzeitAusSchaltzeit(int schaltzeit){
		String zeit = "";
		int minuten = -1;
		int stunden = -1;
		int schaltzeitInMinuten = -1;
		
		schaltzeitInMinuten = schaltzeit * 10;
		minuten = schaltzeitInMinuten % 60;
		stunden = (schaltzeitInMinuten - minuten) /60;
		
		if(stunden< 10){
			if(minuten == 0){
				zeit = "0" + stunden + ":0" + minuten;
			}else{
				zeit = "0" + stunden + ":" + minuten;
			}
		}else {
			if(minuten == 0){
				zeit = stunden + ":0" + minuten;
			}else{
				zeit = stunden + ":" + minuten;
			}
		}
		
		return zeit;
	}
}
