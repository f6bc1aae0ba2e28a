/*
 * Holds one site's settings and assembles them through the nested Builder, whose setters store
 * values and, for a few inputs, turn numeric or string codes into derived fields such as category,
 * adult flag, banner format, platform name, inclusion type and the IB flag. Each setter adds to a
 * counter, and build() hands the Builder to the private constructor only when that counter reaches
 * the Builder's declared field count minus one. Equality and hashing rest on id alone. After
 * construction only the rule list, the default PDV action and the cached base-36 id change.
 */
package com.inmobi.phoenix.entity.site;

import com.inmobi.adserve.types.AllowedFormats;
import com.inmobi.adserve.types.Category;
import com.inmobi.phoenix.batteries.data.IdentifiableEntity;
import com.inmobi.phoenix.data.RepositoryQuery;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Class representing Site Info.
 */

public class Site implements IdentifiableEntity<Long>, RepositoryQuery {

  private static final long serialVersionUID = 1L;

  /**
   * Flex category id whose presence in the set given to setFlexCategories turns ibSite on; it is
   * an int, so it is wrapped as a Long before the lookup.
   */
  private static final int IB_FLEX_CATEGORY = 1;

  public enum SiteStatus { ACTIVE, INACTIVE, PENDING, REJECTED }
  public enum AdvInclusionType { ADVERTISER, AD, NONE }
  public enum FloorPriceType { CPC, ECPM, NP }

  private final Long id;
  private final String publisherId;
  /**
   * Starts empty for every Site and is never filled by the Builder; it grows only through addRule,
   * and getRules hands out this same list, so changes made to the returned list change the site's
   * rules.
   */
  private final List<Rule> rules = new ArrayList<>();
  private final boolean beaconEnabled;
  private final String siteId;
  private final String siteName;
  private final SiteStatus siteStatus;
  private final int siteType;
  private final URI siteUrl;
  private final double pubShare;
  private final int sitePlatform;  // 1 for iPhone and Android, 2 otherwise
  private final Set<Long> flexCategories;
  private final Set<Integer> contentPreferences;
  private final SortedSet<Integer> tagList;
  private final SortedSet<CategoryWeight> siteCategories;
  private final Map<String, SortedSet<CategoryWeight>> siteDemogMap;
  private final String status;
  private final Set<String> testDeviceIds;
  private final boolean enableBolt;
  private final boolean enableEcpmGoal;
  private final double ecpmGoal;
  private final Set<String> testIpList;
  private final boolean isNfrEnabled;
  private final boolean isCPMOnly;
  private final boolean isTestMode;
  private final boolean isRtaSite;
  private final boolean isManual;
  private final boolean ibSite;

  private final int commonDeviceOrientation;

  private final boolean enableAllDefaultTemplates;
  private final Set<Long> defaultTemplateInclusionList;
  private final Set<Long> customTemplateInclusionList;
  private final boolean enableSystemTemplateFallback;

  /**
   * Unlike the final fields above, these are plain fields, but only defaultPdvAction and idBase36
   * are reassigned after construction, by setDefaultPdvAction and by the lazy cache in
   * getIdBase36.
   */
  private int domainTraffic;
  private long defaultSiteSlotId;
  /**
   * Never copied from the Builder, so every new Site starts with true until setDefaultPdvAction is
   * called.
   */
  private boolean defaultPdvAction = true;
  private boolean acceptDemog;
  private Category category;
  private boolean acceptThirdPartyAds;
  private AllowedFormats bannerAllowed;
  private boolean allowBanner;
  private boolean isAdult;
  private int siteCategory;
  private boolean isDefaultPresent;
  private Boolean acceptRichMediaOnWeb;
  private AdvInclusionType advAdInclFlag;
  private boolean acceptSelfServe;
  private boolean allowCategoryTargeting;
  private double cpcFloor;
  private double cpmFloor;
  private String platFormName;
  /**
   * Cache for getIdBase36; stays null until the first call computes it.
   */
  private String idBase36;

