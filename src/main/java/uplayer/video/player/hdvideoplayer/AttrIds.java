/*
 * Holds one public static array of three fixed integer constants for shared use.
 */
package uplayer.video.player.hdvideoplayer;

public final class AttrIds {
    public static final int[] attrs = {2130968576, 2130968577, 2130968578};
}
