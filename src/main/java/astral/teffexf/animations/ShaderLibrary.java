/*
 * Holds the GLSL ES source for the visuals' shader programs and compiles one shader stage at a
 * time. The vertex and fragment strings pair up through matching varyings: a per-vertex color pass
 * with exponential fog, textured point sprites sized by distance, and textured geometry tinted by
 * vertex color with a global alpha. Linking the stages into a program is left to the caller.
 */
package astral.teffexf.animations;

import android.opengl.GLES20;
import android.util.Log;

class ShaderLibrary 
{
    /**
     * Passes the vertex color through to the fragment stage and projects the position with the MVP
     * matrix.
     */
    final static String vertexShaderCodeNotextures =
    "uniform mat4 u_MVPMatrix;" + 
    "attribute vec4 a_Position;" + 
    "attribute vec4 a_Color;" + 
    "varying vec4 v_Color;" +
    "void main() {" +
    "v_Color= a_Color;" +
    "gl_Position= u_MVPMatrix* a_Position;" +
    "}";

	/**
	 * Squared exponential fog. The LOG2 constant turns exp2 into e^(-(density*z)^2), where z
	 * approximates the fragment's eye distance. With density 0.1 and z 10, fogFactor is e^-1 ≈
	 * 0.37, so the output is 37% vertex color and 63% fog color. A factor of 1 means no fog.
	 */
	final static String fragmentShaderFogColors = 
	"precision mediump float;" + 
	"uniform float u_Density;" +// Rate at which fog thickens
	"uniform vec4 u_Fog_Color;" +
	"varying vec4 v_Color;"+
	"void main() {" + 
	"vec4 frag_color;" +
	"const float LOG2 = 1.442695;" +
	"float z = gl_FragCoord.z / gl_FragCoord.w;" +
	"float fogFactor = exp2(-u_Density * "+
	"u_Density * z * z * LOG2);" +
	"fogFactor = clamp(fogFactor, 0.0, 1.0);"+
	"frag_color = v_Color;"+
	"gl_FragColor = mix(u_Fog_Color, frag_color, fogFactor);"+
	"}";
  
    /**
     * The point size is divided by clip w, so farther points get smaller. With psize_value 2,
     * heightOfNearPlane 500 and w 10, a point is 100 pixels across.
     */
    final static String V_SHADER_POINT_STRIPES_TEXTURES_DIST =
    "attribute float pointSize;                          \n"+
    "uniform float heightOfNearPlane;"+
    "uniform mat4 u_MVPMatrix;"+
    "attribute vec4 a_Position;"+
    "uniform float psize_value;"+
    "attribute vec2 a_TexCoordinate;"+
    "varying vec2 v_TexCoordinate;"+
    "void main()                                          \n"+
    "{                                                    \n"+
    "gl_Position= u_MVPMatrix* a_Position;  "+
    "gl_PointSize = ( psize_value*heightOfNearPlane/ gl_Position.w) ; "+        
    "gl_Position = u_MVPMatrix * a_Position;"+
    "}"; 
    
    /**
     * Samples at gl_PointCoord, so each point sprite shows the whole texture, multiplied by the
     * uniform color.
     */
    final static String F_SHADER_POINT_STRIPES_TEXTURES =
    "precision mediump float;                             \n"+
    "uniform vec4 u_color;                                \n"+
    "uniform sampler2D s_texture;                         \n"+
    "varying vec2 v_TexCoordinate;"+
    "void main()                                          \n"+
    "{                                                    \n"+
    "  vec4 texColor;                                     \n"+
    "  texColor = texture2D( s_texture, gl_PointCoord );  \n"+
    "  gl_FragColor = vec4( u_color ) * texColor;         \n"+   
    "}       \n";
    
    /**
     * Sends the per-vertex color and texture coordinate to the fragment stage unchanged.
     */
    final static String V_SHADER__TEXTURES_COLORS = "uniform mat4 u_MVPMatrix; \n" +
    		                               "                      \n" +
                      "attribute vec4 a_Position; \n" +      
                      "attribute vec4 a_Color_Buffer;"+
                      "attribute vec2 a_TexCoordinate;\n"+
                      "varying vec4 v_Color_Buffer;                                        \n"+ 
                      "varying vec2 v_TexCoordinate; \n"+                            
                      "\n"+
    		                               "void main()\n" +   
    		                               "{                                                         \n" +    		                               
    		                                     "     v_Color_Buffer = a_Color_Buffer;" +
    		                                     "    v_TexCoordinate = a_TexCoordinate;\n"+
                                                 "          \n" +    		                                     
                                                 "    // multiply the vertex by the matrix to get the normalized screen coordinates.\n" +
                                                 "    gl_Position = u_MVPMatrix * a_Position;\n" +
                                           "} "; 
    
    /**
     * Multiplies the interpolated vertex color by the texel, then scales only the alpha by
     * u_Alpha, so 0.5 halves the opacity and leaves the color alone.
     */
    final static String F_SHADER__TEXTURES_COLORS = 
    		"precision mediump float;\n"+
    		"uniform sampler2D u_Texture;\n"+
    		"uniform float u_Alpha;"+
    		"varying vec2 v_TexCoordinate;\n"+
    		"varying vec4 v_Color_Buffer;\n" +
    		"void main()\n" +
    		"{\n" +
    		"     gl_FragColor = v_Color_Buffer *(texture2D(u_Texture, v_TexCoordinate));\n"+
    		"gl_FragColor.a *= u_Alpha;}";
    
    /**
     * type is GL_VERTEX_SHADER or GL_FRAGMENT_SHADER. Needs a current GL context, so it must run
     * on the render thread.
     */
    public static int loadShader(int type, String shaderCode)
    {
        int shader = GLES20.glCreateShader(type);
      	GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        // On a failed compile the driver log is written, the shader is deleted and 0 is returned;
        // 0 is never a valid shader name, so callers can test for it.
        if (compileStatus[0] == 0) 
        {
        	// If the compilation failed, delete the shader.
        	Log.e("ShaderLibrary", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
        	GLES20.glDeleteShader(shader);
        	shader = 0;
        }        
        return shader;
    }
}