  /**
   * Copies each Builder field by plain assignment, so the sets, sorted sets and demographic map
   * are shared with whoever built them rather than copied, and later changes to those collections
   * show through the getters.
   */
  private Site(Builder builder) {
    this.id = builder.id;
    this.siteId = builder.siteId;
    this.siteName = builder.siteName;
    this.siteType = builder.siteType;
    this.siteUrl = builder.siteUrl;
    this.publisherId = builder.publisherId;
    this.siteStatus = builder.siteStatus;
    this.beaconEnabled = builder.beaconEnabled;
    this.acceptDemog = builder.acceptDemog;
    this.pubShare = builder.pubShare;
    this.siteCategory = builder.siteCategory;
    this.category = builder.category;
    this.isAdult = builder.isAdult;
    this.bannerAllowed = builder.bannerAllowed;
    this.allowBanner = builder.allowBanner;
    this.sitePlatform = builder.sitePlatform;
    this.platFormName = builder.platFormName;
    this.isManual = builder.isManual;
    this.flexCategories = builder.flexCategories;
    this.ibSite = builder.ibSite;
    this.contentPreferences = builder.contentPreferences;
    this.tagList = builder.tagList;
    this.isDefaultPresent = builder.isDefaultPresent;
    this.acceptRichMediaOnWeb = builder.acceptRichMediaOnWeb;
    this.acceptSelfServe = builder.acceptSelfServe;
    this.isRtaSite = builder.isRtaSite;
    this.acceptThirdPartyAds = builder.acceptThirdPartyAds;
    this.advAdInclFlag = builder.advAdInclFlag;
    this.siteCategories = builder.siteCategories;
    this.siteDemogMap = builder.siteDemogMap;
    this.allowCategoryTargeting = builder.allowCategoryTargeting;
    this.status = builder.status;
    this.cpcFloor = builder.cpcFloor;
    this.cpmFloor = builder.cpmFloor;
    this.isCPMOnly = builder.isCPMOnly;
    this.isTestMode = builder.isTestMode;
    this.testDeviceIds = builder.testDeviceIds;
    this.enableBolt = builder.enableBolt;
    this.enableEcpmGoal = builder.enableEcpmGoal;
    this.ecpmGoal = builder.ecpmGoal;
    this.testIpList = builder.testIpList;
    this.isNfrEnabled = builder.isNfrEnabled;
    this.commonDeviceOrientation = builder.commonDeviceOrientation;
    this.enableAllDefaultTemplates = builder.enableAllDefaultTemplates;
    this.defaultTemplateInclusionList = builder.defaultTemplateInclusionList;
    this.customTemplateInclusionList = builder.customTemplateInclusionList;
    this.enableSystemTemplateFallback = builder.enableSystemTemplateFallback;
    this.domainTraffic = builder.domainTraffic;
    this.defaultSiteSlotId = builder.defaultSiteSlotId;
  }

  /**
   * Adds a rule to this site.
   */
  public void addRule(final Rule rule) {
    // The plain ArrayList takes duplicates and null without complaint and keeps rules in insertion
    // order.
    this.rules.add(rule);
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    // instanceof is false for null, so equals(null) returns false before id is touched.
    if (!(obj instanceof Site)) {
      return false;
    }
    Site other = (Site) obj;
    // Only id is compared, matching hashCode: two Sites with the same id but different settings
    // are equal, and a Site whose own id is null throws NullPointerException here.
    return this.id.equals(other.id);
  }

  @Override
  public Long getId() {
    return id;
  }

  public String getIdBase36() {
    if (idBase36 == null) {
      // Computed once and then reused; getId() is unboxed here, so a null id throws. For example
      // id 35 gives "z", 36 gives "10" and 1295 gives "zz"; negative ids keep a leading minus
      // sign.
      idBase36 = Long.toString(getId(), 36);
    }
    return idBase36;
  }

  public String getJSON() {
    // Emits a two-element array of id and publisher share, for example id 42 with pubShare 0.5
    // gives "[42, 0.5]"; a null id is appended as the text null.
    StringBuilder builder = new StringBuilder();
    builder.append('[');
    builder.append(id);
    builder.append(", ");
    builder.append(pubShare);
    builder.append(']');
    return builder.toString();
  }

  public boolean acceptThirdPartyAds() {
    return this.acceptThirdPartyAds;
  }

  @Override
  public int hashCode() {
    // Uses the boxed id's hash so it agrees with equals; a null id throws NullPointerException.
    return this.id.hashCode();
  }

