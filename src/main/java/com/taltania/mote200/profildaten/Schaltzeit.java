/*
 * Holds four start/end pairs of raw switch times, with 255 marking an empty slot, and converts
 * them to and from an 8-byte message. gibSchaltzeiten gives them as a list in start, end order,
 * which the pairwise loops read two at a time. sortiereSchaltpunkte reorders the pairs and writes
 * them back into the fields.
 */
package com.taltania.mote200.profildaten;

import com.taltania.mote200.hilfsklassen.Konverter;
import com.taltania.mote200.hilfsklassen.SchaltpunktMap;

import java.util.ArrayList;

public class Schaltzeit {

	public int startzeitEins = 255;
	public int endzeitEins = 255;
	
	public int startzeitZwei = 255;
	public int endzeitZwei = 255;
	
	public int startzeitDrei = 255;
	public int endzeitDrei = 255;
	
	public int startzeitVier = 255;
	public int endzeitVier = 255;
	
	public Schaltzeit(){
		
	}
	/**
	 * Values become unsigned 0..255 and bytes past the eighth are ignored; input shorter than 8
	 * bytes returns null and leaves the fields untouched.
	 */
	public Schaltzeit toObject(byte[] schaltzeiten){
		
		if(schaltzeiten != null && schaltzeiten.length >= 8){
			int[] schaltzeitenArray = Konverter.byteArrayToIntArray(schaltzeiten); 
			startzeitEins = schaltzeitenArray[0];
			endzeitEins = schaltzeitenArray[1];
			startzeitZwei = schaltzeitenArray[2];
			endzeitZwei = schaltzeitenArray[3];
			startzeitDrei = schaltzeitenArray[4];
			endzeitDrei = schaltzeitenArray[5];
			startzeitVier = schaltzeitenArray[6];
			endzeitVier = schaltzeitenArray[7];
			return this;
		}else{
			return null;
		}
	}
	
	/**
	 * The cast keeps only the low 8 bits, so 255 goes out as byte -1, which toObject reads back as
	 * 255.
	 */
	public byte[] getBytes(){
		
		byte[] schaltzeitenBytes= new byte[8];
		
		schaltzeitenBytes[0] = (byte) startzeitEins;
		schaltzeitenBytes[1] = (byte) endzeitEins;
		schaltzeitenBytes[2] = (byte) startzeitZwei;
		schaltzeitenBytes[3] = (byte) endzeitZwei;
		schaltzeitenBytes[4] = (byte) startzeitDrei;
		schaltzeitenBytes[5] = (byte) endzeitDrei;
		schaltzeitenBytes[6] = (byte) startzeitVier;
		schaltzeitenBytes[7] = (byte) endzeitVier;
		
		return schaltzeitenBytes;
		
	}
	
	/**
	 * Builds a new list on each call, so changes to the list do not reach the fields.
	 */
	public ArrayList<Integer> gibSchaltzeiten(){
		ArrayList<Integer> schaltzeitenArrayList = new ArrayList<Integer>();
		schaltzeitenArrayList.add(startzeitEins);
		schaltzeitenArrayList.add(endzeitEins);
		schaltzeitenArrayList.add(startzeitZwei);
		schaltzeitenArrayList.add(endzeitZwei);
		schaltzeitenArrayList.add(startzeitDrei);
		schaltzeitenArrayList.add(endzeitDrei);
		schaltzeitenArrayList.add(startzeitVier);
		schaltzeitenArrayList.add(endzeitVier);

		return schaltzeitenArrayList;
		
	}
	
	/**
	 * True if any pair has its start set but its end still 255, e.g. (60, 255).
	 */
	public boolean startOhneEnde(){
		int startzeit = -1;
		int Endzeit = -1;
	
		ArrayList<Integer> schaltzeiten = gibSchaltzeiten();
		
		for(int i = 0; i < schaltzeiten.size(); i+=2 ){
			startzeit = schaltzeiten.get(i);
			Endzeit = schaltzeiten.get(i+1);
			
			if(startzeit != 255 && Endzeit == 255 ){
				return true;
			}
			
		}
	
		return false;
	}

	/**
	 * First pass: a bubble sort by start, with ties broken by end, so empty pairs (255, 255) sink
	 * to the back; e.g. (30,40), (255,255), (10,20) becomes (10,20), (30,40), (255,255).
	 */
	public void sortiereSchaltpunkte(){
		SchaltpunktMap schaltpunkte[] = new SchaltpunktMap[4];
		   
		    			schaltpunkte[0] = new SchaltpunktMap(startzeitEins, endzeitEins);
		    			schaltpunkte[1] = new SchaltpunktMap(startzeitZwei, endzeitZwei);
		    			schaltpunkte[2] = new SchaltpunktMap(startzeitDrei, endzeitDrei);
		    			schaltpunkte[3] = new SchaltpunktMap(startzeitVier, endzeitVier);


		    // Bubble Sort for Objects
		    for (int i = 0; i < schaltpunkte.length; i++) {
		    	
		   
		        for (int j = 0; j < schaltpunkte.length - 1; j++) {
		        
		        	//Da Key der Schaltzeiten Startzeiten enthält
		            if (schaltpunkte[j].getKey() > schaltpunkte[j + 1].getKey() ) {
		            
		                SchaltpunktMap temp = schaltpunkte[j];
		                schaltpunkte[j] = schaltpunkte[j + 1];
		                schaltpunkte[j + 1] = temp;
		            }else if((schaltpunkte[j].getKey() == schaltpunkte[j + 1].getKey()) && schaltpunkte[j].getValue() > schaltpunkte[j + 1].getValue()){
		            	 SchaltpunktMap temp = schaltpunkte[j];
			                schaltpunkte[j] = schaltpunkte[j + 1];
			                schaltpunkte[j + 1] = temp;
		            }
		        }
		         
		    }
		    // Sonderfall 255  
		     for (int i = schaltpunkte.length; i > 0; i--) {
		    	
			   
			        // Second pass moves a pair forward when its end is below the previous pair's
			        // end, unless that end is 255; e.g. (10,50), (20,30) becomes (20,30), (10,50).
			        for (int j = schaltpunkte.length -1 ; j >  0 ; j--) {
			        
			            if ((schaltpunkte[j].getValue() < schaltpunkte[j - 1].getValue()) && schaltpunkte[j - 1].getValue() != 255 ){
			            
			                SchaltpunktMap temp = schaltpunkte[j];
			                schaltpunkte[j] = schaltpunkte[j - 1];
			                schaltpunkte[j - 1] = temp;
			            }
			        }
			         
			    }
		    	 
		    // The pairs are written back in their new order, overwriting all eight fields.
		    startzeitEins = schaltpunkte[0].getKey();
		    endzeitEins = schaltpunkte[0].getValue();
		    
		    startzeitZwei = schaltpunkte[1].getKey();
		    endzeitZwei = schaltpunkte[1].getValue();
		    
		    startzeitDrei = schaltpunkte[2].getKey();
		    endzeitDrei = schaltpunkte[2].getValue();
		    
		    startzeitVier = schaltpunkte[3].getKey();
		    endzeitVier = schaltpunkte[3].getValue();
	}
	
	
}
