/*
 * Drifts a background cloud sprite down and to the right at rates that shrink as Type grows, with
 * a random scale and an occasional horizontal flip. The constructor fixes its look, Update moves
 * it, and GetType reports its layer.
 */
package com.altavel.planecrash;

import java.util.Random;

public class CloudBox extends Sprite
{
	
	int Type = 0;


	public CloudBox(float positionx, float positiony, int _Type)
	{
		super(positionx,positiony);
		Random rm;
		rm = new Random();
		// nextInt(5) gives a scale from 0 to 4.
		SetScale(rm.nextInt(5));
		
		// nextInt(3) yields 0, 1 or 2, and only 1 is odd, so about one cloud in three is flipped.
		if(rm.nextInt(3) % 2 == 1)
		{
			flipX = true;
		}
		 
		rotate(0.1f);
		
		
		Type = _Type;

		switch (Type)
		{
		case 0:
			super.setColor(0, 0, 0, 0);
			super.SetTexture(R.drawable.cloud_1);
			break;
			
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			super.setColor(0, 0, 0, 0);
			super.SetTexture(R.drawable.cloud);
			break;

		default:
			break;
		}

	}


	@Override
	public void Update(float time, float f)
	{

		// Type 0 moves f down and f/3 right, while Type 4 moves f/5 down and f/7 right.
		translation.y -=  f/(Type+1);
		translation.x += f/(Type+3);
		


	}


	public int GetType()
	{

		return Type;

	}


}
