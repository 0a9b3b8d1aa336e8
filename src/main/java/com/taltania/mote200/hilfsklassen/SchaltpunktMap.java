package com.taltania.mote200.hilfsklassen;

/**
 * One switching point of a day profile: the start time as key and the end time as value, both in
 * 10-minute units (255 marks an unused slot). Schaltzeit.sortiereSchaltpunkte sorts these pairs.
 */
public class SchaltpunktMap {

	private final int startzeit;
	private final int endzeit;

	public SchaltpunktMap(int startzeit, int endzeit){
		this.startzeit = startzeit;
		this.endzeit = endzeit;
	}

	public int getKey(){
		return startzeit;
	}

	public int getValue(){
		return endzeit;
	}
}
