/*
 * Spawns boxes ahead of the player as distance builds up, and recycles background clouds and
 * roadside leaves. Update adds distance to put, and once put passes next, GenerateBox draws a
 * weighted type, takes a box from one of two pools, places it at y 2000 and registers it with the
 * renderer, the physics manager and Boxes. Boxes below y 0 are gathered into toRemove, and Remove
 * unregisters them and returns them to their pool. Reset restores the spacing and weights and
 * queues every live box for removal.
 */
package com.altavel.planecrash;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class BoxRandomGen
{
	private ActionBoxPool actionPool;
	private BoxAttachPool attachPool;

	PhysicManagerRadial manager;
	GLRenderer renderer;
	Random rm;
	private Road_level level;

	ArrayList<IPhysic> Boxes;
	ArrayList<IPhysic> toRemove;
	Iterator<IPhysic> iterIP;

	/**
	 * put is the distance covered so far, and next is the distance at which the next box spawns.
	 */
	float put = 0, next = 0;
	private int maxMetersBetwen = 300, minMetersBetwen =10;

	private int i;
	private LeafBox[] leafs;
	private CloudBox[] clouds;
	private int game_mod = 0;
	/**
	 * Relative spawn weights of the five box kinds, with gray being the weight of attach boxes.
	 */
	private float red, blue, green, yelow, gray;
	private int deside, type;
	
	private IPhysic noww;
	private float center;


	public BoxRandomGen(PhysicManagerRadial pm, GLRenderer rend, float _center)
	{
		center = _center;
		manager = pm;
		renderer = rend;

		rm = new Random();

		next = 100;

		Boxes = new ArrayList<IPhysic>();
		toRemove = new ArrayList<IPhysic>();

		actionPool = new ActionBoxPool(15);
		attachPool = new BoxAttachPool(5);

		clouds = new CloudBox[5];

		for (i = 0; i < 5; i++)
		{
			clouds[i] = new CloudBox(rm.nextInt(2000) - 1000, rm.nextInt(2000), i);

			renderer.AddRenderer(clouds[i]);
		}

		leafs = new LeafBox[5];

		for (i = 0; i < 5; i++)
		{
			// Without a road level, leaves go at random x within 1000 of center and y between -299
			// and 0.
			leafs[i] = new LeafBox(center + rm.nextInt(2000) - 1000, -rm.nextInt(300), i);

			renderer.AddRenderer(leafs[i]);
		}

		Reset();

	}

	public BoxRandomGen(PhysicManagerRadial mPhisics, GLRenderer mRenderer, Road_level ln, float _center)
	{
		center = _center;
		manager = mPhisics;
		renderer = mRenderer;
		level = ln;

		rm = new Random();

		next = 100;

		Boxes = new ArrayList<IPhysic>();
		toRemove = new ArrayList<IPhysic>();

		actionPool = new ActionBoxPool(15);
		attachPool = new BoxAttachPool(5);

		clouds = new CloudBox[5];

		for (i = 0; i < 5; i++)
		{
			clouds[i] = new CloudBox(rm.nextInt(2000 ) - 1000, rm.nextInt(2000), i);

			renderer.AddRenderer(clouds[i]);

		}

		leafs = new LeafBox[5];

		for (i = 0; i < 5; i++)
		{

			// Leaves start at y 1000 to 2999, on the left road edge, or on the right edge when
			// flipped.
			float roadadd = rm.nextInt(2000)  + 1000 ;
			float roadoffset = level.GetRoadCenterAt(roadadd );
			float withroad = level.GetRoadOffsetAt(roadadd);
			leafs[i] = new LeafBox(center + roadoffset - withroad, roadadd , i);
			if(leafs[i].GetFlip())
			{
				leafs[i].translateTo(center + roadoffset + withroad, roadadd);
			}
			renderer.AddRenderer(leafs[i]);

		}

		Reset();

	}

	/**
	 * Spawns an ActionBox of the given type at xpos and y 2000, and does nothing when no free box
	 * of that type exists.
	 */
	public void Order(int type, float xpos)
	{
		ActionBox actionbox;
		actionbox = actionPool.GetType(type);
		if (actionbox != null)
		{
			actionbox.translateTo(xpos , 2000);
			actionbox.InitRender();
			renderer.AddRenderer(actionbox);
			manager.AddWorldItem(actionbox);
			Boxes.add(actionbox);
		}

	}

	public void Update(float yput)
	{

		put += yput;

		// At most one box spawns per call, even if put passed next by several spacings.
		if (next < put)
		{
			GenerateBox();
		}

		// update
		{
			// Boxes are only collected here, because Remove changes Boxes and removing during this
			// iteration would throw ConcurrentModificationException.
			iterIP = Boxes.iterator();

			while (iterIP.hasNext())
			{
				noww = iterIP.next();
				if (noww.GetPosition(1) < 0)
					toRemove.add(noww);
			}

		}

		iterIP = toRemove.iterator();

		// remove
		while (iterIP.hasNext())
		{
			Remove(iterIP.next());
		}

		toRemove.clear();


		for (i = 0; i < 5; i++)
		{
			// A cloud below -400 jumps to x -500 to 499 and y 1800 to 3799.
			if (clouds[i].GetPosition(1) < -400)
			{
				clouds[i].translateTo(rm.nextInt(1000) - 500, rm.nextInt(2000) + 1800);
				
			}
			if (leafs[i].GetPosition(1) < -600)
			{
				// A recycled leaf goes to y 2000 to 3399; after Turn, an unflipped leaf sits on
				// the right road edge and a flipped one on the left, each moved inward by its
				// scale.
				float roadadd =  rm.nextInt(1400)  + 2000 ;
				float roadoffset = level.GetRoadCenterAt(roadadd );
				float withroad = level.GetRoadOffsetAt(roadadd);
				
				leafs[i].Turn();
				leafs[i].getTransformedVertices();
				
				if(!leafs[i].GetFlip())
				{
					leafs[i].translateTo(center + roadoffset + withroad - leafs[i].GetScale(), roadadd);
				}else
				{
					leafs[i].translateTo(center + roadoffset - withroad + leafs[i].GetScale(), roadadd);
				}
				
			}

		}

	}

	/**
	 * Removal is deferred until the next Update.
	 */
	public void AddToRemove(IPhysic box)
	{
		toRemove.add(box);
	}

	public void Remove(IPhysic box)
	{
		manager.Remove(box);
		renderer.Remove((IRendable) box);
		Boxes.remove(box);
		// Anything that is not an ActionBox is cast to BoxAttach, since Boxes is only filled with
		// those two kinds here.
		if (box instanceof ActionBox)
		{
			actionPool.Relese((ActionBox) box);
		}
		else
		{
			attachPool.Relese((BoxAttach) box);
		}

	}

	public void Reset()
	{
		maxMetersBetwen = 300;
		// This overrides the field's initial 10, and both constructors call Reset, so spacing
		// starts at 15 to 157.
		minMetersBetwen = 15;

		green = 230;
		blue = 220;
		red = 150;
		gray = 400;
		yelow = 145;

		attachPool.Reset();
		actionPool.Reset();

		toRemove.addAll(Boxes);

	}


	// Picks the next box type by weighted chance and places it ahead of the player
	private void GenerateBox()
	{
		float desision_part;

		float xoffset = 0;
		// With max 300 and min 15, integer halves give nextInt(150 - 7), so next lands 15 to 157
		// past put.
		next = put + rm.nextInt(maxMetersBetwen / 2 - minMetersBetwen / 2 ) + minMetersBetwen;

		// Each spawn lowers max by 1 until it reaches 30, after 270 spawns, by which point yelow
		// is 10, green 27.5 and blue 17.5, so gray and red take most of the odds.
		if (maxMetersBetwen > minMetersBetwen + 15)
		{
			--maxMetersBetwen;

			yelow -= 0.5;
			green -= 0.75;
			blue -= 0.75;
		}

		deside = rm.nextInt(100);
		type = 0;

		// desision_part scales the weights onto 0 to 100; initially the sum is 1145, so deside 0
		// to 34 gives gray and 35 to 48 gives red.
		desision_part = 100f / ( gray + red + blue + green + yelow);
		if (  gray *desision_part> deside)
		{
			type = 0;
		}
		else if (( gray + red) *desision_part>deside)
		{
			// Outside game mode 2, red and blue draws leave type at 0 and yield an attach box.
			if (game_mod == 2)
			{
				type = 1;
			}
		}
		else if (( gray + red + blue) *desision_part>deside)
		{
			if (game_mod == 2)
			{
				type = 2;
			}
		}


		else if (( gray + red + blue + green) *desision_part>deside)
		{
			type = 3;
		}
		else if (( gray + red + blue + green + yelow) *desision_part>deside)
		{
			type = 4;
		}


		// Type 0 takes an attach box placed on the road, and types 1 to 4 take the ActionBox of
		// type minus one.
		switch (type)
		{
		case 0:
			BoxAttach box;
			{
				box = attachPool.Get();
				
				if(box!=null)
				{
					float withroad = (level.GetRoadOffsetAt(2000 ));
					// nextInt needs withroad*2 to be at least 1; xoffset then lies from -withroad
					// up to but not including withroad around the road center at y 2000.
					xoffset = rm.nextInt((int) (withroad *2));
					
					xoffset -= withroad ;
					box.translateTo(level.GetRoadCenterAt( 2000 ) + xoffset, 2000);

					box.InitRender();
					renderer.AddRenderer(box);
					manager.AddWorldItem(box);
					Boxes.add(box);
				}
				
			}
			break;

		case 1:
		case 2:
		case 3:
		case 4:
			ActionBox actionbox;
			{
				actionbox = actionPool.GetType(type-1);
				
				if(actionbox!=null)
				{
					// Action boxes are placed within 500 of center, whatever the road does there.
					actionbox.translateTo(rm.nextInt(1000) - 500 + center, 2000);
					actionbox.InitRender();
					renderer.AddRenderer(actionbox);
					manager.AddWorldItem(actionbox);
					Boxes.add(actionbox);
				}
				
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Only mode 2 enables the red and blue box kinds.
	 */
	public void gameMod(int mod)
	{
		game_mod = mod;
	}
}
