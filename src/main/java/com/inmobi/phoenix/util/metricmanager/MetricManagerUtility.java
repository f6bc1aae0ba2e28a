/*
 * Defines the metric keys and entity type codes shared by the metric classes, plus a helper that
 * reads a stored event list. MetricReason ordinals index MetricCounts, and
 * MetricLevelForEntityInputOutput ordinals index MetricLevelInputOutputEntities; both arrays are
 * sized from values().length. MetricRepository.toString walks each enum in declaration order and
 * prints each constant's name as its key.
 */
package com.inmobi.phoenix.util.metricmanager;

import com.inmobi.phoenix.entity.metricmanager.MetricEvent;
import com.inmobi.phoenix.logging.DebugLogger;

import java.util.ArrayList;
import java.util.List;

public class MetricManagerUtility {
	
	/**
	 * Marks an unset MetricEvent field; -1 is never an enum ordinal, so it cannot collide with a
	 * real key.
	 */
	public static int DEFAULT_NOT_ALLOWED_KEY_IN_METRICS = -1;

	/**
	 * Entity type codes; MetricLevelInputOutputEntities.add merges two entities in a slot only
	 * when these codes match, and reports false otherwise.
	 */
	public static int AD_ENTITY_TYPE=1;
	
	public static int ADGROUP_ENTITY_TYPE=2;
	
	public static int GEO_SERV_ENTITY_TYPE=3;
	
	public static int GENERIC_OBJECT = 4 ;
	
	/**
	 * Counter keys. Inserting, removing or reordering constants shifts the ordinal of every later
	 * constant, and so the slot it counts in; renaming one changes its printed key. The trailing
	 * comma before the semicolon is legal Java.
	 */
	public enum MetricReason {

		HandsetDetector_UARND, HandsetDetector_UAONF, HandsetDetector_UAGND, HandsetDetector_UANFD, HandsetDetector_UANFA, RemoteIpNormalizer_UANR, UaIdentifier_UANR, HandsetDetector_UANR, HandsetDetector_UAB, HandsetDetector_UAD, HandsetDetector_UAOD, SiteStatusValidator_SNA, SiteStatusValidator_SB, SiteStatusValidator_SNR, CcidDetector_IPNF, CcidDetector_IPNR, CcidDetector_IPI, RemoteIpNormalizer_IPNI, CcidDetector_IPB, RemoteIpNormalizer_IPNB, RemoteIpNormalizer_IPTXNF, AdCodeVersionIdentifier_VNR, AdCodeVersionIdentifier_VI, AdCodeVersionIdentifier_VTI, AdCodeVersionIdentifier_VAI, MandatoryParamsExist_NP, RequestV2Adapter_MR, RequestV2Adapter_MH, SiteStatusValidator_INSRE, SiteStatusValidator_INCMRE, RemoteIpNormalizer_INTRMR, RemoteIpNormalizer_INTRE, CcidDetector_INCARMR, CcidDetector_INCARE, ServingUnitValidator_INSUNF, ServingUnitValidator_INSCNF, ServingUnitValidator_INSURE, ServingUnitValidator_INSCRE, AdCountResolver_INPLC, ClickUrlV3Maker_INCRRE, AdGroupSelector_INIPNL, GDAdGroupSelector_INIPNL, AdGroupSelector_INSNL, GDAdGroupSelector_INSNL, AdGroupSelector_INUANL, GDAdGroupSelector_INUANL, InitWorker_BMAR, InitWorker_XMLREQ, XMLRequestFilter_XMLREQ, SiteStatusValidator_UGLY, InitWorker_UAMISS, InitWorker_NFECP, HashFraud_URL_HASH_NOT_EQUAL, BeaconUrlMaker_URL_HASH_CREATING_PROBLEM, BeaconUrlMaker_INSUFFICIENT_PARAMS_FOR_BEACON, HandsetValidator_USER_AGENT_NOT_DETECTED , UrlBuilder_INCPNL, UrlBuilder_INSPNL, UrlBuilder_INUANL, ClickRedirect_ADGRPNF, AdMatcher_NO_AD_FOUND, CreativeMatcher_NO_AD_FOUND, PostFilteringAdGroupEnricher_NO_AD_FOUND, FrequencyCapWorker_NO_AD_FOUND, HashedUdidLogger_UDID_PRESENT, BackFillResponseWriter_LIMITED_ROLLOUT, BackFillResponseWriter_OPT_OUT_PUBLISHER, BackFillResponseWriter_PREMIUM_PUBLISHER, BackFillResponseWriter_MATURE, BackFillResponseWriter_XML_RESPONSE, BackFillResponseWriter_INVALID_JSON, BackFillResponseWriter_UNSUPPORTED_ENCODING, BackFillResponseWriter_BACKFILLED, BackFillResponseWriter_BLACKBERRY, BackFillResponseWriter_COUNTRY, BackFillResponseWriter_OS_ID, AppRecommendationWorker_INVOCATIONS, AppRecommendationWorker_LESS_THAN_MIN_RECO, AppRecommendationWorker_NO_ITUNES_URL_SELECTED, AppRecommendationWorker_APPRECO_FORMATTER_NOT_INVOKED, AppRecommendationWorker_STATIC_AD_GROUP_NOT_SELECTED, AdAggregateSerializer_INVOCATIONS, AdAggregateSerializer_NO_ADGRP_FOUND, AdAggregateSerializer_NO_CONTRIBUTOR_ADS, AdAggregateSerializer_SUCCESSFUL_SEGMENT_UPDATE, AdAggregateReader_TERMINATE, AdAggregateReader_SUCCESSFUL_CL_READ, AdAggregateReader_NO_OF_AGGREGATE_READ, AdAggregateReader_STALE_OFFLINE_CL_REPO, GeoTargetingWorker_GEO_SERVICE_REQ_CANDIDATE, GeoTargetingWorker_GEO_SERVICE_INVOCATIONS, GeoTargetingWorker_GEO_SERVICE_TIMEOUTS, GeoTargetingWorker_GEO_SERVICE_FILLS, GeoTargetingWorker_GEO_SERVICE_NOFILLS, GeoTargetingWorker_GEO_SERVICE_RATELIMITED, RateLimiter_PING_BLUEKAI, InitWorker_SDK_METRICS_REQUEST, InitWorker_USER_CONTEXT_REQUEST, RTBNormalizer_SNP, RTBNormalizer_INSRE, InitWorker_BLUEKAI_EVENT, ;
	}
	
