/*
 * Checks that RuleFactory maps rule type ids to rule classes from the ruleid_class_map table and
 * configures each rule from its init object. It then tests the subdomain and URL-substring rules
 * directly. Each accept call returns ACCEPT, REJECT or NEUTRAL for a site URL and a request URL.
 */
package com.inmobi.phoenix.entity.site;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inmobi.phoenix.TestDb;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;

class SiteRulesTest {

  private static JSONObject json(String text) throws Exception {
    return (JSONObject) new JSONParser().parse(text);
  }

  @Test
  void ruleFactoryBuildsConfiguredRulesFromTheDatabaseMap() throws Exception {
    TestDb.reset();
    TestDb.exec("INSERT INTO ruleid_class_map VALUES (1, 'PositiveListRule'), (7, 'UrlSubstringRule')");
    RuleFactory factory = new RuleFactory();
    // The factory reads its id-to-class map from the database at init, so the rows must be
    // inserted before this call.
    factory.init(Logger.getLogger("test"), TestDb.connect());

    Rule positive = factory.getRule(json("{\"ruleType\": 1, \"init\": {\"positiveList\": [\"Promo\"]}}"));
    assertTrue(positive instanceof PositiveListRule);
    // Matching ignores case: the list entry Promo accepts a URL that contains PROMO, and a URL
    // without it stays neutral.
    assertEquals(RequestAcceptanceState.ACCEPT, positive.accept(null, "http://x.com/PROMO/1"));
    assertEquals(RequestAcceptanceState.NEUTRAL, positive.accept(null, "http://x.com/other"));
    // Type 2 has no row in the table yet still yields a SubdomainMatchRule, while the unmapped
    // type 9 throws.
    Rule subdomain = factory.getRule(json("{\"ruleType\": 2, \"init\": {}}"));
    assertTrue(subdomain instanceof SubdomainMatchRule);
    assertTrue(factory.getRule(json("{\"ruleType\": 7, \"init\": {}}")) instanceof UrlSubstringRule);
    assertThrows(RuntimeException.class, () -> factory.getRule(json("{\"ruleType\": 9, \"init\": {}}")));
  }

  @Test
  void subdomainAndSubstringRules() throws Exception {
    SubdomainMatchRule subdomain = new SubdomainMatchRule();
    subdomain.configure(json("{\"negativeList\": [\"Bad.Example.com\"]}"));
    String site = "http://www.example.com";
    // Negative-list entries compare without regard to case and win with REJECT; other subdomains
    // of the site's domain are accepted, including www when the site URL has none.
    assertEquals(RequestAcceptanceState.REJECT, subdomain.accept(site, "http://bad.example.com/x"));
    assertEquals(RequestAcceptanceState.ACCEPT, subdomain.accept(site, "http://m.example.com/x"));
    assertEquals(RequestAcceptanceState.ACCEPT, subdomain.accept("http://example.com", "http://www.example.com/a"));
    // notexample.com only ends with the same letters, which is not enough for a match, and an
    // unparseable URL is also neutral.
    assertEquals(RequestAcceptanceState.NEUTRAL, subdomain.accept(site, "http://notexample.com/"));
    assertEquals(RequestAcceptanceState.NEUTRAL, subdomain.accept(site, "not a url"));

    UrlSubstringRule substring = new UrlSubstringRule();
    // The site string is searched for in the request URL without regard to case, and a null site
    // gives NEUTRAL.
    assertEquals(RequestAcceptanceState.ACCEPT, substring.accept("example.com/Games", "http://EXAMPLE.com/games/1"));
    assertEquals(RequestAcceptanceState.NEUTRAL, substring.accept("example.com/games", "http://example.com/news"));
    assertEquals(RequestAcceptanceState.NEUTRAL, substring.accept(null, "http://example.com"));
  }
}
