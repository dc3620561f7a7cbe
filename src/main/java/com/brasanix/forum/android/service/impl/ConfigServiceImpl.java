package com.brasanix.forum.android.service.impl;

import android.content.Context;
import android.content.res.AssetManager;

import com.brasanix.forum.android.constant.ConfigConstant;
import com.brasanix.forum.android.model.ConfigModel;
import com.brasanix.forum.android.service.ConfigService;
import com.brasanix.forum.android.service.impl.helper.ConfigServiceImplHelper;

import java.io.IOException;
import java.io.InputStream;

public class ConfigServiceImpl implements ConfigService, ConfigConstant {

	private Context context;

	public ConfigServiceImpl (Context context) {
		this.context = context;
	}
	
	@Override
	public ConfigModel getConfigModel() {
		String json = getConfigJsonStr();
		return ConfigServiceImplHelper.getConfigModel(json);
	}
	
	/**
	 * Returns null if config.json cannot be opened or read. Bytes are decoded with the platform
	 * default charset.
	 */
	private String getConfigJsonStr() {
		AssetManager assetManager = context.getAssets(); 
		String result = null; 
        InputStream is = null; 
        try { 
            is = assetManager.open("config.json"); 
            byte[] buf = new byte[is.available()]; 
             
            while(is.read(buf) != -1) { 
                result = new String(buf); 
            } 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } finally { 
        	try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		return result;
	}

}
