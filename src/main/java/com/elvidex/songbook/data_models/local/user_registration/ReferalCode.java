/*
 * Carries a single referral code string that starts empty and can be read either directly or
 * through its getter and setter.
 */
package com.elvidex.songbook.data_models.local.user_registration;

public class ReferalCode {

	public String referral_code = "";

	public String getReferral_code() {
		return referral_code;
	}

	public void setReferral_code(String referral_code) {
		this.referral_code = referral_code;
	}
}
