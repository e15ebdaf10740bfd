/*
 * Builds a scrolling, winding river channel with its banks as OpenGL ES 2 triangle strips, plus a
 * collision outline. Per-row shape values live in 70-slot ring arrays indexed by the integer part
 * of the scroll position. Update advances that position; each time a new row is entered it fills
 * the slot 30 rows ahead, rebuilds the vertex and texture arrays, and copies them into the direct
 * buffers that Render draws. InitRender must run after the two-argument constructor and before
 * Update or Render, because it creates the index lists, textures and buffers. The vertex and index
 * arrays are static, so a newer instance replaces an older one's.
 */
package com.altavel.planecrash;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

public class Road_level  implements IRendable,  IPhysic   {
	
	/**
	 * Line-list indices that pair each outline vertex with the next one and wrap the last vertex
	 * back to 0; built in InitRender.
	 */
	private static short []indicesphisic;
	
	/**
	 * Each 30-vertex array stores 15 rows. Slots 0–14 hold the left edge from the near row to the
	 * far row, and slots 15–29 hold the right edge in reverse, so slot k ≥ 15 is row 29 - k.
	 */
	public static float [] vertices;
    public static float [] verticesRight;
    public static float [] verticesLeft;
    private float [] verticesRightFlat;
    private float [] verticesLeftFlat;
    /**
     * Collision outline: channel edges at offset ± width, at depth -600.
     */
    private float [] verticesPhisic;
	
	RectF rect;
	
    private  static  int red_planes =0; 
    public static short indices [];
    public FloatBuffer vertexBuffer; 
    public FloatBuffer vertexBufferRight;
    public FloatBuffer vertexBufferLeft;
    private FloatBuffer vertexBufferRightFlat;
    private FloatBuffer vertexBufferLeftFlat;
    public  ShortBuffer drawListBuffer;
  
    float timeElapsed = 0;
    float lastshown = 0;
    float speed=3;
    float troll=30;
    /**
     * Scroll position measured in rows; one row spans 120 units of y, and the integer part selects
     * ring slots.
     */
    float yposition = 0;
    float[] color = {
            0.0f, 0.0f, 0.0f, 0.0f
    };
    /**
     * Ring slot seen on the previous Update; when it changes, a new row was entered and the
     * geometry is rebuilt.
     */
    int oldindex =0;
	Context mContext;
	Context context;
    Random rn;
    private int minWidth = 200;
    private int game_mod = 0;
    private int [] texture = null;
    private int TextureRes = 0;
	private FloatBuffer textureBuffer;

	private float [] textureCords;
	
    private boolean toReloadTextures;
    
    private int oldYposition = -1;
    
    /**
     * Fraction of a row already scrolled, as a negative y translation that Render applies.
     */
    private float shift = 0;
    
    int i=0;

	/**
	 * Cached uniform location; -1 means it has not been looked up yet.
	 */
	private int GLtrenslate ; 
	private int TextureRes3;
	private int TextureRes2;
	float center ;

	/**
	 * Ring arrays of 70 slots, one per row: centre x, width, and the two bank heights.
	 */
	float[] offset;
	float[] width;
	private float[] leftHeight;
	private float[] rightHeight;

	Road_level(float fcenter)
	{
		center = fcenter;
	}
	public Road_level (Context _context, float fcenter)
	{

		center = fcenter;
		context = _context;
		vertices = new float [30*3];
		verticesPhisic = new float [30*3];
		verticesRight = new float [30*3];
	    verticesLeft = new float [30*3];
	    verticesRightFlat = new float [30*3];
	    verticesLeftFlat = new float [30*3];
	    
	    GLtrenslate = -1;
	    
		TextureRes =  R.drawable.river;
		TextureRes3 =  R.drawable.ground;
		TextureRes2 =  R.drawable.edge;

	    offset= new float [70];
	    width= new float [70];
	    leftHeight= new float [70];
	    rightHeight= new float [70];
	    
		// Builds a 4x4 identity matrix in column-major order; Render changes only element 13, the
		// y translation.
		i=0;
		while(i < 16)
		{
			if(i/4 == i%4)
			{
				position[i] = 1f;
			}
			else if(i/4 == 3 && i%4 == 1)
				position[i] = 0;
			else
				position[i] = 0f;
			i++;
		}
	}
   

