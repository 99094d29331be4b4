/*
 * Mutable record of one visited page: title, URL, an extra string and an index, all public and
 * also reachable through getters and setters. The constructor leaves index at 0 until setIndex is
 * called.
 */
package com.gardebex.widget;

public class HistoryEntry {
	public String extra;
	public int index;
	public String title;
	public String url;

	public HistoryEntry(String title, String url,
			String extra) {
		this.title = title;
		this.url = url;
		this.extra = extra;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
