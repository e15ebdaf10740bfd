/*
 * Renderer whose constructor sets the shared static mode to 0 and GameOn to 2.
 */
package com.altavel.planecrash;

public class GameOverRocket extends GLRenderer{
	public GameOverRocket()
    {
    	super.setGameMode(0);
    	super.setGameOn(2);
    }
}
