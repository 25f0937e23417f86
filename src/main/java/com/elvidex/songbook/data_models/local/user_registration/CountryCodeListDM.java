/*
 * Wraps a list of CountryCodeDM entries that starts empty; setCodes replaces the list reference
 * rather than copying its contents.
 */
package com.elvidex.songbook.data_models.local.user_registration;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeListDM {

	List<CountryCodeDM> codes=new ArrayList<CountryCodeDM>();

	public List<CountryCodeDM> getCodes() {
		return codes;
	}

	public void setCodes(List<CountryCodeDM> codes) {
		this.codes = codes;
	}
}
