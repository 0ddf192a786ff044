/*
 * Resolves resource ids normally when the SDK runs on its own. Otherwise it reads static int
 * fields from a fixed package's generated R classes through reflection.
 */
package com.g17.game.sdk.pay.proxy;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.g17.game.sdk.bean.SDKData;

public class ResourceProxy extends Resources {
	private static final String packgaName = "com.sina.mgp.snake_sinas";

	public ResourceProxy(AssetManager assets, DisplayMetrics metrics, Configuration config) {
		super(assets, metrics, config);
	}

	@Override
	public int getIdentifier(String name, String defType, String defPackage) {
		int id = 0;
		if (SDKData.RUN_MYSELF) {
			id = super.getIdentifier(name, defType, defPackage);
		} else {
			try {
				// Looks up the nested class named by defType, such as R$layout. defPackage is
				// ignored on this path, and a missing class or field leaves id at 0, the same as a
				// failed normal lookup.
				Class<?> clazz = Class.forName(packgaName + "." + "R$" + defType);
				java.lang.reflect.Field field = clazz.getField(name);
				id = field.getInt(name);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return id;
	}
}
