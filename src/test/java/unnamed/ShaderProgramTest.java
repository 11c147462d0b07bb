/*
 * Builds shader programs in the booted game's GL context. It checks that a compile failure throws
 * with GL's log, and that the static strict mode decides whether a missing uniform throws or is
 * skipped.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.FloatBuffer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.newdawn.slick.SlickException;

class ShaderProgramTest
{
    static final String VERT = "res/shaders/pass.vert";

    @BeforeAll
    static void context() throws SlickException
    {
        // Shaders need the GL context that booting the game creates.
        TestGame.boot();
    }

    @AfterEach
    void unbind()
    {
        GL20.glUseProgram(0);
        // Strict mode is static, so it is switched off after each test.
        ShaderProgram.setStrictMode(false);
    }

    @Test
    void aShaderThatFailsToCompileThrowsWithGLsLog()
    {
        SlickException e = assertThrows(SlickException.class, () -> ShaderProgram.loadProgram(VERT, "broken.frag"));
        // (?s) lets . match across lines, and the log must contain at least one non-space
        // character.
        assertTrue(e.getMessage().matches("(?s)Shader failed to compile: .*\\S.*"), e.getMessage());
    }

    @Test
    void aMissingUniformIsAnErrorInStrictModeAndSkippedOtherwise() throws SlickException
    {
        ShaderProgram sp = ShaderProgram.loadProgram(VERT, "res/shaders/desaturate2.frag");
        sp.bind();
        ShaderProgram.setStrictMode(true);
        assertThrows(IllegalArgumentException.class, () -> sp.setUniform1f("missing", 1f));

        ShaderProgram.setStrictMode(false);
        sp.setUniform1f("missing", 1f);
        sp.setUniform1f("amount", 0.25f);
        // Setting a uniform at location -1 raises no GL error.
        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
        int program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        FloatBuffer amount = BufferUtils.createFloatBuffer(16);
        // The value is read back from the bound program to confirm it was actually set.
        GL20.glGetUniform(program, GL20.glGetUniformLocation(program, "amount"), amount);
        assertEquals(0.25f, amount.get(0));
    }
}
