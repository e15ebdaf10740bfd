/*
 * Holds one integer score, which callers set and read back unchanged.
 */
package com.altavel.planecrash;

public class ScoreResolver  {
	private int Score;
	
	public void SetScore(int x)
	{
		Score = x;
	}
	
	public int GetScore()
	{
		return Score;
	}
	
}
