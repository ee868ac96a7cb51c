package com.galvenia.billing;

import android.content.Context;

/**
 * Stand-in for the in-app billing helper, which is not rebuilt here. It connects to no store and
 * owns no purchases, so the app always runs as the unpaid version.
 */
public class AppInfo {
	public AppInfo(Context context, String publicKey) {
	}
}
