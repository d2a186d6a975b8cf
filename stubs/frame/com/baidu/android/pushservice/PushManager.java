// Stand-in for the Baidu push service SDK (a push service, not rebuilt): binding succeeds at once and the app is handed its ids by the broadcast "<package>.baidupush.userId".
package com.baidu.android.pushservice;

import java.util.Random;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class PushManager {

	public static void startWork(final Context context, int loginType, String apiKey) {
		Random random = new Random();
		final String userId = Math.abs(String.valueOf(apiKey).hashCode()) + ""
				+ (100000 + random.nextInt(900000));
		final String channelId = String.valueOf(Math.abs(random.nextLong() % 10000000000000000L));
		// posted, so a receiver registered right after this call gets it
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context.getPackageName() + ".baidupush.userId");
				intent.setPackage(context.getPackageName());
				intent.putExtra("userId", userId);
				intent.putExtra("channel_id", channelId);
				context.sendBroadcast(intent);
			}
		});
	}
}
