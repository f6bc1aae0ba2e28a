/*
 * The three outcomes a rule can give for an incoming request.
 */
package com.inmobi.phoenix.entity.site;

public enum RequestAcceptanceState {
	ACCEPT,
	REJECT,
	NEUTRAL;
}
