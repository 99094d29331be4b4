/*
 * Simulated parse progress. It raises the owner's progress by 5 every 200 ms and reports it,
 * reaching 80 after 16 steps (about 3.2 s), or stopping sooner once readMediaUrl sets progress to
 * 100.
 */
package com.gardebex.util;

class ProgressThread extends Thread {
	final MediaUrlFetcher owner;
	private final long time;
	ProgressThread(MediaUrlFetcher owner, long time) {
		super();
		this.owner = owner;
		this.time = time;
		
	}
	@Override
	public void run() {
			for (owner.progress = 0; owner.progress < 80;) {
				try {
					owner.progress += 5;
					owner.callback.updateParseProgress(owner.progress, time);
					System.out.println("progress==" + owner.progress);
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

	}
}
