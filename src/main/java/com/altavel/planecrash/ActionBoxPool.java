/*
 * Keeps a fixed set of ActionBox objects, with a parallel array marking which ones are in use.
 * GetType hands out the first free box of a requested type and marks it used, and Relese frees a
 * box by reference.
 */
package com.altavel.planecrash;

public class ActionBoxPool 
{
	private int number;
	int i;
	ActionBox[] pool;
	boolean[] active;
	
	public ActionBoxPool(int _number)
	{
		
		number = _number;
		
		pool = new ActionBox[number];
		active = new boolean[number];
		
		for(int i = 0 ; i < number ; i ++)
		{
			// i%4 cycles the types 0 to 3, so with 15 boxes types 0, 1 and 2 get four each and
			// type 3 gets three.
			pool[i] = new ActionBox(0, 0, i%4);
			active[i] = false;
		}
		
		
	}
	
	public void Reset()
	{
		
	}
	
	public ActionBox GetType(int t)
	{
		for(i = 0 ; i < number ; i ++)
		{
			if(!active[i] && pool[i].GetType() == t)
			{
				active[i] = true;
				
				return pool[i];
			}
		}
		// Null means every box of that type is in use or none was created, so callers must check.
		return null;
	}
	
	public void Relese(ActionBox t)
	{
		for(i = 0 ; i < number ; i ++)
		{
			if(active[i])
			{
				if(pool[i] == t)
				{
					active[i] = false;
					break;
				}
			}
		}
	}
	

}
