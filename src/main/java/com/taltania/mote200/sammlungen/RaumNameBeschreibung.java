/*
 * Pairs a room name with its description as a value with no setters, read back only through its
 * two getters.
 */
package com.taltania.mote200.sammlungen;

public class RaumNameBeschreibung {
    private String raumname, raumbeschreibung;

    public RaumNameBeschreibung(String raumname, String raumbeschreibung){
        this.raumname = raumname;
        this.raumbeschreibung = raumbeschreibung;
    }

    public String gibRaumName(){
        return this.raumname;
    }

    public String gibRaumBeschreibung(){
        return this.raumbeschreibung;
    }
}
