/*
 * Busy-waits for the given milliseconds, blocking the calling thread the whole time; zero or a
 * negative value returns at once.
 */
package com.taltania.mote200.hilfsklassen;

/**
 * Timer ohne UI-Threadmanipulation
 */
public class MyTimer {
	public static void start(long zeitInMilliSecondens){
		long systemzeit = System.currentTimeMillis();
		long bezugszeit = zeitInMilliSecondens + systemzeit;
		
		while(systemzeit < bezugszeit){
			systemzeit = System.currentTimeMillis();
		}
	}
}
