/*
 * Holds one launcher activity with its lock settings, and serves both as the row binder for the
 * list and as the listener for the row's three checkboxes. AppListLoader creates each entry, loads
 * its label and fills the lock fields from the database. AppListAdapter then calls getIcon and
 * bindView and registers the entry on the checkboxes. Checking a box opens that lock's
 * configuration dialog, which receives this entry so it can write settings back.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.R;

import java.io.File;

/**
 * One launcher application in the list, with its label, icon and lock settings.
 *
 * To avoid loading the icons if we never display them, the
 * getIcon() method will retrieve it on demand.
 */
public class DeviceGuardSettings implements CompoundButton.OnCheckedChangeListener, AppRowCallback {
    final ActivityInfo activityInfo;
    /**
     * The APK path is checked for existence before labels and icons are loaded, so an app whose
     * file is gone falls back to its package name and the default icon.
     */
    final private File sourceFile;
    private String label;
    private Drawable icon;
    private final AppListLoader owner;
    private boolean labelLoaded;
	boolean executeLocked;
	boolean rotationLocked;
	boolean screenLocked;
	boolean screenStayAwake;
	boolean screenDimLock;
	boolean screenBrightnessLock;
	/**
	 * Values 1 to 3 pick a rotation caption in bindView; any other value shows the
	 * no-rotation-lock text.
	 */
	int rotationMode;
	/**
	 * Filled from the execute_lock column, where a value above zero means execution is locked;
	 * AppListAdapter gives 2 and 3 their own checkbox drawables.
	 */
	int executeType;
	int screenFilter;
	int screenBrightness;
	int executeDelay;

