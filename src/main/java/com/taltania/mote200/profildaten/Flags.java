package com.taltania.mote200.profildaten;

import android.util.Log;

public class Flags {


	public boolean tastenSperre;

	private byte[] flags;
	
	public Flags(){
		
	}

	/**
	 * Returns null until a 3-byte array was received via toObject. The received bytes are sent
	 * back with only bit 7 of byte 0 set from tastenSperre.
	 */
	public byte[] getBytes(){

		byte[] byteArray = null; 
		
		if(flags!= null && flags.length == 3){

			byteArray = flags.clone();
			
			if(tastenSperre)
				byteArray[0] |= 0x80;
			else
				byteArray[0] &= 0x7F;

			
		}
		return byteArray;
	}
	
	/**
	 * bytes to object
	 * @param flags_bytes
	 * @return
	 */
	public Flags toObject(byte[] flags_bytes){

		
		if(flags_bytes != null && flags_bytes.length == 3){
			flags = flags_bytes;
			tastenSperre = (flags_bytes[0] & 0x80) != 0;  
		}
		
		if(flags_bytes != null && flags_bytes.length > 1)
			Log.i("Flags", "yy empfangeneFlags() 1" + Integer.toBinaryString(flags_bytes[1]));
		
		return this;
	}
	
}
