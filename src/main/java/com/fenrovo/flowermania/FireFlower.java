/*
 * Particle whose colour is picked at random from the fire palette.
 */
package com.fenrovo.flowermania;

import com.zenmevia.game.Util;

public class FireFlower extends BaseParticle
{
    @Override
    public void setSpecificColor()
    {
    	color = Util.getRandom(Const.fireColors, e.rand);
    }
    
    
    
}
