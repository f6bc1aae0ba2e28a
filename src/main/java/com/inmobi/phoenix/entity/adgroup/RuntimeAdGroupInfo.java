package com.inmobi.phoenix.entity.adgroup;

/**
 * The ad group of an aggregate of ads built while serving.
 */
public class RuntimeAdGroupInfo {
}
