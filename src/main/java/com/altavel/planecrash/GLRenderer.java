/*
 * Runs the game loop as a GLSurfaceView renderer. Setup methods supply the player, physics, road,
 * box generator, sound and renderables, and onDrawFrame needs sound and player to be set. Each
 * frame measures elapsed time, updates every renderable by the player's road advance, tests
 * collisions for the player and its attached boxes, plays sounds and posts messages, then draws
 * the whole list. The static GameOn (0, 1 after Game_start, 2 on death or EndGame) and game_mod
 * hold the game state. The lockGame spin lock keeps onPause, onResume and setmod from changing
 * that state during a frame.
 */
package com.altavel.planecrash;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {

	public static MusicContainer sound;
	public static Player player=null;
	
	private static int game_mod=0;
	public static boolean  isGamePaused=false;
	
    private final float[] mtrxProjection = new float[16];

    private final float[] mtrxView = new float[16];

    private final float[] mtrxProjectionAndView = new float[16];

    int mProgram;

    float mScreenWidth = 1280;
    float mScreenHeight = 768;
    
    float x=0;
    float y=0;
    
    float elapsedt;
    
    Road_level lines=null;
    PhysicManagerRadial physic=null;
    BoxRandomGen boxgen=null;
    
    Iterator<IRendable> iter;
    Iterator<BoxAttach> iterBoxAttach;
	IRendable iterobj;
	
	private long gameTime=0;
	private boolean themeMusic=false;
    
    /**
     * Acquired by busy-waiting on compareAndSet. Every path that takes it must set it back to
     * false, including onDrawFrame's early returns, or the next caller spins forever.
     */
    private final AtomicBoolean lockGame=new AtomicBoolean(false);
    
    private boolean paused=false;
    
    Context mContext;
    
    long mLastTime;
    
    ArrayList<IRendable> renders;
    
    private boolean musicloop;
    
    public GLRenderer(){}
    
    public GLRenderer(Context c)
    {
    	mContext=c;
    	// Starts 100 ms in the future, so the first frames only draw until that time passes.
    	mLastTime = System.currentTimeMillis()+100;    	
    }
    
    public GLRenderer(Context context,int width,int heigth)
    {
    	mContext=context;
    	mLastTime = System.currentTimeMillis()+100;
    	mScreenWidth=width;
    	mScreenHeight=heigth;
    	GameOn=0;
        // Only this constructor creates the renderable list; the others leave it null.
        renders=new ArrayList<IRendable>();
        musicloop=false;
    }
    
    public void setGameMode(int x)
    {
    	game_mod=x;
    }
    
    public void setGameOn(int x)
    {
    	GameOn=x;
    }
    
    /**
     * Resets the road and frees each renderable's textures. It leaves game_mod at 1 and sets
     * paused, so onDrawFrame does nothing until onResume.
     */
    public void onPause()
    {
    	while(!lockGame.compareAndSet(false, true)){};
    	if(lines!=null)
    		lines.ResetRoad();
    	for(IRendable update:renders)
    		update.ClearTexture();
        game_mod=2;
        
    	game_mod=1;
        paused=true;
        lockGame.set(false);
    }
    
    private boolean renderddouble;
    /**
     * Returns every part to mode 0 and clears the music flags so the theme restarts on the next
     * frame. Player must already be set, because it is used without a check.
     */
    public void onResume()
    {
    	renderddouble=false;
    	musicloop=false;
    	themeMusic=false;
    	GameOn=0;
		game_mod=0;
		gameTime=0;
		while(!lockGame.compareAndSet(false, true)){};
    	player.gameMod(0);
    	if(boxgen!=null)
    		boxgen.gameMod(0);
    	if(lines!=null)
    		lines.gameMod(0);
    	lockGame.set(false);
        // Sets the clock to now so the first frame after resuming sees almost no elapsed time.
        mLastTime = System.currentTimeMillis();
        paused=false;
    }
    
    public void Game_over()
    {
    	// Lowers the theme to volume 20, then puts every part back in mode 0 and resets the box
    	// generator and all renderables.
    	sound.SetVolumeToTheme(20);
    	GameOn=0;
		game_mod=0;
		gameTime=0;
    	player.gameMod(0);
    	if(boxgen!=null)
    		boxgen.gameMod(0);
    	lines.gameMod(0);
    	
    	if(boxgen!=null)
    		boxgen.Reset();
    	for(IRendable update:renders)
    		update.Reset();
    }
    
    public void Game_start()
    {
        if(boxgen!=null)
        	boxgen.Reset();
        for(IRendable update:renders)
        	update.Reset();
        gameTime=0;
        GameOn=1;
        musicloop=false;
        // Raises the theme to volume 50 for play.
        sound.SetVolumeToTheme(50);
    }
    
    public void setPlayerDieing()
    {
    	
    }
    
    private static int GameOn=0;
    
    public static int SCORE=0;
    
    public static int getRedPlanesFollow()
    {
    	// SCORE is refreshed from the player at the start of each frame.
    	return SCORE;
    }
    
	@Override
	public void onDrawFrame(GL10 unused)
	{
		if(player!=null)
			SCORE=player.getNumberOfRedPlanes();
		if(!paused)
		{
	        while(!lockGame.compareAndSet(false, true)){};
	        long now=System.currentTimeMillis();
	        System.out.println("Time now "+now);
	        // Before the start time only draws, with no update, and releases the lock before
	        // returning.
	        if(mLastTime>now){
	            Render(mtrxProjectionAndView);
	        	lockGame.set(false);
	        	return;
	        }
	        
	        // While any sound is still loading, the clock is moved to now so loading time is not
	        // counted as game time.
	        if(sound.ToLoad()!=0){
	        	mLastTime = now;
	            Render(mtrxProjectionAndView);
	        	lockGame.set(false);
	        	return;
	        }
	        
	        System.out.println("Game on "+GameOn);
	        System.out.println("Game mod"+game_mod);
	        if((player!=null)&&(player.Ded()))
			{
				GameOn=2;
			}
			
	        System.out.println("Game on "+GameOn);
	        System.out.println("Game mod"+game_mod);
			// A dead player sets GameOn to 2, but Game_over runs only outside mode 0.
			if ((GameOn==2)&&game_mod!=0) {
	            Game_over();
	        }
					
			// Starts the looping theme once per resume; onResume clears this flag.
			if(!themeMusic)
			{
				sound.AddSound(R.raw.music, true);
				sound.SetVolumeToTheme(30);
				themeMusic=true;
			}
			long elapsed=now-mLastTime;
			gameTime+=elapsed;
			
			// After about 3 s of accumulated game time, the theme rises to 50 once.
			if(gameTime>3088&&!musicloop)
			{
				sound.SetVolumeToTheme(50);
				musicloop=true;
			}
			
			float roadPast=0;
			
			// Caps the step at 30 ms so a stall does not jump the simulation. For example, a 500
			// ms gap advances objects by 0.03 s, while gameTime still adds the full 500.
			if(elapsed>30)elapsed=30;
			
			float elapsedt=elapsed/1000.0f;

	        
	        // While isGamePaused is set, updates stop but the scene is still drawn.
	        if(!isGamePaused)
	        {
	        	
			
		    if(player!=null)
		    {
		    	// The player's movement this step becomes the road speed passed to every Update.
		    	roadPast=player.getY(elapsedt);
		    }
		    iter=renders.iterator();
	        while (iter.hasNext()) {
	        	iter.next().Update(elapsedt,roadPast);
	        }
	        }
	        
        System.out.println("Game on "+GameOn);
        System.out.println("Game mod"+game_mod);
        // Collisions are tested only in a nonzero mode; physic and player must be set.
        if(game_mod!=0)
        {
        	System.out.println("Game on "+GameOn);
            System.out.println("Game mod"+game_mod);
	        IPhysic coli=physic.TestColision(player);
	        // Short-circuit evaluation means player.Die() is called only on a road hit, and the
	        // die sound plays only when it returns true.
	        if((coli instanceof Road_level)&&(player.Die()))
	        {
	        	sound.AddSound(R.raw.die, false);
	        }
	        if((coli instanceof BoxAttach)&&(!player.Ded()))
	        {
	        	((MainActivity)mContext).SetMessage("0",10);
	        	sound.AddSound(R.raw.following, false);
	        	// A box the player cannot take is dropped from drawing. Either way it leaves the
	        	// physics world.
	        	if(!player.AddChild((BoxAttach)coli))
	        	{
					renders.remove(coli);
					((MainActivity)mContext).SetMessage("1",10);
	        	}
	        	physic.Remove(coli);
	        }
	        if(coli instanceof ActionBox)
	        {
	        	// Action results 0 to 3 each play a sound, post a message and order one new box at
	        	// the player's x. Any other result does neither, but the box is still queued for
	        	// removal below.
	        	switch (player.AddAction((ActionBox)coli)) {
				case 0:
					sound.AddSound(R.raw.turbo, false);
					((MainActivity)mContext).SetMessage("2",10);
					boxgen.Order(1,player.translation.x);
					break;
				case 1:
					sound.AddSound(R.raw.rocket_hit, false);
					((MainActivity)mContext).SetMessage("3",10);
					boxgen.Order(1,player.translation.x);
					break;
				case 2:
					sound.AddSound(R.raw.cloud, false);
					((MainActivity)mContext).SetMessage("4",10);
					boxgen.Order(1,player.translation.x);
					break;
				case 3:
					sound.AddSound(R.raw.cloud, false);
					((MainActivity)mContext).SetMessage("5",10);
					boxgen.Order(1,player.translation.x);
					break;
				default:
					break;
				}
	        	boxgen.AddToRemove(coli);
	        }
	        
	        ArrayList<BoxAttach> testbox=player.GetModifiers();
	        iterBoxAttach=testbox.iterator();
	        while (iterBoxAttach.hasNext()) {
	        	BoxAttach iboxAttach=iterBoxAttach.next();
	        	// An attached box that hits the road is detached and no longer drawn, but it stays
	        	// in the list returned by GetModifiers.
	        	if(physic.TestColision(iboxAttach) instanceof Road_level)
	        	{
	        		iboxAttach.ClearPhadre(new ArrayList<BoxAttach>());
	        		renders.remove(iboxAttach);
	        	}
	        }
	        if(lines!=null)
	        lines.setMin(testbox.size());
        }
        
        if(boxgen!=null)
        	boxgen.Update(roadPast/7);
        
        Render(mtrxProjectionAndView);
        // Set only after a full update, so the next elapsed time is measured from this frame.
        mLastTime = now;
        lockGame.set(false);
        }
	}
	
	private void Reset()
	{
		// Rebuilds the scene with just the player and a new road at half the screen width. The
		// road is also registered for collisions.
		renders.clear();
		physic.Reset();
        renders.add(player);
        
        Road_level li=new Road_level(mContext,mScreenWidth/2);
        renders.add(li);
        physic.AddWorldItem(li);
	}
	
	/**
	 * Uploads the combined matrix to the shared program's uMVPMatrix uniform, then draws the
	 * renderables in list order, so AddRendererFront items draw first.
	 */
	private void Render(float[] m) {
	    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);


		
		int mPositionHandle = GLES20.glGetAttribLocation(riGraphicTools.sp_SolidColor, "vPosition");

        GLES20.glEnableVertexAttribArray(mPositionHandle);


        int mtrxhandle = GLES20.glGetUniformLocation(riGraphicTools.sp_SolidColor, "uMVPMatrix");

        GLES20.glUniformMatrix4fv(mtrxhandle, 1, false, m, 0);

	    GLES20.glDisableVertexAttribArray(mPositionHandle);

		iter=renders.iterator();
        while (iter.hasNext()) {
        	iterobj=iter.next();
        	iterobj.Render();
        }
		
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mScreenWidth = width;
        mScreenHeight = height;
		// Scale from screen height, e.g. height 700 gives 2. The perspective aspect divides this
		// out, so the aspect is just width over height.
		float multiply=1400f/mScreenHeight;
	    
		float margin=90;
		// The viewport extends 90 px wider and 170 px taller than the surface.
		GLES20.glViewport(0, 0, (int)(mScreenWidth+margin), (int)(mScreenHeight+170));
		for(int i=0;i<16;i++)
		{
			mtrxProjection[i]=0;
			mtrxView[i]=0;
			mtrxProjectionAndView[i]=0;
		}
	    Matrix.orthoM(mtrxProjection, 0, 0.0f, (mScreenWidth)*multiply, 0, (mScreenHeight)*multiply, -1.0f,50.0f);
	    // Writes into the same array as orthoM, so the projection used is a 50-degree perspective
	    // with depth range 5 to 5000.
	    Matrix.perspectiveM(mtrxProjection, 0, 50, (mScreenWidth)*multiply/((mScreenHeight)*multiply), 5f, 5000f);
	    // Camera at z 940 looks toward (0, 460, 0) with y as up.
	    Matrix.setLookAtM(mtrxView, 0, 0, 0f, 940f,0f, 460f, 0f, 0f, 1.0f, 0.0f);
	    Matrix.multiplyMM(mtrxProjectionAndView, 0, mtrxProjection, 0, mtrxView, 0);
		
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Renderables initialise before the shader program below is built.
		for (IRendable render : renders) {
			render.InitRender();
		}
		
		GLES20.glClearColor(0.54f, 0.83f, 0.92f, 1.0f);

		        int vertexShader = riGraphicTools.loadShader(GLES20.GL_VERTEX_SHADER,
		        		riGraphicTools.VertexShaderCode);
		        
		        int fragmentShader = riGraphicTools.loadShader(GLES20.GL_FRAGMENT_SHADER,
		        		riGraphicTools.FragmentShaderTexture);

		        // Render reads this static program handle.
		        riGraphicTools.sp_SolidColor = GLES20.glCreateProgram();

		        GLES20.glAttachShader(riGraphicTools.sp_SolidColor, vertexShader);

		        GLES20.glAttachShader(riGraphicTools.sp_SolidColor, fragmentShader);

		        GLES20.glLinkProgram(riGraphicTools.sp_SolidColor);

		        GLES20.glUseProgram(riGraphicTools.sp_SolidColor);
	}
	
	public void processTouchEvent(MotionEvent e){   
		// Taps count only on press, while not paused and after 20 ms of game time. A tap in the
		// right half turns the negative way.
		if((!isGamePaused)&&(e.getAction()==MotionEvent.ACTION_DOWN)&&(gameTime>20))
		{
			System.out.println(" "+e.getX()+" "+e.getY());
			// roughly 20 degrees in radians, direction by screen half
			player.rotate((float) ((e.getX()>mScreenWidth/2)?-0.3490658529996091:0.3490658529996091));
		}
	}
	
    public void AddRenderer(IRendable object)
    {
    	renders.add(object);
    }
    
    public void AddPhysics(PhysicManagerRadial mPhysic)
    {
    	physic=mPhysic;
    }

    public void Position(Player sp)
    {
    	player=sp;
    }

    public void AddLevel(Road_level nov)
    {
    	lines=nov;
    }
    
    public void Remove(IRendable box){
    	renders.remove(box);
    }
    
    
    public void AddBoxGen(BoxRandomGen _boxgen)
    {
    	boxgen=_boxgen;
    }
    
    public void AddSound(MusicContainer _sound)
    {
    	sound=_sound;
    }
    
    /**
     * Switches every part to the given mode under the lock, then starts a round with GameOn 1.
     */
    public void setmod(int mod)
    {
    	while(!lockGame.compareAndSet(false, true)){};
    	game_mod=mod;
    	player.gameMod(mod);
    	if(boxgen!=null)
    		boxgen.gameMod(mod);
    	if(lines!=null)
    		lines.gameMod(mod);
    	GameOn=0;
		Game_start();
    	lockGame.set(false);
    }
    
    public void EndGame()
    {
    	GameOn=2;
    }
    
    public void AddRendererFront(IRendable object)
    {
    	renders.add(0, object);
    }
    
    public static void GamePaused()
    {
    	// Pausing applies only while a round is running (GameOn 1).
    	if(GameOn==1)
    	{
	    	isGamePaused=true;
    	}
    }
    
    public static int getGameMod()
	{
		return game_mod;
	}
}