	@Override
	public void Update(float time,float yspeed) {

		timeElapsed+= time;
		
		// Progress is reported only outside game mode 0, and only once yposition is more than one
		// row past the last report; the context must be a MainActivity.
		if(context!=null)
			if(yposition-1  > lastshown  &&  game_mod!=0 )
		{
			((MainActivity)context).SetTime(yposition);
    	  lastshown = yposition;
		}
		// yspeed is in y units, so dividing by 120 converts it to rows; the position is clamped at
		// zero.
		yposition+=yspeed/120;
	    if(yposition <0) yposition =0;
	    // Ring slot of the row 29 ahead; the next slot (30 ahead) is the one rewritten, well past
	    // the 15 visible rows. Example: yposition 5.3 gives indexp 34 and index 35, while the rows
	    // on screen use slots 5 to 19.
	    int indexp = ((int)(yposition +29))%70; 
	    
	    int index = (indexp +1)%70;
	    // scroll offset inside the current 120-unit segment
	    shift = -120*(yposition%1);
	    int index2 = index;
	      if(indexp!=oldindex) {
	        oldindex = indexp;
	       // New row values are sums of sines of the position, so the channel meanders smoothly:
	       // the centre stays within about ±320, and the width stays between about 205 and 395
	       // (300 ± 75 ± 20).
	       offset[index] = (float) ( 300 * Math.sin(yposition/30))+ (float) Math.sin(yposition/5) * 20;
	      width[index2] = 300 + 75*(float) Math.sin(yposition/20)+ (float) Math.sin(yposition/4) * 20;
	     
	      // Bank heights oscillate around -30 and -60; the bank meshes use them as z values.
	      leftHeight[index2] = -30 + (float) Math.sin(yposition) * 20 + (float) Math.sin(yposition/2.5f) * 20;
	      rightHeight[index2] = -60 + (float) Math.sin(yposition*1.1) * 30 + (float) Math.sin(yposition/2.3f) * 30;
	      
	      // Texture v depends on the integer position, so both arrays are regenerated on every new
	      // row.
	      getTransformedVertices();
	       getTransformedTextureCords();
	        // put advances the buffer position, so each buffer is rewound to 0; otherwise GL would
	        // read from its end.
	        vertexBuffer.put(vertices);
	        vertexBuffer.position(0);
	        vertexBufferRight.put(verticesRight);
	        vertexBufferRight.position(0);
	        vertexBufferLeft.put(verticesLeft);
	        vertexBufferLeft.position(0);
	        vertexBufferRightFlat.put(verticesRightFlat);
	        vertexBufferRightFlat.position(0);
	        vertexBufferLeftFlat.put(verticesLeftFlat);
	        vertexBufferLeftFlat.position(0);
	        
	       textureBuffer.put(textureCords);
	       textureBuffer.position(0);
	        
	      }
	       
	}