  public Category getSiteCategory() {
    return category;
  }

  public boolean isAdultSite() {
    return isAdult;
  }

  public boolean getDefaultPdvAction() {
    return defaultPdvAction;
  }

  /**
   * The Boolean argument is unboxed into a primitive field, so passing null throws
   * NullPointerException.
   */
  public void setDefaultPdvAction(final Boolean defAction) {
    this.defaultPdvAction = defAction;
  }

  /**
   * @return the acceptDemog
   */
  public boolean acceptDemogData() {
    return acceptDemog;
  }

  public boolean allowBanner() {
    return allowBanner;
  }

  public AllowedFormats bannerAllowed() {
    return bannerAllowed;
  }

  public String getSitePlatformName() {
    return platFormName;
  }

  public int getSiteCategoryId() {
    return siteCategory;
  }

  public boolean getIsDefaultTagPresent() {
    return isDefaultPresent;
  }

  public boolean allowRichMediaOnWeb() {
    // The stored value is a Boolean that is unboxed on return, so a null value throws
    // NullPointerException rather than reading as false.
    return acceptRichMediaOnWeb;
  }

  public AdvInclusionType getAdvInclusionType() {
    return advAdInclFlag;
  }

  public boolean getAcceptSelfServe() {
    return acceptSelfServe;
  }

  public boolean isAllowCategoryTargetingEnabled() {
    return allowCategoryTargeting;
  }

  public double getCPCFloor() {
    return cpcFloor;
  }

  public double getCPMFloor() {
    return cpmFloor;
  }

  @Override
  public String toString() {
    // Most values are read through getters, so calling toString also fills the idBase36 cache
    // through getIdBase36 and, like that method, throws when id is null.
    return "Site(id=" + this.getId() + ", publisherId=" + this.getPublisherId() + ", rules="
        + this.getRules() + ", beaconEnabled=" + this.isBeaconEnabled() + ", siteId="
        + this.getSiteId() + ", siteName=" + this.getSiteName() + ", siteStatus="
        + this.getSiteStatus() + ", siteType=" + this.getSiteType() + ", siteUrl="
        + this.getSiteUrl() + ", pubShare=" + this.getPubShare() + ", sitePlatform="
        + this.getSitePlatform() + ", flexCategories=" + this.getFlexCategories()
        + ", contentPreferences=" + this.getContentPreferences() + ", tagList=" + this.getTagList()
        + ", siteCategories=" + this.getSiteCategories() + ", siteDemogMap="
        + this.getSiteDemogMap() + ", status=" + this.getStatus() + ", testDeviceIds="
        + this.getTestDeviceIds() + ", enableBolt=" + this.isEnableBolt() + ", enableEcpmGoal="
        + this.isEnableEcpmGoal() + ", ecpmGoal=" + this.getEcpmGoal() + ", testIpList="
        + this.getTestIpList() + ", isNfrEnabled=" + this.isNfrEnabled() + ", isCPMOnly="
        + this.isCPMOnly() + ", isTestMode=" + this.isTestMode() + ", isRtaSite=" + this.isRtaSite()
        + ", isManual=" + this.isManual() + ", ibSite=" + this.isIbSite()
        + ", commonDeviceOrientation=" + this.getCommonDeviceOrientation()
        + ", enableAllDefaultTemplates=" + this.isEnableAllDefaultTemplates()
        + ", defaultTemplateInclusionList=" + this.getDefaultTemplateInclusionList()
        + ", customTemplateInclusionList=" + this.getCustomTemplateInclusionList()
        + ", enableSystemTemplateFallback=" + this.isEnableSystemTemplateFallback()
        + ", domainTraffic=" + this.getDomainTraffic() + ", defaultSiteSlotId="
        + this.getDefaultSiteSlotId() + ", defaultPdvAction=" + this.getDefaultPdvAction()
        + ", acceptDemog=" + this.acceptDemog + ", category=" + this.category
        + ", acceptThirdPartyAds=" + this.acceptThirdPartyAds + ", bannerAllowed="
        + this.bannerAllowed + ", allowBanner=" + this.allowBanner + ", isAdult=" + this.isAdult
        + ", siteCategory=" + this.getSiteCategory() + ", isDefaultPresent=" + this.isDefaultPresent
        + ", acceptRichMediaOnWeb=" + this.acceptRichMediaOnWeb + ", advAdInclFlag="
        + this.advAdInclFlag + ", acceptSelfServe=" + this.getAcceptSelfServe()
        + ", allowCategoryTargeting=" + this.allowCategoryTargeting + ", cpcFloor="
        + this.getCPCFloor() + ", cpmFloor=" + this.getCPMFloor() + ", platFormName="
        + this.platFormName + ", idBase36=" + this.getIdBase36() + ")";
  }

