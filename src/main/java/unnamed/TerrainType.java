/*
 * Kinds of map tile; MinaGame.init fills maps with GRASS and TREE.
 */
package unnamed;

public enum TerrainType
{
    GRASS,
    TREE,
    OUT_OF_BOUNDS;
}
