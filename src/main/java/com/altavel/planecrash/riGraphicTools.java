package com.altavel.planecrash;

import android.opengl.GLES20;

public class riGraphicTools {

	/* Used to load a new shader into Opengl */
	public static int loadShader(int type, String shaderCode) {

		int shader = GLES20.glCreateShader(type);

		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glCompileShader(shader);

		// Compile status is not checked; a failed compile still returns the shader handle.
		return shader;
	}

	/*
	 * The shader program is an OpenGL object that is the final linked version
	 * of a pair of shaders
	 */
	public static int sp_SolidColor;

	/*
	 * The vertex shader code runs on every vertex in the scene to determine
	 * where the pixel is placed
	 */
	public final static String VertexShaderCode =
	// This matrix member variable provides a hook to manipulate
	// the coordinates of the objects that use this vertex shader
			"uniform mat4 uMVPMatrix;" + "uniform mat4 trenslate;"
					+ "attribute vec4 vPosition;"
					+ "attribute vec2 a_texCoord;                            \n" // in
																					// the
																					// FrameBuffer
																					// shaders
					+ "varying vec2 v_texCoord;                            \n" // out
																				// the
																				// proper
																				// textre
																				// coordinates
					+ "void main() {"
					+

					"v_texCoord=a_texCoord;  "
					+

					// The matrix must be included as a modifier of gl_Position
					// Note that the uMVPMatrix factor *must be first* in order
					// for the matrix multiplication product to be correct.
					"gl_Position = uMVPMatrix *trenslate* vPosition;" + "}";

	/*
	 * The fragment shader code is for Colored geometry and outputs the given
	 * color.
	 */
	public final static String FragmentShaderCode = "precision mediump float;"
			+ "uniform vec4 vColor;" + "void main() {"
			+ "  gl_FragColor = vColor;" + "}";

	/*
	 * The fragment shader code is for Textured Geometry and works by blending
	 * the texture with the given color, this way you can achieve a tint
	 * adjustment without changing the texture.
	 */
	public final static String FragmentShaderTexture =

	"precision mediump float;             \n"

			+ "varying vec2 v_texCoord;                            \n"
			+ "uniform vec4 vColor; \n"
			+ "uniform sampler2D s_texture;                        \n"

			+ "void main()                                  \n"
			+ "{                                            \n"
			+ "gl_FragColor=vColor+texture2D( s_texture, v_texCoord );  \n" + "} ";

}
