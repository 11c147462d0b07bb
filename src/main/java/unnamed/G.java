/*
 * Loads every sprite, texture and font the game draws into static fields, and hands out per-user
 * copies of the shared animations. loadAll fills all the fields in one pass and must run before
 * any of them is read. It builds the character and tree animations through loadCharSet and
 * loadTreeSet, which lay out frames through newAnimation, then slices the splatter sprites and
 * finally loads the font. The animations held in the static arrays are shared templates, so
 * callers take copies through clone1DAniSet or clone2DAniSet to keep their own frame state.
 */
package unnamed;

import java.util.Arrays;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.TrueTypeFont;

public class G {

    /* GRAPHICS */
    
    public static Animation[][] BLOBS;
    public static Animation[] TREES;
    public static Animation INK;
    public static Animation TREEINK;
    public static Image BLOCK;

    public static Animation[] WEAPONS;
    public static Animation[] ATTACKS;

    public static Image BACKGROUND;
    public static Image SPLATSSMALL;
    public static Image[] SPLATSLARGE;
    
    private static java.awt.Font DANIEL_BASE;
    private static java.awt.Font DANIEL_24;
    public static org.newdawn.slick.Font GAMEOVER_FONT;
    
    /**
     * Cuts a sheet of 32x32 frames into three four-frame animations taken from the top row:
     * columns 0-3, 4-7 and 8-11. The sheet must therefore be at least 12 frames (384 px) wide.
     */
    private static Animation[] loadCharSet(String fn) throws SlickException {
        SpriteSheet sheet = new SpriteSheet(fn, 32, 32);
        Animation[] store = new Animation[3];
        // frame coordinates as (x, y) pairs
        store[0] = newAnimation(sheet, new int[]{
            0, 0,
            1, 0,
            2, 0,
            3, 0
        }, C.FRAME_SPEED);
        store[1] = newAnimation(sheet, new int[]{
            4, 0,
            5, 0,
            6, 0,
            7, 0
        }, C.FRAME_SPEED);
        store[2] = newAnimation(sheet, new int[]{
            8, 0,
            9, 0,
            10, 0,
            11, 0
        }, C.FRAME_SPEED);
        return store;
    }

        /**
         * Builds one animation from columns 0-3 of the top row of a sheet of 100x100 frames.
         */
        private static Animation loadTreeSet(String fn) throws SlickException {
        SpriteSheet sheet = new SpriteSheet(fn, 100, 100);
        return newAnimation(sheet, new int[]{
            0, 0,
            1, 0,
            2, 0,
            3, 0
        }, C.FRAME_SPEED);
    }

    // creates an animation from a sprite sheet, doing some things very easily
    private static Animation newAnimation(SpriteSheet sheet, int[] coordlist, int frameTime) {
        // coordlist holds x,y pairs, so {0,0, 1,0} names two frames; every frame is given the same
        // duration, frameTime.
        int[] durs = new int[coordlist.length];
        Arrays.fill(durs, frameTime);
        return new Animation(sheet, coordlist, durs);
    }
    
    // deep copy of an animation set, so each user gets its own frame state
    public static Animation[] clone1DAniSet(Animation[] aniSet) {
        // Each element is copied, so advancing one copy's frames leaves the template and the other
        // copies untouched; a null element would throw.
        Animation[] dup = new Animation[aniSet.length];
        for (int i = 0; i < aniSet.length; i++) {
            dup[i] = aniSet[i].copy();

        }
        return dup;
    }

    public static Animation[][] clone2DAniSet(Animation[][] aniSet) {
        // The inner length is taken from row 0, so every row must be no longer than the first and
        // the outer array must not be empty.
        Animation[][] dup = new Animation[aniSet.length][aniSet[0].length];
        for (int i = 0; i < aniSet.length; i++) {
            for (int j = 0; j < aniSet[i].length; j++) {
                dup[i][j] = aniSet[i][j].copy();
            }
        }
        return dup;
    }

