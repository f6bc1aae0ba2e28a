/*
 * Builds Site entities from database rows and answers queries over them for a stats-maintaining
 * repository. buildObjectFromRow reads each column and returns an error entity tagged with one of
 * the public codes when the URL is null or unparseable, or content preferences or tags are empty.
 * Otherwise it passes every value to Site.Builder. The JSON columns for site categories and
 * demographics go through buildSiteCategorySet and buildDemogMap, which share
 * extractCategoryWeights. isObjectToBeDeleted and queryUniqueResult override the base repository's
 * behaviour.
 */
package com.inmobi.phoenix.repository.site;

import com.google.common.collect.ImmutableSet;
import com.inmobi.phoenix.batteries.data.AbstractStatsMaintainingDBRepository;
import com.inmobi.phoenix.batteries.data.DBEntity;
import com.inmobi.phoenix.batteries.data.EntityError;
import com.inmobi.phoenix.batteries.data.HashIndexKeyBuilder;
import com.inmobi.phoenix.batteries.data.rdbmsrow.NullAsZeroResultSetRow;
import com.inmobi.phoenix.batteries.data.rdbmsrow.ResultSetRow;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.site.CategoryWeight;
import com.inmobi.phoenix.entity.site.Site;
import com.inmobi.phoenix.exception.RepositoryException;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class SiteRepository extends
		AbstractStatsMaintainingDBRepository<Site, Long> {

  /**
   * Error codes carried by EntityError; each one matches one early return in buildObjectFromRow.
   */
  public static final String SITE_URL_NULL = "SITE_URL_NULL";
  public static final String MISSING_CONTENT_PREF = "MISSING_CONTENT_PREF";
  public static final String MISSING_TAG_LIST = "MISSING_TAG_LIST";
  /**
   * The only accepted ad_approval values, compared ignoring case; anything else makes
   * buildObjectFromRow throw instead of returning an error entity.
   */
  private static final String MANUAL = "manual";
  private static final String AUTO = "auto";
  public static final String URL_SYNTAX_ERROR = "URL_SYNTAX_ERROR";

  @Override
  public boolean isObjectToBeDeleted(Site site) {
    // Status comparison is exact and case-sensitive, so "Inactive" would not count; a site without
    // a URL is also dropped.
    return site.getStatus().equals("inactive") || site.getStatus().equals("rejected") || site.getSiteUrl() == null;
  }

  /**
   * Error entities and built sites both carry the row's modified_on time. An unknown ad_approval
   * value is the one case that escapes as RepositoryException rather than an error entity.
   */
  public DBEntity<Site, Long> buildObjectFromRow(ResultSetRow resultSetRow) throws RepositoryException {
    // parsing the resultSetRow as per require data types
    NullAsZeroResultSetRow row = new NullAsZeroResultSetRow(resultSetRow);
    Timestamp modifyTime = row.getTimestamp("modified_on");
    String siteId = row.getString("id");
    Long siteIncId = row.getLong("inc_id");
    if (logger.isDebugEnabled()) {
      logger.debug("Got site with id = " + siteId + " and inc_id = "
                + siteIncId + " from DB");
    }
    String siteStatus = row.getString("status");
    boolean serveTpAds = row.getBoolean("serve_tp_ads");

    int siteType = row.getInt("site_type_id");
    String siteName = row.getString("site_name");

    URI siteURL;
    try {
      String siteUrlString = row.getString("site_url");
      // The URL is checked before anything else, so a row missing both URL and tags reports
      // SITE_URL_NULL.
      if (null == siteUrlString) {
        logger.info("Site url is null for inc_id = " + siteIncId);
        return new DBEntity<Site, Long>(new EntityError<Long>(siteIncId,
            SITE_URL_NULL), modifyTime);
      }
      siteURL = new URI(siteUrlString);
    } catch (URISyntaxException ex) {
      logger.error(String.format(
          "Error while parsing url = %s for siteid = %s",
          row.getString("site_url"), siteId), ex);
      return new DBEntity<Site, Long>(new EntityError<Long>(siteIncId,
          URL_SYNTAX_ERROR), modifyTime);
    }

    String publisherId = row.getString("pub_id");    
    boolean beacon = row.getBoolean("beacon");
    boolean acceptDemog = row.getBoolean("accept_demog");
    int isAdult = row.getInt("is_adult");
    int allowBanner = row.getInt("allow_banner");
    double pubShare = row.getDouble("pub_share");
    Set<Long> flexCategories = extractLongSetColumn(row, "flex_category");
    long platformIdLong = row.getLong("platform_type_id");
    // Narrowed to int for the builder; a value outside int range would wrap.
    int platformId = (int) platformIdLong;
    String adApproval = row.getString("ad_approval");
    Set<Integer> contentPreferences = extractIntegerSetColumn(row,
        "content_preferences");
    // extractIntegerSetColumn returns an empty set rather than null for an absent array, so both
    // cases reach MISSING_CONTENT_PREF.
    if (contentPreferences == null || contentPreferences.isEmpty()) {
      return new DBEntity<Site, Long>(new EntityError<Long>(siteIncId,
          MISSING_CONTENT_PREF), modifyTime);
    }
    // The TreeSet keeps tags in ascending order and drops duplicates.
    SortedSet<Integer> tagList = new TreeSet<Integer>(extractIntegerSetColumn(row, "tag_list"));
    boolean isDefaultPresent = false;
    boolean acceptSelfServe = row.getBoolean("accept_self_serve");

    if (tagList == null || tagList.isEmpty()) {
      return new DBEntity<Site, Long>(new EntityError<Long>(siteIncId,
          MISSING_TAG_LIST), modifyTime);
    } else if (tagList.contains(1)) {
      isDefaultPresent = true;
    }
    boolean isManual;
    if (MANUAL.equalsIgnoreCase(adApproval)) {
      isManual = true;
    }
    else if (AUTO.equalsIgnoreCase(adApproval)) {
      isManual = false;
    } else {
      throw new RepositoryException("Unknown value for ad approval type: "
                                    + adApproval);
    }
    Boolean acceptRmOnWeb = row.getBoolean("accept_rich_media_on_web");
    // A null value is read as false.
    acceptRmOnWeb = (acceptRmOnWeb == null) ? false : acceptRmOnWeb;
    String advAdInclFlag = row.getString("adv_ad_incl_flag");
    String siteCategories = row.getString("site_categories");
    String siteDemog = row.getString("site_demog");

    SortedSet<CategoryWeight> siteCategoriesList = null;
    // A malformed categories field is logged and replaced by an empty set below, so the site still
    // loads without category weights.
    if (!StringUtils.isEmpty(siteCategories)) {
      try {
        siteCategoriesList = buildSiteCategorySet(siteCategories);
      } catch (Exception e) {
        logger.error("Error while parsing site categories field", e);
      }
    }
    if (siteCategoriesList == null) {
    	siteCategoriesList= new TreeSet<>();
    }

    Map<String, SortedSet<CategoryWeight>> demogMap = null;
    if (!StringUtils.isEmpty(siteDemog)) {
      try {
        // As with categories, a demog parse failure only leaves an empty map.
        demogMap = buildDemogMap(siteDemog);
      } catch (Exception e) {
        logger.error("Error while parsing site demog field", e);
      }
    }
    if (demogMap == null) {
    	demogMap = new HashMap<>();
    }
    boolean allowCategoryTargeting = row.getBoolean("allow_category_targeting");
    double cpcFloor = row.getDouble("cpc_floor");
    double cpmFloor = row.getDouble("cpm_floor");
    boolean isCpmOnly = row.getBoolean("is_cpm_only");
    boolean isTestMode =  row.getBoolean("is_test_mode");
    Object testDevicesArray = row.getArray("test_devices");
    Set<String> testDevicesList = new HashSet<String>();
    if (testDevicesArray != null) {
      // The array is cast to String[]; a null array yields an empty set.
      testDevicesList.addAll(Arrays.asList((String[]) testDevicesArray));
    }
    boolean enableBolt = row.getBoolean("enable_bolt");
    int commonDeviceOrientation = row.getInt("common_device_orientation");
    boolean enableEcpmGoal = row.getBoolean("enable_ecpm_goal");
    double ecpmGoal = row.getDouble("ecpm_goal");
    Object testIpsArray = row.getArray("ip_list");
    Set<String> testIpList = new HashSet<String>();
    if (testIpsArray != null) {
    	testIpList.addAll(Arrays.asList((String[]) testIpsArray));
    }
    boolean isNfrEnabled = row.getBoolean("is_nfr_enabled");    
    
    //domain_traffic "wap" maps to 2, anything else to 1
    String domainTrafficStr = row.getString("domain_traffic");
    int domainTraffic = 1;
    // For example " WAP " trims to "wap" and gives 2, while "web" keeps 1.
    if (domainTrafficStr.trim().equalsIgnoreCase("wap")) {
      domainTraffic = 2;
    }
    long defaultSiteSlotID = row.getLong("default_slot_id");
    boolean enableAllDefaultTemplates = row.getBoolean("all_default_templates_enabled");
    Long[] defaultTemplatesInclusionArray = (Long[]) row.getArray("default_template_ids");
    // A null array becomes an empty immutable set; copyOf also drops duplicate ids.
    Set<Long> defaultTemplatesInclusionList = (defaultTemplatesInclusionArray == null) ? ImmutableSet.<Long>of():ImmutableSet.<Long>copyOf(defaultTemplatesInclusionArray);
    Long[] customTemplatesInclusionArray = (Long[]) row.getArray("custom_template_ids");
    Set<Long> customTemplatesInclusionList = (customTemplatesInclusionArray == null) ? ImmutableSet.<Long>of():ImmutableSet.<Long>copyOf(customTemplatesInclusionArray);
    boolean enableSystemTemplateFallback = row.getBoolean("fallback_enabled");
    
    // The site status is always set to ACTIVE here, while the raw status string read from the row
    // is stored separately through setStatus.
    Site siteObject = new Site.Builder().setId(siteIncId).setSiteId(siteId).setSiteName(siteName).setSiteType(siteType)
        .setSiteUrl(siteURL).setPublisherId(publisherId).setSiteStatus(Site.SiteStatus.ACTIVE).setBeaconEnabled(beacon)
        .setAcceptDemog(acceptDemog).setPubShare(pubShare).setSiteCategory(isAdult).setAllowBanner(allowBanner)
        .setSitePlatform(platformId).setIsManual(isManual).setFlexCategories(flexCategories)
        .setContentPreferences(contentPreferences).setTagList(tagList).setIsDefaultPresent(isDefaultPresent)
        .setAcceptSelfServe(acceptSelfServe).setAcceptRichMediaOnWeb(acceptRmOnWeb).setAcceptThirdPartyAds(serveTpAds)
        .setIsRtaSite().setAdvAdInclFlag(advAdInclFlag)
        .setSiteCategories(siteCategoriesList).setSiteDemogMap(demogMap).setAllowCategoryTargeting(allowCategoryTargeting)
        .setStatus(siteStatus).setCpcFloor(cpcFloor).setCpmFloor(cpmFloor).setIsCpmOnly(isCpmOnly).setIsTestMode(isTestMode)
        .setTestDeviceIds(testDevicesList).setEnableBolt(enableBolt).setEnableEcpmGoal(enableEcpmGoal).setEcpmGoal(ecpmGoal)
        .setTestIpList(testIpList).setIsNfrEnabled(isNfrEnabled).setCommonDeviceOrientation(commonDeviceOrientation)
        .setEnableAllDefaultTemplates(enableAllDefaultTemplates).setDefaultTemplateInclusionList(defaultTemplatesInclusionList)
        .setCustomTemplateInclusionList(customTemplatesInclusionList).setEnableSystemTemplateFallback(enableSystemTemplateFallback)
        .setDomainTraffic(domainTraffic).setDefaultSiteSlotId(defaultSiteSlotID).build();
    logger.debug("Adding siteid = " + siteObject.getSiteId() + " sitename = "
              + siteObject.getSiteName() + siteObject.toString());
    return new DBEntity<Site, Long>(siteObject, modifyTime);

  }

  /**
   * Turns a JSON object of category id to weight into sorted CategoryWeight entries, e.g. {"12":
   * 0.5, "7": "1.25"} gives (12, 0.5) and (7, 1.25). Weights go through toString, so numbers and
   * numeric strings both parse. A non-integer key throws NumberFormatException. Entries the
   * comparator treats as equal collapse into one.
   */
  private SortedSet<CategoryWeight> extractCategoryWeights(JSONObject jsonObject) {
    SortedSet<CategoryWeight> set = new TreeSet<CategoryWeight>(CategoryWeight.categoryWeightComparator()); 
    for (Object key : jsonObject.keySet()) {
      Integer categoryId = Integer.parseInt((String) key);
      Double weight = Double.parseDouble(jsonObject.get(key).toString());
      CategoryWeight categoryWeight = new CategoryWeight(categoryId, weight);
      set.add(categoryWeight);
    }
    return set;
  }

  /**
   * Parses the site_categories column as one JSON object of weights; a non-object top level fails
   * the cast and the caller logs it.
   */
  protected SortedSet<CategoryWeight> buildSiteCategorySet(String siteCategoryJson) throws ParseException {
    JSONParser jsonParser = new JSONParser();
    JSONObject jsonObject = (JSONObject) jsonParser.parse(siteCategoryJson);
    return extractCategoryWeights(jsonObject);
  }
  
  /**
   * Expects an object of objects, e.g. {"gender": {"1": 0.6}} maps "gender" to one weight set; a
   * non-object inner value throws ClassCastException, which the caller logs.
   */
  protected Map<String, SortedSet<CategoryWeight>> buildDemogMap(String demogJson) throws ParseException {
    Map<String, SortedSet<CategoryWeight>> demogMap = new HashMap<>();
    JSONParser jsonParser = new JSONParser();
    JSONObject demogJsonObject = (JSONObject) jsonParser.parse(demogJson);
    for (Object key : demogJsonObject.keySet()) {
      JSONObject value = (JSONObject) demogJsonObject.get(key);
      demogMap.put((String) key, extractCategoryWeights(value));
    }
    return demogMap;
  }

  /**
   * Reads an SQL array column as Long[]; a null array gives an empty set and repeated values
   * collapse.
   */
  private Set<Long> extractLongSetColumn(NullAsZeroResultSetRow row, String columnId) {
    Set<Long> longSet = new HashSet<>();
    Long[] columnValues = (Long[]) row.getArray(columnId);
    if (columnValues != null) {
      longSet.addAll(Arrays.asList(columnValues));
    }
    return longSet;
  }

  /**
   * Same as extractLongSetColumn but for Integer[] columns.
   */
  private Set<Integer> extractIntegerSetColumn(NullAsZeroResultSetRow row, String columnId) {
    Set<Integer> intSet = new HashSet<>();
    Integer[] columnValues = (Integer[]) row.getArray(columnId);
    if (columnValues != null) {
      intSet.addAll(Arrays.asList(columnValues));
    }
    return intSet;
  }

  public HashIndexKeyBuilder<Site> getHashIndexKeyBuilder(String className) {
    // Only the fully qualified SiteIdQuery class name gets a builder; every other name returns
    // null.
    if (className.equals("com.inmobi.phoenix.repository.site.SiteIdQuery")) {
      return new SiteIdQuery();
    }
    return null;
  }

  @Override
  public Site queryUniqueResult(RepositoryQuery siteQuery)
	      throws RepositoryException {
    Collection<Site> siteResultSet = query(siteQuery);
    // A null or empty result gives null.
    if (siteResultSet == null || siteResultSet.size() == 0) {
      return null;
    } else if (siteResultSet.size() >= 1) {
      // With several matches this returns whichever the collection yields first; no uniqueness is
      // enforced.
      return (Site) siteResultSet.toArray()[0];
    }
    return null;
  }
}
