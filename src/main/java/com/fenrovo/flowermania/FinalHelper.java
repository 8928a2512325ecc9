/*
 * Supplies the particle model names and image sets by index. The order matches the classes chosen
 * in FinalEngine.loadParticles: pastel, hollow neon, purple, fire, white petals. The engine builds
 * each model's sprites from the images returned for its index.
 */
package com.fenrovo.flowermania;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenrovo.flowers.FlowerHelper;
import com.fenrovo.opengl.Image;

public class FinalHelper extends FlowerHelper
{
	public FinalHelper(Context c)
    {
		super(c);
	}
	
	@Override
	public String[] getParticleStrings()
	{
		 // The position of each name is the model index stored in settings, so reordering these
		 // entries changes which particles a saved choice loads.
		 return new String[]{"Pastel Flowers", "Hollow Neon Flowers", "Purple Flowers", "Fire Flowers", "White Petals"};
	}
	
	@Override
	public Image[] getParticleImages(int type)
	{
		if (type == 0)
		{
			return new Image[] {new Image(R.drawable.monoflower1, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false),
					new Image(R.drawable.monoflower2, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false),
					new Image(R.drawable.monoflower3, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false),
					new Image(R.drawable.monoflower4, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false),
					new Image(R.drawable.monoflower5, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false)};

		}
		else if (type == 1)
		{
			return new Image[] {new Image(R.drawable.hollowflower1, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false),
					new Image(R.drawable.hollowflower2, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false),
					new Image(R.drawable.hollowflower3, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false)};
		}
		else if (type == 2)
		{
			// The purple model reuses the first three pastel images; any colour difference must
			// come from the particle class.
			return new Image[] {new Image(R.drawable.monoflower1, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false),
					new Image(R.drawable.monoflower2, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false),
					new Image(R.drawable.monoflower3, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false)};
		}
		else if (type == 3)
		{
			return new Image[] {new Image(R.drawable.filledflower1, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false),
					new Image(R.drawable.filledflower2, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false),
					new Image(R.drawable.filledflower3, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false)};
		}
		else if (type == 4)
		{
			return new Image[] {new Image(R.drawable.petal1, 0.35f, 0.35f, Bitmap.Config.ARGB_4444, false)};
		}
		else
		{
			// An unknown index falls back to a single pastel image instead of failing.
			return new Image[] {new Image(R.drawable.monoflower1, 0.45f, 0.45f, Bitmap.Config.ARGB_4444, false)};
		}
	}
	
	
}