  public String getPublisherId() {
    return this.publisherId;
  }

  public List<Rule> getRules() {
    return this.rules;
  }

  public boolean isBeaconEnabled() {
    return this.beaconEnabled;
  }

  public String getSiteId() {
    return this.siteId;
  }

  public String getSiteName() {
    return this.siteName;
  }

  public SiteStatus getSiteStatus() {
    return this.siteStatus;
  }

  public int getSiteType() {
    return this.siteType;
  }

  public URI getSiteUrl() {
    return this.siteUrl;
  }

  public double getPubShare() {
    return this.pubShare;
  }

  public int getSitePlatform() {
    return this.sitePlatform;
  }

  public Set<Long> getFlexCategories() {
    return this.flexCategories;
  }

  public Set<Integer> getContentPreferences() {
    return this.contentPreferences;
  }

  public SortedSet<Integer> getTagList() {
    return this.tagList;
  }

  public SortedSet<CategoryWeight> getSiteCategories() {
    return this.siteCategories;
  }

  public Map<String, SortedSet<CategoryWeight>> getSiteDemogMap() {
    return this.siteDemogMap;
  }

  public String getStatus() {
    return this.status;
  }

  public Set<String> getTestDeviceIds() {
    return this.testDeviceIds;
  }

  public boolean isEnableBolt() {
    return this.enableBolt;
  }

  public boolean isEnableEcpmGoal() {
    return this.enableEcpmGoal;
  }

  public double getEcpmGoal() {
    return this.ecpmGoal;
  }

  public Set<String> getTestIpList() {
    return this.testIpList;
  }

  public boolean isNfrEnabled() {
    return this.isNfrEnabled;
  }

  public boolean isCPMOnly() {
    return this.isCPMOnly;
  }

  public boolean isTestMode() {
    return this.isTestMode;
  }

  public boolean isRtaSite() {
    return this.isRtaSite;
  }

  public boolean isManual() {
    return this.isManual;
  }

  public boolean isIbSite() {
    return this.ibSite;
  }

  public int getCommonDeviceOrientation() {
    return this.commonDeviceOrientation;
  }

  public boolean isEnableAllDefaultTemplates() {
    return this.enableAllDefaultTemplates;
  }

  public Set<Long> getDefaultTemplateInclusionList() {
    return this.defaultTemplateInclusionList;
  }

  public Set<Long> getCustomTemplateInclusionList() {
    return this.customTemplateInclusionList;
  }

  public boolean isEnableSystemTemplateFallback() {
    return this.enableSystemTemplateFallback;
  }

  public int getDomainTraffic() {
    return this.domainTraffic;
  }

  public long getDefaultSiteSlotId() {
    return this.defaultSiteSlotId;
  }

  /**
   * Builder for Site
   */
  public static class Builder {
    /**
     * Every field declared in this class, count included, raises the threshold that verifyBuild
     * checks, so a new field here needs a setter that increments count or build() will start
     * failing.
     */
    private Long id;
    private String publisherId;
    private String siteId;
    private String siteName;
    private SiteStatus siteStatus;
    private int siteType;
    private java.net.URI siteUrl;
    private double pubShare;
    private int sitePlatform;
    private Set<Long> flexCategories;
    private Set<Integer> contentPreferences;
    private SortedSet<Integer> tagList;
    private boolean acceptSelfServe;
    private SortedSet<CategoryWeight> siteCategories;
    private Map<String, SortedSet<CategoryWeight>> siteDemogMap;
    private String status;
    private Set<String> testDeviceIds;
    private boolean enableBolt;
    private boolean enableEcpmGoal;
    private double ecpmGoal;
    private Set<String> testIpList;
    private boolean isNfrEnabled;
    private int domainTraffic;
    private boolean ibSite;
    private long defaultSiteSlotId;

