/*
 * Loads Android drawable resources into GL textures and caches their handles by resource id, so
 * each resource is uploaded only once. setContext must run before loadTexture because it creates
 * the cache list. clearContext deletes every cached texture on a background thread, and
 * loadTexture returns 0 until that finishes.
 */
package com.altavel.planecrash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.ArrayList;

public class GLHelper {
	private static GLHelper instance = new GLHelper();
	public static Context context=null;
	private static ArrayList<textura> TextureList;
	/**
	 * Set while clearContext's thread runs, so loadTexture cannot add to the list during deletion.
	 */
	private static boolean texture_cleaning=false;
	
	protected GLHelper() {
		
	}
	
	public static GLHelper getInstance() {
		return instance;
	}
	
	public void setContext(Context cont)
	{
		if(instance != null)
		{
			context=cont;
			// Replaces the cache with an empty list, which drops any handles cached earlier.
			TextureList =new ArrayList<textura>();
		}
	}
	public int loadTexture(int resource)
	{
		// Returns handle 0 instead of loading while a clear is in progress.
		if(texture_cleaning)return 0;
		for(textura tex:TextureList)
		{
			if(tex.res==resource)
			{
				return tex.text;
			}
		}
		int [] textureHandle=new int[1];

	    GLES20.glGenTextures(1, textureHandle, 0);

	    if (textureHandle[0] != 0)
	    {   
	    	final BitmapFactory.Options options=new BitmapFactory.Options();
	    	// Keeps the bitmap at its stored pixel size rather than scaling it to the screen
	    	// density.
	    	options.inScaled=false;
	        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource, options);
	        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);   
	        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
	        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
	        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			
	        // The pixels are already uploaded by texImage2D, so the bitmap memory can be freed.
	        bitmap.recycle();
	    }

	    // glGenTextures leaves 0 when it fails, which is reported as an exception.
	    if (textureHandle[0] == 0)
	    {
	    	throw new RuntimeException("Error loading texture.");
	    }
	    textura nov=new textura();
	    nov.res=resource;
	    nov.text=textureHandle[0];
	    TextureList.add(nov);
	    return textureHandle[0];
	}
	public class textura{
		public int res=0;
		public int text=0;
	}
	public void clearContext()
	{
		texture_cleaning=true;
		Thread t=new Thread()
		{
			public void run()
			{
				for(textura tex:TextureList)
					GLES20.glDeleteTextures(1, new int[]{tex.text,0},0);
				TextureList.clear();
				texture_cleaning=false;
			}
		};
		t.start();
	}
}
