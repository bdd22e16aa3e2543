/*
 * Told true when ad HTML was loaded and shown, false when the ad was hidden.
 */
package com.miritor.babysfirstcoloringbook;

public interface AdStateListener {
	
	void onAdStateChanged(boolean ready);
}