    private boolean beaconEnabled = false;
    private boolean acceptDemog;
    private Category category;
    private boolean acceptThirdPartyAds;
    private AllowedFormats bannerAllowed;
    private boolean allowBanner;
    private boolean isAdult;
    private boolean isManual;
    private int siteCategory;
    private boolean isDefaultPresent;
    private Boolean acceptRichMediaOnWeb;
    private AdvInclusionType advAdInclFlag;
    private boolean isRtaSite;
    private boolean allowCategoryTargeting;
    private double cpcFloor;
    private double cpmFloor;
    private boolean isCPMOnly;
    private boolean isTestMode;
    /**
     * Used only when setSitePlatform is never called; that setter overwrites it for every platform
     * code.
     */
    private String platFormName = "WAP";

    private int commonDeviceOrientation;

    private boolean enableAllDefaultTemplates;
    private Set<Long> defaultTemplateInclusionList;
    private Set<Long> customTemplateInclusionList;
    private boolean enableSystemTemplateFallback;

    /**
     * Counts setter calls, not distinct fields: calling one setter twice adds twice, and setters
     * that fill several fields add one per field, so the total can reach the threshold while some
     * fields are still untouched.
     */
    protected int count = 0;

    public Builder setId(final Long id) {
      this.count++;
      this.id = id;
      return this;
    }

    public Builder setSiteId(final String siteId) {
      this.count++;
      this.siteId = siteId;
      return this;
    }

    public Builder setSiteName(final String siteName) {
      this.count++;
      this.siteName = siteName;
      return this;
    }

    public Builder setSiteType(final int siteType) {
      this.count++;
      this.siteType = siteType;
      return this;
    }

    public Builder setSiteUrl(final java.net.URI siteUrl) {
      this.count++;
      this.siteUrl = siteUrl;
      return this;
    }

    public Builder setPublisherId(final String publisherId) {
      this.count++;
      this.publisherId = publisherId;
      return this;
    }

    public Builder setSiteStatus(final SiteStatus siteStatus) {
      this.count++;
      this.siteStatus = siteStatus;
      return this;
    }

    public Builder setBeaconEnabled(final boolean beaconEnabled) {
      this.count++;
      this.beaconEnabled = beaconEnabled;
      return this;
    }

    public Builder setAcceptDemog(final boolean acceptDemog) {
      this.count++;
      this.acceptDemog = acceptDemog;
      return this;
    }

    public Builder setPubShare(final double pubShare) {
      this.count++;
      this.pubShare = pubShare;
      return this;
    }

    /**
     * Maps the raw category code to the stored code, the Category and the adult flag: 0 gives
     * PERFORMANCE, 1 gives MATURE with isAdult true, and any other value, negatives included,
     * gives FAMILY_SAFE.
     */
    public Builder setSiteCategory(final int categoryCode) {
      this.count++;
      this.siteCategory = categoryCode;
      if (categoryCode == 0) {
        this.category = Category.PERFORMANCE;
        this.isAdult = false;
      } else if (categoryCode == 1) {
        this.category = Category.MATURE;
        this.isAdult = true;
      } else {
        this.category = Category.FAMILY_SAFE;
        this.isAdult = false;
      }
      // Together with the increment above this adds three, one each for siteCategory, category and
      // isAdult, since category and isAdult have no setters of their own.
      this.count += 2;

      return this;
    }

    /**
     * Code 0 means text only with allowBanner false; 1 gives TEXTBANNER and any other value, such
     * as 2 or -1, gives BANNER, both with allowBanner true.
     */
    public Builder setAllowBanner(final int allowBanner) {
      if (allowBanner == 0) {
        this.bannerAllowed = AllowedFormats.TEXT;
        this.allowBanner = false;
      } else {
        if (allowBanner == 1) {
          this.bannerAllowed = AllowedFormats.TEXTBANNER;
        } else {
          this.bannerAllowed = AllowedFormats.BANNER;
        }
        this.allowBanner = true;
      }
      // Adds two, for bannerAllowed and allowBanner, which this one call fills.
      this.count += 2;
      return this;
    }

