/*
 * Picks each particle's colour at random from Const.purpleColors.
 */
package com.fenrovo.flowermania;

import com.zenmevia.game.Util;

public class PurpleFlower extends BaseParticle 
{
	@Override
	public void setSpecificColor() 
	{
		color = Util.getRandom(Const.purpleColors, e.rand);
	}
}
