/*
 * Defines the fixed set of codes that say why a request was rejected, each pairing a short
 * constant name with a readable reason text. The comments group the constants into parsing, user
 * agent, site, IP, version, internal and other failures. Each constant stores its text once at
 * construction and exposes it through getTerminationReason, while TerminationUtils reports a code
 * by its enum name instead.
 */
package com.inmobi.phoenix.terminationcodes;

/**
 * TerminationCodes for Phoenix.
 */
public enum TerminationCode {
    // Parsing

    UAMISS("User Agent Not Present in requestParams"),
    NFECP("NumberFormatException in one of the click URL parameters"),
    URL_HASH_NOT_EQUAL("Url Hash Not Equal"),
    URL_HASH_CREATING_PROBLEM("Problem creating url hash"),
    INSUFFICIENT_PARAMS_FOR_BEACON("Insufficient Params in Request"),
    USER_AGENT_NOT_DETECTED("Exception during validating Handset"),
    // Adgroup Not Found
    ADGRPNF("Adgroup Not Present in Click Server"),

    // User Agent Errors
    UARND("Valid SDK/Spec UA, x-inmobi-phone-useragent header missing"),
    UAONF("UA Opera Mini not present in metadata"),
    UAGND("Google Wireless Transcoder UA not detected"),
    UANFD("UA not detected"),
    UANFA("UA attributes not detected"),
    UANR("UA (h-user-agent) not present in the request"),
    UAB("Bot UA"),
    UAD("Desktop UA"),
    UAOD("Desktop Opera UA"),

    // MalFormed Requests
    MALREQ("Malformed Request"),

    // Mandatory Parameters
    MANMIS("Mandatory Parameter not present"),

    // Site Errors
    SNA("Site not active"),
    /**
     * SB and RTBSB carry the same reason text, so the text alone cannot tell which site check
     * failed; only the constant name separates them.
     */
    SB("Invalid Site"),
    SSNM("Invalid Combination of Site and Slot in request"),
    RTBSB("Invalid Site"),
    SNR("Site ID (mk-siteid) not present in the request"),

    // IP Errors
    IPNF("Country-Carrier cannot be detected from the IP"),
    IPNR("IP Address (mk-carrier) is not present in the request"),
    IPI("Invalid IP as it is not in the proper format"),
    IPNI("Normalized IP not in proper format"),
    IPB("Bad IP"),
    IPNB("Bad Normalized IP"),
    IPTXNF("Request from a transcoder (Opera or UCWeb) but no x-forwarded-for"),

    // Versions
    VNR("Adcode/Spec/SDK version (mk-version or old SDK UA) not present in Request"),
    VI("Invalid mk-version"),
    VTI("Invalid mk-version as could not determine the type of adcode"),
    VAI("Invalid new api version"),

    // Internal Errors
    INSRE("Internal Error"),
    INRTBSRE("Internal Error"),
    INCMRE("Internal Error"),
    INTRMR("Internal Error"),
    INTRE("Internal Error"),
    INCARMR("Internal Error"),
    INCARE("Internal Error"),
    INSUNF("Internal Error"),
    INSCNF("Internal Error"),
    INSURE("Internal Error"),
    INSCRE("Internal Error"),
    INPLC("Internal Error"),
    INCRRE("Internal Error"),
    INIPNL("Internal Error"),
    INSNL("Internal Error"),
    INUANL("Internal Error"),
    INCPNL("Internal Error"),
    INSPNL("Internal Error"),


    // Multiple Ad Request errors
    BMAR("Request from basic adcode - multiple ads cannot be requested"),

    // Uncategorized errors
    UGLY("Internal Error"),

    XMLREQ("Request for xml response no longer supported");

    private final String terminationReason;

    /**
     * Enum constructors are implicitly private; each constant above passes its reason string here
     * once, when the enum class is initialised.
     */
    TerminationCode(final String terminationReason) {
        this.terminationReason = terminationReason;
    }

    /**
     * Returns the descriptive text, which differs from name() and toString(): UAB.toString() gives
     * "UAB", while this method gives "Bot UA".
     */
    public String getTerminationReason() {
        return terminationReason;
    }
}
