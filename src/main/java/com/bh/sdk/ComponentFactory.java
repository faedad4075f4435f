package com.bh.sdk;

import android.app.Activity;
import android.content.Context;

import com.bh.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道组件工厂：按类型（1登录 2支付 3测试）从配置文件读取渠道实现类名，用Activity构造
 */
public class ComponentFactory {

	// 联盟SDK配置文件（assets）
	public static final String CONFIG_FILE = "developer_config.properties";

	private static ComponentFactory instance;

	/**
	 * Component type to class name, emptied and refilled by each initAll.
	 */
	private Map<Integer, String> components = new HashMap<Integer, String>();

	public static ComponentFactory getInstance() {
		if (instance == null) {
			instance = new ComponentFactory();
		}
		return instance;
	}

	/**
	 * Reads the component class names (keys "Component_1", "Component_2", "Component_3"). When no
	 * login component is present in the package, this is the mother package: beta mode.
	 */
	public void initAll(Context context) {
		// Cleared first, so a type dropped from the config does not linger from an earlier call.
		components.clear();
		SDKConfigData config = getSDKConfigData(context);
		// Walks every type from TYPE_LOGIN to TESTIN, so those two constants bound the range.
		for (int type = UnionSDKInterface.TYPE_LOGIN; type <= UnionSDKInterface.TESTIN; type++) {
			if (config.contains("Component_" + type)) {
				components.put(type, config.getString("Component_" + type));
			}
		}
		// A login class that is configured but cannot be loaded also counts as beta.
		UnionSDKInterface.getInstance().IsBeta = !isSupportComponent(UnionSDKInterface.TYPE_LOGIN);
		SDKTools.logd("ComponentFactory components=" + components + " IsBeta=" + UnionSDKInterface.getInstance().IsBeta);
	}

	private boolean isSupportComponent(int type) {
		if (!components.containsKey(type)) {
			return false;
		}
		try {
			// This only checks that the class loads; a missing Activity constructor shows up later
			// in initComponent.
			Class.forName(components.get(type));
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public SDKConfigData getSDKConfigData(Context context) {
		return new SDKConfigData(SDKTools.getAssetPropConfig(context, CONFIG_FILE));
	}

	/**
	 * Builds the configured class with its (Activity) constructor and the activity given to
	 * UnionSDKInit; null when the type is not configured or the class cannot be built.
	 */
	public Object initComponent(int type) {
		if (!isSupportComponent(type)) {
			SDKTools.logd("component not found, type=" + type);
			return null;
		}
		try {
			Class<?> clazz = Class.forName(components.get(type));
			// A missing or throwing constructor lands in the catch, and the caller gets null.
			return clazz.getDeclaredConstructor(Activity.class).newInstance(UnionSDKInterface.getInstance().getContext());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
