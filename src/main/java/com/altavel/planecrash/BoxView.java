/*
 * Builds the game scene inside a GLSurfaceView: init creates the player, road level, sound
 * container, renderer, physics manager and box generator, and hands each to the renderer.
 * Rendering then runs continuously on OpenGL ES 2. The remaining methods pass lifecycle, touch,
 * game-mode and audio settings on to the renderer or the sound container.
 */
package com.altavel.planecrash;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BoxView extends GLSurfaceView
{
	private static final String VERSION = "1.01";

	private int game_mod;
	private Context context;
	PhysicManagerRadial mPhisics;
	MusicContainer sound;
	Rect windowRect;

	private GLRenderer mRenderer = null;

	public BoxView(Context _context)
	{
		super(_context);
		init(_context);
	}

	public BoxView(Context _context, AttributeSet attrs)
	{
		super(_context, attrs);
		init(_context);
	}

	public void init(Context _context)
	{
		context = _context;

		windowRect = new Rect();

		// GLSurfaceView requires the client version to be set before setRenderer.
		setEGLContextClientVersion(2);
		// The visible frame's right and bottom give the renderer size, and half the width becomes
		// the road center.
		getWindowVisibleDisplayFrame(windowRect);
		Player sp;
		Road_level ln;
		{
			sp = new Player(0, 300);
			ln = new Road_level(context, windowRect.right / 2.0f);
			sound = new MusicContainer(_context);

			mRenderer = new GLRenderer(context, windowRect.right, windowRect.bottom);

			// set on the who to follow
			mRenderer.Position(sp);

			// add road
			mRenderer.AddRenderer(ln);
			// add sprite to the renderer
			mRenderer.AddRenderer(sp);
			// add sound

			mRenderer.AddSound(sound);
			sound.Load(R.raw.rocket_hit);
			sound.Load(R.raw.following);
			sound.Load(R.raw.cloud);
			sound.Load(R.raw.turbo);
			sound.Load(R.raw.cloud);
			sound.Load(R.raw.die);
			
			
			

			// generator to add road renderers
			mRenderer.AddLevel(ln);

			// add the physic object
			mPhisics = new PhysicManagerRadial();

			// add the regions
			mPhisics.setLines(ln);

			// The generator is given a center of 0, so action boxes spawn within 500 of x 0.
			BoxRandomGen boxgen = new BoxRandomGen(mPhisics, mRenderer, ln, 0 );

			mRenderer.AddBoxGen(boxgen);

			// add physic manager
			mRenderer.AddPhysics(mPhisics);

		}
		// setRenderer starts the GL thread, so every object wired to the renderer above must
		// already exist.
		setRenderer(mRenderer);
		// Render the view continuously
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

	}

	public void StartGame(int mod)
	{
		game_mod = mod;
		mRenderer.setmod(mod);

	}

	public void onPause()
	{
		// The GL thread is paused first, then the sound, then the renderer.
		super.onPause();
		sound.Pause();
		mRenderer.onPause();

	}

	public void onResume()
	{
		super.onResume();
		mRenderer.onResume();
	}

	public boolean onTouchEvent(final MotionEvent e)
	{
		mRenderer.processTouchEvent(e);
		// Returning true consumes every touch, so the view keeps receiving the rest of each
		// gesture.
		return true;
	}

	public void Music(boolean musicOnOf)
	{
		sound.setMusic(musicOnOf);

	}

	public void Sfx(boolean sfxOnOf)
	{
		sound.setSound(sfxOnOf);

	}

	public void EndGame()
	{
		mRenderer.EndGame();
	}

}
