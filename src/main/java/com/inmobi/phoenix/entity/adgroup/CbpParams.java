package com.inmobi.phoenix.entity.adgroup;

/**
 * Campaign budget pacing parameters of an ad chosen while serving.
 */
public class CbpParams {
}
