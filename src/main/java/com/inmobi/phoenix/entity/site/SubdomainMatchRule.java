/*
 * Classifies an incoming page URL against a registered site URL by comparing their domains,
 * ignoring case. configure fills negativeList from the rule's JSON config, and accept reads it.
 * Within accept, page domains on that list are rejected before any match is tried, so a listed
 * subdomain is refused even when it would otherwise match.
 */
package com.inmobi.phoenix.entity.site;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SubdomainMatchRule implements Rule {

	/**
	 * Page domains to refuse. configure only appends, so repeated configure calls accumulate
	 * entries.
	 */
	List<String> negativeList = new ArrayList<>();

	@Override
	public RequestAcceptanceState accept(String registeredSiteUrl,
			String incomingPageUrl) {
		// Either URL missing means the rule has no opinion, not a rejection.
		if (null == registeredSiteUrl || null == incomingPageUrl) {
			return RequestAcceptanceState.NEUTRAL;
		}

		String siteUrl = registeredSiteUrl.toLowerCase();
		String pageUrl = incomingPageUrl.toLowerCase();
		try {
			URI siteUri = new URI(siteUrl);
			URI pageUri = new URI(pageUrl);

			String siteUrlDomain = RuleUtil.getDomain(siteUri);
			String pageUrlDomain = RuleUtil.getDomain(pageUri);

			//checking if it is in the negative list
			for (String ndomain : negativeList) {
				// The negative check runs before the match below, so it takes priority over an
				// otherwise accepted subdomain.
				if (ndomain.toLowerCase().equals(pageUrlDomain.toLowerCase())) {
					return RequestAcceptanceState.REJECT;
				}
			}

			String pageDomain = pageUrlDomain.toLowerCase();
			String siteDomain = siteUrlDomain.toLowerCase();
			// The leading dot keeps look-alike hosts out: if the domains come out as
			// news.example.com and example.com this accepts, but badexample.com does not end with
			// ".example.com" and falls through to NEUTRAL.
			if (pageDomain.equals(siteDomain)
					|| pageDomain.endsWith("." + siteDomain)) {
				return RequestAcceptanceState.ACCEPT;
			}

		} catch (URISyntaxException e) {
			// malformed urls are treated as neutral
		}
		return RequestAcceptanceState.NEUTRAL;
	}

	@Override
	public void configure(JSONObject ruleConfig) {

		// A config without "negativeList" leaves the list unchanged; each element is cast to
		// String, so non-string entries throw ClassCastException.
		Object ob = ruleConfig.get("negativeList");
		if (null == ob) {
			return;
		}
		JSONArray array = (JSONArray) ob;

		for (Object obj : array) {
			negativeList.add((String) obj);
		}
	}

}
