/*
 * Holds its own copy of an ad list and a cursor index for playing ads in order. nextAd and next
 * stop at the end of the list, while nextAdWrapped and nextItem wrap the index around, so
 * nextBatch can repeat ads. remove deletes the ad most recently handed out and steps the index
 * back.
 */
package com.umeng.xp.ads;

import com.umeng.xp.Ad;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用于播放广告队列
 */
public class AdIterator implements Iterator {
	
	private int index = 0;
	private boolean removable = false; // an ad was handed out and not yet removed
	private ArrayList ads = new ArrayList();

	public AdIterator(List list) {
		this.ads.addAll(list);
		this.index = 0;
	}
	
	public int getIndex(){
		return this.index;
	}

	public List nextBatch(int batchSize) {
		int size = size();
		
		if(size == 0)
			return null;
		
		if(batchSize <= 0)
			return null;
		
		List batch = new ArrayList();
		
		// Every slot gets filled even when batchSize exceeds the list size, because nextItem
		// wraps; from index 0 with 2 ads and batchSize 3, the batch holds indexes 0, 1, 0.
		for(int i=0; i<batchSize; i++){
			batch.add(this.nextItem());
		}
		
		return batch;
	}
	
	public void addAds(List as){
		if(this.ads == null)
			this.ads = new ArrayList();
		this.ads.addAll(as);
	}

	public int size() {
		return this.ads == null ? 0 : this.ads.size();
	}

	public Ad getAd(int index) {
		if (this.ads == null)
			return null;
		else
			return (Ad) this.ads.get(index);
	}

	public Ad nextAd() {
		if (this.hasNext()) {
			this.removable = true;
			return (Ad) this.ads.get(this.index++);
		} else
			return null;
	}
	
	public Ad nextAdWrapped() {
		
		int size = this.size();
		
		if(size == 0)
			return null;
		
		// Wrapping before the read keeps the index in range after the last ad or after removals;
		// index 3 with size 3 becomes 0.
		this.index %= size;
		this.removable = true;

		return (Ad) this.ads.get(this.index++);

	}
	
	public IndexedAd nextItem() {
		int size = this.size();
		
		if(size == 0)
			return null;
		
		this.index %= size;
		this.removable = true;

		return new IndexedAd((Ad) this.ads.get(this.index),this.index++);
		
	}

	public Ad currentAd() {
		// The index points one past the ad last handed out, so the current ad sits at index - 1.
		if (this.index > 0 && this.index <= this.size())
			return this.getAd(this.index - 1);
		else
			return null;
	}

	@Override
	public boolean hasNext() {
		if (this.ads == null)
			return false;
		else
			return (this.index >= 0 && this.index < this.ads.size());
	}

	@Override
	public Object next() {
		return this.nextAd();
	}

	@Override
	public void remove() {
		if (this.removable && this.index > 0 && this.index <= this.size()) {
			this.removable = false;
			this.ads.remove(this.index - 1);
			this.index--; // the next ad moved into the removed one's place
		}
	}
}
