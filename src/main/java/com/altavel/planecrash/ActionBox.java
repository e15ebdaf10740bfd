/*
 * Builds a scrolling world sprite of one of six kinds chosen by an integer type. The constructor
 * sets each kind's texture, scale, tilt and speed once. Update moves the sprite down by f plus its
 * own motion along angle, and Reset restores the settings that the moving kind needs.
 */
package com.altavel.planecrash;

public class ActionBox extends Sprite
{

	int Type = 0;


	public ActionBox(float positionx, float positiony, int _Type)
	{
		super(positionx,positiony);

		Type = _Type;

		// Only types 0 to 5 are handled, and any other value keeps the Sprite defaults.
		switch (Type)
		{

		case 0:
			super.setColor(0, 0, 0, 0);
			speed = 0;

			super.SetTexture(R.drawable.nitro);
			super.SetTexture(R.drawable.nitro);
			super.SetTexture(R.drawable.nitro);

			break;
		case 1:
			super.setColor(0, 0, 0, 0);
			// cos(PI) is -1, so Update subtracts speed*time, making this kind fall faster than the
			// scroll; at speed 500 and time 0.02 it drops an extra 10 units.
			angle = (float) Math.PI;
			speed = 500;


			super.SetTexture(R.drawable.r3);
			super.SetTexture(R.drawable.r4);
			super.SetTexture(R.drawable.r4);

			break;

		case 2:
			scale = 2;
			angle = 0.0001f;
			// The vertices are recomputed right after the scale change so the larger size takes
			// effect.
			getTransformedVertices();
			super.setColor(0, 0, 0, 0);

			super.SetTexture(R.drawable.cloud_1);



			speed = 0;
			break;

		case 3:
			scale = 3;
			getTransformedVertices();
			angle = 0.0001f;
			super.setColor(0, 0, 0, 0);

			super.SetTexture(R.drawable.cloud);



			speed = 0;
			break;

		case 4:
			super.setColor(0, 0, 0, 0);

			super.SetTexture(R.drawable.explosion2);



			speed = 0;
			break;
		case 5:
			super.setColor(0, 0, 0, 0);

			super.SetTexture(R.drawable.explosion3);



			speed = 0;
			break;

		default:
			break;
		}



	}


	@Override
	public void Reset() {
		super.Reset();

		// Only type 1 has a nonzero speed and a turned angle, so only it needs them restored after
		// super.Reset.
		if(Type == 1)
		{
			speed = 500;
			angle = (float) Math.PI;

			getTransformedVertices();
		}


	}


	@Override
	public void Update(float time, float f) {

		translation.y -= f;
		translation.y += speed * time * Math.cos(angle);


	}




	public int GetType()
	{

		return Type;

	}


}
