/*
 * Drives the player's sprite according to a game mode. In mode 0 Update only stores speed*time and
 * updates the sprite without a vertical step. In other modes it applies queued attachment
 * removals, sums the attachments' speeds as a temporary boost and accelerates up to 1400. It then
 * either moves sideways by the angle or, while dying, moves by the descent, restoring the hero
 * textures and setting ded once translation.y drops below zero. RemChild only queues removals in
 * modifersrem, so modifers changes only at the start of Update.
 */
package com.altavel.planecrash;

import android.graphics.PointF;
import android.opengl.Matrix;

import java.util.ArrayList;

public class Player extends Sprite {
	float yposition = 0.0f;
	/**
	 * Static, so it is shared by every Player and setDieing affects all of them.
	 */
	private static boolean dieing;
	private boolean ded;
	private int NUMBER_OF_RED;
	private int game_mod = 0;
	ArrayList<BoxAttach> modifers;
	ArrayList<BoxAttach> modifersrem;
	
	public int getNumberOfRedPlanes() {
		// Recomputed from the list size, which replaces the count kept by RemChild.
		NUMBER_OF_RED = modifers.size();
		return NUMBER_OF_RED;
	}
	
	public Player(float f, float g) {
		super(f, g);
		super.setColor(0, 0, 0, 0);
		super.SetTexture(R.drawable.hero1);
		super.SetTexture(R.drawable.hero2);
		super.SetTexture(R.drawable.hero3);
		modifers = new ArrayList<BoxAttach>();
		modifersrem = new ArrayList<BoxAttach>();
		ded = false;
		dieing = false;
	}
	
	public Player(float positionx) {
		super(positionx);
		modifers = new ArrayList<BoxAttach>();
		modifersrem = new ArrayList<BoxAttach>();
	}
	
	public void resetTextures() {
		TextureRes = null;
		textureNumb = 0;
		super.SetTexture(R.drawable.hero1);
		super.SetTexture(R.drawable.hero2);
		super.SetTexture(R.drawable.hero3);
		super.InitTextures();
		ded = true;
	}

	@Override
	public void Update(float time, float yp) {
		if (game_mod == 0) {
			yposition = speed * time;
			super.Update(time, 0.0f);
		}
		else {
		if (modifersrem.size() > 0) {
			for (BoxAttach rem: modifersrem) {
				modifers.remove(rem);
			}
			modifersrem.clear();
		}
		float mod = 0;
		if (modifers.size() > 0) {
			for (BoxAttach mods: modifers) {
				mod += mods.getSpeed();
			}
		}

		if (speed < 1400) {
			// Acceleration scales with game_mod: mode 2 with time 0.016 adds 0.16 per frame.
			speed += 5*time*game_mod;
		}
			
				if (dieing) {
					// The vertical step is the absolute value of the getY expression.
					super.Update(time, Math.abs((float) (speed * time * Math.cos(angle)) - 200 * time));
				if (translation.y < 0) {
					TextureRes = null;
					textureNumb = 0;
					super.SetTexture(R.drawable.hero1);
					super.SetTexture(R.drawable.hero2);
					super.SetTexture(R.drawable.hero3);
					super.InitTextures();
					ded = true;
				}
				}
				else {
					// The boost applies only to this horizontal step and is then taken off: speed
					// 800 with two boxes of 50 moves by 900*time*sin(angle) and leaves speed at
					// 800.
					speed += mod;
					translation.x -= (float) (speed*time*Math.sin(angle));
					speed -= mod;
					super.Update(time, 0.0f);
				}
		}
	}
		
		public float getY(float time) {
			yposition = (float) (speed * time * Math.cos(angle)) - 200 * time;
			return yposition;
		}
		
	@Override
	public boolean AddChild(BoxAttach new_child) {
		if (super.AddChild(new_child)) {
		modifers.add(new_child);
		return true;
		}
		return false;
	}
	
	@Override
	public void RemChild(BoxAttach _child) {
		super.RemChild(_child);
		NUMBER_OF_RED--;
		modifersrem.add(_child);
		
	}
	
	public ArrayList<BoxAttach> GetModifiers() {
		return modifers;
	}
	
	@Override
	public void Render() {
		// The rotation is applied to the position matrix even in mode 0, where nothing is drawn.
		Matrix.rotateM(super.position, 0, (float) (super.angle*180.0f/Math.PI), 0.0f, 1.0f, 0.0f); 
		if (game_mod != 0) {
		super.Render();
		}
	}
	@Override
	public void Reset(){
		super.Reset();
		super.speed = 800.0f;
		ded = false;
		dieing = false;
		if (modifers != null) {
			modifers.clear();
		}
	}
	
	public int AddAction(ActionBox coli) {
		switch (coli.GetType()) {
		case 0: 
			super.ChangeSpeed(70);
			break;

		case 1:  
			// Slowdown boxes are ignored at speeds of 950 or less.
			if (speed > 950) {
			super.ChangeSpeed(-100);
			}
			break;
		
			case 2:
				// Released children go into modifersrem and leave modifers on the next Update.
				super.ReleseChild(modifersrem);
				break;
				
			case 3:
				super.ReleseChildren(modifersrem);
				break;
			
		default:
			break;
		}
		// Returns the box type whether or not it was acted on; types outside 0–3 change nothing.
		return coli.GetType();
	}
	
	public void gameMod(int mod) {
		game_mod = mod;
	}
	public boolean Ded() {
		return ded;
	}
	
	 public boolean Die() {   
		// A second call while dying returns false and leaves the explosion textures as they are.
		if (dieing) {
			return false;
		}
		ClearTexture();
		SetTexture(R.drawable.explosion1);
		SetTexture(R.drawable.explosion2);
		SetTexture(R.drawable.explosion3);
		dieing = true;
		return true;
	} 
	 
	 public static void setDieing(boolean x) {
		 dieing = x;
	 }
}