    public DeviceGuardSettings(final AppListLoader owner, final ActivityInfo ai) {
        super();
        this.owner = owner;
        this.activityInfo = ai;
        this.sourceFile = new File(ai.applicationInfo.sourceDir);
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public void setExecuteType(int executeType) {
		this.executeType = executeType;
	}

	void loadLabel(Context context) {
        // Reloads only when there is no label yet or the last one was the package-name fallback,
        // so a later call picks up the real label once the APK exists.
        if (this.label == null || !this.labelLoaded) {
	        if (!this.sourceFile.exists()) {
	            this.labelLoaded = false;
	            this.label = this.activityInfo.packageName;
	        } else {
	            this.labelLoaded = true;
	            CharSequence label = this.activityInfo.loadLabel(context.getPackageManager());
	            this.label = label != null ? label.toString() : this.activityInfo.packageName;
	        }
        }
    }

	@Override
	public void bindView(View view) {
        // Any one of the three locks highlights the row and switches the icon alpha and the text
        // colours.
        boolean locked = executeLocked || rotationLocked || screenLocked;
        Resources res = view.getContext().getResources();
        // The passed view is the icon, so its parent must be the row that also holds the title and
        // text views.
        ViewGroup row = (ViewGroup)view.getParent(); 
        row.setBackgroundResource(locked ? R.drawable.list_selector_selected : R.drawable.list_selector_default);
        
        ((ImageView) row.findViewById(R.id.icon)).setAlpha(
        	locked ? res.getInteger(R.integer.app_image_alpha_monitor) : res.getInteger(R.integer.app_image_alpha_not_monitor));
        ((TextView) row.findViewById(R.id.title)).setTextColor(res.getColor(
        	locked ? R.color.protect_summary_title_selected: R.color.protect_summary_title));
        TextView desc = (TextView) row.findViewById(R.id.text);
        desc.setTextColor(res.getColor(
        	locked ? R.color.protect_summary_desc_selected: R.color.protect_summary_desc));

        // Builds a two-line summary. For example, with screenBrightnessLock set and
        // screenBrightness 60, the first line is the brightness caption followed by ": 60%", and
        // rotationMode 2 puts the enable-auto caption on the second line.
        StringBuffer strbuf = new StringBuffer();
        if (screenBrightnessLock) {
            strbuf.append(res.getString(R.string.caption_screen_brightness));
            strbuf.append(": ");
            strbuf.append(screenBrightness);
            strbuf.append("%");
        } else {
            strbuf.append(res.getString(R.string.no_brightness_lock));
        }
        strbuf.append("\n");

        switch (rotationMode) {
        case 1:
            strbuf.append(res.getString(R.string.rotate_type_lock_enable));
            break;
        case 2:
            strbuf.append(res.getString(R.string.rotate_type_enable_auto));
            break;
        case 3:
            strbuf.append(res.getString(R.string.rotate_type_disable_auto));
            break;
        default:
        	strbuf.append(res.getString(R.string.no_rotation_lock));
        	break;
        }
        desc.setText(strbuf.toString());
	}

	@Override
	public int getExecuteDelay() {
		return executeDelay;
	}

	@Override
	public int getExecuteType() {
		return executeType;
	}

	@Override
	public boolean isExecuteEnabled() {
		return executeLocked;
	}

	@Override
	public CompoundButton.OnCheckedChangeListener getCheckedChangeListener() {
		return this;
	}

	@Override
	public void setExecuteEnabled(boolean value) {
		executeLocked = value;
	}
	
	@Override
	public void setExecuteDelay(int value) {
		executeDelay = value;
	}
	
	@Override
	public String getPackageName() {
		return activityInfo.packageName;
	}

	boolean matchesActivity(String packageName, String componentName) {
	    // Matches on package alone, and only for rows whose component name is null or blank; a row
	    // that names a specific class matches no entry.
	    return this.activityInfo.packageName.equals(packageName) &&
	        (componentName == null || componentName.trim().length() == 0);
	}

    /**
     * Loads the icon lazily through the loader's PackageManager and caches it. A cached icon is
     * returned while labelLoaded is true; otherwise it is reloaded if the APK now exists. When the
     * APK is missing, labelLoaded is cleared and the platform default app icon is returned.
     */
    public Drawable getIcon() {
        if (this.icon == null) {
	        if (this.sourceFile.exists()) {
	            this.icon = this.activityInfo.loadIcon(this.owner.packageManager);
	            return this.icon;
	        } else {
	            this.labelLoaded = false;
	        }
        } else if (this.labelLoaded) {
            return this.icon;
        } else if (this.sourceFile.exists()) {
            this.labelLoaded = true;
            this.icon = this.activityInfo.loadIcon(this.owner.packageManager);
            return this.icon;
        }

        return this.owner.getContext().getResources().getDrawable(
            android.R.drawable.sym_def_app_icon);
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	// Each checkbox id opens its own dialog fragment, given this entry and the box. The box's
    	// context must be the hosting fragment activity for the cast to succeed.
    	if (buttonView.getId() == R.id.execute) {
    		android.support.v4.app.FragmentActivity host = (android.support.v4.app.FragmentActivity)buttonView.getContext();
    		ExecutionDialog dialog = ExecutionDialog.newInstance(this, (CheckBox) buttonView); 
    		dialog.show(host.getSupportFragmentManager(), "config_execution_dialog");
    	}
    	else if (buttonView.getId() == R.id.rotate) {
    		android.support.v4.app.FragmentActivity host = (android.support.v4.app.FragmentActivity)buttonView.getContext();
    		RotationLockDialog dialog = RotationLockDialog.newInstance(this, (CheckBox) buttonView); 
    		dialog.show(host.getSupportFragmentManager(), "config_rotation_dialog");
    	}
    	else if (buttonView.getId() == R.id.screen) {
    		android.support.v4.app.FragmentActivity host = (android.support.v4.app.FragmentActivity)buttonView.getContext();
    		ScreenLockDialog dialog = ScreenLockDialog.newInstance(this, (CheckBox) buttonView); 
    		dialog.show(host.getSupportFragmentManager(), "config_screen_dialog");
    	}
	}
    
    /**
     * Returns the label, which ArrayAdapter's filter compares with the search text.
     */
    @Override public String toString() {
        return this.label;
    }
}
