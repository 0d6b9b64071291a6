package com.prisatia.repeatrewardsmemmoblib;

/**
 * One social action of the merchant, and whether the member may still do it.
 */
public class PTSMInfo {
	public String SMType = "";
	public String SMBTNText = "";
	public String SMDesc = "";
	public String SMFBTitle = "";
	public String SMFBURL = "";
	public String SMFBIMAGEURL = "";
	public String SMFBDESC = "";
	public String SMAVAILToMem = "";
}
