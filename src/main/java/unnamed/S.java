/*
 * Loads and plays sound effects: loadAll builds the HIT player from three clips at volume 0.2.
 * Each play call picks one of a player's clips and places it relative to the listener; the setters
 * return this so they can be chained.
 */
package unnamed;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;

public class S
{
    public static SoundPlayer HIT;

    public static class SoundPlayer
    {
        float volume = 0.5f;
        float pitch = 0.5f;
        float distanceScaling = 1.0f;
        Sound[] sounds;

        public SoundPlayer(String resource) throws SlickException
        {
            sounds = new Sound[1];
            sounds[0] = new Sound(resource);
        }

        /**
         * A call with exactly one string resolves to the single-argument constructor, because Java
         * prefers it over the varargs form.
         */
        public SoundPlayer(String... resources) throws SlickException
        {
            sounds = new Sound[resources.length];
            for ( int i=0; i<resources.length; i++ )
            {
                sounds[i] = new Sound( resources[i] );
            }
        }

        public void play(Entity source)
        {
            // The position is taken relative to MinaGame.MAIN.player, which must already be set.
            float dx = (float)(source.x - MinaGame.MAIN.player.x);
            float dy = (float)(source.y - MinaGame.MAIN.player.y);
            play(dx, dy);
        }

        public SoundPlayer setVolume(float volume)
        {
            this.volume = volume;
            return this;
        }

        public SoundPlayer setPitch(float pitch)
        {
            this.pitch = pitch;
            return this;
        }

        public SoundPlayer setScaling(float scale)
        {
            this.distanceScaling = scale;
            return this;
        }

        public void play(float x, float y)
        {
            // The index lies within sounds.length, so a player needs at least one clip.
            int i = U.R.nextInt(sounds.length);
            x *= distanceScaling;
            y *= distanceScaling;
            // The scaled y offset is passed as the z coordinate, with y fixed at 0.
            sounds[i].playAt(pitch, volume, x, 0, y);
        }

        public void play()
        {
            // Plays at offset (0, 0), the listener's own position.
            play(0, 0);
        }
    }

    public static void loadAll() throws SlickException
    {
        HIT = new SoundPlayer("res/snd/hit0.wav", "res/snd/hit1.wav", "res/snd/hit2.wav").setVolume(0.2f);
        L.f("Sound Loaded");
    }
}
