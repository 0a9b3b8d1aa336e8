/*
 * Shared constants: a numeric value, a fallback text, string keys for room data and tags for
 * looking up fragments.
 */
package com.taltania.mote200.hilfsklassen;

public class Konstanten {

	public final static int WILLKOMMEN_ACTIVITY_WECHSEL = 1500;
	public static final String UNBEKANNT = "unbekannt";
	
	/**
	 * These strings act only as keys, so a value must match wherever it is read back; changing a
	 * value changes the key for every user.
	 */
	public static final String RAUM_NAME_INTENT = "raumName";
	public static final String RAUM_BESCHREIBUNG_INTENT = "raumBeschreibung";
	public static final String RAUM_ERSTELLEN_INTENT = "erstelleNeuenRaum";
	
	// TAG um auf Fragment Klassen zuzugreifen
	public static final String FRAGMENT_TAG_WOCHENPROFIL = "fragmenTagHeizprofilMontagBisSonntag";
	public static final String FRAGMENT_TAG_WOCHENTAG_WOCHENENDE = "fragmentWochentagWochenende";
	public static final String FRAGMENT_TAG_URLAUB = "fragmentTagUrlaub";
	public static final String FRAGMENT_TAG_EINSTELLUNGEN = "fragmentTagEinstellungen";
	public static final String FRAGMENT_TAG_TEMPERATUR = "fragmentTagTemperatur";
	public static final String FRAGMENT_TAG_INDIVIDUELL = "fragmentHeizprofilIndividuell";
	public static final String FRAGMENT_TAG_GERAETEVERWALTUNG = "fragmentTagGeraet";
}
