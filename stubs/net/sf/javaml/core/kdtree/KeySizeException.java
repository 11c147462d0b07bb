/*
 * Stand-in for the Java-ML library's exception of the same name: a key whose length is not the
 * tree's number of dimensions.
 */
package net.sf.javaml.core.kdtree;

public class KeySizeException extends Exception
{
    public KeySizeException()
    {
        super("Key size mismatch");
    }
}
