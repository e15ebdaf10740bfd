/*
 * Models a square game object that is both drawn with OpenGL ES 2.0 and used for collision.
 * getTransformedVertices scales the corners of base and rotates them into vertices, then derives
 * pvertices, the half-size world-space copy that GetPhisicVertices returns. InitRender must run
 * before Render, because it fills the direct vertex and index buffers that Render draws from.
 * Render writes translation into the position matrix, may cycle through up to three textures, and
 * draws a four-index triangle strip. Attached BoxAttach children live in child, and removals
 * queued in childrem are applied on the next Update.
 */
package com.altavel.planecrash;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Iterator;

class Sprite implements IRendable, IPhysic {

	// Texture
	protected int[] TextureRes;
	/**
	 * Cosine of angle, kept from the last recompute in the no-argument getTransformedVertices.
	 */
	float c;
	public ShortBuffer drawListBuffer;
	PointF four;
	/**
	 * Loop index shared by several methods instead of a local variable.
	 */
	private int i;

	Iterator<BoxAttach> iter;
	PointF one;
	RectF rect;
	float s;
	private FloatBuffer textureBuffer;
	private float[] textureCords;
	PointF three;
	PointF two;
	public FloatBuffer vertexBuffer;

	/**
	 * Scaled edges of base from the last recompute, held as fields by the no-argument
	 * getTransformedVertices.
	 */
	float x1;
	float x2;
	float y1;

	float y2;

	// Geometric variables
	public float pvertices[];
	/**
	 * Static, so every Sprite shares one index array; the last constructed sprite's array wins.
	 */
	public static short indices[];
	boolean initiated = false;
	/**
	 * Counts the children that AddChild forwarded to a held child. Its parity picks the receiving
	 * child, and once it reaches 3 further additions are refused.
	 */
	int sideon = 0;
	/**
	 * Directly attached children (at most two), and the children queued for removal at the next
	 * Update.
	 */
	ArrayList<BoxAttach> child, childrem;
	/**
	 * Start x, restored by Reset together with centery.
	 */
	float center;

	float centery = 250;

	float color[] = { 0, 0, 0, 0 };

	private int[] texture = null;

	/**
	 * Fractional frame counter. Render adds 0.1 on each call and truncates it to choose a texture,
	 * so the frame advances roughly every ten Render calls.
	 */
	private float activeTexture = 0;

	/**
	 * Number of frames filled by SetTexture, or 0 when there are none.
	 */
	protected float textureNumb = 0;
	public Sprite() {

	}

	public Sprite(float positionx) {

		// Starts at y 250 with speed 800, and calls neither Reset nor Initialise.
		base = new RectF(-50, 50, 50, -50);
		center = positionx;
		GLtrenslate = -1;

		translation = new PointF(positionx, 250);
		scale = 1;
		speed = 800;
		angle = 0;
		pvertices = new float[12];
		vertices = new float[12];
	}

	public Sprite(float positionx, float positiony) {

		child = new ArrayList<BoxAttach>();
		childrem = new ArrayList<BoxAttach>();

		scale = 1;
		base = new RectF(-50, 50, 50, -50);
		center = positionx;
		centery = positiony;
		GLtrenslate = -1;
		translation = new PointF(positionx, positiony);
		position = new float[16];
		pvertices = new float[12];
		vertices = new float[12];
		// Reset needs the lists and arrays created above, since it clears child and writes
		// vertices and pvertices. Initialise then builds indices and the identity position matrix.
		Reset();
		Initialise();
	}

	public void setColor(int a, int r, int g, int b) {

		// Channels are stored as r, g, b, a in that order, and dividing by 256 makes 255 map to
		// about 0.996 rather than 1.
		color = new float[] { (float) r / 256, (float) g / 256, (float) b / 256,
				(float) a / 256 };
	}

	/**
	 * First applies the removals queued in childrem, then subtracts background from translation.y.
	 */
	@Override
	public void Update(float timeElapsed, float background) {

		// Remove the children queued for removal
		iter = childrem.iterator();
		while (iter.hasNext()) {

			child.remove(iter.next());
		}
		childrem.clear();

		translation.y += -background;

	}

	/**
	 * Angle at the last recompute. It starts at 5000 so that the first call with angle 0 rebuilds
	 * vertices.
	 */
	private float oldAngle = 5000;

	/**
	 * Moves by a delta and refreshes pvertices from the cached vertices; vertices and the GL
	 * buffer are left unchanged. For example, vertex x -50 with translation.x 100 gives a pvertex
	 * x of 75.
	 */
	public void translate(float deltax, float deltay) {

		translation.x += deltax;
		translation.y += deltay;
		// update physics vertices
		i = 0;
		while (i < 12) {

			// Steps of 3 visit only x of each xyz vertex; half size, as in getTransformedVertices.
			pvertices[i] = vertices[i] * 0.5f + translation.x;
			i += COORDS_PER_VERTEX;
		}

		i = 1;
		while (i < 12) {

			pvertices[i] = vertices[i] * 0.5f + translation.y;
			i += COORDS_PER_VERTEX;
		}
	}

