/*
 * Turns database rows into Ad entities for an in-memory repository, checking and parsing the
 * creative JSON held in each row. buildObjectFromRow reads the row's columns and maps the pricing
 * model and is_adult values. It then turns each element of the creative_json array into a
 * CreativeEntity with the help of parseCreativeValueJson, extractCapabilities and
 * extractProperties. Any rejected row yields an EntityError carrying inc_id and modified_on in
 * place of an Ad. META creatives are also pushed into the shared JpathIndexer. init must run
 * before queries so that the AdGroupIdQuery index is prepared.
 */
package com.inmobi.phoenix.repository.advertisement;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableList;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.inmobi.adserve.adtemplate.repository.JpathIndexer;
import com.inmobi.adserve.types.Category;
import com.inmobi.phoenix.batteries.data.AbstractStatsMaintainingDBRepository;
import com.inmobi.phoenix.batteries.data.DBEntity;
import com.inmobi.phoenix.batteries.data.EntityError;
import com.inmobi.phoenix.batteries.data.HashIndexKeyBuilder;
import com.inmobi.phoenix.batteries.data.rdbmsrow.NullAsZeroResultSetRow;
import com.inmobi.phoenix.batteries.data.rdbmsrow.ResultSetRow;
import com.inmobi.phoenix.data.Repository;
import com.inmobi.phoenix.data.RepositoryManager;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.adgroup.AdGroup;
import com.inmobi.phoenix.entity.advertisement.Ad;
import com.inmobi.phoenix.entity.advertisement.CreativeEntity;
import com.inmobi.phoenix.entity.advertisement.creative.AdTagCreative;
import com.inmobi.phoenix.entity.advertisement.creative.ContentProvider;
import com.inmobi.phoenix.entity.advertisement.creative.CreativeContentType;
import com.inmobi.phoenix.entity.advertisement.creative.CreativeProperty;
import com.inmobi.phoenix.entity.advertisement.creative.CreativeType;
import com.inmobi.phoenix.entity.advertisement.creative.CreativeValue;
import com.inmobi.phoenix.entity.advertisement.creative.MetaJsonCreative;
import com.inmobi.phoenix.entity.advertisement.creative.RichMediaSproutCreative;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.exception.RepositoryException;
import com.inmobi.phoenix.exception.UnpreparedException;
import com.jayway.jsonpath.spi.JsonProviderFactory;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRepository extends AbstractStatsMaintainingDBRepository<Ad, Long> implements RepositoryManager {

  /**
   * Checks only the shape of Base64: a length that is a multiple of four, the standard alphabet,
   * and at most two '=' at the end. For example "QUJD" matches, while "abc" (length three) and any
   * text with '<' do not.
   */
  private static final Pattern base64Pattern = Pattern
      .compile("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$");

  /**
   * Error codes stored in the EntityError that replaces an Ad when its row is rejected.
   */
  private static final String NO_CREATIVE_ERROR = "NO_CREATIVE_ERROR";
  private static final String INVALID_CREATIVE_TYPE_ERROR = "INVALID_CREATIVE_TYPE_ERROR";
  private static final String NULL_VALUE_ERROR = "NULL_VALUE_ERROR";
  private static final String INVALID_CREATIVE_ERROR = "INVALID_CREATIVE_ERROR";
  private static final String CREATIVE_TYPE_CONTENT_PROVIDER_MISMATCH_ERROR =
      "CREATIVE_TYPE_CONTENT_PROVIDER_MISMATCH_ERROR";
  public static final String UNKNOWN_MARKETPLACE = "UNKNOWN_MARKETPLACE";
  public static final String INVALID_JSON_ERROR = "INVALID_JSON_ERROR";
  public static final String APP_META_MISSING = "APP_META_MISSING";
  /**
   * Given by the caller and shared with it; only META creatives are sent to it, one at a time as
   * they are parsed.
   */
  private final JpathIndexer jpathIndexer;

  public AdRepository(final JpathIndexer jpathIndexer) {
    this.jpathIndexer = jpathIndexer;
  }

  @Override
  public void init(final Logger logger, final Configuration config, final String instanceName)
      throws InitializationException {
    // Call the superclass
    super.init(logger, config, instanceName);
    // Prepare the indices.
    try {
      // Runs after super.init. A RepositoryException is wrapped so that a failed index stops
      // initialization instead of leaving the index unprepared.
      this.prepare(AdGroupIdQuery.class);
    } catch (RepositoryException e) {
      throw new InitializationException("Error while preparing AdGroupIdQuery index : ", e);
    }

  }

  @Override
  public boolean isObjectToBeDeleted(final Ad entity) {
    // The comparison is case-sensitive, so any status other than exactly "activated", such as
    // "Activated" or "paused", marks the ad for deletion.
    return !entity.getStatus().equals("activated");
  }

  @Override
  public DBEntity<Ad, Long> buildObjectFromRow(final ResultSetRow rs) throws RepositoryException {
    final NullAsZeroResultSetRow dbRowObject = new NullAsZeroResultSetRow(rs);

    final Timestamp modifyTime = dbRowObject.getTimestamp("modified_on");

    final Long adIncId = dbRowObject.getLong("inc_id");

    final String status = dbRowObject.getString("status");

    final int adVersion = dbRowObject.getInt("version");
    final String adId = dbRowObject.getString("ad_id");
    final String adName = dbRowObject.getString("name");
    final String advertiserId = dbRowObject.getString("advertiser_id");

    /*
     * The mapping from DB to logic layer for "is_adult" is -
     * 0 => No 1 => Yes 2 => Family safe
     */
    final int isAdult = dbRowObject.getInt("is_adult");
    // A null landing_url becomes an empty string; other values have leading and trailing
    // whitespace trimmed.
    String landingURL = dbRowObject.getString("landing_url");
    if (landingURL == null) {
      landingURL = "";
    } else {
      landingURL = landingURL.trim();
    }

    /*
     * The mapping from DB is_adult attribute to Category enum
     * 0 => PERFORMANCE
     * 1 => MATURE
     * 2 => FAMILY_SAFE
     */

    Category category = Category.PERFORMANCE;
    // Any is_adult value other than 1 or 2, including unexpected ones such as 5, keeps the
    // PERFORMANCE default.
    if (isAdult == 1) {
      category = Category.MATURE;
    } else if (isAdult == 2) {
      category = Category.FAMILY_SAFE;
    }
    final boolean adroitFeedbackEnabled = dbRowObject.getBoolean("roi_feedback_switch");
    final double ecpcFactor = dbRowObject.getDouble("roi_ecpc_factor");
    String adTileUrl = dbRowObject.getString("brand_tile_image");
    // A null tile URL becomes empty but, unlike the landing URL, is not trimmed.
    if (null == adTileUrl) {
      adTileUrl = "";
    }

    final String pricingModel = dbRowObject.getString("pricing_model");
    AdGroup.MarketPlace marketPlace = null;
    // The match ignores case, so "CPM" and "cpm" both map to CPM. Any other value, null included,
    // rejects the whole row before any creative is parsed, so nothing reaches the JpathIndexer.
    if ("cpc".equalsIgnoreCase(pricingModel)) {
      marketPlace = AdGroup.MarketPlace.CPC;
    } else if ("cpm".equalsIgnoreCase(pricingModel)) {
      marketPlace = AdGroup.MarketPlace.CPM;
    } else {
      logger.error("Read unknown marketplace " + pricingModel + " while reading ad : " + adId);
      return new DBEntity<>(new EntityError(adIncId, UNKNOWN_MARKETPLACE), modifyTime);
    }
    final String campaignId = dbRowObject.getString("campaign_id");
    final String adGroupId = dbRowObject.getString("ad_group_id");
    final String roiURLStatusStr = dbRowObject.getString("roi_url_status");
    final boolean blindedSiteEnabled = dbRowObject.getBoolean("blinded_site_enabled");

    boolean roiGuidStatus = false;
    boolean roiSiteStatus = false;
    // The GUID flag is set for "activated" or "siteimpression" in any case; the site flag simply
    // mirrors blinded_site_enabled.
    if (roiURLStatusStr.equalsIgnoreCase("activated") || roiURLStatusStr.equalsIgnoreCase("siteimpression")) {
      roiGuidStatus = true;
    }
    if (blindedSiteEnabled) {
      roiSiteStatus = true;
    }

    // Retrieve Creative JSON
    final String creativeJsonString = dbRowObject.getString("creative_json");

    // Filled in the same order as the JSON array; the first element later decides the ad format.
    final List<CreativeEntity> creativeList = new ArrayList<CreativeEntity>();
    if (StringUtils.isNotEmpty(creativeJsonString)) {
      try {
        JSONArray creativeArray = new JSONArray(creativeJsonString);
        int arraySize = creativeArray.length();
        for (int creativeCount = 0; creativeCount < arraySize; creativeCount++) {
          JSONObject creative = creativeArray.getJSONObject(creativeCount);
          // Retrieve creative details
          Integer creativeId = creative.getInt("id");
          // An unknown type id rejects the whole ad. META creatives earlier in the array have
          // already been sent to the JpathIndexer by then.
          int typeValue = creative.getInt("creative_type_id");
          CreativeType creativeType = CreativeType.fromValue(typeValue);
          if (creativeType == null) {
            return new DBEntity<>(new EntityError(adIncId, INVALID_CREATIVE_TYPE_ERROR), modifyTime);
          }
          // These fields are optional: a missing content provider or slot reads as 0, a missing
          // template reference as -1, a missing content_size as NaN, and missing sizes as 0.
          // landing_url, creative_json_type_id and value are required; getString and getInt throw
          // JSONException when they are absent, and the outer catch turns that into
          // INVALID_CREATIVE_ERROR.
          int contentProviderValue = creative.optInt("content_provider_id");
          ContentProvider contentProvider = ContentProvider.fromValue(contentProviderValue);
          Integer slotId = creative.optInt("slot_id");
          Integer templateReferenceId = creative.optInt("template_reference_id", -1);
          Double contentSize = creative.optDouble("content_size");
          int actualHeight = creative.optInt("actual_height");
          int actualWidth = creative.optInt("actual_width");
          String landingUrl = creative.getString("landing_url");
          int creativeJsonTypeValue = creative.getInt("creative_json_type_id");
          CreativeContentType creativeContentType = CreativeContentType.fromValue(creativeJsonTypeValue);
          String valueJson = creative.getString("value");
          // An unknown creative_json_type_id is reported under the mismatch code.
          if (creativeContentType == null) {
            return new DBEntity<>(new EntityError(adIncId, CREATIVE_TYPE_CONTENT_PROVIDER_MISMATCH_ERROR), modifyTime);
          }
          // Parsing runs before the null check below. Malformed content, for example HTML without
          // "code", throws and ends in INVALID_CREATIVE_ERROR.
          CreativeValue creativeValue = parseCreativeValueJson(valueJson, creativeContentType);
          String adMeta = "";
          // get ad metadata
          if (creativeType == CreativeType.META && valueJson != null) {
            try {
              JSONObject jsonObject = new JSONObject(valueJson);
              adMeta = jsonObject.getJSONObject("app").toString();
            } catch (JSONException e) {
              logger.error("JSON parse exception: \"" + StringEscapeUtils.escapeJava(valueJson) + "\"", e);
              return new DBEntity<>(new EntityError(adIncId, INVALID_JSON_ERROR), modifyTime);
            } catch (NullPointerException e) {
              logger.error("App Missing exception: \"" + StringEscapeUtils.escapeJava(valueJson) + "\"", e);
              return new DBEntity<>(new EntityError(adIncId, APP_META_MISSING), modifyTime);
            }
          }
          // The value is parsed a second time, with the json-path provider. The resulting generic
          // object is stored on the entity and is what the JPATH indexing reads.
          Object jsonObject = JsonProviderFactory.createProvider().parse(valueJson);


          // A null here means the content type has no case in parseCreativeValueJson's switch, or
          // Gson produced nothing.
          if (creativeValue == null) {
            return new DBEntity<>(new EntityError(adIncId, NULL_VALUE_ERROR), modifyTime);
          }

          // Missing capability arrays give empty lists. optString returns "" for a missing tracker
          // field, which extractProperties turns into an empty list.
          final JSONArray demandCapabilityArray = creative.optJSONArray("demand_capability");
          final List<Integer> demandCapabilities = extractCapabilities(demandCapabilityArray);
          String clickTrackersJson = creative.optString("click_trackers");
          final List<CreativeProperty> clickTrackersList = extractProperties(clickTrackersJson);
          final String trackingScriptJson = creative.optString("tracking_script");
          final List<CreativeProperty> trackingScript = extractProperties(trackingScriptJson);

          // Build the creative entity
          final CreativeEntity creativeEntity = new CreativeEntity();
          creativeEntity.setCreativeId(creativeId);
          creativeEntity.setCreativeType(creativeType);
          creativeEntity.setContentProvider(contentProvider);
          creativeEntity.setSlotId(slotId);
          creativeEntity.setTemplateReferenceId(templateReferenceId);
          creativeEntity.setContentSize(contentSize);
          creativeEntity.setActualHeight(actualHeight);
          creativeEntity.setActualWidth(actualWidth);
          creativeEntity.setLandingUrl(landingUrl);
          creativeEntity.setValue(creativeValue);
          creativeEntity.setAdMeta(adMeta);
          creativeEntity.setCreativeContentType(creativeContentType);
          creativeEntity.setJsonObject(jsonObject);
          long adAttributeMap = 0;
          for (Integer capability : demandCapabilities) {
            if (capability > 0) {
              // Each positive capability id c sets bit c-1, so ids 1, 3 and 5 give a map of
              // 0b10101 = 21, and ids of zero or below are skipped. The shift is done on a long,
              // so ids 1 to 64 land on distinct bits.
              adAttributeMap |= 1L << (capability - 1);
            }
          }
          creativeEntity.setAttributeMap(adAttributeMap);
          creativeEntity.setClickTrackers(clickTrackersList);
          creativeEntity.setTrackingScript(trackingScript);
          final JSONArray sdkCapabilityArray = creative.optJSONArray("sdk_capability");
          final List<Integer> sdkCapabilities = extractCapabilities(sdkCapabilityArray);
          // Duplicate SDK capability ids collapse in the set, so [2, 2, 7] becomes {2, 7}.
          final HashSet<Integer> sdkCapabilitySet = new HashSet<>(sdkCapabilities);
          creativeEntity.setSdkSet(sdkCapabilitySet);
          creativeList.add(creativeEntity);

          // indexing creative on JPATH expressions
          if (creativeType == CreativeType.META) {
            jpathIndexer.updateForCreative(creativeId, creativeEntity.getJsonObject(),
                "activated".equalsIgnoreCase(status));
          }
        }
      } catch (final Exception e) {
        // A RepositoryException is rethrown unchanged so the caller sees it as a repository
        // failure. Any other exception, including Gson and json-path parse errors, rejects only
        // this row.
        if (e instanceof RepositoryException) {
          throw (RepositoryException) e;
        }
        logger.error("Exception in creative extraction", e);
        return new DBEntity<>(new EntityError(adIncId, INVALID_CREATIVE_ERROR), modifyTime);
      }
    } else {
      return new DBEntity<>(new EntityError(adIncId, NO_CREATIVE_ERROR), modifyTime);
    }

    // Reached when creative_json is an empty array such as "[]", which passes the non-empty check
    // above.
    if (creativeList.isEmpty()) {
      return new DBEntity<>(new EntityError(adIncId, NO_CREATIVE_ERROR), modifyTime);
    }

    // The ad's format is the creative type of the first creative in the JSON array; later
    // creatives do not affect it.
    final CreativeType adFormat = creativeList.iterator().next().getCreativeType();
    final Ad newAd =
        new Ad(adIncId, adVersion, adId, adName, adFormat, advertiserId,
            adTileUrl, adroitFeedbackEnabled, ecpcFactor, campaignId, adGroupId, category,landingURL, status,
            roiGuidStatus, roiSiteStatus, creativeList, marketPlace);

    logger.debug("Adding ad " + adIncId + " to ad repository");

    return new DBEntity<Ad, Long>(newAd, modifyTime);
  }

  /**
   * A null array gives an empty list. Each element goes through getInt, so a non-numeric element
   * throws JSONException.
   */
  List<Integer> extractCapabilities(final JSONArray array) throws JSONException {
    List<Integer> capabilities = new ArrayList<>();
    if (array != null) {
      int size = array.length();
      for (int count = 0; count < size; count++) {
        Integer typeId = array.getInt(count);
        capabilities.add(typeId);
      }
    }
    return capabilities;
  }

  /**
   * Gson needs the parameterized ArrayList type from the TypeToken to build CreativeProperty
   * objects rather than generic maps. Blank input returns an immutable empty list, so callers must
   * not add to the result.
   */
  List<CreativeProperty> extractProperties(final String scriptJson) throws JSONException {
    if (StringUtils.isNotBlank(scriptJson)) {
      final Gson gson = new Gson();
      final Type listType = new TypeToken<ArrayList<CreativeProperty>>() {}.getType();
      return gson.fromJson(scriptJson, listType);
    } else {
      return ImmutableList.of();
    }
  }

  /**
   * Builds the typed creative value for each content type. The JSON, SPROUT and HTML types are
   * read by hand, BANNER and TEXT are mapped by Gson, and any other type leaves the value null.
   */
  @VisibleForTesting
  private CreativeValue parseCreativeValueJson(String valueJson, CreativeContentType contentType) throws JSONException {
    CreativeValue value = null;
    if (valueJson != null) {
      final Gson gson = new Gson();
      switch (contentType) {
        case JSON:
          value = new MetaJsonCreative(valueJson);
          break;
        case SPROUT:
          // SPROUT values need both "url" and "externalid"; a missing key throws JSONException.
          JSONObject jsonObject = new JSONObject(valueJson);
          String sproutUrl = jsonObject.getString("url");
          String externalId = jsonObject.getString("externalid");
          value = new RichMediaSproutCreative(sproutUrl, externalId);
          break;
        case HTML:
          jsonObject = new JSONObject(valueJson);
          String code = jsonObject.getString("code");
          String rmSource = jsonObject.getString("rmSource");
          // The HTML code is decoded as UTF-8 only when it has Base64 shape. Markup containing
          // characters such as '<' or spaces fails the pattern and is kept as it is.
          if (validateBase64Encoding(code)) {
            code = new String(Base64.decodeBase64(code), Charsets.UTF_8);
          }
          // All four flags are required; getBoolean throws when a key is absent or is not a
          // boolean.
          boolean firesBeaconUrl = jsonObject.getBoolean("firesBeaconUrl");
          boolean firesClickUrl = jsonObject.getBoolean("firesClickUrl");
          boolean firesTpit = jsonObject.getBoolean("firesTpit");
          boolean firesTpct = jsonObject.getBoolean("firesTpct");
          value = new AdTagCreative(code, rmSource, firesBeaconUrl, firesClickUrl, firesTpit, firesTpct);
          break;
        case BANNER:
        case TEXT:
          // Gson maps the value onto the class the content type reports for itself.
          value = gson.fromJson(valueJson, contentType.getClazz());
          break;
      }
    }
    return value;
  }

  public boolean validateBase64Encoding(final String encodedValue) {
    // Null and empty strings never count as Base64, so an empty HTML code is kept as it is.
    if (StringUtils.isEmpty(encodedValue)) {
      return false;
    } else {
      return base64Pattern.matcher(encodedValue).matches();
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.inmobi.phoenix.data.RepositoryManager#getHashIndexKeyBuilder(java.lang
   * .String)
   */
  public HashIndexKeyBuilder<Ad> getHashIndexKeyBuilder(final String className) {
    // Both query class names get the same AdIdQuery key builder; any other name gets null.
    if (AdIdQuery.class.getName().equals(className) || AdGroupIdQuery.class.getName().equals(className)) {
      return new AdIdQuery();
    } else {
      return null;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.inmobi.phoenix.data.RepositoryManager#queryUniqueResult(com.inmobi.phoenix
   * .data.RepositoryQuery)
   */
  public Ad queryUniqueResult(final RepositoryQuery query) throws RepositoryException, UnpreparedException {
    // Returns null for every query.
    return null;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.inmobi.phoenix.data.RepositoryManager#getRepository()
   */
  public Repository getRepository() {
    // The repository manages itself, so it hands back this instance.
    return this;
  }

}
