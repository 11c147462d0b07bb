package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.newdawn.slick.SlickException;

/**
 * A linked GLSL program. Uniforms are set by name on the program that is bound, so bind comes
 * first.
 */
public class ShaderProgram
{
    /**
     * With strict mode on, a uniform that the program lacks is an error; off, it is skipped.
     */
    private static boolean strict = true;

    private final int program;

    public static void setStrictMode(boolean enabled)
    {
        strict = enabled;
    }

    /**
     * Reads both sources from the classpath, then compiles and links them. A failure throws with
     * GL's log.
     */
    public static ShaderProgram loadProgram(String vertexPath, String fragmentPath) throws SlickException
    {
        return new ShaderProgram(read(vertexPath), read(fragmentPath));
    }

    private static String read(String path) throws SlickException
    {
        try (InputStream is = U.open(path))
        {
            if (is == null) throw new SlickException("Shader not found: " + path);
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new SlickException("Cannot read shader " + path, e);
        }
    }

    private ShaderProgram(String vertexSource, String fragmentSource) throws SlickException
    {
        int vert = compile(GL20.GL_VERTEX_SHADER, vertexSource);
        int frag = compile(GL20.GL_FRAGMENT_SHADER, fragmentSource);
        program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vert);
        GL20.glAttachShader(program, frag);
        GL20.glLinkProgram(program);
        GL20.glDeleteShader(vert);
        GL20.glDeleteShader(frag);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE)
        {
            String log = GL20.glGetProgramInfoLog(program, 4096);
            GL20.glDeleteProgram(program);
            throw new SlickException("Shader program failed to link: " + log);
        }
    }

    private static int compile(int type, String source) throws SlickException
    {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE)
        {
            String log = GL20.glGetShaderInfoLog(shader, 4096);
            GL20.glDeleteShader(shader);
            throw new SlickException("Shader failed to compile: " + log);
        }
        return shader;
    }

    public void bind()
    {
        GL20.glUseProgram(program);
    }

    public void unbind()
    {
        GL20.glUseProgram(0);
    }

    // GL ignores a uniform at location -1, which is how a skipped uniform is left unset.
    private int location(String name)
    {
        int location = GL20.glGetUniformLocation(program, name);
        if (location == -1 && strict) throw new IllegalArgumentException("No uniform named " + name);
        return location;
    }

    public void setUniform1i(String name, int value)
    {
        GL20.glUniform1i(location(name), value);
    }

    public void setUniform1f(String name, float value)
    {
        GL20.glUniform1f(location(name), value);
    }

    public void setUniform2f(String name, float a, float b)
    {
        GL20.glUniform2f(location(name), a, b);
    }

    public void setUniform3f(String name, float a, float b, float c)
    {
        GL20.glUniform3f(location(name), a, b, c);
    }
}
