/*
 * Holds one media track's properties in public fields. Type takes one of the TYPE_ constants,
 * which range from -1 for unknown to 3 for metadata.
 */
package com.BRIBEVAN.player;

public class TrackInfo {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_META = 3;


    public int Type;
    public int Id;
    public String Codec;
    public String Language;
    public String Title;
    public String Album;
    public String Artist;
    public String Genre;
    public String ArtworkURL;
    public int Width;
    public int Height;
    public int Samplerate;
    public int Channels;
    public float Framerate;
    public long Length;


}
