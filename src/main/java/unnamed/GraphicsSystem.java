/*
 * Draws each frame by rendering the world through a camera centred on the player into an
 * off-screen image. That image then passes through a chain of full-screen shader passes that
 * ping-pong between two off-screen images, and the result goes to the screen with a team-share bar
 * and game-over text on top. A persistent world-sized background image, built on the first render,
 * gathers the tiled paper and every death splat, so they stay on screen without being redrawn one
 * by one. Shaders and off-screen images are created once in the constructor, while render reads
 * the player, map, k-d trees and turn count from the host game.
 */
package unnamed;

import java.util.Map;

import net.sf.javaml.core.kdtree.KeySizeException;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

/*
 * renders the world, the shader passes and the HUD.
 */
public class GraphicsSystem {

    /**
     * Host game, read for the player's position and health, the map, and both k-d trees.
     */
    MinaGame m;

    ShaderProgram sp;
    ShaderProgram sp_blur;
    ShaderProgram sp_shockwave;
    ShaderProgram sp_desaturate;
    ShaderProgram sp_hardmode;
    ShaderProgram sp_retromode;
    ShaderProgram sp_health;

    ShaderProgram sp_depthh;
    ShaderProgram sp_depthv;

    /**
     * Two screen-sized render targets that the shader passes alternate between; og1 and og2 draw
     * into them.
     */
    Image osi1;
    Image osi2;
    Graphics og1;
    Graphics og2;
    
    /**
     * World-sized image holding the paper and splats; it stays null until the first render builds
     * it.
     */
    Image bg;
    Graphics bgg;

    public GraphicsSystem(MinaGame host) throws SlickException {
        m = host;
        initializeStuffYo();
    }

    final boolean drawMinimap = false;
    final boolean useShader = false;
    final boolean useShaderBlurWhenMoving = false;
    final boolean useDesaturateFilterForHealth = true;
    final boolean useHardModeShader = false;
    final boolean useDepthEffect = true;
    /**
     * Static and not final, unlike the flags around it; render checks it on every frame to decide
     * whether to add the retro pass.
     */
    static boolean useRetroModeShader = false;
    final boolean useShockwave = false;
    final float ZOOM = 2.0f;

    boolean shockwave = false;
    double shockwave_x = 0;
    double shockwave_y = 0;
    int shockwave_time = 0;
    
    // -1 until the score is fixed at game over
    int final_score = -1;
    
    /**
     * Each program pairs the shared pass.vert with its own fragment shader; tex0 is pointed at
     * texture unit 0 while the program is bound, because uniforms go to the bound program, and it
     * is unbound again before the next one loads.
     */
    public void initializeStuffYo() throws SlickException {
        String VERT = "res/shaders/pass.vert";
        String FRAG = "res/shaders/rainbow.frag";
        ShaderProgram.setStrictMode(false);
        sp = ShaderProgram.loadProgram(VERT, FRAG);
        sp.bind();
        sp.setUniform1i("tex0", 0);
        sp.unbind();

        String FRAG_BLUR = "res/shaders/smallblur.frag";
        sp_blur = ShaderProgram.loadProgram(VERT, FRAG_BLUR);
        sp_blur.bind();
        sp_blur.setUniform1i("tex0", 0);
        sp_blur.unbind();

        String FRAG_SHOCKWAVE = "res/shaders/shockwave.frag";
        sp_shockwave = ShaderProgram.loadProgram(VERT, FRAG_SHOCKWAVE);
        sp_shockwave.bind();
        sp_shockwave.setUniform1i("tex0", 0);
        sp_shockwave.unbind();

        String FRAG_DESATURATE = "res/shaders/desaturate2.frag";
        sp_desaturate = ShaderProgram.loadProgram(VERT, FRAG_DESATURATE);
        sp_desaturate.bind();
        sp_desaturate.setUniform1i("tex0", 0);
        sp_desaturate.unbind();

        String FRAG_HARDMODE = "res/shaders/blocksmirror.frag";
        sp_hardmode = ShaderProgram.loadProgram(VERT, FRAG_HARDMODE);
        sp_hardmode.bind();
        sp_hardmode.setUniform1i("tex0", 0);
        sp_hardmode.unbind();

        String FRAG_RETROMODE = "res/shaders/retro.frag";
        sp_retromode = ShaderProgram.loadProgram(VERT, FRAG_RETROMODE);
        sp_retromode.bind();
        sp_retromode.setUniform1i("tex0", 0);
        sp_retromode.unbind();
        
        String FRAG_BLURDEPTHH = "res/shaders/blurdepthh.frag";
        sp_depthh = ShaderProgram.loadProgram(VERT, FRAG_BLURDEPTHH);
        sp_depthh.bind();
        sp_depthh.setUniform1i("tex0", 0);
        sp_depthh.unbind();
        
        String FRAG_BLURDEPTHV = "res/shaders/blurdepthv.frag";
        sp_depthv = ShaderProgram.loadProgram(VERT, FRAG_BLURDEPTHV);
        sp_depthv.bind();
        sp_depthv.setUniform1i("tex0", 0);
        sp_depthv.unbind();

        String FRAG_HEALTH = "res/shaders/healthshader.frag";
        sp_health = ShaderProgram.loadProgram(VERT, FRAG_HEALTH);
        sp_health.bind();
        sp_health.setUniform1i("tex0", 0);
        sp_health.unbind();

        // Screen-sized, so each pass copies one image onto the other pixel for pixel.
        osi1 = new Image(C.SCREEN_WIDTH, C.SCREEN_HEIGHT);
        og1 = osi1.getGraphics();
        osi2 = new Image(C.SCREEN_WIDTH, C.SCREEN_HEIGHT);
        og2 = osi2.getGraphics();
    }

