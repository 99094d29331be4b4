package com.gardebex.widget;

import java.util.ArrayList;

/**
 * Static history holding at most MAX_SIZE entries; the list must be assigned before any call.
 */
public class BrowsingHistory {
	public static ArrayList history;
	public static final int MAX_SIZE = 10;
	public static int cursor = 0;

	public static HistoryEntry next() {
		// Post-increment: returns the entry at cursor, then moves forward.
		return (HistoryEntry) history.get(cursor++);
	}

	public static void push(HistoryEntry entry) {
		if (history.size() == MAX_SIZE) {
			// At 10 entries index 0, the oldest, is removed, so the new entry makes room for itself.
			history.remove(0);
		}
		history.add(entry);
	}

	public static HistoryEntry previous() {
		// Moves back, then returns the entry at cursor, so previous after next returns the same
		// entry.
		return (HistoryEntry) history.get(--cursor);
	}

	public static boolean hasNext() {
		return cursor < history.size();
	}

	public static boolean hasPrevious() {
		return cursor > 0;
	}
}
