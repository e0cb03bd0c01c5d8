package com.lt.zaobao.ui.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lt.zaobao.R;

/**
 * 设置界面。The preferences in xml/preferences are kept in the default shared preferences, where
 * DetailsView reads settings_text_size and settings_detailsview_loadimage.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
