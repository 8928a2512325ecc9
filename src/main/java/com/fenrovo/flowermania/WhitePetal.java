/*
 * Gives every particle of this kind the fixed colour Color.WHITE.
 */
package com.fenrovo.flowermania;

import android.graphics.Color;

public class WhitePetal extends BaseParticle
{
	@Override
	public void setSpecificColor() 
	{
		color = Color.WHITE;
	}
}
