/*
 * Decoration sprite with a random size and mirroring, whose texture is chosen by type. Types 0 to
 * 5 set a zero colour and a drawable; other types set neither.
 */
package com.altavel.planecrash;

import java.util.Random;

public class LeafBox extends Sprite{
	int Type=0;
	public LeafBox(float positionx,float positiony,int _Type)
	{
		super(positionx,positiony);
		Random rm=new Random();
		// nextInt(3) gives 0 to 2, so the scale is 1, 4/3 or 5/3.
		this.SetScale(((float)(rm.nextInt(3)))/3+1);
		// 15 of the 30 possible values are odd, so the sprite is mirrored half the time.
		if(rm.nextInt(30)%2==1)
			flipX=true;
		rotate(0.01f);
		Type=_Type;
		switch (Type) {
		case 0:
			super.setColor(0,0,0,0);
			super.SetTexture(R.drawable.plantv1);
			break;
		case 1:
			super.setColor(0,0,0,0);
			super.SetTexture(R.drawable.plant_due);
			break;
		case 2:
			super.setColor(0,0,0,0);
			super.SetTexture(R.drawable.planev2);
			break;
		case 3:
			super.setColor(0,0,0,0);
			super.SetTexture(R.drawable.plantv3);
			break;
		case 4:
			super.setColor(0,0,0,0);
			super.SetTexture(R.drawable.planev2);
			break;
		case 5:
			super.setColor(0,0,0,0);
			super.SetTexture(R.drawable.plant_due);
			break;
			
		default:
			break;
		}	
	}
	
	public int GetType(){
		return Type;
	}
	
	public float GetScale(){
		// Size is 24 times the scale, e.g. 32 for scale 4/3.
		return 12f*2f*scale;
	}
	
	/**
	 * Flips the mirroring and applies +0.01 rotation when becoming flipped, or −0.01 when not.
	 */
	public void Turn(){
		flipX=!flipX;
		if(flipX){
			rotate(0.01f);
		}else{
		rotate(-0.01f);}
	}
	
	public boolean GetFlip(){
		return flipX;
	}
}
