/*
 * Stand-in for the native HLS player library (a decoder reached through JNI, not rebuilt here):
 * it decodes and draws nothing. readMedia opens the media URL on its own thread like the native
 * player: an HLS playlist gives the length (its #EXTINF durations) or, a master playlist, the
 * video size (a variant's RESOLUTION). It keeps the state of play, pause, time and
 * length on the clock, and reports through EventManager as the native library does: playing,
 * paused, stopped, end reached, error (error_code: the HTTP status or -1, error_uri) and vout
 * (the video's width and height). Its sound goes to AudioOutput as the native library's does: opened
 * when playing starts, a block of PCM (silence here) every 23 ms while playing, released on stop.
 */
package com.BRIBEVAN.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LibHLS {
	private static LibHLS instance;
	private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable endCheck = new Runnable() {
		public void run() {
			checkEnd();
		}
	};
	/** Counts readMedia and stop calls; an open that an older call started is dropped. */
	private int generation;
	private boolean opened;
	private boolean playing;
	private long length;
	private long time;
	private long startedAt;
	private AudioOutput audio;
	/** One block of 1024 stereo 16-bit samples at 44.1 kHz, about 23 ms. */
	private final Runnable audioBlock = new Runnable() {
		public void run() {
			if (!playing)
				return;
			audio.write(new byte[4096], 4096);
			handler.postDelayed(this, 23);
		}
	};

	public static synchronized LibHLS getInstance() {
		if (instance == null)
			instance = new LibHLS();
		return instance;
	}

	/** The player if one was made, else null. */
	public static synchronized LibHLS getExistingInstance() {
		return instance;
	}

	/** Opens url and plays it. Call on the main thread, as every member here. */
	public void readMedia(final String url) {
		stop();
		final int started = generation;
		new Thread() {
			public void run() {
				final long[] info = new long[3]; // length in ms, video width, height
				int status;
				try {
					status = open(url, info);
				} catch (Exception e) {
					status = -1;
				}
				final int code = status;
				handler.post(new Runnable() {
					public void run() {
						if (started == generation)
							opened(url, code, info);
					}
				});
			}
		}.start();
	}

	private void opened(String url, int code, long[] info) {
		Bundle b = new Bundle();
		if (code != HttpURLConnection.HTTP_OK) {
			b.putInt("error_code", code);
			b.putString("error_uri", url);
			report(EventManager.EVENT_ERROR, b);
			return;
		}
		opened = true;
		length = info[0];
		play();
		b.putInt("width", (int) info[1]);
		b.putInt("height", (int) info[2]);
		report(EventManager.EVENT_VOUT, b);
	}

	/** Reads the playlist at url into info; returns the HTTP status. */
	private static int open(String url, long[] info) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				return code;
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			String line = in.readLine();
			if (line == null || !line.startsWith("#EXTM3U"))
				return code; // not a playlist: length unknown
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#EXTINF:")) {
					info[0] += (long) (1000 * Double.parseDouble(line.substring(8).split(",")[0]));
				} else if (line.startsWith("#EXT-X-STREAM-INF:")) {
					Matcher m = RESOLUTION.matcher(line);
					if (m.find()) {
						info[1] = Long.parseLong(m.group(1));
						info[2] = Long.parseLong(m.group(2));
					}
				}
			}
			return code;
		} finally {
			connection.disconnect();
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public void play() {
		if (!opened || playing)
			return;
		if (length > 0 && time >= length)
			time = 0;
		playing = true;
		startedAt = SystemClock.uptimeMillis();
		scheduleEnd();
		if (audio == null) {
			audio = new AudioOutput();
			audio.open(44100, 1024, 2);
		}
		handler.removeCallbacks(audioBlock);
		handler.post(audioBlock);
		report(EventManager.EVENT_PLAYING, new Bundle());
	}

	public void pause() {
		if (!playing)
			return;
		time = getTime();
		playing = false;
		handler.removeCallbacks(endCheck);
		report(EventManager.EVENT_PAUSED, new Bundle());
	}

	public void stop() {
		generation++;
		handler.removeCallbacks(endCheck);
		boolean wasOpened = opened;
		opened = playing = false;
		time = length = 0;
		if (audio != null)
			audio.release();
		audio = null;
		if (wasOpened)
			report(EventManager.EVENT_STOPPED, new Bundle());
	}

	/** Position in ms. */
	public long getTime() {
		long t = playing ? time + SystemClock.uptimeMillis() - startedAt : time;
		return length > 0 ? Math.min(t, length) : t;
	}

	public void setTime(long t) {
		if (!opened)
			return;
		time = Math.max(0, length > 0 ? Math.min(t, length) : t);
		startedAt = SystemClock.uptimeMillis();
		if (playing)
			scheduleEnd();
	}

	/** Length in ms, 0 when unknown. */
	public long getLength() {
		return length;
	}

	public void attachSurface(Surface surface, VideoPlayerActivity activity, int width, int height) {
	}

	public void detachSurface() {
	}

	private void scheduleEnd() {
		handler.removeCallbacks(endCheck);
		if (length > 0)
			handler.postDelayed(endCheck, length - getTime());
	}

	private void checkEnd() {
		if (!playing)
			return;
		if (getTime() < length) {
			scheduleEnd();
			return;
		}
		time = length;
		playing = false;
		report(EventManager.EVENT_END_REACHED, new Bundle());
	}

	private static void report(int event, Bundle b) {
		EventManager.getInstance().callback(event, b);
	}
}
