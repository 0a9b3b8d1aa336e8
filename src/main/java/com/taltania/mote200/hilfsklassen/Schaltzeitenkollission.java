package com.taltania.mote200.hilfsklassen;

import com.taltania.mote200.profildaten.Schaltzeit;

import java.util.ArrayList;

/**
 * Checks new switching times against the four start/end pairs of a day, where 255 marks an unused
 * slot.
 */
public class Schaltzeitenkollission {

	public Schaltzeitenkollission(){
			
	}
	
	/**
	 *  Prüfung auf doppelte Start und Endzeiten 
	 * @return true wenn identische Schaltpunkte,
	 * false schaltzeiten möglich
	 */
	public boolean pruefeNeuesHeizintervall(Schaltzeit schaltzeit, int startzeit, int endzeit){
		
		ArrayList<Integer> schaltzeitenArrayList;
		int startzeitAusArrayListSchaltzeiten = 0;
		int endzeitAusArrayListSchaltzeiten = 0;
		schaltzeitenArrayList = schaltzeit.gibSchaltzeiten();
		
		// Steps in pairs; gibSchaltzeiten always yields 8 entries, so i+1 stays in range.
		for(int i = 0; i < schaltzeitenArrayList.size();i+=2){

			startzeitAusArrayListSchaltzeiten = schaltzeitenArrayList.get(i);
			endzeitAusArrayListSchaltzeiten = schaltzeitenArrayList.get(i+1);
			
			//Fehler, wenn startzeit oder endzeit des ausgewählten Intervals identisch sind 
			//Mit schon vorhandenen
			if(startzeitAusArrayListSchaltzeiten == startzeit || endzeitAusArrayListSchaltzeiten == startzeit //
			   || startzeitAusArrayListSchaltzeiten == endzeit || endzeitAusArrayListSchaltzeiten == endzeit){
				
						return true;
				//Fehler, wenn startzeiten des ausgewählten Intervals innerhalb der schon vorhandenen liegen
				}else if(startzeit > startzeitAusArrayListSchaltzeiten && startzeit < endzeitAusArrayListSchaltzeiten){
					return true;
				//Fehler, wenn endzeiten des ausgewählten Intervals innerhalb der schon vorhandenen liegen
				}else if(endzeit > startzeitAusArrayListSchaltzeiten && endzeit < endzeitAusArrayListSchaltzeiten ){
					return true;
				//Fehler, wenn das ausgewählte Interval ein schon vorhandenes umschliesst
				}else if(startzeit < startzeitAusArrayListSchaltzeiten && endzeit > endzeitAusArrayListSchaltzeiten){
					return true;
				}
		}
	
	return false;
	}


	/**
	 *  Prüfung auf doppelte Start und Endzeiten bei der Nachfolgezeit 
	 * @return false wenn Zeit ungültig oder schon vorhanden,
	 * true schaltzeit möglich
	 */
	public boolean pruefeEinzelzeit(Schaltzeit schaltzeit, String einzelzeitString, int aktuellerIndex){
		
		ArrayList<Integer> schaltzeitenArrayList;
		int startzeitVorElement = 0;
		int endzeitVorElement = 0;
		int einzelzeit = 0;
		
		
		schaltzeitenArrayList = schaltzeit.gibSchaltzeiten();
		einzelzeit = Schaltzeitrechner.berechneStrings(einzelzeitString);
		
		
			//Bei Startzeiten, Endzeit bei vorherigem Element muss identisch sein
			//Prüfe, ob startzeit gültig
			if(aktuellerIndex%2 != 0){
				// For an odd index this reads the pair start and the value currently stored at the
				// edited position.
				startzeitVorElement = schaltzeitenArrayList.get(aktuellerIndex-1);
				endzeitVorElement = schaltzeitenArrayList.get(aktuellerIndex);
				
				if(!validiereUhrzeit(einzelzeit, endzeitVorElement)){
					return false;
				}
			
			//Bei Endzeiten, Startzeit bei vorherigem Element muss identisch sein
			//Prüfe, ob Endzeit gültig		
			}else {
				
				startzeitVorElement = schaltzeitenArrayList.get(aktuellerIndex-2);
				endzeitVorElement = schaltzeitenArrayList.get(aktuellerIndex-1);
				
				
				if(!validiereUhrzeit(startzeitVorElement, einzelzeit)){
					return false;
				}
			}
		
			
		// A time strictly inside the neighbouring pair is accepted at once, provided neither bound
		// is 255.
		if(einzelzeit > startzeitVorElement && einzelzeit < endzeitVorElement 
		   		&& startzeitVorElement!= 255 && endzeitVorElement !=255){//Nur wenn vorherige Zeiten nicht 255 sind
		
				return true;
			
		}else if(alleSchaltzeitenLeer(schaltzeit)){
			return true;
		}else if(zeitBekanntOderImIntervall(schaltzeit,einzelzeit)){
			return false;
		}
	
	
	return true;
		
	}
	
	/**
	 * true, wenn alle 8 Zeiten leer, 255 belegt ist 
	 * @return
	 */
	private boolean alleSchaltzeitenLeer(Schaltzeit schaltzeit) {
		int zeit = 255;
		ArrayList<Integer> schaltzeitenArrayList = schaltzeit.gibSchaltzeiten();
		
		for(int i = 0; i < schaltzeitenArrayList.size();i++){
			if(schaltzeitenArrayList.get(i) !=  zeit){
				return false;
			}	
		}
		
		return true;
	}
	private boolean zeitBekanntOderImIntervall(Schaltzeit schaltzeit,
			int einzelzeit) {
		
		ArrayList<Integer> schaltzeitenArrayList;
		int startzeitAusArrayListSchaltzeiten = 0;
		int endzeitAusArrayListSchaltzeiten = 0;
		schaltzeitenArrayList = schaltzeit.gibSchaltzeiten();
		
		//Fehler, wenn einzelzeit schon vorhanden ist
		for(int i = 0; i < schaltzeitenArrayList.size();i++){
			if(einzelzeit == schaltzeitenArrayList.get(i)){
				return true;
			}
		}
		
		for(int i = 0; i < schaltzeitenArrayList.size();i+=2){
			
			startzeitAusArrayListSchaltzeiten = schaltzeitenArrayList.get(i);
			endzeitAusArrayListSchaltzeiten = schaltzeitenArrayList.get(i+1);
				
			// Pairs with a 255 bound are skipped, as they do not form a closed interval.
			if(einzelzeit >startzeitAusArrayListSchaltzeiten && einzelzeit < endzeitAusArrayListSchaltzeiten
			   && endzeitAusArrayListSchaltzeiten != 255 && startzeitAusArrayListSchaltzeiten != 255){ // Fehler, wenn Zeit im Intervall liegt
				return true;
			}
		}
	
		
		return false;
	}

	/**
	 * A 255 on either side is treated as unset and always passes; otherwise start must not exceed
	 * end.
	 */
	public boolean validiereUhrzeit(int startzeit, int endzeit){
		if((startzeit == 255) || (endzeit == 255) || (startzeit <= endzeit) ){
			return true;
		}else{
			return false;
		}
	}
	
	
}
