/*
 * Holds one name and dial-code string pair; both start as empty strings, so the getters return ""
 * rather than null until a setter runs.
 */
package com.elvidex.songbook.data_models.local.user_registration;

public class CountryCodeDM {

	String name="";
	String dial_code="";
	
	
	public String getDial_code() {
		return this.dial_code;
	}
	public String getName() {
		return this.name;
	}
	public void setDial_code(String dial_code) {
		this.dial_code = dial_code;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
