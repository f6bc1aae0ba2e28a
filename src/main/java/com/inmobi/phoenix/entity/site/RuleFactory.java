/*
 * Builds Rule objects by reflection from a numeric rule type. The id-to-class-name map is seeded
 * by the constructor and extended by init. getRule looks up the simple name, prefixes the package,
 * creates the class with its no-argument constructor and passes the "init" object to configure.
 * init must run before getRule reaches an error path, because only init sets the logger used
 * there.
 */
package com.inmobi.phoenix.entity.site;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;

public class RuleFactory {

    private Logger logger;
    private static final String rulePackage = "com.inmobi.phoenix.entity.site";

    /**
     * Keys are rule ids as Long; values are simple class names resolved inside rulePackage.
     */
    private Map<Long, String> ruleidClassMap;

    public RuleFactory() {
        ruleidClassMap = new HashMap<Long, String>();
/* seed the hashmap with known types; entries loaded in init() override these.
 */
        ruleidClassMap.put(1L, "UrlSubstringRule");
        ruleidClassMap.put(2L, "SubdomainMatchRule");
        ruleidClassMap.put(3L, "PositiveListRule");
    }

    /**
     * Rows from ruleid_class_map overwrite the seeded entries with the same id. The connection is
     * closed on every path, and SQL errors surface as RuntimeException.
     */
    public void init(final Logger sysLogger, Connection conn) {

        logger = sysLogger;
        try (conn) {
            final Statement st = conn.createStatement();
            final String sql = "select rule_id, classname from ruleid_class_map"; 
            ResultSet rs = st.executeQuery(sql);

            while (rs.next()) {
                ruleidClassMap.put(rs.getLong("rule_id"), rs.getString("classname"));
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

    }

    public Rule getRule(final JSONObject json) throws InvalidRuleTypeException {

        // The cast needs a Long, which is how json-simple parses whole numbers. An unknown id maps
        // to null, so the class name ends in ".null" and Class.forName throws
        // ClassNotFoundException.
        Long ruleType = (Long)json.get("ruleType");
        JSONObject initData = (JSONObject)json.get("init");
        Rule rval = null;

        try {

            final Class<?> ruleClass = Class.forName(rulePackage + "." + ruleidClassMap.get(ruleType));
            rval = (Rule) ruleClass.newInstance();
            rval.configure(initData);

            return rval;
        }   catch (ClassNotFoundException ex) {
            logger.error(ex.getMessage());
            throw new RuntimeException(ex);
        }   catch (IllegalArgumentException ex) {
            logger.error(ex.getMessage());
            throw new RuntimeException(ex);
        }   catch (InstantiationException ex) {
             logger.error(ex.getMessage());
            throw new RuntimeException(ex);
        }   catch (IllegalAccessException ex) {
            logger.error(ex.getMessage());
            throw new RuntimeException(ex);
        }   

    }

}