	/**
	 * Recomputes all six 30-vertex arrays from the ring for the 15 rows starting at the integer
	 * scroll position. Rows are 120 units apart in y, starting at -10. Returns the centre array,
	 * which callers can also reach through the static field.
	 */
	public float[] getTransformedVertices() {
	     		  for(int i=0;i<30;i++)
	     		  {
	     			  
	     			  if (i < 15) {
	     	            // Row i uses slot (int)(yposition + i) mod 70; because the ring wraps,
	     	            // scrolling can continue indefinitely.
	     	            int index = ((int)(yposition+i))%70; 
	     	            // The centre strip's left edge is pulled inward by the right bank height,
	     	            // so it meets the inner edge of verticesLeft.
	     	            vertices[i*3]   =  offset[index] -  width[index]/2 - rightHeight[index] ;
	     	            vertices[i*3+1] =  (i*120-10  );
	     	            vertices[i*3+2] =  -600;

	     	            //physical
	     	            verticesPhisic[i*3]   =  offset[index] -  width[index]; 
	     	            verticesPhisic[i*3+1] =  (i*120-10  );
	     	            verticesPhisic[i*3+2] = -600 ; 
	     	            
	     	            // Right bank: its outer edge sits at offset + width, raised to
	     	            // rightHeight, and its inner edge (second half) meets the centre strip's
	     	            // right edge at -600.
	     	            verticesRight[i*3] =  offset[index] +  width[index]  ;
	     	            verticesRight[i*3+1] =  (i*120-10  );
	     	            verticesRight[i*3+2] = rightHeight[index];

	     	            // The left bank mirrors it, with its outer edge at offset - width and
	     	            // height leftHeight.
	     	            verticesLeft[i*3]   =  offset[index]  -  width[index]; 
	     	            verticesLeft[i*3+1] =  (i*120-10  );
	     	            verticesLeft[i*3+2] = leftHeight[index];

	     	            // The flat strips extend 1000 units outward from each bank top at the same
	     	            // height.
	     	            verticesRightFlat[i*3] =  offset[index]  +  width[index] ;
	     	            verticesRightFlat[i*3+1] =  (i*120-10  );
	     	            verticesRightFlat[i*3+2] =  rightHeight[index]  ;

	     	            verticesLeftFlat[i*3] =  offset[index]  -  width[index]  -1000;
	     	            verticesLeftFlat[i*3+1] =  (i*120  -10 );
	     	            verticesLeftFlat[i*3+2] =  leftHeight[index];
	     			  }
	     			  else {
	     				  // Maps i = 15..29 to slots 29..15, so row i - 15 is stored in reverse. y
	     				  // = i*120 - 1810 equals (i - 15)*120 - 10, matching the first half's
	     				  // rows.
	     				  int j = 30 - 15 + (30 - 1) - i;
	     			      int index = ((int)(yposition+(i-15)))%70;
	    	            vertices[j*3]   =  offset[index] +  width[index]/2 - leftHeight[index]  ;
	    	            vertices[j*3+1] =  (i*120-1810 );
	    	            vertices[j*3+2] =  -600;

	    	            //physical
	    	            verticesPhisic[j*3]   =  offset[index] +  width[index]  ; 
	    	            verticesPhisic[j*3+1] =  (i*120-1810 );
	    	            verticesPhisic[j*3+2] =  -600  ; 
	     	            
	    	            verticesRight[j*3] =  offset[index] +  width[index]/2 - leftHeight[index] ; 
	    	            verticesRight[j*3+1] =  (i*120-1810  );
	    	            verticesRight[j*3+2] =  -600;

	    	            verticesLeft[j*3]   =  offset[index]  -   width[index]/2 - rightHeight[index]  ; 
	    	            verticesLeft[j*3+1] =  (i*120-1810  );
	    	            verticesLeft[j*3+2] =  -600 ;

	    	            verticesRightFlat[j*3] =  offset[index]  +  width[index]  + 1000;
	    	            verticesRightFlat[j*3+1] =  (i*120  -1810 );
	    	            verticesRightFlat[j*3+2] =  rightHeight[index]  ;

	    	            verticesLeftFlat[j*3] =  offset[index]  - width[index] ;
	    	            verticesLeftFlat[j*3+1] =  (i*120  -1810 );
	    	            verticesLeftFlat[j*3+2] =  leftHeight[index];
	     		  }
	     	          }
	    	  
	    	   return vertices;

	       }			

	/**
	 * Gives the left half u = 0 and the right half u = 1, with v = 1 - row/15, where rows are
	 * counted from the scroll start so the texture moves with the integer position. Example: at
	 * yposition 3, row 0 gets v = 1 - 3/15 = 0.8. Only the first 60 of the 120 entries are
	 * written.
	 */
	public float[] getTransformedTextureCords(){
		for(int i=0;i<30;i++)
		{
			
			if (i < 15) {
				textureCords[i*2] = 0;
    			textureCords[i*2+1] = 1 - ((int)yposition+i)/(float)15;
			}
			else {
				// Same reversal as the vertices: slot i holds row 29 - i.
				int j = 30 - 1 - i; 
				textureCords[i*2] = 1;
    			textureCords[i*2+1] = 1 - ((int)yposition+j)/(float)15;
			}
		}

		return textureCords;
	}

