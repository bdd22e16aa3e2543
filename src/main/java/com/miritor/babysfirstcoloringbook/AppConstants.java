/*
 * Shares app-wide state as public static, non-final fields: the paths of the open picture,
 * file-name suffixes and keys, and navigation targets that screens overwrite.
 */
package com.miritor.babysfirstcoloringbook;

public class AppConstants {
	
		
	public static String currentImagePath="";
	public static String currentTemplatePath="";
	public static String currentOutlinePath="";
	
	public static String drawingSuffix = ".tpsbabysfirstcoloringbook";
	public static String templateSuffix = ".tpsbabysfirstcoloringbookTemplate";
	public static String outlineSuffix = ".tpsbabysfirstcoloringbookOutline";
	public static String imageIndexKey = "ImageIndex";
	public static String galleryReturnScreen = "";
	public static String targetActivity = "";
	
}
