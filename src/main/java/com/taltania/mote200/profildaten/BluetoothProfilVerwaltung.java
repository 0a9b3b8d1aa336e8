/*
 * Holds one shared set of profile parts, reached through getInstance: flags, temperatures, a
 * holiday profile and a switch-time object for each weekday. getInstance creates the set on first
 * use and returns the same object after that. aufraumen swaps every part for a fresh default
 * object.
 */
package com.taltania.mote200.profildaten;

public class BluetoothProfilVerwaltung {

	private static BluetoothProfilVerwaltung instance = null;
	
	public Flags flags;
    public Temperatur temperatur;
    public Urlaub urlaubsprofil;
    public Schaltzeit montag;
    public Schaltzeit dienstag;
    public Schaltzeit mittwoch;
    public Schaltzeit donnerstag;
    public Schaltzeit freitag;
    public Schaltzeit samstag;
    public Schaltzeit sonntag;

    private BluetoothProfilVerwaltung(){
    	flags = new Flags();
        temperatur = new Temperatur();
        urlaubsprofil = new Urlaub();
        montag = new Schaltzeit();
        dienstag = new Schaltzeit();
        mittwoch = new Schaltzeit();
        donnerstag = new Schaltzeit();
        freitag = new Schaltzeit();
        samstag = new Schaltzeit();
        sonntag = new Schaltzeit();
    	
    }
    

	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static BluetoothProfilVerwaltung getInstance(){
		
		if(instance == null){
			instance = new BluetoothProfilVerwaltung();
		}
		return instance;
		
	}
	
	/**
	 * Daten neu schreiben
	 */
	public void aufraumen(){
		// Replaces each part rather than clearing it, so a caller still holding an old part keeps
		// the old data.
		flags = new Flags();
        temperatur = new Temperatur();
        urlaubsprofil = new Urlaub();
        montag = new Schaltzeit();
        dienstag = new Schaltzeit();
        mittwoch = new Schaltzeit();
        donnerstag = new Schaltzeit();
        freitag = new Schaltzeit();
        samstag = new Schaltzeit();
        sonntag = new Schaltzeit();
	}

}