	float[] position = new float[16];
	@Override
	public void Render() {

		// Slides the whole mesh down by the fraction of a row scrolled, so motion stays smooth
		// between the once-per-row rebuilds.
		position[13] = shift;
		
		if(GLtrenslate == -1)
			GLtrenslate = GLES20.glGetUniformLocation(riGraphicTools.sp_SolidColor, "trenslate");
		GLES20.glUniformMatrix4fv(GLtrenslate, 1, false, position, 0);
	      
        int a_texCoord = 0;
		if(texture!=null)
		{
			  GLES20.glEnable(GLES20.GL_TEXTURE_2D);
			  GLES20.glEnable(GLES20.GL_BLEND);
              
			  // Uses a source factor of one, so it expects colours already multiplied by alpha.
			  GLES20.glBlendFunc (GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		  
		   a_texCoord = GLES20.glGetAttribLocation(riGraphicTools.sp_SolidColor, "a_texCoord");
		  
		  // Assign location to texture
		  GLES20.glVertexAttribPointer(a_texCoord, 2, GLES20.GL_FLOAT, false,
		                               0, textureBuffer);
		  
		  GLES20.glEnableVertexAttribArray(a_texCoord);
		}

		  // All five meshes share this position attribute; only its buffer pointer changes between
		  // draws.
		  int mPositionHandle = GLES20.glGetAttribLocation(riGraphicTools.sp_SolidColor, "vPosition");
		  
          GLES20.glEnableVertexAttribArray(mPositionHandle);	     
          
          GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false,
        		  0, vertexBuffer);
	     
          int mColorHandle = GLES20.glGetUniformLocation(riGraphicTools.sp_SolidColor, "vColor");
          GLES20.glUniform4fv(mColorHandle, 1, color, 0);
          
          GLES20.glLineWidth(5);
          GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
          
          // Each draw uses the same 30-index strip, which zigzags 0, 29, 1, 28, ... 14, 15 and so
          // joins each left-edge vertex to the right-edge vertex of the same row.
          GLES20.glDrawElements (GLES20.GL_TRIANGLE_STRIP, indices.length,
        		  GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

          // The left and right banks both draw with texture[1], which InitRender loads from
          // TextureRes2.
          GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false,
        		  0, vertexBufferLeft);
		
          GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[1]);
          
          GLES20.glDrawElements (GLES20.GL_TRIANGLE_STRIP, indices.length,
        		  GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
          GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false,
        		  0, vertexBufferRight);
		
