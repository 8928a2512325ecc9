/*
 * Picks each particle's colour at random from Const.pastelColors.
 */
package com.fenrovo.flowermania;

import com.zenmevia.game.Util;

public class PastelFlower extends BaseParticle 
{
	@Override
	public void setSpecificColor() 
	{
		color = Util.getRandom(Const.pastelColors, e.rand);
	}
}
