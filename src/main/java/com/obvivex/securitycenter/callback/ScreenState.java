/*
 * Single-method callback that hands a boolean state to its implementer.
 */
package com.obvivex.securitycenter.callback;

public interface ScreenState {
	void onState(boolean state);
}