	public void translateTo(float x, float y) {

		translation.x = x;
		translation.y = y;
		// update physics vertices
		i = 0;
		while (i < 12) {

			pvertices[i] = vertices[i] * 0.5f + translation.x;
			i += COORDS_PER_VERTEX;
		}

		i = 1;
		while (i < 12) {

			pvertices[i] = vertices[i] * 0.5f + translation.y;
			i += COORDS_PER_VERTEX;
		}
	}

	public void scale(float deltas) {

		scale += deltas;
	}

	public void rotate(float deltaa) {

		angle += deltaa;
	}

	/**
	 * Also multiplies the extents by moveing. It does not mirror for flipX and does not refresh
	 * pvertices or the GL buffer. It shares the oldAngle cache, so an unchanged angle returns the
	 * previous vertices whatever moveing is.
	 */
	public float[] getTransformedVertices(float moveing) {

		if (angle != oldAngle) {

			oldAngle = angle;
			// Calculate distance of bounding rectangle points from center

			float x1 = base.left * scale * moveing;
			float x2 = base.right * scale * moveing;
			float y1 = base.bottom * scale * moveing;
			float y2 = base.top * scale * moveing;

			PointF one = new PointF(x1, y2);
			PointF two = new PointF(x1, y1);
			PointF three = new PointF(x2, y1);
			PointF four = new PointF(x2, y2);

			// Calculate rotation variables
			float s = (float) Math.sin(angle);
			float c = (float) Math.cos(angle);

			// Rotate each corner
			one.x = x1 * c - y2 * s;
			one.y = x1 * s + y2 * c;
			two.x = x1 * c - y1 * s;
			two.y = x1 * s + y1 * c;
			three.x = x2 * c - y1 * s;
			three.y = x2 * s + y1 * c;
			four.x = x2 * c - y2 * s;
			four.y = x2 * s + y2 * c;

			vertices = new float[] { one.x, one.y,

			0, two.x, two.y,

			0, three.x, three.y,

			0, four.x, four.y,

			0 };
		}
		return vertices;

	}

	/**
	 * Rebuilds the corners only when angle differs from oldAngle. With the default base they run
	 * top-left (-50,50), bottom-left, bottom-right, top-right, each with z 0. pvertices is
	 * refreshed on both branches.
	 */
	public float[] getTransformedVertices() {

		if (angle != oldAngle) {

			oldAngle = angle;
			// Calculate distance of bounding rectangle points from center

			x1 = base.left * scale;
			x2 = base.right * scale;
			y1 = base.bottom * scale;
			y2 = base.top * scale;

			one = new PointF(x1, y2);
			two = new PointF(x1, y1);
			three = new PointF(x2, y1);
			four = new PointF(x2, y2);

			// Calculate rotation variables
			s = (float) Math.sin(angle);
			c = (float) Math.cos(angle);

			// Rotate each corner
			one.x = x1 * c - y2 * s;
			one.y = x1 * s + y2 * c;
			two.x = x1 * c - y1 * s;
			two.y = x1 * s + y1 * c;
			three.x = x2 * c - y1 * s;
			three.y = x2 * s + y1 * c;
			four.x = x2 * c - y2 * s;
			four.y = x2 * s + y2 * c;

			// Mirrors horizontally by negating each x after rotation.
			if (flipX) {

				vertices = new float[] { -one.x, one.y,

				0, -two.x, two.y,

				0, -three.x, three.y,

				0, -four.x, four.y,

				0 };

			} else {

				vertices = new float[] { one.x, one.y,

				0, two.x, two.y,

				0, three.x, three.y,

				0, four.x, four.y,

				0 };
			}

			// update physics vertices
			i = 0;
			while (i < 12) {

				pvertices[i] = vertices[i] * 0.5f + translation.x;
				i += COORDS_PER_VERTEX;
			}

			i = 1;
			while (i < 12) {

				pvertices[i] = vertices[i] * 0.5f + translation.y;
				i += COORDS_PER_VERTEX;
			}

			i = 2;
			while (i < 12) {

				pvertices[i] = 0;
				i += COORDS_PER_VERTEX;
			}

			// The new shape reaches GL only once InitRender has created vertexBuffer. position(0)
			// rewinds the buffer so glVertexAttribPointer reads from its start.
			if (vertexBuffer != null) {
				vertexBuffer.put(vertices);
				vertexBuffer.position(0);
			}

		} else {

			// update physics vertices
			i = 0;
			while (i < 12) {

				pvertices[i] = vertices[i] * 0.5f + translation.x;
				i += COORDS_PER_VERTEX;
			}

			i = 1;
			while (i < 12) {

				pvertices[i] = vertices[i] * 0.5f + translation.y;
				i += COORDS_PER_VERTEX;
			}

			i = 2;
			while (i < 12) {

				pvertices[i] = 0;
				i += COORDS_PER_VERTEX;
			}
		}

		return vertices;

	}