    /**
     * Platform codes 2 and 3 collapse to sitePlatform 1 with names IPHONE and ANDROID; every other
     * code, 0 and 1 included, gives sitePlatform 2 and WAP. For example 3 yields (1, ANDROID) and
     * 5 yields (2, WAP).
     */
    public Builder setSitePlatform(final int platform) {
      if (platform == 2 || platform == 3) {
        this.sitePlatform = 1;
      } else {
        this.sitePlatform = 2;
      }
      if (platform == 2) {
        this.platFormName = "IPHONE";
      } else if (platform == 3) {
        this.platFormName = "ANDROID";
      } else {
        this.platFormName = "WAP";
      }
      // Adds two, for sitePlatform and platFormName.
      this.count += 2;
      return this;
    }

    public Builder setIsManual(final boolean isManual) {
      this.count++;
      this.isManual = isManual;
      return this;
    }

    /**
     * The set is read at once to derive ibSite, so a null set throws NullPointerException; this
     * call counts twice, once here and once inside setIbSite.
     */
    public Builder setFlexCategories(final Set<Long> flexCategories) {
      this.count++;
      this.flexCategories = flexCategories;
      // The int constant is wrapped as a Long because a boxed Integer never equals a Long, so
      // looking up a plain 1 would leave ibSite false for every input. A later direct setIbSite
      // call overwrites this derived value.
      setIbSite(flexCategories.contains(new Long(IB_FLEX_CATEGORY)));
      return this;
    }

    public Builder setIbSite(final boolean ibSite) {
      this.count++;
      this.ibSite = ibSite;
      return this;
    }

    public Builder setContentPreferences(final Set<Integer> contentPreferences) {
      this.count++;
      this.contentPreferences = contentPreferences;
      return this;
    }

    public Builder setTagList(final SortedSet<Integer> tagList) {
      this.count++;
      this.tagList = tagList;
      return this;
    }

    public Builder setAcceptSelfServe(final boolean acceptSelfServe) {
      this.count++;
      this.acceptSelfServe = acceptSelfServe;
      return this;
    }

    public Builder setIsDefaultPresent(final boolean isDefaultPresent) {
      this.count++;
      this.isDefaultPresent = isDefaultPresent;
      return this;
    }

    public Builder setAcceptRichMediaOnWeb(final Boolean acceptRichMediaOnWeb) {
      this.count++;
      this.acceptRichMediaOnWeb = acceptRichMediaOnWeb;
      return this;
    }

    /**
     * Takes no argument and derives its value from state already in the Builder, so it must run
     * after setAllowBanner and setSiteCategory; called earlier it sees allowBanner false and
     * yields false.
     */
    public Builder setIsRtaSite() {
      this.count++;
      // True only when banners are allowed and the category is FAMILY_SAFE or PERFORMANCE: banner
      // code 1 with category code 2 gives true, while category code 1 (MATURE) or banner code 0
      // gives false.
      this.isRtaSite = (this.allowBanner && (this.category == Category.FAMILY_SAFE || this.category
          == Category.PERFORMANCE));
      return this;
    }

    public Builder setAcceptThirdPartyAds(final boolean acceptThirdPartyAds) {
      this.count++;
      this.acceptThirdPartyAds = acceptThirdPartyAds;
      return this;
    }

    /**
     * Matches case-insensitively: "adv" or "ADV" gives ADVERTISER, "ad" or "Ad" gives AD, and any
     * other string gives NONE; a null argument throws NullPointerException.
     */
    public Builder setAdvAdInclFlag(final String advAdInclFlag) {
      if (advAdInclFlag.equalsIgnoreCase("adv")) {
        this.advAdInclFlag = AdvInclusionType.ADVERTISER;
      } else if (advAdInclFlag.equalsIgnoreCase("ad")) {
        this.advAdInclFlag = AdvInclusionType.AD;
      } else {
        this.advAdInclFlag = AdvInclusionType.NONE;
      }
      this.count++;
      return this;
    }

    public Builder setSiteCategories(final SortedSet<CategoryWeight> siteCategories) {
      this.count++;
      this.siteCategories = siteCategories;
      return this;
    }

    public Builder setSiteDemogMap(final Map<String, SortedSet<CategoryWeight>> siteDemogMap) {
      this.count++;
      this.siteDemogMap = siteDemogMap;
      return this;
    }

