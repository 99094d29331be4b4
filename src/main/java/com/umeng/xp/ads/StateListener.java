package com.umeng.xp.ads;

/**
 * Start and stop are reported separately, each with the connection status at that moment.
 */
public interface StateListener {

	/**
	 * This method is called by ADSDK when the status is equal to 0 or 1.
	 * @param status The status (0 is no connection, 1 is connected)
	 */
	void	onStart(final int status);
	
	/**
	 * This method is called by ADSDK when the status is equal to 0 or 1.
	 * @param status The status (0 is no connection, 1 is connected)
	 */
	void	onStop(final int status);
}
