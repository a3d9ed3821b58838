/*
 * Shared static values; FOLDER_NAME names the subfolder WallpaperView downloads into.
 */
package com.zenvivia.pitbullwallpapers;

public class Constant {

    static int count;
    static String FOLDER_NAME = "Car_Folder";

}