    public Builder setAllowCategoryTargeting(final boolean allowCategoryTargeting) {
      this.count++;
      this.allowCategoryTargeting = allowCategoryTargeting;
      return this;
    }

    public Builder setStatus(final String status) {
      this.count++;
      this.status = status;
      return this;
    }

    public Builder setCpcFloor(final double cpcFloor) {
      this.count++;
      this.cpcFloor = cpcFloor;
      return this;
    }

    public Builder setCpmFloor(final double cpmFloor) {
      this.count++;
      this.cpmFloor = cpmFloor;
      return this;
    }

    public Builder setIsCpmOnly(final boolean isCPMOnly) {
      this.count++;
      this.isCPMOnly = isCPMOnly;
      return this;
    }

    public Builder setIsTestMode(final boolean isTestMode) {
      this.count++;
      this.isTestMode = isTestMode;
      return this;
    }

    public Builder setTestDeviceIds(final Set<String> testDeviceIds) {
      this.count++;
      this.testDeviceIds = testDeviceIds;
      return this;
    }

    public Builder setEnableBolt(final boolean enableBolt) {
      this.count++;
      this.enableBolt = enableBolt;
      return this;
    }

    public Builder setEnableEcpmGoal(final boolean enableEcpmGoal) {
      this.count++;
      this.enableEcpmGoal = enableEcpmGoal;
      return this;
    }

    public Builder setEcpmGoal(final double ecpmGoal) {
      this.count++;
      this.ecpmGoal = ecpmGoal;
      return this;
    }

    public Builder setTestIpList(final Set<String> testIpList) {
      this.count++;
      this.testIpList = testIpList;
      return this;
    }

    public Builder setIsNfrEnabled(final boolean isNfrEnabled) {
      this.count++;
      this.isNfrEnabled = isNfrEnabled;
      return this;
    }

    public Builder setCommonDeviceOrientation(final int commonDeviceOrientation) {
      this.count++;
      this.commonDeviceOrientation = commonDeviceOrientation;
      return this;
    }

    public Builder setEnableAllDefaultTemplates(final boolean enableAllDefaultTemplates) {
      this.count++;
      this.enableAllDefaultTemplates = enableAllDefaultTemplates;
      return this;
    }

    public Builder setDefaultTemplateInclusionList(final Set<Long> defaultTemplateInclusionList) {
      this.count++;
      this.defaultTemplateInclusionList = defaultTemplateInclusionList;
      return this;
    }

    public Builder setCustomTemplateInclusionList(final Set<Long> customTemplateInclusionList) {
      this.count++;
      this.customTemplateInclusionList = customTemplateInclusionList;
      return this;
    }

    public Builder setEnableSystemTemplateFallback(final boolean enableSystemTemplateFallback) {
      this.count++;
      this.enableSystemTemplateFallback = enableSystemTemplateFallback;
      return this;
    }

    public Builder setDomainTraffic(final int domainTraffic) {
      this.count++;
      this.domainTraffic = domainTraffic;
      return this;
    }

    public Builder setDefaultSiteSlotId(final long defaultSiteSlotId) {
      this.count++;
      this.defaultSiteSlotId = defaultSiteSlotId;
      return this;
    }

    /**
     * The private constructor is reached only after verifyBuild accepts the counter.
     */
    public Site build() {
      if (verifyBuild()) {
        return new Site(this);
      } else {
        // The message reports the counter and the same threshold verifyBuild uses, for example
        // "Site object cannot be created with 40 variables Expected 49" for the 50 fields declared
        // in this Builder.
        throw new IllegalArgumentException("Site object cannot be created with " + count
            + " variables Expected " + (Builder.class.getDeclaredFields().length - 1));
      }
    }

    // Every declared field except the counter itself must have been set
    protected boolean verifyBuild() {
      // With the 50 fields declared above the threshold is 49. Calling every setter once adds up
      // to 50, since setSiteCategory adds three and setAllowBanner, setSitePlatform and
      // setFlexCategories add two each; leaving out the separate setIbSite call gives exactly 49,
      // which passes, while also omitting any other one-count setter gives 48 and makes build()
      // throw.
      return count >= Builder.class.getDeclaredFields().length - 1;
    }
  }
}