	PointF translation;

	float speed;

	float angle;

	float scale;

	// Rectangle of object
	RectF base;

	// Shapes
	public float[] vertices;

	// Translation matrix
	protected float[] position;

	/**
	 * Cached location of the trenslate uniform; -1 means it has not been looked up yet.
	 */
	private int GLtrenslate;

	@Override
	public void Render() {

		// position is a column-major 4x4 matrix, so entries 12 and 13 carry the x and y
		// translation that the vertex shader applies.
		position[12] = translation.x;
		position[13] = translation.y;

		if (GLtrenslate == -1) {

			GLtrenslate = GLES20.glGetUniformLocation(
					riGraphicTools.sp_SolidColor, "trenslate");
		}

		GLES20.glUniformMatrix4fv(GLtrenslate, 1, false, position, 0);
		int aTextureIndex = 0;

		if (texture != null) {

			GLES20.glEnable(GLES20.GL_TEXTURE_2D);
			GLES20.glEnable(GLES20.GL_BLEND);

			activeTexture += .1f;
			// Wraps the counter into [0, textureNumb). For example, with two frames it climbs
			// through 0.1 to 1.9 and wraps near 0, showing texture 0 and then texture 1.
			activeTexture %= textureNumb;

			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
					texture[(int) activeTexture]);

			aTextureIndex = GLES20.glGetAttribLocation(
					riGraphicTools.sp_SolidColor, "a_texCoord");

			// Pass in the texture calls
			GLES20.glVertexAttribPointer(aTextureIndex, 2, GLES20.GL_FLOAT,
					false, 0, textureBuffer);
			GLES20.glEnableVertexAttribArray(aTextureIndex);

		} else if (TextureRes != null)
			InitTextures();

		int mPositionHandle = GLES20.glGetAttribLocation(
				riGraphicTools.sp_SolidColor, "vPosition");

