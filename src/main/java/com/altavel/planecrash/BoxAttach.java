/*
 * Moves a sprite either freely along its angle or, after AddPhadre, holds it on a circle of radius
 * 100 around a point 35 units to one side of a parent sprite. When attached, it turns to face
 * along that circle and rebuilds its vertex data each frame. ClearPhadre detaches it from the
 * parent and adds it to a caller's list.
 */
package com.altavel.planecrash;

import android.graphics.PointF;

import java.util.ArrayList;

public class BoxAttach extends Sprite 
{

	boolean side = false;
	/**
	 * Only stored here and returned by getSpeed.
	 */
	float speedChange = 0;

	Sprite append = null;


	public BoxAttach(float positionx, float positiony, float _speedChange) 
	{
		super(positionx, positiony);
		
		super.setColor(0, 0, 0, 0);
		speed = 200;
		
		
		
		super.SetTexture(R.drawable.murderer_one1);
		super.SetTexture(R.drawable.murderer_two1);
		super.SetTexture(R.drawable.murderer_three1);
		speedChange = _speedChange;

	}




	@Override
	public void Update(float time, float f) 
	{
		if(append == null)
		{
			translation.y -= f;
			translation.y += speed * time * Math.cos(angle);
			// Sideways drift is half the vertical rate and goes opposite to the sign of
			// sin(angle).
			translation.x -= (speed * time * Math.sin(angle))/2;

		}else
		{
			append.getTransformedVertices();
			PointF vert = append.translation;

			if(side)
			{
				// On this side the anchor is 35 units left of the parent's x, so razx is measured
				// from vert.x - 35.
				float razx = translation.x - vert.x + 35;
				float razy = translation.y - vert.y - f;

				// Only a vertical gap above 80 pulls the box onto the circle; with razx 0 and razy
				// 150, norm is (0,1), y becomes vert.y + 100, and angle becomes atan2(1,0)+PI/2 =
				// PI.
				if(Math.abs(razy) > 80.0f)
				{
					PointF norm = Geometry.Normalise(new PointF(razx, razy));

					translation.x = vert.x + norm.x * 100 - 35;
					translation.y = vert.y + norm.y * 100;


					angle = (float) (  Math.atan2(norm.y, norm.x) + (Math.PI/2) );
				}else
				{
					translation.y -= f;


				}

			}else
			{
				// The other side anchors 35 units right of the parent's x.
				float razx = translation.x - vert.x - 35;
				float razy = translation.y - vert.y - f;

				if(Math.abs(razy) > 80.0f)
				{
					PointF norm = Geometry.Normalise(new PointF(razx, razy));

					translation.x = vert.x + norm.x * 100 + 35;
					translation.y = vert.y + norm.y * 100;

					angle = (float) (  Math.atan2(norm.y, norm.x) + (Math.PI/2) );

					
				}else
				{
					translation.y -= f;

				}
			}

			
			
			// The position was changed directly, so the vertices, bounding rect and buffer are
			// rebuilt; position(0) rewinds the buffer after put so reads start at the beginning.
			vertices = getTransformedVertices();
			rect = Geometry.GetRect(vertices);
			vertexBuffer.put(vertices);
			vertexBuffer.position(0);
			
	
			

		}


	}




	public boolean getSide() {

		return side;

	}


	/**
	 * Stores only the parent and side; ClearPhadre is what calls the parent's RemChild.
	 */
	public void AddPhadre(Sprite appende, boolean _side)
	{
		side = _side;

		append = appende;


	}

	/**
	 * Adds this box to modifersrem before passing the same list to ReleseChildren.
	 */
	public void ClearPhadre(ArrayList<BoxAttach> modifersrem) 
	{

		if(append!=null)
			append.RemChild(this);

		append = null;


		modifersrem.add(this);

		ReleseChildren(modifersrem);


	}




	@Override
	public void Reset() {
		super.Reset();
		// side is left as it was, and only speed and the parent link are restored.
		speed = 200;

		append = null;

	}


	public float getSpeed() {

		return speedChange;

	}


}
