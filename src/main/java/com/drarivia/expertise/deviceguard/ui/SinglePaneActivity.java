/*
 * Base activity that sets a layout and title, then places one fragment from createFragment into a
 * container view or recovers it after recreation. Subclasses call showFragment from their own
 * onCreate and may override the layout id, the container id and the onFragmentRestored hook.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drarivia.expertise.deviceguard.R;

/**
 * A base activity that hosts a single fragment in a container view.
 */
public abstract class SinglePaneActivity extends DeviceGuardBaseActivity {
	private Fragment currentFragment;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(getLayoutId());
        // An EXTRA_TITLE string in the launching intent takes the place of the activity's own
        // title.
        String customTitle = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        CharSequence title = customTitle != null ? customTitle : getTitle();
        getDelegate().setTitle(title);
    }
    
	protected void showFragment(Bundle savedInstanceState, int index) {
        // A null saved state means a fresh start, and the new fragment is handed
        // intentToBundle(getIntent()). Otherwise the framework has already re-added the fragment,
        // so it is only looked up by container id.
        if (savedInstanceState == null) {
        	currentFragment = createFragment(index);
        	currentFragment.setArguments(intentToBundle(getIntent()));
            getSupportFragmentManager().beginTransaction().add(getContainerId(), currentFragment).commit();
        } else {
        	currentFragment = getSupportFragmentManager().findFragmentById(getContainerId());
        	onFragmentRestored(currentFragment);
        }
	}
	
	protected void onFragmentRestored(Fragment fragment) {
	}
	
	protected abstract Fragment createFragment(int index);
	protected int getLayoutId() {
		return R.layout.activity_singlepane_empty;
	}
	protected int getContainerId() {
		return R.id.root_container;
	}
}
