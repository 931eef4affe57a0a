/*
 * Static image handles and a ratings flag shared by screens; GameScreen draws pieces with nought
 * and cross.
 */
package com.pridelin.NoughtsAndCrosses;

import com.pridelin.framework.Image;

public class Assets {
	public static Image menu, pausedimage;
	public static Image tick, cross, nought;
	public static boolean showRatingsScreen = false;	
}
