/*
 * Stand-in for the Java-ML library's exception of the same name: a key already in the tree.
 */
package net.sf.javaml.core.kdtree;

public class KeyDuplicateException extends Exception
{
    public KeyDuplicateException()
    {
        super("Key already in tree");
    }
}