    private static void loadFonts() throws SlickException {
        try {
            // Reads the TrueType file through U.open; a failure is only printed, and loading
            // carries on to the next line.
            DANIEL_BASE = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, U.open("res/fnt/danielbk.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The 24-point plain face is wrapped in a Slick TrueTypeFont with anti-aliasing on and is
        // used for the game-over text.
        DANIEL_24 = DANIEL_BASE.deriveFont(java.awt.Font.PLAIN, 24);
        GAMEOVER_FONT = new TrueTypeFont(DANIEL_24, true);
    }

    // load everything ever, using OpenGL functions
    // e.g. this function goes to the GPU
    public static void loadAll() throws SlickException {

        // Indexed [level][animation]; each of the four rows is replaced by loadCharSet's
        // three-element array, so valid entries are BLOBS[0..3][0..2].
        BLOBS = new Animation[4][3];
        BLOBS[0] = loadCharSet("res/spr/lvl0sprite.png");
        BLOBS[1] = loadCharSet("res/spr/lvl1sprite.png");
        BLOBS[2] = loadCharSet("res/spr/lvl2sprite.png");
        BLOBS[3] = loadCharSet("res/spr/lvl3sprite.png");

        // One tree animation per level, levels 0 to 4, each with 100x100 frames.
        TREES = new Animation[5];
        TREES[0] = loadTreeSet("res/spr/lvl0tree.png");
        TREES[1] = loadTreeSet("res/spr/lvl1tree.png");
        TREES[2] = loadTreeSet("res/spr/lvl2tree.png");
        TREES[3] = loadTreeSet("res/spr/lvl3tree.png");
        TREES[4] = loadTreeSet("res/spr/lvl4tree.png");
        
        // This constructor plays every frame of the sheet in order, each for C.FRAME_SPEED.
        INK = new Animation(new SpriteSheet("res/spr/ink1.png", 32, 32), C.FRAME_SPEED);
        TREEINK = new Animation(new SpriteSheet("res/spr/treeInk.png", 100, 100), C.FRAME_SPEED);

        BLOCK = new Image("res/spr/blocksheet.png");
        
        WEAPONS = new Animation[4];
        WEAPONS[0] = new Animation(new SpriteSheet("res/spr/spear.png", 32, 32), C.FRAME_SPEED);
        WEAPONS[1] = new Animation(new SpriteSheet("res/spr/sword.png", 32, 32), C.FRAME_SPEED);
        WEAPONS[2] = new Animation(new SpriteSheet("res/spr/bow.png", 32, 32), C.FRAME_SPEED);

        ATTACKS = new Animation[4];
        ATTACKS[0] = new Animation(new SpriteSheet("res/spr/stab.png", 32, 32), C.FRAME_SPEED);
        ATTACKS[1] = new Animation(new SpriteSheet("res/spr/swings.png", 32, 32), C.FRAME_SPEED);
        ATTACKS[3] = new Animation(new SpriteSheet("res/spr/bomb.png", 32, 32), C.FRAME_SPEED);

        BACKGROUND = new Image("res/tex/lined_paper.png");
        // Nearest filtering keeps the paper texture's pixels sharp when zoomed, and clamping stops
        // its edges from wrapping.
        BACKGROUND.setFilter(Image.FILTER_NEAREST);
        BACKGROUND.clampTexture();

        SPLATSSMALL = new Image("res/spr/dead.png");
        SPLATSSMALL.setFilter(Image.FILTER_NEAREST);
        SPLATSSMALL.clampTexture();

        SPLATSLARGE = new Image[5];
        // Five 100x100 splats from the top row; drawLargeSplat picks one at random each time.
        SpriteSheet sheet = new SpriteSheet("res/spr/splatters.png", 100, 100);
        SPLATSLARGE[0] = sheet.getSprite(0, 0);
        SPLATSLARGE[1] = sheet.getSprite(1, 0);
        SPLATSLARGE[2] = sheet.getSprite(2, 0);
        SPLATSLARGE[3] = sheet.getSprite(3, 0);
        SPLATSLARGE[4] = sheet.getSprite(4, 0);

        // Fonts load last, after all images.
        loadFonts();
        
        L.f("Graphics Loaded");

    }

}
