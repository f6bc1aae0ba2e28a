package com.inmobi.phoenix.entity.adgroup;

/**
 * Bid parameters of an ad chosen while serving.
 */
public class BidParams {
}
