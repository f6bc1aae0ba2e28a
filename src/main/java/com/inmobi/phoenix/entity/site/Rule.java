/*
 * A rule is set up from JSON, then rates a page URL against a site URL.
 */
package com.inmobi.phoenix.entity.site;

import org.json.simple.JSONObject;

public interface Rule {

	public void configure(final JSONObject json);

	public RequestAcceptanceState accept(final String registeredSiteUrl, final String incomingPageUrl);
}