    void drawInitialBackGround() throws SlickException {
        // The paper tile is repeated across the map's pixel extent, with one extra column and row
        // so the last partial tile is covered.
        bg = new Image(C.WORLD_WIDTH, C.WORLD_HEIGHT);
        bgg = bg.getGraphics();
        // Making bgg current sends drawing to the off-screen image; flush pushes the queued
        // drawing before another target takes over.
        Graphics.setCurrent(bgg);
        int bgw = G.BACKGROUND.getWidth();
        int bgh = G.BACKGROUND.getHeight();
        int minx = 0;
        int maxx = (int) (Math.ceil((m.gameMap.xsize * C.TILE_SIZE)/bgw) + 1);
        int miny = 0;
        int maxy = (int) (Math.ceil((m.gameMap.ysize * C.TILE_SIZE)/bgh) + 1);
        for (int x = minx; x < maxx; x++) {
            for (int y = miny; y < maxy; y++) {
                bgg.drawImage(G.BACKGROUND, x * bgw, y * bgh);
            }
        }
        bgg.flush();

    }

    public void drawSmallSplat(Entity e) {
        Graphics.setCurrent(bgg);
        // Subtracting half the image size centres the splat on the entity: a 16 px splat for an
        // entity at tile x 3 starts at 3*TILE_SIZE-8, and it is tinted with the entity's colour.
        bgg.drawImage(G.SPLATSSMALL, (float) (e.x * C.TILE_SIZE - G.SPLATSSMALL.getWidth() / 2),
                (float) (e.y * C.TILE_SIZE - G.SPLATSSMALL.getHeight() / 2), e.getColor());
        bgg.flush();
    }

    // supposedly "world space" rather than "screen space"
    public void drawLargeSplat(Entity e) {
        Graphics.setCurrent(bgg);
        // Picks a random index from 0 up to length-1.
        Image i = G.SPLATSLARGE[U.R.nextInt(G.SPLATSLARGE.length)];
        bgg.drawImage(i, (float) (e.x * C.TILE_SIZE - i.getWidth() / 2),
                (float) (e.y * C.TILE_SIZE - i.getHeight() / 2), e.getColor());
        bgg.flush();
    }
    
    final EntityRenderer MINIMAP_ENTITY_RENDERER = new EntityRenderer() {

        @Override
        public void render(Entity e, GameContainer gc, Graphics g) {
            // Entities that no longer exist are skipped.
            if (!e.exists) {
                return;
            }

            g.setColor(e.getColor());
            g.fillOval(((float) e.x * C.TILE_SIZE) - ((float) e.r * C.TILE_SIZE), ((float) e.y * C.TILE_SIZE) - ((float) e.r * C.TILE_SIZE),
                    (float) e.r * 2 * C.TILE_SIZE * 3, (float) e.r * 2 * C.TILE_SIZE * 3);
        }
    };
    /**
     * The minimap offsets are 20% of the screen size, for example 160 for an 800 px width.
     */
    final double MINIMAP_SCALE = 0.2;
    final int MINIMAP_X = (int) (C.SCREEN_WIDTH * MINIMAP_SCALE);
    final int MINIMAP_Y = (int) (C.SCREEN_HEIGHT * MINIMAP_SCALE);
    final int MINIMAP_W = 2;

