/*
 * Keeps one shared set of text fields about the merchant location, created on first use. Every
 * field starts as "", so a reader sees "" rather than null before any load.
 */
package com.prisatia.repeatrewardsmemmoblib;

/**
 * The merchant location the app works with, filled by RRMerchantF.
 */
public class Merchant {

	private static Merchant mInstance = null;

	public String regionID = "";
	public String locationID = "";
	public String locationFriendlyName = "";
	public String feedbackemail = "";
	public String feedbackmerchantaddress = "";
	public String feedbackmerchantphone = "";
	public String giftCardActive = "";
	public String productType = "";
	public String isUsingDefault = "";
	public String mobileEnrollment = "";
	public String oeAllowed = "";
	public String oeUsePhoneNumber = "";
	public String phoneTran = "";
	public String uses10Digits = "";
	public String hp_specialimage = "";
	public String mobileEnrollmentType = "";
	public String enrollShowAN = "";
	public String enrollRequireEmail = "";
	public String awardtype = "";
	public String locationCount = "";
	public String hideHomeAreaAMerchantName = "";
	public String allowMemEdit = "";
	public String enrollDefaultCountry = "";

	public static Merchant getInstance() {
		// Created on the first call. Later calls return the same object, so every screen reads and
		// writes one set of values.
		if (mInstance == null) {
			mInstance = new Merchant();
		}
		return mInstance;
	}
}
