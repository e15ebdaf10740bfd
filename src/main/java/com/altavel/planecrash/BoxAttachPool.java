/*
 * Keeps a fixed set of BoxAttach objects with a parallel in-use array. Get returns the first free
 * one and marks it, and Relese frees one by reference and detaches it from any parent.
 */
package com.altavel.planecrash;

import java.util.ArrayList;
import java.util.Random;

public class BoxAttachPool 
{
	static Random rm;
	private int number;
	int i;
	BoxAttach[] pool;
	boolean[] active;
	
	public BoxAttachPool(int _number)
	{
		
		number = _number;
		// The static Random is shared by every instance and created by the first constructor that
		// runs.
		if (rm == null) rm = new Random();
		
		pool = new BoxAttach[number];
		active = new boolean[number];
		
		for(int i = 0 ; i < number ; i ++)
		{
		
			pool[i] = new BoxAttach(0, 0, 0);
			active[i] = false;
		}
		
		
	}
	
	
	public BoxAttach Get()
	{
		for(i = 0 ; i < number ; i ++)
		{
			if(!active[i] )
			{
				active[i] = true;
				return pool[i];
			}
		}
		// Null when all boxes are in use, so callers must check.
		return null;
	}
	
	public void Reset()
	{
	}
	
	public void Relese(BoxAttach t)
	{
		for(i = 0 ; i < number ; i ++)
		{
			if(active[i])
			{
				if(pool[i] == t)
				{
					active[i] = false;
					// The list that ClearPhadre fills is created here and dropped once the call
					// returns.
					pool[i].ClearPhadre(new ArrayList<BoxAttach>());
					break;
				}
			}
		}
	}
	

}