    /**
     * Draws the background whole, then the wall tiles near the player, then the entities and
     * projectiles that the k-d tree range queries return for the same tile window.
     */
    public void drawOptimized(GameContainer gc, Graphics g) throws SlickException {
        float px = (float) m.player.x * C.TILE_SIZE;
        float py = (float) m.player.y * C.TILE_SIZE;
        
        int bgw = G.BACKGROUND.getWidth();
        int bgh = G.BACKGROUND.getHeight();
        
        int minx = (int) Math.max(0, Math.floor((px - C.SCREEN_WIDTH / 2) / bgw) - 1);
        int maxx = (int) Math.min(m.gameMap.xsize, Math.ceil((px + C.SCREEN_WIDTH / 2) / bgw) + 1);
        int miny = (int) Math.max(0, Math.floor((py - C.SCREEN_HEIGHT / 2) / bgh) - 1);
        int maxy = (int) Math.min(m.gameMap.ysize, Math.ceil((py + C.SCREEN_HEIGHT / 2) / bgh) + 1);

        g.drawImage(bg, 0, 0);


        // The tile window reaches one tile past the screen edge on each side, floored at 0. For
        // example, px=400, SCREEN_WIDTH=800 and TILE_SIZE=32 give floor(0)-1=-1, clamped to 0, up
        // to ceil(25)+1=26.
        minx = (int) Math.max(0, Math.floor((px - C.SCREEN_WIDTH / 2) / C.TILE_SIZE) - 1);
        maxx = (int) Math.min(m.gameMap.xsize + 10, Math.ceil((px + C.SCREEN_WIDTH / 2) / C.TILE_SIZE) + 1);
        miny = (int) Math.max(0, Math.floor((py - C.SCREEN_HEIGHT / 2) / C.TILE_SIZE) - 1);
        maxy = (int) Math.min(m.gameMap.ysize + 10, Math.ceil((py + C.SCREEN_HEIGHT / 2) / C.TILE_SIZE) + 1);

        for (int x = minx; x < maxx; x++) {
            for (int y = miny; y < maxy; y++) {
                // Any tile that is not grass, including tiles past the map edge, gets a black
                // square with the block image on top.
                if (!m.gameMap.isGrass(x, y)){      //for block drawing
                    g.setColor(Color.black);
                    g.fillRect(x * C.TILE_SIZE, y * C.TILE_SIZE, C.TILE_SIZE, C.TILE_SIZE);
                    g.drawImage(G.BLOCK, x * C.TILE_SIZE, y * C.TILE_SIZE);
                } else if (m.gameMap.getTile(x, y) == TerrainType.OUT_OF_BOUNDS) {
                    g.setColor(Color.black);
                    g.fillRect(x * C.TILE_SIZE, y * C.TILE_SIZE, C.TILE_SIZE, C.TILE_SIZE);
                }
            }
        }

        try {
            // The query box is in tile coordinates; each result is checked against the box again
            // before its er renderer draws it.
            for (Object o : m.kdtree.range(new double[]{minx, miny}, new double[]{maxx, maxy})) {
                Entity en = (Entity) o;

                if (en.x < minx || en.x > maxx || en.y < miny || en.y > maxy) {
                    continue;
                }
                en.er.render(gc, g);
            }
        } catch (KeySizeException e) {
            e.printStackTrace();
        }

        try {
            // Projectiles come from a separate tree and are checked by px and py, then drawn with
            // their wr renderer.
            for (Object o : m.kdtreeproj.range(new double[]{minx, miny}, new double[]{maxx, maxy})) {
                Entity en = (Entity) o;

                if (en.px < minx || en.px > maxx || en.py < miny || en.py > maxy) {
                    continue;
                }
                en.wr.render(gc, g);
            }
        } catch (KeySizeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the whole frame: world pass, shader chain, screen copy, then the HUD.
     */
    public void render(GameContainer gc, Graphics screen) throws SlickException {
        if (bg == null) {
            drawInitialBackGround();
        }

        Graphics g = og1;
        Graphics.setCurrent(g);
        g.clear();
        
        float px = (float) m.player.x * C.TILE_SIZE;
        float py = (float) m.player.y * C.TILE_SIZE;

        // Camera transform: move the origin to the screen centre, scale by ZOOM, then shift by the
        // player's pixel position, so the player lands at the centre and a point 10 px to the
        // player's right appears 20 px right of centre.
        g.translate(C.SCREEN_WIDTH / 2, C.SCREEN_HEIGHT / 2);
        g.scale(ZOOM, ZOOM);
        g.translate(-px, -py);

        drawOptimized(gc, g);

        g.flush();

        // draw img0 (FROM this stuff) with img1 (TOWARDS this stuff); img2 is scratch for swapping
        Image[] imgs = new Image[]{osi1, osi2, null};

        // Copies the world frame into osi2, because the first swap makes imgs[0] (osi2) the source
        // of the desaturate pass.
        g = imgs[1].getGraphics();
        Graphics.setCurrent(g);
        g.clear();
        g.drawImage(imgs[0], 0, 0);
        g.flush();

        ////////////// custom shaders
        
        sp_desaturate.bind();
        sp_desaturate.setUniform1f("time", MinaGame.MAIN.totalDelta);
        sp_desaturate.setUniform2f("screen", C.SCREEN_WIDTH, C.SCREEN_HEIGHT);
        // Desaturation grows as health falls: full health gives 0, and 25 of 100 hp gives 0.75.
        sp_desaturate.setUniform1f("amount", (float) (1.0 - m.player.hp / m.player.maxHP));

        // Every pass swaps, then draws imgs[0] into imgs[1] with its shader bound: desaturate
        // writes osi2 into osi1, and each later pass flips the direction again.
        swapImages(imgs);
        g = imgs[1].getGraphics();
        Graphics.setCurrent(g);
        g.clear();
        g.drawImage(imgs[0], 0, 0);
        g.flush();

        sp_desaturate.unbind();

        // The retro pass adds one more swap, but the result always ends up in imgs[1], so the
        // final copy needs no change.
        if (useRetroModeShader) {

            sp_retromode.bind();
            sp_retromode.setUniform1f("time", MinaGame.MAIN.totalDelta);
            sp_retromode.setUniform2f("screen", C.SCREEN_WIDTH, C.SCREEN_HEIGHT);

            swapImages(imgs);
            g = imgs[1].getGraphics();
            Graphics.setCurrent(g);
            g.clear();
            g.drawImage(imgs[0], 0, 0);
            g.flush();

            sp_retromode.unbind();

        }
        
        // horizontal
        sp_depthh.bind();
        sp_depthh.setUniform1f("time", MinaGame.MAIN.totalDelta);
        sp_depthh.setUniform2f("screen", C.SCREEN_WIDTH, C.SCREEN_HEIGHT);
        // Unlike the desaturate amount, this is the plain health fraction: 1 at full health.
        sp_depthh.setUniform1f("hp", (float) (m.player.hp / m.player.maxHP));

        swapImages(imgs);
        g = imgs[1].getGraphics();
        Graphics.setCurrent(g);
        g.clear();
        g.drawImage(imgs[0], 0, 0);
        g.flush();

        sp_depthh.unbind();
        
        // vertical
        sp_depthv.bind();
        sp_depthv.setUniform1f("time", MinaGame.MAIN.totalDelta);
        sp_depthv.setUniform2f("screen", C.SCREEN_WIDTH, C.SCREEN_HEIGHT);
        sp_depthv.setUniform1f("hp", (float) (m.player.hp / m.player.maxHP));

        swapImages(imgs);
        g = imgs[1].getGraphics();
        Graphics.setCurrent(g);
        g.clear();
        g.drawImage(imgs[0], 0, 0);
        g.flush();

        sp_depthv.unbind();
        

        g = screen;
        Graphics.setCurrent(g);
        // Puts the last pass's output on the real screen.
        g.drawImage(imgs[1], 0, 0);

       /* SORTING PERCENTAGES START */
        Map<Integer, Double> sortedGenes = U.sortByValue(m.player.genePool);

        // Bars are laid out from the right edge leftward in the sorted map's order; with width 800
        // and shares 0.6 and 0.4, the first spans 320-800 and the second 0-320.
        float startpos = C.SCREEN_WIDTH;
        for (int team : sortedGenes.keySet()) {
            float barwidth = (float) (C.SCREEN_WIDTH * sortedGenes.get(team));
            g.setColor(C.COLOR_FOR_HUE(C.HUE_FOR_TEAM(team)));
            g.fillRect(startpos - barwidth, C.SCREEN_HEIGHT - 20f, barwidth, 20f);

            startpos -= barwidth;
        }
        
        if (MinaGame.MAIN.player.isAlive() == false) {
            // The score is fixed once, at the first frame after death; integer division turns turn
            // 2550 into a score of 25.
            if (final_score == -1) {
                final_score = MinaGame.MAIN.turn / 100;
            }

            G.GAMEOVER_FONT.drawString(400, 400, "game over", Color.black);
            G.GAMEOVER_FONT.drawString(400, 430, "score: " + final_score, Color.black);

        }

    }

    // swaps imgs[0] and imgs[1], using imgs[2] as scratch
    private void swapImages(Image[] imgs) {
        // Rotates the references only; no pixels are copied.
        imgs[2] = imgs[0];
        imgs[0] = imgs[1];
        imgs[1] = imgs[2];
    }

    /**
     * Converts tile coordinates to pixels in place, relative to the player at the screen centre: a
     * point two tiles right of the player gets SCREEN_WIDTH/2 + 2*TILE_SIZE.
     */
    public void worldToScreen(double[] world) {
        // get offset from player
        world[0] = (world[0] - m.player.x) * C.TILE_SIZE + C.SCREEN_WIDTH / 2;
        world[1] = (world[1] - m.player.y) * C.TILE_SIZE + C.SCREEN_HEIGHT / 2;
    }
}
