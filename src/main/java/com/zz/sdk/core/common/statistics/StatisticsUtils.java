package com.zz.sdk.core.common.statistics;

import java.util.Map;
import java.util.TreeMap;

/**
 * Statistics helpers of the SDK.
 */
public class StatisticsUtils {

    /**
     * The click coordinates on one line, sorted by key, e.g. "{DX_A=300, DX_R=20}"; null gives "".
     */
    public static String getOutputCoordinatesInfo(Map<String, Integer> coordinates) {
        return coordinates == null ? "" : new TreeMap<String, Integer>(coordinates).toString();
    }
}
