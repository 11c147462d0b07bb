/*
 * Launches unnamed.MinaGame's main through a JarClassLoader and prints the stack trace of anything
 * it throws.
 */
package unnamed;

import com.jdotsoft.jarloader.JarClassLoader;

public class EntryPoint {
    public static void main(String[] args) {
        final JarClassLoader jcl = new JarClassLoader();

        try {
            jcl.invokeMain("unnamed.MinaGame", args);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
