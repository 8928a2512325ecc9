package com.fenrovo.flowers;

import com.fenrovo.opengl.Sprite;

/**
 * A flower planted in the scene; its planes are sized by the flower size setting.
 */
public abstract class Flower extends Sprite
{
}
