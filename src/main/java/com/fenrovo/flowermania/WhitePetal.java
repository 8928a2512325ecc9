package com.fenrovo.flowermania;

public class WhitePetal extends BaseParticle
{
	@Override
	public void setSpecificColor() 
	{
		// Opaque white in ARGB form, always the same colour.
		color = 0xFFFFFFFF;
	}
}
