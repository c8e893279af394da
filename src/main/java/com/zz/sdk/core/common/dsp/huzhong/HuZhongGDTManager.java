/*
 * Gives this variant its log name and recognizes its three config IDs; request building and macros
 * come from the base class.
 */
package com.zz.sdk.core.common.dsp.huzhong;

public class HuZhongGDTManager extends BaseHuZhongManager {

    @Override
    public String getDspName() {
        return "互众-广点通";
    }

    public static boolean isCurrentDsp(String dspId) {
        return "dsp_24332988".equals(dspId)
                || "dsp_24332999".equals(dspId)
                || "dsp_24332998".equals(dspId);
    }
}
