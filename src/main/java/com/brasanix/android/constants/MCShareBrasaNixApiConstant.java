/*
 * Declares constant keys and fixed values as fields of an interface, which makes them public,
 * static and final, so any class can use them by name or by implementing the interface.
 */
package com.brasanix.android.constants;

public interface MCShareBrasaNixApiConstant {

	String UA = "ua";
	String STATE = "state";
	String IMSI = "imsi";
	String RS_SUCC = "rs_succ";
	String RS_REASON = "reason";
	String LAN = "lan";
	String COUNTRY = "cty";
	String APP_KEY = "appKey";
	String USER_ID = "userId";
	String PLAT_TYPE = "platType";
	/**
	 * The only int constant here; every other field is a String.
	 */
	int PLAT_TYPE_VALUE = 1;
	String SYS_VERSION = "version";
	String PIC_PATH = "picPath";
	String PACKAGE_NAME = "packageName";

	String RS = "rs";
	/**
	 * Unlike the fields around it, this value is a full user-facing sentence rather than a short
	 * key.
	 */
	String RS_FAIL = "Connection fail, pls try again.";
	String PHOTO_PATH = "photoPath";
	String IS_BIND = "bind";
	
	String SITE_ID = "id";
	String SITE_NAME = "name";

	String LIST = "list";

	String PHOTO_BASE_PATH = "image_baseUrl";
	String SHARE_URL = "shareUrl";
	
	/**
	 * SHARE_CONTENT and CONTENT (below) hold the same string, so both names refer to one key.
	 */
	String SHARE_CONTENT = "content";
	String IMEI = "imei";
	String IDS = "ids";
	
	String MARK = "mark";
	
	String CONTENT = "content";
	
	String SELECT_SITE_IDS = "selectSiteIds";
	
	String DOMAIN_URL = "domainUrl";
	
	String BIND_URL = "bindUrl";
	
	String BASE_URL = "baseUrl";
	
	String GZIP = "gzip";
}
