/*
 * Loads each database-backed repository from rows inserted into a freshly reset schema. Each test
 * checks which rows the repository accepts, how it builds entities from columns and JSON, and how
 * its indexes answer queries. The last test makes a repository refresh itself in the background
 * and checks that changed and deactivated rows reach its index.
 */
package com.inmobi.phoenix.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inmobi.adserve.adtemplate.repository.JpathIndexer;
import com.inmobi.adserve.types.AllowedFormats;
import com.inmobi.phoenix.TestDb;
import com.inmobi.phoenix.entity.adgroupcategory.AdgroupCategory;
import com.inmobi.phoenix.entity.adsitefilter.AdSiteFilter;
import com.inmobi.phoenix.entity.advertisement.Ad;
import com.inmobi.phoenix.entity.advertisement.creative.AdTagCreative;
import com.inmobi.phoenix.entity.advertisement.creative.CreativeType;
import com.inmobi.phoenix.entity.advertisement.creative.RichMediaSproutCreative;
import com.inmobi.phoenix.entity.complianceclass.ComplianceInfo;
import com.inmobi.phoenix.entity.site.CategoryWeight;
import com.inmobi.phoenix.entity.site.RuntimeSiteInfo;
import com.inmobi.phoenix.entity.site.Site;
import com.inmobi.phoenix.exception.UnpreparedException;
import com.inmobi.phoenix.repository.adgroupcategory.AdgroupCategoryRepository;
import com.inmobi.phoenix.repository.adgroupcategory.AdgroupIdQuery;
import com.inmobi.phoenix.repository.adsitefilter.AdSiteFilterRepository;
import com.inmobi.phoenix.repository.adsitefilter.SiteFilterQuery;
import com.inmobi.phoenix.repository.advertisement.AdGroupIdQuery;
import com.inmobi.phoenix.repository.advertisement.AdRepository;
import com.inmobi.phoenix.repository.advertiserinclusion.AdvInclRepository;
import com.inmobi.phoenix.repository.blackberry.BlackberryVendorIDRepository;
import com.inmobi.phoenix.repository.complianceclass.ComplianceQuery;
import com.inmobi.phoenix.repository.complianceclass.ComplianceRepository;
import com.inmobi.phoenix.repository.complianceclass.ComplianceSelectorRepository;
import com.inmobi.phoenix.repository.complianceclass.DefaultComplianceRepository;
import com.inmobi.phoenix.repository.sitecategory.SiteTaxonomyRepository;
import com.inmobi.phoenix.repository.site.SiteIdQuery;
import com.inmobi.phoenix.repository.site.SiteRepository;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DatabaseRepositoriesTest {
  private static final Logger LOG = Logger.getLogger("test");

  /**
   * Every test starts from an empty schema, so rows from one test never reach another.
   */
  @BeforeEach
  void freshSchema() throws Exception {
    TestDb.reset();
  }

  /**
   * Fills the site loader's columns with fixed values except for the id, URL, approval mode and
   * the two integer arrays, which are passed as Postgres array literals and cast in SQL; the
   * category weights are 0.2 for 5, 0.9 for 7 and 0.2 for 9.
   */
  private static void insertSite(long incId, String url, String contentPrefs, String tags,
      String approval) throws Exception {
    TestDb.exec("INSERT INTO site (inc_id, id, status, site_url, pub_id, ad_approval,"
        + " content_preferences, tag_list, adv_ad_incl_flag, site_categories, allow_banner,"
        + " cpm_floor, cpc_floor) VALUES (?, ?, 'active', ?, 'pub', ?, ?::integer[],"
        + " ?::integer[], 'adv', '{\"5\": 0.2, \"7\": 0.9, \"9\": 0.2}', 2, 1.5, 0.3)",
        incId, "site" + incId, url, approval, contentPrefs, tags);
  }

  @Test
  void siteRepositoryBuildsSitesAndRejectsIncompleteRows() throws Exception {
    // Only this row is expected to load: site 2 lacks a URL, sites 3 and 4 each have one empty
    // array and manual approval, and site 5 has the approval value sometimes.
    insertSite(1, "http://example.com", "{1,2}", "{1,4}", "auto");
    insertSite(2, null, "{1}", "{1}", "auto");
    insertSite(3, "http://example.org", "{}", "{1}", "manual");
    insertSite(4, "http://example.net", "{1}", "{}", "manual");
    insertSite(5, "http://example.biz", "{1}", "{1}", "sometimes");
    SiteRepository sites = new SiteRepository();
    sites.init(LOG, TestDb.config("SELECT * FROM site"), "sites");

    assertEquals(1, sites.getEntityCount());
    // The id index does not exist until prepare is called for its query type.
    assertThrows(UnpreparedException.class, () -> sites.query(new SiteIdQuery("site1")));
    sites.prepare(SiteIdQuery.class);
    Site site = sites.queryUniqueResult(new SiteIdQuery("site1"));
    assertEquals(1L, site.getId());
    assertTrue(site.getIsDefaultTagPresent());
    List<Integer> order = new ArrayList<>();
    for (CategoryWeight weight : site.getSiteCategories()) {
      order.add(weight.getCategoryId());
    }
    // Categories come out ordered by weight, highest first: 7 at 0.9, then the two at 0.2 as 5
    // before 9.
    assertEquals(List.of(7, 5, 9), order);
    // Site 2 was not loaded, so its id finds nothing.
    assertNull(sites.queryUniqueResult(new SiteIdQuery("site2")));

    // the RTB floor and formats win over the site's; without them the site's show
    RuntimeSiteInfo rtb = new RuntimeSiteInfo(site, null, null, null, AllowedFormats.TEXT, 0.5,
        true, "rtb", "http://rtb");
    assertEquals(0.5, rtb.getCPMFloor());
    assertEquals(AllowedFormats.TEXT, rtb.bannerAllowed());
    // The CPM-only flag comes from the RTB constructor argument.
    assertTrue(rtb.isCPMOnly());
    RuntimeSiteInfo plain = new RuntimeSiteInfo(site);
    // Without RTB values, the row's own 1.5 CPM floor and its own format apply.
    assertEquals(1.5, plain.getCPMFloor());
    assertEquals(AllowedFormats.BANNER, plain.bannerAllowed());
    assertEquals("http://example.com", plain.getSiteUrl());
  }

  /**
   * Builds one creative object whose value is a JSON string literal holding the creative's own
   * JSON; the content provider, landing URL and demand capabilities are the same for every
   * creative.
   */
  private static String creative(int id, int type, int jsonType, int slot, String value) {
    return String.format("{\"id\": %d, \"creative_type_id\": %d, \"creative_json_type_id\": %d,"
        + " \"slot_id\": %d, \"content_provider_id\": 2, \"landing_url\": \"http://l\","
        + " \"demand_capability\": [1, 3, 40], \"value\": %s}", id, type, jsonType, slot,
        org.json.JSONObject.quote(value));
  }

  @Test
  void adRepositoryBuildsCreativesAndRejectsBadAds() throws Exception {
    // The HTML is stored base64-encoded in the row, and the loaded creative must hold it decoded.
    String html = creative(11, 1, 2, 1, "{\"code\": \""
        + Base64.getEncoder().encodeToString("<b>ad</b>".getBytes()) + "\", \"rmSource\": \"s\","
        + " \"firesBeaconUrl\": true, \"firesClickUrl\": false, \"firesTpit\": false,"
        + " \"firesTpct\": false}");
    String sprout = creative(12, 5, 3, 2, "{\"url\": \"http://sprout\", \"externalid\": \"x\"}");
    String meta = creative(13, 9, 4, 3, "{\"app\": {\"name\": \"game\"}}");
    String insert = "INSERT INTO ad (inc_id, status, ad_id, ad_group_id, pricing_model,"
        + " landing_url, roi_url_status, creative_json) VALUES (?, 'activated', ?, 'g1', ?,"
        + " 'http://L', 'activated', ?)";
    // Ad 1 is the only ad expected to load; ad 2 has the pricing model barter and ad 3 has
    // lower-case cpm with a different creative type, and both come back null from the id lookup.
    TestDb.exec(insert, 1L, "a1", "CPC", "[" + html + "," + sprout + "," + meta + "]");
    TestDb.exec(insert, 2L, "a2", "barter", "[" + html + "]");
    TestDb.exec(insert, 3L, "a3", "cpm", "[" + creative(14, 2, 2, 1, "{}") + "]");
    Map<Integer, Object> indexed = new HashMap<>();
    // Records each creative the repository passes to the indexer, keyed by creative id.
    AdRepository ads = new AdRepository(new JpathIndexer() {
      @Override
      public void updateForCreative(Integer creativeId, Object json, boolean active) {
        indexed.put(creativeId, json);
      }
    });
    ads.init(LOG, TestDb.config("SELECT * FROM ad"), "ads");

    Collection<Ad> inGroup = ads.query(new AdGroupIdQuery("g1"));
    assertEquals(1, inGroup.size());
    Ad ad = inGroup.iterator().next();
    assertEquals(1L, ad.getId());
    assertEquals(CreativeType.BANNER, ad.getAdFormat());
    assertEquals("<b>ad</b>", ((AdTagCreative) ad.getCreative(1).getValue()).getCode());
    // Each demand capability n sets bit n - 1, so 1, 3 and 40 give 1 | 4 | 1 << 39, which is 5 | 1
    // << 39.
    assertEquals(5L | 1L << 39, ad.getCreative(1).getAttributeMap());
    assertEquals("http://sprout", ((RichMediaSproutCreative) ad.getCreative(2).getValue()).getUrl());
    // The meta creative's app object comes back as compact JSON.
    assertEquals("{\"name\":\"game\"}", ad.getCreative(3).getAdMeta());
    // The indexer hears only about creative 13, the meta creative of the ad that loaded.
    assertEquals(Set.of(13), indexed.keySet());
    assertNull(ads.query(2L));
    assertNull(ads.query(3L));
  }

  @Test
  void adSiteFilterRepositoryBuildsKeywordExactAndCategoryFilters() throws Exception {
    String insert = "INSERT INTO ad_site_filter (id, site_id, rule_type_id, rule_type,"
        + " filter_data, is_exact) VALUES (?, ?, ?, ?, ?::text[], ?)";
    // Keyword entries are trimmed and lower-cased, so " Casino " then matches casino anywhere in a
    // text.
    TestDb.exec(insert, 1L, 10L, 1, "keyword", "{\" Casino \",poker,casino}", false);
    // With is_exact set, the entries are lower-cased and deduplicated, which leaves only poker.
    TestDb.exec(insert, 2L, 10L, 2, "keyword", "{Poker,poker}", true);
    // A category filter keeps the numeric entries 5 and 7 and drops x.
    TestDb.exec(insert, 3L, 20L, 3, "category", "{5,x,7}", false);
    // A row with a null rule_type is not loaded, so id 4 finds nothing.
    TestDb.exec(insert, 4L, 20L, 1, null, "{a}", false);
    // A NULL element is skipped when another entry remains, but a filter whose only entry is NULL
    // is not loaded.
    TestDb.exec(insert, 5L, 30L, 1, "keyword", "{NULL,Poker}", false);
    TestDb.exec(insert, 6L, 30L, 1, "keyword", "{NULL}", false);
    AdSiteFilterRepository filters = new AdSiteFilterRepository();
    filters.init(LOG, TestDb.config("SELECT * FROM ad_site_filter"), "filters");

    // Site 10 has two filters, the keyword filter and the exact filter.
    assertEquals(2, filters.query(new SiteFilterQuery(10L)).size());
    AdSiteFilter keyword = filters.query(1L);
    assertTrue(keyword.getFilterData().search("play online casino now"));
    assertFalse(keyword.getFilterData().search("play chess"));
    assertEquals(List.of("poker"), List.of(filters.query(2L).getFilterData().getData()));
    assertEquals(Set.of(5, 7), filters.query(3L).getFilterData().getBlockedCategories());
    assertNull(filters.query(4L));
    assertTrue(filters.query(5L).getFilterData().search("poker night"));
    assertNull(filters.query(6L));
  }

  @Test
  void siteTaxonomyWalksUpTheParents() throws Exception {
    TestDb.exec("INSERT INTO site_category (id, name, parent_id) VALUES (1, 'root', NULL),"
        + " (2, 'games', 1), (3, 'puzzles', 2), (4, 'news', 1)");
    SiteTaxonomyRepository taxonomy = new SiteTaxonomyRepository();
    taxonomy.init(LOG, TestDb.config("SELECT * FROM site_category"), "taxonomy");

    // Category 3 expands to itself, its parent 2 and the root 1, and the unknown 99 adds nothing.
    assertEquals(new TreeSet<>(List.of(1, 2, 3)),
        taxonomy.retrieveAllCategories(Set.of(new CategoryWeight(3, 0.5), new CategoryWeight(99, 0.1))));
    // The parent id is printed as a string.
    assertEquals("[2,\"games\",\"1\"]", taxonomy.getSiteCategory(2).getJSON());
  }

  @Test
  void complianceFallsBackToTheDefaultOfTheType() throws Exception {
    TestDb.exec("INSERT INTO compliance (account_id, account_type, score, class_name, status)"
        + " VALUES ('a1', 1, 0.9, 'gold', true), ('a3', 1, 0.8, 'silver', false)");
    TestDb.exec("INSERT INTO compliance_default (account_type, default_score, class_name)"
        + " VALUES (1, 0.1, 'basic')");
    ComplianceRepository own = new ComplianceRepository();
    own.init(LOG, TestDb.config("SELECT * FROM compliance"), "compliance");
    DefaultComplianceRepository defaults = new DefaultComplianceRepository();
    defaults.init(LOG, TestDb.config("SELECT * FROM compliance_default"), "defaults");
    ComplianceSelectorRepository selector = new ComplianceSelectorRepository(own, defaults);
    // The selector draws from the two repositories given to its constructor, and here it is
    // initialized with a null configuration.
    selector.init(LOG, null, "selector");

    // a1 has an active row of its own; a3's row is inactive, so the default for account type 1
    // applies, yet the JSON still names a3 and type 1.
    ComplianceInfo gold = selector.fetchComplianceInfo(new ComplianceQuery("a1", 1));
    assertEquals("gold", gold.getClassName());
    ComplianceInfo fallback = selector.fetchComplianceInfo(new ComplianceQuery("a3", 1));
    assertEquals("basic", fallback.getClassName());
    assertEquals(0.1, fallback.getScore());
    assertEquals("[\"a3\",1]", fallback.getJSON());
    // Neither an own row nor a default exists for type 2, so the result is null.
    assertNull(selector.fetchComplianceInfo(new ComplianceQuery("a9", 2)));
    assertTrue(own.getJSON().contains("\"compliance\": { \"stats\": { \"age\": "));
  }

  @Test
  void advertiserInclusionKeepsActiveSitesOnly() throws Exception {
    // s1 is active and lists two advertisers and two ads; s2 is inactive and is not loaded.
    TestDb.exec("INSERT INTO advertiser_inclusion VALUES ('s1', true, '{adv1,adv2}', '{5,6}'),"
        + " ('s2', false, '{adv3}', NULL)");
    AdvInclRepository inclusions = new AdvInclRepository();
    inclusions.init(LOG, TestDb.config("SELECT * FROM advertiser_inclusion"), "inclusions");

    assertEquals(Set.of("adv1", "adv2"), inclusions.query("s1").getAdvertiserInclList());
    assertEquals(Set.of(5L, 6L), inclusions.query("s1").getAdInclList());
    assertNull(inclusions.query("s2"));
  }

  @Test
  void blackberryVendorIdGivesItsCarrier() throws Exception {
    TestDb.exec("INSERT INTO blackberry_vendor VALUES (100, 0, 94, 'IN')");
    BlackberryVendorIDRepository vendors = new BlackberryVendorIDRepository();
    vendors.init(LOG, TestDb.config("SELECT * FROM blackberry_vendor"), "vendors");

    // The stored carrier id 94 comes back negated.
    assertEquals(-94, vendors.query(100L).getCarrier().getCarrierId());
    assertEquals("IN", vendors.query(100L).getCarrier().getCountryCode());
  }

  @Test
  void refreshAppliesChangedAndDeletedRowsToTheIndex() throws Exception {
    // Dropping NOT NULL lets row 4 store a null category list, which then loads as an empty list.
    TestDb.exec("ALTER TABLE adgroup_category ALTER categories DROP NOT NULL");
    TestDb.exec("INSERT INTO adgroup_category (id, adgroup_id, status, categories, modified_on)"
        + " VALUES (1, 7, true, '{1,2}', '2020-01-01'), (2, 7, true, '{3}', '2020-01-01'),"
        + " (3, 8, true, '{4}', '2020-01-01'), (4, 9, true, NULL, '2020-01-01')");
    // The query's one parameter is compared with modified_on; the updates below move their rows to
    // a later date so that the refresh selects them.
    Configuration config = TestDb.config("SELECT * FROM adgroup_category WHERE modified_on >= ?");
    // Turns on background refreshing that starts soon after init and repeats, which the polling
    // loop below waits for.
    config.setProperty("isUpdatable", "true");
    config.setProperty("initialDelay", "1");
    config.setProperty("refreshTime", "1");
    AdgroupCategoryRepository categories = new AdgroupCategoryRepository();
    categories.init(LOG, config, "categories");
    // Adgroup 7 starts out with rows 1 and 2.
    assertEquals(2, categories.query(new AdgroupIdQuery(7L)).size());
    assertTrue(categories.query(4L).getCategoryList().isEmpty());

    // Row 2 is deactivated, so the refresh must remove it, and row 3 moves from adgroup 8 to
    // adgroup 7 with category 9.
    TestDb.exec("UPDATE adgroup_category SET modified_on = '2021-01-01', status = false WHERE id = 2");
    TestDb.exec("UPDATE adgroup_category SET modified_on = '2021-01-01', adgroup_id = 7,"
        + " categories = '{9}' WHERE id = 3");
    // The refresh runs on its own schedule, so the test polls for up to ten seconds until the
    // count drops from 4 to 3.
    long deadline = System.currentTimeMillis() + 10000;
    while (categories.getEntityCount() != 3 && System.currentTimeMillis() < deadline) {
      Thread.sleep(100);
    }
    // Destroy runs before the checks, and the loaded entities are still expected to be queryable
    // after it.
    categories.destroy();
    assertEquals(3, categories.getEntityCount());
    Set<Long> ids = new java.util.HashSet<>();
    for (AdgroupCategory category : categories.query(new AdgroupIdQuery(7L))) {
      ids.add(category.getId());
    }
    // Group 7 now holds row 1 and the moved row 3 but not the removed row 2, and group 8 is left
    // empty.
    assertEquals(Set.of(1L, 3L), ids);
    assertEquals(Set.of(9), categories.query(3L).getCategoryList());
    assertTrue(categories.query(new AdgroupIdQuery(8L)).isEmpty());
  }
}