		  GLES20.glDrawElements (GLES20.GL_TRIANGLE_STRIP, indices.length,
				  GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
          
          // Both flat strips draw with texture[2], loaded from TextureRes3.
          GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[2]);
		  GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false,
				  0, vertexBufferLeftFlat);
	      GLES20.glDrawElements (GLES20.GL_TRIANGLE_STRIP, indices.length,
	        		  GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	        		  
	        		  // right
		  GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false,
				  0, vertexBufferRightFlat);
		  GLES20.glDrawElements (GLES20.GL_TRIANGLE_STRIP, indices.length,
				  GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
          
          GLES20.glDisableVertexAttribArray(mPositionHandle);
          if(texture!=null)
        	  GLES20.glDisableVertexAttribArray(a_texCoord);
	}

	/**
	 * In game mode 0 the current position is first reported as game over, since yposition is
	 * zeroed afterwards. The ring is then reset to a straight channel: centre 0, width 220, bank
	 * heights cycling 0, 1, 2.
	 */
	public void ClearMap ()
	{		
		if(game_mod==0)
			((MainActivity) context).GameOver (yposition);

		lastshown=0;
		timeElapsed=0;
		yposition=0;
		  i=0;
		  while(i < 70){
		       offset[i] =0;
		       i++;
		  }
		  i=0;
		  while(i < 70){
			width[i]=220 ;
		    leftHeight[i] = i%3;
		    rightHeight[i] =  i%3;
		    i++;
		  }
		
		  troll=30;
		  minWidth = 120;
	}
	/**
	 * Order matters: ClearMap fills the ring before getTransformedVertices reads it, and
	 * textureCords is allocated before getTransformedTextureCords writes it. With the default game
	 * mode 0, ClearMap also makes the GameOver call.
	 */
	@Override
	public void InitRender() {
	      rn = new Random();
		  ClearMap ();
		
	    getTransformedVertices();
	       
        indices = new short [30];

   indicesphisic = new short [60];
   
   for (i = 0; i < indicesphisic.length; i++) {
     
        indicesphisic[i] = (short) ((i + 1) >> 1) ;

       }
   
       // Even i gives left slot i/2 and odd i gives right slot 29 - i/2, for example 0, 29, 1, 28.
       for (int i = 0; i < 30; i++)
       {
       	if(i%2==0)
       		indices[i] = (short) (i/2);
       	else
       		indices[i] = (short) (30-1-i/2);
       }
       
       textureCords = new float [120] ;
	   yposition = 0;       
       
	   getTransformedTextureCords();
	        	 
       if(TextureRes !=0) {
      
			GLHelper lnk = GLHelper.getInstance();
			
			// Loaded in the order Render binds them: river, edge, ground.
			texture = new int[3];
			texture[0] = lnk.loadTexture(TextureRes);
			texture[1] = lnk.loadTexture( TextureRes2);
			texture[2] = lnk.loadTexture(  TextureRes3);

		    	ByteBuffer textureb = ByteBuffer.allocateDirect(textureCords.length * 4);
		    	textureb.order(ByteOrder.nativeOrder());
		    	textureBuffer = textureb.asFloatBuffer();
		    	textureBuffer.put(textureCords);
		    	textureBuffer.position(0);	     
		
       } 
       indicesphisic[60-1] = 0;

        // Each vertex buffer holds 90 floats of 4 bytes each, in native byte order as GL expects.
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        
        bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBufferLeft = bb.asFloatBuffer();
        vertexBufferLeft.put(verticesLeft);
        vertexBufferLeft.position(0);
        
        bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBufferRight = bb.asFloatBuffer();
        vertexBufferRight.put(verticesRight);
        vertexBufferRight.position(0);	        


        bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBufferLeftFlat = bb.asFloatBuffer();
        vertexBufferLeftFlat.put(verticesLeftFlat);
        vertexBufferLeftFlat.position(0);

        bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBufferRightFlat = bb.asFloatBuffer();
        vertexBufferRightFlat.put(verticesRightFlat);
        vertexBufferRightFlat.position(0);	        
        
        ByteBuffer dlb = ByteBuffer.allocateDirect(
        		// 2 bytes per short
        		indices.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(indices);
        drawListBuffer.position(0);

	}


    /**
     * Returns the outline line-list indices that pair with GetPhisicVertices, not the draw strip.
     */
    @Override
    public short[] GetIndices() {
        return indicesphisic;
    }
@Override
public float[] GetPhisicVertices() {
  return verticesPhisic;
}

public float [] GetVertices()
{
	return vertices;
}

@Override
public RectF GetRect() {
	return rect;
}

@Override
public void Reset() {
	// Captures the position before ClearMap zeroes it, so the report shows the distance reached.
	float yp = yposition;
	ClearMap ();
	if(context!=null)
		  ((MainActivity) context).SetTime(yp);
	}

/**
 * Mode 2 gives minWidth 120 + 7*size and other modes give 140 + 8*size; for size 10 that is 190 or
 * 220. troll is set to 8 only when the value changes.
 */
public void setMin(int size)
{
	if( game_mod ==2  )
	{
		if(minWidth != 120 + size*7)
		{
			minWidth = 120 + size*7;
			troll= 8;
		}
	}
	else
	{
		if(minWidth != 140 + size*8)
		{
			minWidth = 140 + size*8;
			troll= 8;
		}
	}

}
public void gameMod(int mod) {
	game_mod=mod; 
}
public void ResetRoad() {
	yposition=0;
}
/**
 * Returns 0 for every axis.
 */
@Override
public float GetPosition(int cord) {
	return 0;
}
@Override
public void ClearTexture() {
}
public float GetRoadCenterAt(float line)
{
	float curPosition = line/120 + yposition;
	
	return offset[(int)curPosition%70];
}
/**
 * Same lookup, but returns the row's width value instead of its offset.
 */
public float GetRoadOffsetAt(float line)
{
	float curPosition = line/120 + yposition;
	return width[(int)curPosition%70];
}
}
