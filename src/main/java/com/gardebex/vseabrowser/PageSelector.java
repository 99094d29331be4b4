/*
 * One-method callback the bookmark tab listeners call to switch pages.
 */
package com.gardebex.vseabrowser;

public interface PageSelector {
	void selectPage(final int index);
}
