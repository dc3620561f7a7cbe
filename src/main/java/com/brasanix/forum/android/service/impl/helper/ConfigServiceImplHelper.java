package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.constant.ConfigConstant;
import com.brasanix.forum.android.model.ConfigModel;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigServiceImplHelper extends BaseJsonHelper implements
		ConfigConstant {

	/**
	 * Parsing proceeds only when formJsonRS yields an empty string. Any other result returns null.
	 */
	public static ConfigModel getConfigModel(String json) {
		ConfigModel model = null;
		if (!StringUtil.isEmpty(formJsonRS(json))) {
			return null;
		}
		// A missing "data" object, a non-object config_list entry or bad JSON throws, and the
		// catch turns the whole result into null.
		try {
			model = new ConfigModel();
			JSONObject jsonObject = new JSONObject(json);
			JSONObject dataJsonObj = jsonObject.optJSONObject("data");
			model.setHasPortal(dataJsonObj.optBoolean("portal"));
			model.setStyle(dataJsonObj.optInt("style"));
			JSONArray configListJsonArray = dataJsonObj
					.optJSONArray("config_list");
			// Without config_list the module list stays unset. Absent numeric fields read as 0,
			// and an absent portal flag reads as false.
			if (configListJsonArray != null) {
				List<ModuleModel> moduleList = new ArrayList<ModuleModel>();
				for (int i = 0; i < configListJsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) configListJsonArray
							.get(i);
					ModuleModel moduleModel = new ModuleModel();
					moduleModel.setTabStyle(jsonObj.optInt("tab_display"));
					moduleModel.setBoardStyle(jsonObj.optInt("board_display"));
					moduleModel
							.setDetailStyle(jsonObj.optInt("detail_display"));
					moduleModel.setListStyle(jsonObj.optInt("list_display"));
					moduleModel.setModuleIcon(
							jsonObj.optString("module_icon"));
					moduleModel.setModuleName(
							jsonObj.optString("module_name"));
					moduleModel.setModuleStatus(
							jsonObj.optInt("module_status"));
					moduleModel.setModuleType(jsonObj.optInt("module_type"));
					moduleModel.setPosition(jsonObj.optInt("position"));
					moduleList.add(moduleModel);
				}
				model.setModuleList(moduleList);
			}
		} catch (Exception e) {
			model = null;
		}

		return model;
	}

}
