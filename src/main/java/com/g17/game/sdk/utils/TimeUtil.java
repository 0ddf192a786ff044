/*
 * Estimates a server-aligned clock. initTime reads the Date header of a fixed HTTP page once, on a
 * background thread, and updateInternetTime stores it together with the local time at that moment.
 * generateTimestamp then shifts the current local time by that offset and returns epoch seconds
 * minus 10.
 */
package com.g17.game.sdk.utils;

import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimeUtil {
	private static long system_time = 0;
	private static long internet_time = 0;
	private static AtomicBoolean init = new AtomicBoolean();
	
	public static void initTime() {
		if(!init.get()){
			init.set(true) ;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL("http://open.baidu.com/special/time/");
						URLConnection uc = url.openConnection();
						uc.connect();
						updateInternetTime(uc.getDate());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	private static synchronized void updateInternetTime(long time){
		// Only the first result is kept. A missing Date header (0) falls back to local time,
		// leaving an offset of 0.
		if(internet_time == 0){
			system_time = new Date().getTime();
			internet_time = time;
			if(internet_time <= 0){
				internet_time = system_time;
			}
		}
	}
	
	public static synchronized int generateTimestamp() {
		// Until the fetch finishes both values are 0, so local time is used. With the local clock
		// 5000 ms ahead the offset is 5000, and a local 1,000,005,000 ms gives 1,000,000 − 10 =
		// 999,990.
		long timeDifference = system_time - internet_time;
		double d = (new Date().getTime() - timeDifference)/1000.0 - 10;
		int timestamp = (int) Math.floor(d);
		return timestamp;
	}
}
