/*
 * Wraps a Site with optional RTB values. The floor, format and category getters return each RTB
 * value when it is non-null and otherwise ask the wrapped site. The three constructors build a
 * full RTB setup, a plain site with all RTB values null, or a record with no site that holds only
 * the flag, name and URL. Any getter that falls back to the site needs the site to be present.
 */
package com.inmobi.phoenix.entity.site;

import com.inmobi.adserve.types.AllowedFormats;

import java.util.Set;
import java.util.SortedSet;

import lombok.Data;

/**
 * Site information assembled at runtime; RTB values, when set, take
 * precedence over those of the underlying site.
 */
@Data
public final class RuntimeSiteInfo {
    private final Site site;
    private final Set<Integer> rtbBlockedCategories;
    private final Set<String> rtbBlockedAdDomains;
    private final SortedSet<CategoryWeight> rtbSiteCategories;
    private final AllowedFormats rtbAllowedAdFormats;
    /**
     * Boxed so that null can mean no RTB floor. The full constructor autoboxes its double, so an
     * object built that way always has a non-null floor.
     */
    private final Double rtbBidFloor;
    private final boolean isRtbSite;
    private final String siteName;
    private final String siteUrl;

    public RuntimeSiteInfo(Site site, Set<Integer> bcat, Set<String> badv,
            SortedSet<CategoryWeight> categories,
            AllowedFormats allowedFormats, double bidFloor,
            boolean isRtbSite, String siteName, String siteUrl) {
        this.site = site;
        this.rtbAllowedAdFormats = allowedFormats;
        this.rtbBidFloor = bidFloor;
        this.rtbBlockedAdDomains = badv;
        this.rtbBlockedCategories = bcat;
        this.rtbSiteCategories = categories;
        this.isRtbSite = isRtbSite;
        this.siteName = siteName;
        this.siteUrl = siteUrl;
    }

    /**
     * Takes name and URL from the site. The URL is stored as its string form, or null when the
     * site has none.
     */
    public RuntimeSiteInfo(Site site) {
        this.site = site;
        this.rtbAllowedAdFormats = null;
        this.rtbBidFloor = null;
        this.rtbBlockedAdDomains = null;
        this.rtbBlockedCategories = null;
        this.rtbSiteCategories = null;
        this.isRtbSite = false;
        this.siteName = site.getSiteName();
        if (null != site.getSiteUrl()) {
            this.siteUrl = site.getSiteUrl().toString();
        } else {
            this.siteUrl = null;
        }
    }

    /**
     * No site is held. isRtbSite, the name and URL, and the blocked-set getters (which return
     * null) work. isCPMOnly works only when the flag is true.
     */
    public RuntimeSiteInfo(boolean isRtbSite, String siteName, String siteUrl) {
        this.site = null;
        this.rtbAllowedAdFormats = null;
        this.rtbBidFloor = null;
        this.rtbBlockedAdDomains = null;
        this.rtbBlockedCategories = null;
        this.rtbSiteCategories = null;
        this.isRtbSite = isRtbSite;
        this.siteName = siteName;
        this.siteUrl = siteUrl;
    }

    public boolean isRtbSite() {
        return this.isRtbSite;
    }

    /**
     * Always read from the site; no RTB value overrides the CPC floor.
     */
    public double getCPCFloor() {
        return site.getCPCFloor();
    }

    public double getCPMFloor() {
        // For example, an object built with the full constructor and bidFloor 0.5 returns 0.5,
        // whatever the site's floor is.
        if (null != this.rtbBidFloor) {
            return this.rtbBidFloor;
        } else {
            return site.getCPMFloor();
        }
    }

    public AllowedFormats bannerAllowed() {
        if (null != this.rtbAllowedAdFormats) {
            return this.rtbAllowedAdFormats;
        } else {
            return site.bannerAllowed();
        }
    }

    public SortedSet<CategoryWeight> getSiteCategories() {
        if (null != this.rtbSiteCategories) {
            return this.rtbSiteCategories;
        } else {
            return site.getSiteCategories();
        }
    }

    /**
     * There is no site fallback, so this returns null unless the full constructor set it.
     */
    public Set<Integer> getBlockedCategories() {
        return rtbBlockedCategories;
    }

    public Set<String> getBlockedDomains() {
        return rtbBlockedAdDomains;
    }

    /**
     * The || short-circuits, so the site is read only when the RTB flag is false.
     */
    public boolean isCPMOnly() {
        return this.isRtbSite || site.isCPMOnly();
    }
}
