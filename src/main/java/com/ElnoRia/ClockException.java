/*
 * Checked exception with an optional message and no state of its own.
 */
package com.ElnoRia;

public class ClockException extends Exception {
	
	public ClockException() {
		super();
	}

	public ClockException(String message) {
		super(message);
	}
	
	

}
