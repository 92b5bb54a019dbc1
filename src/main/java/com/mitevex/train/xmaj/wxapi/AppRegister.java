/*
 * Registers the app with the WeChat Open SDK whenever this receiver gets a broadcast, creating a
 * new API handle each time.
 */
package com.mitevex.train.xmaj.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The null app ID is supplied by registerApp below; false turns off signature checking.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null, false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
}
