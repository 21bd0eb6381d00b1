/*
 * Outcomes of a check on log file space made before connecting.
 */
package com.lantarex.viewer.android.model;

public enum LogCheckState {
	IDLE,
	CONFIRM_CONNECT,
	NO_SPACE,
	CONNECT;
}
