/*
 * Shows a preference screen with two checkbox switches and forwards their clicks to the running
 * DeviceGuardService. The Wi-Fi switch calls setWifiReceiverEnabled with the box's checked state,
 * and the mobile-data switch calls setMobileDataLocked the same way. The service is fetched from
 * the DeviceGuard application object on every click. When the service is null, a short
 * "Out-of-service" toast appears instead and the click is reported as unhandled. Keys other than
 * these two go to the superclass handler.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.service.DeviceGuardService;

public class SwitchLockPreferencesFragment extends com.github.machinarius.preferencefragment.PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.switch_lock_preferences);
        
	    // On API level 8 or lower the mobile_data_lock preference is removed from the screen, so
	    // the mobile-data branch below can only run on later versions.
	    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
	    	Preference item = findPreference("mobile_data_lock");
	    	getPreferenceScreen().removePreference(item);
	    }
	}
	
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    	boolean result = false;
    	
        if ("wifi_lock".equals(preference.getKey())){
        	DeviceGuard appState = (DeviceGuard)getActivity().getApplication();
        	DeviceGuardService deviceGuardService = appState.getService();
        	if (deviceGuardService == null) {
        		Toast.makeText(getActivity(), "Out-of-service", Toast.LENGTH_SHORT).show();
        	}
        	else {
        		result = true;
        		CheckBoxPreference boxPref = (CheckBoxPreference) preference;
  		        deviceGuardService.setWifiReceiverEnabled(boxPref.isChecked());
        	}
        }
        else if ("mobile_data_lock".equals(preference.getKey())){
        	DeviceGuard appState = (DeviceGuard)getActivity().getApplication();
        	DeviceGuardService deviceGuardService = appState.getService();
        	if (deviceGuardService == null) {
        		Toast.makeText(getActivity(), "Out-of-service", Toast.LENGTH_SHORT).show();
        	}
        	else {
        		result = true;
        		CheckBoxPreference boxPref = (CheckBoxPreference) preference;
  		        deviceGuardService.setMobileDataLocked(boxPref.isChecked());
        	}
        }
        else {
        	result = super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return result;
    }
}
