/*
 * Plays 16-bit stereo PCM through a streaming AudioTrack on the music stream. open creates the
 * track, write pushes bytes and starts playback, and release frees the track. open must come
 * before write, because write uses the track directly.
 */
package com.BRIBEVAN.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioOutput {
    private AudioTrack track;
    
    public void open(int sampleRate, int samples, int channels) {
        // Output is always stereo; the channels argument only affects the buffer size.
        int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        
        int minBufferSize = AudioTrack.getMinBufferSize(
                sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT
              );
        
        track = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate,
                    channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minBufferSize, samples*channels*2),
                    AudioTrack.MODE_STREAM);
    }
    
    public void write(byte[] buffer, int length) {
        if(track.getState() != AudioTrack.STATE_UNINITIALIZED) {
            track.write(buffer, 0, length);
            // play is called after each write, so playback starts with the first buffered data.
            track.play();
        }
    }
    
    public void release() {
        if(track != null)
            track.release();
        track = null;
    }
}
