/*
 * Picks each particle's colour at random from Const.neonColors.
 */
package com.fenrovo.flowermania;

import com.zenmevia.game.Util;

public class HollowNeon extends BaseParticle
{
	@Override
	public void setSpecificColor() 
	{
		color = Util.getRandom(Const.neonColors, e.rand);
	}	
}
