/*
 * Decides whether a packed color reads as light: the weighted root of its squared channels must
 * exceed 130, e.g. white gives 255.
 */
package com.garvolia.bloodgroup.design.materialedittext;

import android.graphics.Color;

public class Colors
{
    public static boolean isLight(int color) 
    {
    	return Math.sqrt(
    			Color.red(color) * Color.red(color) * .241 +
    			Color.green(color) * Color.green(color) * .691 +
    			Color.blue(color) * Color.blue(color) * .068) > 130;
    }
}