		// Pass in the position information
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX,
				GLES20.GL_FLOAT, false, 0, vertexBuffer);

		int ColorHandle = GLES20.glGetUniformLocation(
				riGraphicTools.sp_SolidColor, "vColor");
		GLES20.glUniform4fv(ColorHandle, 1, color, 0);

		// Adjust line width
		GLES20.glLineWidth(5);

		// Draw the quad
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indices.length,
				GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

		// Disable vertices
		GLES20.glDisableVertexAttribArray(mPositionHandle);
		if (texture != null)
			GLES20.glDisableVertexAttribArray(aTextureIndex);

		GLES20.glDisable(GLES20.GL_TEXTURE_2D);

		GLES20.glDisable(GLES20.GL_BLEND);
	}

	// The number of coordinates per vertex
	public static final int COORDS_PER_VERTEX = 3;

	/**
	 * Holds up to three frames; -1 marks a free slot, and once all three are used the last slot is
	 * overwritten.
	 */
	public void SetTexture(int res) {

		if (TextureRes == null) {
			TextureRes = new int[3];
			for (int i = 0; i < 3; ++i)
				TextureRes[i] = -1;
		}
		int j = 0;
		// For example, three calls fill slots 0, 1 and 2 and set textureNumb to 3. A fourth call
		// stops j at 2, overwrites slot 2, and leaves textureNumb at 3.
		while (TextureRes[j] != -1 && j < 2)
			++j;
		TextureRes[j] = res;
		textureNumb = j + 1;
	}

	private boolean initiatedRender = false;

	@Override
	public void InitRender() {
		// initiatedRender makes this body run once. The buffers use 4 bytes per float and 2 per
		// short, in the native byte order that GL reads.
		if (!initiatedRender) {
			initiatedRender = true;

			Initialise();

			if (TextureRes != null)
				InitTextures();

			// Position our vertex buffer with those coordinates
			ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
			bb.order(ByteOrder.nativeOrder());
			vertexBuffer = bb.asFloatBuffer();
			vertexBuffer.put(vertices);
			vertexBuffer.position(0);

			ByteBuffer dlb = ByteBuffer.allocateDirect(indices.length * 2);
			dlb.order(ByteOrder.nativeOrder());
			drawListBuffer = dlb.asShortBuffer();
			drawListBuffer.put(indices);
			drawListBuffer.position(0);
		}
	}

	protected boolean flipX = false;

	@Override
	public short[] GetIndices() {

		// Initialise runs first so the shared indices array exists before it is returned.
		Initialise();

		return indices;
	}

	private void Initialise() {

		if (!initiated) {
			// Fill us with the right vertices
			vertices = getTransformedVertices();
			rect = Geometry.GetRect(vertices);
			indices = new short[] { 1, 2, 0, 3 };
			// Texture coordinates
			textureCords = new float[] { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f,
					1.0f, 0.0f

			};

			// Start from the identity matrix
			i = 0;
			while (i < 16) {
				// Sets 1 on the diagonal, where row equals column. For example, i=5 gives 5/4=1
				// and 5%4=1.
				if ((i / 4) == (i % 4))
					position[i] = 1;
				else
					position[i] = 0;
				++i;
			}
		}
	}

	@Override
	public float[] GetPhisicVertices() {

		return pvertices;
	}

	public float[] GetVertices() {

		return vertices;
	}

	@Override
	public RectF GetRect() {

		return rect;
	}

	/**
	 * Restores the start position, sets speed, angle and sideon to zero, and clears children.
	 * translate(0,0) then rebuilds pvertices at the restored translation.
	 */
	@Override
	public void Reset() {

		base = new RectF(-50, 50, 50, -50);

		child.clear();

		translation = new PointF(center, centery);
		speed = 0;
		sideon = 0;
		angle = 0;
		getTransformedVertices();
		translate(0, 0);
	}

	public void SetScale(float sc) {

		scale = sc;
		// Nudging angle makes it differ from oldAngle, so the next line really rebuilds vertices
		// at the new scale. Each call leaves this small extra rotation behind.
		angle += .0001f;
		getTransformedVertices();
	}

	/**
	 * The first child attaches with side false, and the second with the opposite of the first
	 * child's side. After that, sideon 1 goes to child 1, 2 to child 0 and 3 to child 1. Further
	 * calls return false.
	 */
	public boolean AddChild(BoxAttach new_child) {
		boolean protection = true;

		if (child.size() < 2) {

			if (child.size() < 1)

				new_child.AddPhadre(this, false);

			else

				new_child.AddPhadre(this, !child.get(0).getSide());

			child.add(new_child);

		} else if (sideon < 3)

			child.get(((++sideon % 2) == 0 ? 0 : 1)).AddChild(new_child);

		else

			protection = false;
		return protection;
	}

	public void RemChild(BoxAttach _child) {

		if (child.contains(_child))

			child.remove(_child);

	}

	public void ChangeSpeed(int i) {

		speed += i;
	}

	/**
	 * Detaches only the first child. ClearPhadre may add entries to modifersrem, and sideon drops
	 * by the number added minus one; for example, 3 added lowers it by 2.
	 */
	public void ReleseChild(ArrayList<BoxAttach> modifersrem) {

		if (!child.isEmpty()) {

			BoxAttach chi;

			int count = modifersrem.size();

			chi = child.get(0);

			count++;
			chi.ClearPhadre(modifersrem);

			sideon -= (modifersrem.size() - (count));
		}
	}

	public void ReleseChildren(ArrayList<BoxAttach> modifersrem) {

		if (!child.isEmpty()) {

			// Iterates a copy so that the loop is unaffected if child changes during ClearPhadre.
			// sideon drops by the number of entries added minus the number of children.
			ArrayList<BoxAttach> chi = new ArrayList<BoxAttach>();

			chi.addAll(child);

			int count = modifersrem.size();

			for (BoxAttach at : chi) {

				at.ClearPhadre(modifersrem);
				count++;
			}

			sideon -= (modifersrem.size() - (count));
		}
	}

	@Override
	public float GetPosition(int cord) {
		// 0 selects x; any other value selects y.
		return cord == 0 ? translation.x : translation.y;
	}

	/**
	 * Loads slot 0, and builds the texture-coordinate buffer, only when slot 0 is filled. It then
	 * loads the following slots until it reaches the first free one.
	 */
	protected void InitTextures() {

		GLHelper lnk = GLHelper.getInstance();

		if (TextureRes[0] != -1) {
			texture = new int[3];
			texture[0] = lnk.loadTexture(TextureRes[0]);

			// Position our texture buffer with texture coordinates
			ByteBuffer textureb = ByteBuffer
					.allocateDirect(textureCords.length * 4);
			textureb.order(ByteOrder.nativeOrder());
			textureBuffer = textureb.asFloatBuffer();
			textureBuffer.put(textureCords);
			textureBuffer.position(0);
		}
		int j = 1;
		while (j < TextureRes.length && TextureRes[j] != -1) {
			texture[j] = lnk.loadTexture(TextureRes[j]);
			++j;
		}
	}

	@Override
	public void ClearTexture() {

		// Makes the sprite untextured. Render draws with color only until SetTexture is called,
		// after which the next Render reloads the textures.
		TextureRes = null;
		texture = null;
		textureNumb = 0;
	}
}
