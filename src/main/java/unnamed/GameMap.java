package unnamed;

/*
 * this is a function wrapper, basically.
 * I assume GameMaps don't change; create a copy if they do.
 */
public class GameMap {

    /**
     * Indexed [x][y], so the first dimension is the width.
     */
    TerrainType[][] map;
    int xsize;
    int ysize;

    /**
     * I assume that terrain is NOT null
     * @param terrain 2D array of terrain. I assume this is rectangular
     */
    public GameMap(TerrainType[][] terrain) {
        // An empty outer array throws here. The cells are copied into fresh arrays, so later
        // changes to terrain do not reach the map.
        xsize = terrain.length;
        ysize = terrain[0].length;
        map = new TerrainType[xsize][ysize];
        for (int x = 0; x < xsize; x++) {
            for (int y = 0; y < ysize; y++) {
                map[x][y] = terrain[x][y];
            }
        }
    }

    // takes tile coordinates
    public TerrainType getTile(double x, double y) {
        // Out-of-range checks run before flooring. With xsize 5, x = 4.9 reads tile 4 and x = 5.0
        // is OUT_OF_BOUNDS.
        if (x < 0 || y < 0 || x >= xsize || y >= ysize) {
            return TerrainType.OUT_OF_BOUNDS;
        }
        return map[(int) Math.floor(x)][(int) Math.floor(y)];
    }

    // same as above, but ASSUMES IN WORLD SPACE
    public TerrainType getTileInWorldSpace(double x, double y) {
        if (x < 0 || y < 0 || x >= xsize * C.TILE_SIZE || y >= ysize * C.TILE_SIZE) {
            return TerrainType.OUT_OF_BOUNDS;
        }
        // World pixels are divided by TILE_SIZE to get tile indices.
        return map[(int) Math.floor(x / C.TILE_SIZE)][(int) Math.floor(y / C.TILE_SIZE)];
    }
    //if grass
    public boolean isGrass(double x, double y) {
        // OUT_OF_BOUNDS counts as not grass.
        if (getTile(x, y) == TerrainType.GRASS) {
            return true;
        } else {return false;}
    }

    public int getXSize() {
        return xsize;
    }

    public int getYSize() {
        return ysize;
    }
    
}
