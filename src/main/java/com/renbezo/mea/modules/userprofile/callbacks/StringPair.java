/*
 * Holds two strings in public fields. Instances come only from the static create factory, because
 * the constructor is private.
 */
package com.renbezo.mea.modules.userprofile.callbacks;

final class StringPair {
	private StringPair() {
		
	}
	
	public static StringPair create(String first, String second) {
		final StringPair stringPair = new StringPair();
		stringPair.first = first;
		stringPair.second = second;
		return stringPair;
	}
	
	public String first;
	
	public String second;
	
		
}
