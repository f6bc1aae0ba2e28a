/*
 * Detects the carrier for a request and writes it into the task's shared values. When the user
 * agent contains "blackberry", it first extracts the vendor id and queries the BlackBerry vendor
 * repository. Only if that yields no carrier does it convert the normalized IP to a number and run
 * a versioned range query against the carrier repository, also looking up a secondary carrier for
 * the request IP when the user agent matches a configured proxy. Failures append a metric event
 * and a termination code to lists kept in the task; a found carrier writes its ids, country code
 * and object under the configured keys. init must run before work.
 */
package com.inmobi.phoenix.worker;

import com.inmobi.phoenix.batteries.data.RangeQuery;
import com.inmobi.phoenix.core.Task;
import com.inmobi.phoenix.core.Worker;
import com.inmobi.phoenix.data.RepositoryLocator;
import com.inmobi.phoenix.entity.Carrier;
import com.inmobi.phoenix.entity.VersionedCarrier;
import com.inmobi.phoenix.entity.metricmanager.MetricEvent;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.exception.RepositoryException;
import com.inmobi.phoenix.logging.DebugLogger;
import com.inmobi.phoenix.repository.blackberry.BlackberryVendorID;
import com.inmobi.phoenix.repository.blackberry.BlackberryVendorIDRepository;
import com.inmobi.phoenix.repository.ccid.CcidRepository;
import com.inmobi.phoenix.repository.ccid.VersionedCcidQuery;
import com.inmobi.phoenix.terminationcodes.TerminationCode;
import com.inmobi.phoenix.terminationcodes.TerminationUtils;
import com.inmobi.phoenix.util.PropertiesUtil;
import com.inmobi.phoenix.util.metricmanager.MetricManagerUtility;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CcidDetector implements Worker {

    private String instanceName = null;
    private String normalizedRemoteIPKey;
    private String secondaryCarrierKey;
    private String carrierIDKey;
    private String remoteIPKey;
    private String countryCodeKey;
    private String countryIDKey;
    private String carrierKey;
    private String metricEventListKey;
    /**
     * Set from the task at the start of each work call and read again later in the same call.
     */
    private String userAgent;
    private String userAgentKey;
    /**
     * Matched as substrings against the lowercased user agent, so only lowercase entries can ever
     * match.
     */
    private String[] knownUserAgents;
    private String ipFileVersionKey;
    private String isTestRequestKey;
    private CcidRepository carrierRepo;
    private BlackberryVendorIDRepository blackberryRepo;
    private boolean isTerminatedAcceptableBool;
    /**
     * Length limit for a junk remote IP string; init defaults it to 50.
     */
    private int IpTruncateLen;
    private Pattern blackberryVendorPattern;
    private String blackberryVendorIdRepoName;
    private String terminationReasonsKey;

    private long convertIPToLong(String remoteAddr, DebugLogger logger) {
        long longValue = -1;
        // split drops trailing empty strings, so "1.2.3." yields three fields and is rejected by
        // the count check.
        String[] ipFields = remoteAddr.split("\\.");
        if (ipFields.length != 4) {
            logger.error("Remote address " + remoteAddr + " doesn't have 4 "
                    + "octets separated by dot");
            return longValue;
        }

        try {
            long octet1 = Long.parseLong(ipFields[0]);
            long octet2 = Long.parseLong(ipFields[1]);
            long octet3 = Long.parseLong(ipFields[2]);
            long octet4 = Long.parseLong(ipFields[3]);

            // The first octet must be at least 1, so any 0.x.x.x address is rejected along with
            // negative or over-255 values.
            if (octet1 > 0 && octet1 <= 255 && octet2 >= 0 && octet2 <= 255
                    && octet3 >= 0 && octet3 <= 255 && octet4 >= 0
                    && octet4 <= 255) {

                longValue = (octet1 << 24) | (octet2 << 16) | (octet3 << 8)
                        | (octet4);
            } else {
                logger.error("Invalid IP. At least one of the octets is not "
                        + "an octet in remote address " + remoteAddr);
            }

        } catch (NumberFormatException ne) {
            // This occurs when the octet fields are not valid numbers, for ex.
            // "abc" instead of 192.
            logger.error("Error occured while converting octet strings "
                    + "numbers. One of the octets has a wrong format.");
        }

        return longValue;
    }

    @Override
    public String getInstanceName() {
        return instanceName;
    }

    /**
     * Locates both repositories and reads the configuration keys. A missing repository, a failure
     * preparing the carrier repository, or a null required key aborts with
     * InitializationException.
     */
    @Override
    public void init(Logger sysLogger, Configuration config,
            String instanceName, RepositoryLocator repositoryLocator) throws
            InitializationException {
        if (null == sysLogger || null == config || null == instanceName || null == repositoryLocator) {
            throw new InitializationException("null as a value for any input parameters is not acceptable by init method.");
        }
        this.instanceName = instanceName;

        String carrierRepositoryName = PropertiesUtil.getStringRequired(
                config, "carrierRepositoryName");

        sysLogger.debug("Getting the repository object " + carrierRepositoryName);
        carrierRepo = (CcidRepository) repositoryLocator
                .getRepositoryInstance(carrierRepositoryName);

        if (carrierRepo == null) {
            sysLogger.error("Worker " + this.instanceName
                    + " could not locate the required repository "
                    + carrierRepositoryName);

            throw new InitializationException("Required repository "
                    + carrierRepositoryName
                    + " could not be located via repository locator.");
        }

        try {
            // Prepares the carrier repository for RangeQuery before any work call runs a range
            // query against it.
            carrierRepo.prepare(RangeQuery.class);
        } catch (RepositoryException e) {
            sysLogger.error(
                    "Error while preparing repository for the query.", e);
            throw new InitializationException(
                    "Error while preparing repository for the query", e);
        }

        blackberryVendorIdRepoName = PropertiesUtil.getStringRequired(config,
                "blackberryVendorIdRepoName");

        sysLogger.debug("Getting the repository object: "
                + blackberryVendorIdRepoName);
        blackberryRepo = (BlackberryVendorIDRepository) repositoryLocator
                .getRepositoryInstance(blackberryVendorIdRepoName);

        if (blackberryRepo == null) {
            throw new InitializationException("Required repository "
                    + blackberryVendorIdRepoName
                    + " could not be located via repo locator");
        }

        knownUserAgents = config.getStringArray("knownUserAgents");
        ipFileVersionKey = config.getString("ipFileVersionKey");
        normalizedRemoteIPKey = config.getString("normalizedRemoteIPKey");
        carrierIDKey = config.getString("carrierIDKey");
        countryCodeKey = config.getString("countryCodeKey");
        countryIDKey = config.getString("countryIDKey");
        carrierKey = config.getString("carrierKey");
        userAgentKey = config.getString("userAgentKey");
        IpTruncateLen = config.getInteger("IpTruncateLen", 50);
        isTerminatedAcceptableBool = config.getBoolean(
                "isTerminatedAcceptable", true);
        metricEventListKey = PropertiesUtil.getStringRequired(config,
                "metricEventListKey");
        isTestRequestKey = PropertiesUtil.getStringRequired(config,
                "isTestRequestKey");
        terminationReasonsKey = PropertiesUtil.getStringRequired(config,
                "terminationReasonsKey");
        remoteIPKey = config.getString("remoteIPKey");
        secondaryCarrierKey = config.getString("secondaryCarrierKey");
        // These six keys come from getString, which returns null when a key is absent, so they are
        // checked together here.
        if (null == normalizedRemoteIPKey || null == carrierIDKey
                || null == countryCodeKey || null == countryIDKey
                || null == carrierKey
                || null == userAgentKey) {
            throw new InitializationException("One of the required config"
                    + " parameters is not available.");
        }

        // The pattern is case-insensitive, so "VendorID/105" and "vendorid/105" both capture 105
        // as group 1.
        blackberryVendorPattern = Pattern.compile("vendorid/(\\d+)",
                Pattern.CASE_INSENSITIVE);
    }

    @Override
    public boolean isTerminatedAcceptable() {
        return isTerminatedAcceptableBool;
    }

    /**
     * Runs in three stages: the BlackBerry vendor lookup, then the IP-based lookup only if no
     * carrier was found, then writing the carrier fields when one was found.
     */
    @Override
    public void work(Task task) {
        DebugLogger logger = task.getTaskLogger();

        List<MetricEvent> listMetricEvent = MetricManagerUtility
                .createNewOrReturnEventListIfNotPresent(
                        task.getGarbage(metricEventListKey), logger);
        // The list is put back under the same key so that events added below stay in the task
        // after this method returns.
        task.putGarbage(metricEventListKey, listMetricEvent);

        List<TerminationCode> terminationReasons = TerminationUtils
                .createNewIfNull((List<TerminationCode>) task
                        .getGarbage(terminationReasonsKey));
        // Stored back the same way so that the termination codes added below stay in the task.
        task.putGarbage(terminationReasonsKey, terminationReasons);

        Carrier carrier = null;

        // if test request we should not terminate
        Boolean isTestRequest = (Boolean) task.getGarbage(isTestRequestKey);
        VersionedCarrier vcarrier;
        // A missing flag counts as a normal request, so only an explicit true allows the
        // placeholder carrier for unmatched IPs.
        if (null == isTestRequest) {
            isTestRequest = false;
        }
        try {
            userAgent = (String) task.getGarbage(userAgentKey);
            logDebug(logger, "User agent under detection is ", userAgent);

            // A null user agent throws NullPointerException here; the RuntimeException handler
            // below logs it, and IP detection then continues.
            if (userAgent.toLowerCase().indexOf("blackberry") != -1) {
                logDebug(logger,
                        "User agent has blackberry string in it. Proceeding to detect carrier using vendor id");
                Matcher fit = blackberryVendorPattern.matcher(userAgent);
                if (fit.find()) {
                    logDebug(logger,
                            "User agent matched regular expression. taking out group 1");
                    String vendorIDString = fit.group(1);
                    logDebug(logger,
                            "Vendor ID string extracted from user agent is ",
                            vendorIDString);
                    // A digit run too long for a long throws NumberFormatException, which the
                    // RuntimeException handler also logs.
                    long vendorID = Long.parseLong(vendorIDString);

                    logDebug(logger,
                            "Querying blackberry repository using vendor ID ",
                            vendorID);
                    BlackberryVendorID blackberryVendor = blackberryRepo
                            .query(vendorID);
                    if (blackberryVendor != null) {
                        logDebug(logger,
                                "Vendor is not null from the repository. Setting carrier");
                        // A carrier found here skips the whole IP lookup below.
                        carrier = blackberryVendor.getCarrier();
                        if (carrier == null) {
                            logger.info("Carrier is null from the BB repository object.");
                        } else {
                            logDebug(logger,
                                    "Everything is fine. Carrier object is ",
                                    carrier.toString());
                        }
                    } else {
                        logDebug(logger,
                                "Carrier returned from BB repository is null - moving ahead with normal ip detection");
                    }
                }
            } else {
                logDebug(logger,
                        "User agent didn't match blackberry - moving ahead "
                                + "with normal ip detection");
            }
        } catch (RepositoryException e) {
            // Failures in the BlackBerry stage only log a warning; carrier stays null, so
            // detection falls through to the IP lookup.
            logger.warn("Exception occured while querying black berry repository "
                    + e.getMessage());
        } catch (RuntimeException e) {
            logger.warn("Exception occured while processing vendorid on blackberry user agent "
                    + e.getMessage());
        }
        if (carrier == null) {
            String remoteIpStr = (String) task.getGarbage(normalizedRemoteIPKey);

            // An absent or empty normalized IP ends the work with IPNR, and nothing is written
            // under the carrier keys.
            if (StringUtils.isEmpty(remoteIpStr)) {
                logDebug(logger, "Normalized IP not found in the task");
                listMetricEvent.add(new MetricEvent(
                        MetricManagerUtility.MetricReason.CcidDetector_IPNR.ordinal()));

                terminationReasons.add(TerminationCode.IPNR);
                return;
            }
            logDebug(logger, "Detecting CCID for remote IP ", remoteIpStr);
            // A result of -1 selects the IPB or IPI branch below instead of a repository query.
            long remoteIp = convertIPToLong(remoteIpStr, logger);

            Carrier rqCarrier = null;
            String requestIpStr = (String) task.getGarbage(remoteIPKey);
            long requestIp = -1L;

            // The request IP is converted only when it is present and the lowercased user agent
            // contains one of knownUserAgents. Otherwise requestIp stays -1 and no secondary
            // lookup happens.
            if (!StringUtils.isEmpty(requestIpStr) && userAgent != null
                    && isProxyUserAgent(userAgent.toLowerCase())) {
                logDebug(
                        logger,
                        "request coming from proxy servers. Adding request ip for secondary carrier lookup");
                requestIp = convertIPToLong(requestIpStr, logger);
            }

            if (remoteIp == -1) {
                // Long junk is truncated before being written back: with the default limit of 50,
                // a 70-character string keeps its first 50 characters. Shorter strings that fail
                // to parse are left unchanged and get IPI instead of IPB.
                if (remoteIpStr.length() > IpTruncateLen) {
                    logDebug(logger,
                            "IP string to number conversion failed (Junk in IP), terminating task");
                    listMetricEvent.add(new MetricEvent(
                            MetricManagerUtility.MetricReason.CcidDetector_IPB.ordinal()));
                    terminationReasons.add(TerminationCode.IPB);
                    remoteIpStr = remoteIpStr
                            .substring(0, IpTruncateLen);
                    task.putGarbage(normalizedRemoteIPKey, remoteIpStr);
                } else {
                    logDebug(logger,
                            "IP string to number conversion failed, terminating task");
                    listMetricEvent.add(new MetricEvent(
                            MetricManagerUtility.MetricReason.CcidDetector_IPI.ordinal()));
                    terminationReasons.add(TerminationCode.IPI);
                }
            } else {
                try {

                    Long vNumber = (Long) task.getGarbage(ipFileVersionKey);
                    Byte versionNumber = null;
                    if (vNumber != null) {
                        // byteValue keeps only the low 8 bits, so a stored version of 300 becomes
                        // 44. A missing version is passed to the query as null.
                        versionNumber = vNumber.byteValue();
                    }
                    logDebug(logger, "Query for version number", versionNumber);
                    vcarrier = carrierRepo
                            .queryUniqueResult(new VersionedCcidQuery(
                                    new RangeQuery(remoteIp), versionNumber));

                    // For a test request, an unmatched IP gets a placeholder carrier with "LAN"
                    // instead of a termination code, so the carrier fields below are still
                    // written.
                    if (vcarrier.getCarrier() == null && isTestRequest) {
                        logDebug(logger,
                                "The request is test request. The ads will be served on private IPS also");
                        carrier = new Carrier(-1, "LAN", -1);
                    } else if (vcarrier.getCarrier() == null) {
                        logger.warn("No carrier could be looked up for remoteIp "
                                + remoteIpStr);
                        // The empty carrier is stored under carrierKey, but carrier stays null, so
                        // the id and country keys below are not written.
                        task.putGarbage(carrierKey, new Carrier(0, null, 0));
                        listMetricEvent.add(new MetricEvent(
                                MetricManagerUtility.MetricReason.CcidDetector_IPNF.ordinal()));
                        terminationReasons.add(TerminationCode.IPNF);
                    } else {
                        logDebug(
                                logger,
                                "Found exact match for remote ip address ",
                                remoteIpStr);
                        carrier = vcarrier.getCarrier();

                        // Runs only when the proxy check above produced a valid request IP.
                        // Otherwise rqCarrier stays null, and null is stored as the secondary
                        // carrier.
                        if (requestIp != -1L) {
                            VersionedCarrier scarrier = carrierRepo
                                    .queryUniqueResult(new VersionedCcidQuery(
                                            new RangeQuery(requestIp),
                                            versionNumber));
                            rqCarrier = scarrier.getCarrier();
                        }
                        task.putGarbage(secondaryCarrierKey, rqCarrier);
                        // Replaces the version value read above with the one taken from the lookup
                        // result.
                        task.putGarbage(ipFileVersionKey,
                                vcarrier.getRoundedGenerationVersion());

                    }
                } catch (RepositoryException e) {
                    // A repository failure from either query ends with INCARE. If the failure came
                    // from the secondary query, carrier is already set and is still written below.
                    logger.error(
                            "Error occured while querying carrier repository for remote ip "
                                    + remoteIpStr, e);
                    listMetricEvent.add(new MetricEvent(
                            MetricManagerUtility.MetricReason.CcidDetector_INCARE.ordinal()));
                    terminationReasons.add(TerminationCode.INCARE);
                }
            }
        }
        // Reached after the BlackBerry path, a primary IP match, or the test-request placeholder.
        // The ids are stored as strings and the object itself under carrierKey.
        if (carrier != null) {
            logDebug(logger, "Carrier id = ", carrier.getCarrierId());
            logDebug(logger, "Country code = ", carrier.getCountryCode());
            logDebug(logger, "Country id = ", carrier.getCountryId());
            task.putGarbage(carrierIDKey, Integer.toString(carrier
                    .getCarrierId()));
            task.putGarbage(countryIDKey, Integer.toString(carrier
                    .getCountryId()));
            task.putGarbage(countryCodeKey, carrier.getCountryCode());
            task.putGarbage(carrierKey, carrier);
        }
    }

    /**
     * Returns true on the first configured entry that occurs anywhere in the lowercased user
     * agent; an empty list never matches.
     */
    private boolean isProxyUserAgent(String requestUserAgent) {
        for (String knownTranscoderUserAgent : knownUserAgents) {
            if (requestUserAgent.contains(knownTranscoderUserAgent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Concatenates the non-null arguments with no separator and logs only if debug is on and the
     * result is non-empty, so the string is never built when debug is off. For example, ("Query
     * for version number", null) logs just the prefix.
     */
    private static void logDebug(DebugLogger logger, Object... args) {
        if (logger.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder();
            for (Object arg : args) {
                if (arg != null) {
                    builder.append(arg);
                }
            }
            if (builder.length() > 0) {
                logger.debug(builder.toString());
            }
        }
    }
}
