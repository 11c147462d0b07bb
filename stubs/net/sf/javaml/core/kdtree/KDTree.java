/*
 * Stand-in for the Java-ML library's k-d tree (net.sf.javaml.core.kdtree), which no registry
 * serves. It holds only the members this game calls and hands the work on to
 * com.harium.storage.kdtree.KDTree.
 */
package net.sf.javaml.core.kdtree;

public class KDTree
{
    private final com.harium.storage.kdtree.KDTree<Object> tree;

    public KDTree(int k)
    {
        tree = new com.harium.storage.kdtree.KDTree<Object>(k);
    }

    public void insert(double[] key, Object value) throws KeySizeException, KeyDuplicateException
    {
        try
        {
            tree.insert(key, value);
        }
        catch (com.harium.storage.kdtree.exception.KeySizeException e)
        {
            throw new KeySizeException();
        }
        catch (com.harium.storage.kdtree.exception.KeyDuplicateException e)
        {
            throw new KeyDuplicateException();
        }
    }

    /**
     * The values whose keys lie in the box from low to high, bounds included.
     */
    public Object[] range(double[] low, double[] high) throws KeySizeException
    {
        try
        {
            return tree.range(low, high).toArray();
        }
        catch (com.harium.storage.kdtree.exception.KeySizeException e)
        {
            throw new KeySizeException();
        }
    }
}
