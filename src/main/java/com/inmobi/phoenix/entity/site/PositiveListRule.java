/*
 * Accepts a request when the lowercased page URL contains any configured entry, compared
 * case-insensitively. Otherwise it returns NEUTRAL and never rejects. Entries come from the
 * "positiveList" array given to configure.
 */
package com.inmobi.phoenix.entity.site;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class PositiveListRule implements Rule {

	List<String> positiveList;

	public PositiveListRule() {
		positiveList = new ArrayList<String>();
	}

	@Override
	public RequestAcceptanceState accept(final String registeredSiteUrl, final String incomingPageUrl) {
		if (null == incomingPageUrl) {
			return RequestAcceptanceState.NEUTRAL;
		}

		String pageUrl = incomingPageUrl.toLowerCase();
		RequestAcceptanceState rval = RequestAcceptanceState.NEUTRAL;

		for (String entry : positiveList) {
			if (pageUrl.indexOf(entry.toLowerCase()) != -1) {
				rval = RequestAcceptanceState.ACCEPT;
				break;
			}
		}
		return rval;
	}

	@Override
	public void configure(final JSONObject json) {
		Object objArray = json.get("positiveList");
		if (null == objArray) {
			return;
		}

		// Each call appends, so a second configure keeps the earlier entries; any non-string
		// element fails the cast.
		for (Object obj : (JSONArray) objArray) {
			this.positiveList.add((String) obj);
		}
	}
}
