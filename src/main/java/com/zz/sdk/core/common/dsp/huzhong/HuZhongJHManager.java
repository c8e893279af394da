/*
 * Uses the base class behaviour under its own name, as one lazily created shared instance matched
 * against two config IDs.
 */
package com.zz.sdk.core.common.dsp.huzhong;

public class HuZhongJHManager extends BaseHuZhongManager {
	private static volatile HuZhongJHManager sInstance;

	private HuZhongJHManager() {
	}

	/**
	 * Double-checked locking; the volatile field publishes the finished instance.
	 */
	public static HuZhongJHManager getInstance() {
		if (sInstance == null) {
			synchronized (HuZhongJHManager.class) {
				if (sInstance == null) {
					sInstance = new HuZhongJHManager();
				}
			}
		}
		return sInstance;
	}

	@Override
	public String getDspName() {
		return "互众-聚合";
	}

	public static boolean isCurrentDsp(String dspId) {
		return "dsp_24332989".equals(dspId) || "dsp_24332997".equals(dspId);
	}

}