	/**
	 * Keys for the input/output entity slots. The same ordinal rules apply as for MetricReason,
	 * and each slot holds at most one InputOutputEntity with one type code.
	 */
	public enum MetricLevelForEntityInputOutput {
		
		AdGroupScheduleFilter_DROP_COUNT, BudgetFilter_DROP_COUNT, CSIInclusionExclusionFilter_DROP_COUNT, UserTargetingFilter_DROP_COUNT, ComplianceClassFilter_DROP_COUNT, AdvertiserInclusionFilter_DROP_COUNT, TargetingFilter_DROP_COUNT, GeoTargetingFilter_DROP_COUNT, FloorPriceFilter_DROP_COUNT, DemogFilter_DROP_COUNT, SiteBlacklistingFilter_DROP_COUNT, SiteInclusionExclusionFilter_DROP_COUNT, FilterCPMAdGroupsOnXML_DROP_COUNT, CategoryTargetingFilter_DROP_COUNT, BillableUserTargetingFilter_DROP_COUNT, AudienceTargetingFilter_DROP_COUNT, SiteDemogTargetingFilter_DROP_COUNT, IPRangeTargetingFilter_DROP_COUNT, SegmentFloorPriceFilter_DROP_COUNT, ThirdPartyAudienceTargetingFilter_DROP_COUNT, DownloadCappingFilter_DROP_COUNT, AdGroupJsonFormatFilter_DROP_COUNT, AdGroupPublisherFilter_DROP_COUNT, BurnThresholdFilter_DROPPED_DT_FEEDBACK, BurnThresholdFilter_DROPPED_NO_MONEY, BurnThresholdFilter_DROPPED_DT_DEFAULT_CHECK, AdvertiserAdGroupThrottler_DROP_SIMILAR_AD_GROUP, GeoServiceThriftClient_GEO_SERV_CONN_LATENCY, GeoServiceThriftClient_GEO_SERV_READ_LATENCY, GeoServiceThriftClient_GEO_SERV_DESERIALIZE_LATENCY, InitWorker_SDK_METRICS_SIZE, InitWorker_USER_CONTEXT_SIZE, InitWorker_BLUEKAI_EVENT_SIZE, ConversionService_NUMBER_OF_ADGROUPS_IN_CONVERSION_REQUEST,;

	}
	
	/**
	 * Returns the given object as a MetricEvent list when it is an ArrayList, and otherwise a new
	 * empty list. The new list is not stored anywhere, so a caller that wants it kept must save it
	 * itself. logger may be null.
	 */
	public static List<MetricEvent> createNewOrReturnEventListIfNotPresent(
			Object metricEventList, DebugLogger logger) {

		if (null == metricEventList) {
			if(null!=logger){
				logger.debug("List of MetricEvent is null or not present so assigning a new one and returning it.");
			}
			// Null input is the first-use case and is logged only at debug level.
			return new ArrayList<MetricEvent>();
		}
		
		List<MetricEvent>  list = null;
		try {
			// The cast checks only that the object is an ArrayList, since generic element types
			// are erased. Any object that is not an ArrayList, even another List, throws
			// ClassCastException, which is caught below.
			list = (ArrayList<MetricEvent>)  metricEventList;
		} catch (Exception e) {
			if(null!=logger){
				logger.error("Exception inside createNewOrReturnEventListIfNotPresent method, some worker has set wrong object,assigning a new one.");
			}
			 // Falls back to an empty list, so whatever the stored object held is not returned.
			 list = new ArrayList<MetricEvent>();
		} 
		
		return list;
	}

}
