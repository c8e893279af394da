package com.zz.sdk.core.common.dsp;

import org.json.JSONObject;

/**
 * Turns a DSP's answer, parsed as JSON, into the SDK's ad entity.
 */
public abstract class BaseResponseEntity {

    /**
     * Returns null when the answer holds no ad.
     */
    public abstract ZZAdEntity parse(JSONObject result);
}
