/*
 * Static 2D helpers for segment intersection, bounding rectangles from packed vertices, rectangle
 * overlap, normalising and distance.
 */
package com.altavel.planecrash;

import android.graphics.PointF;
import android.graphics.RectF;

public class Geometry {
	  /**
	   * Solves for the parameters r along ab and s along cd. For a(0,0), b(2,2), c(0,2), d(2,0):
	   * r_top −4, s_top −4, bottom −8, so r = s = 0.5 and the result is true. Parallel segments
	   * give true only when collinear, whether or not they overlap.
	   */
	  public static boolean LineIntesect(PointF a,PointF b,PointF c,PointF d)
	  {	float r_top=(a.y - c.y)*(d.x - c.x) - (a.x - c.x)*(d.y - c.y);
		float s_top=(a.y - c.y)*(b.x - a.x) - (a.x - c.x)*(b.y - a.y);
		float bottom=(b.x - a.x)*(d.y - c.y) - (b.y - a.y)*(d.x - c.x);

		if(bottom == 0)
		{
			return (r_top == 0)&&(s_top == 0);
		}

		float r=r_top/bottom;
		float s=s_top/bottom;

		  return (r >= 0) && (r <= 1) && (s >= 0) && (s <= 1);
	  }
	  static float top;
	  static float right;
	  static float botom;
	  static float left;
	  static int i=0;
	  /**
	   * Reads x,y triples at stride 3 and ignores z. Top holds the largest y and bottom the
	   * smallest, which is the y-up layout that Colide expects. Needs at least two entries.
	   */
	  public static RectF GetRect(float [] vertices){
		  left=vertices[0];
		  right=vertices[0];
		  botom=vertices[1];
		  top=vertices[1];
		  for(i=3;i<vertices.length;i+=3)
		  {
			  if (vertices[i]>right)
				  right=vertices[i];
			  if (vertices[i]<left)
				  left=vertices[i];
			  if (vertices[i+1]<botom)
				  botom=vertices[i+1];
			  if (vertices[i+1]>top)
				  top=vertices[i+1];
		  }
		  return new RectF(left, top, right, botom);
	  }

	  public static boolean Colide(RectF Rect1,RectF Rect2)
	  {
			// Reports overlap unless one rectangle lies fully beyond the other on some side;
			// touching edges count as a hit.
			return !( 
					Rect1.bottom > Rect2.top |					
					Rect1.top < Rect2.bottom |
					Rect1.left > Rect2.right |
					Rect1.right < Rect2.left  
			   );
	  }

	  
	  public static PointF Normalise(PointF in)
	  {
		  // A zero-length input divides 0 by 0 and yields NaN components.
		  float length= (float) Math.sqrt(in.x*in.x+in.y*in.y);
		  return new PointF(in.x/length,in.y/length);
	  }
	  
	  public static float Distance(PointF first,PointF second)
	  {
		  float inx=first.x-second.x;
		  float iny=first.y-second.y;
		  return (float) Math.sqrt(inx*inx+iny*iny);
	  }
	  
	  public static float Distance(float firstx,float firsty,float secondx,float secondy)
	  {
		  float inx=firstx-secondx;
		  float iny=firsty-secondy;
		  return (float) Math.sqrt(inx*inx+iny*iny);
	  }
}
