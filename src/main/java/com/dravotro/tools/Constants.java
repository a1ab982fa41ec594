/*
 * Holds string constants only: six public information type keys and three session attribute names
 * for registration data.
 */
package com.dravotro.tools;

/** 平台常量：公共信息类型与注册信息的会话属性名。 */
public class Constants {
	public static final String Public_Information_News = "news";
	public static final String Public_Information_Notice = "notice";
	public static final String Public_Information_Affiche = "affiche";
	public static final String Public_Information_Enterprise = "enterprise";
	public static final String Public_Information_XiaWeiHua = "xiaWeiHua";
	public static final String Public_Information_InformationPlatform = "informationPlatform";

	/**
	 * Each value equals its own constant name, so the name also serves as the attribute key text.
	 */
	public static final String Session_Register_MaxUser = "Session_Register_MaxUser";
	public static final String Session_Register_OverTime = "Session_Register_OverTime";
	public static final String Session_Register_String = "Session_Register_String";
}
