/*
 * Accepts a page whose URL contains the registered site URL anywhere, ignoring case. It never
 * rejects, and it ignores its configuration.
 */
package com.inmobi.phoenix.entity.site;

import org.json.simple.JSONObject;

public class UrlSubstringRule implements Rule {

	@Override
	public RequestAcceptanceState accept(String registeredSiteUrl,
			String incomingPageUrl) {
		if (null == registeredSiteUrl || null == incomingPageUrl) {
			return RequestAcceptanceState.NEUTRAL;
		}

		String siteUrl = registeredSiteUrl.toLowerCase();
		String pageUrl = incomingPageUrl.toLowerCase();

		if (pageUrl.contains(siteUrl)) {
			return RequestAcceptanceState.ACCEPT;
		}

		return RequestAcceptanceState.NEUTRAL;
	}

	@Override
	public void configure(JSONObject json) {
	}

}
