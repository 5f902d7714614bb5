/*
 * Loads data for app-list rows off the main thread by submitting one AppInfoLoader per holder to a
 * shared pool. The activity, application and package manager are captured when the runner is
 * built.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.drarivia.expertise.deviceguard.DeviceGuard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class TaskRunner {

	Activity activity;
	DeviceGuard app;
	/**
	 * At most five loaders run at once, and further submissions wait in the pool's queue.
	 */
	ExecutorService executor = Executors.newFixedThreadPool(5);

	PackageManager packageManager;

	public TaskRunner(final Activity activity) {
		this.packageManager = activity.getPackageManager();
		this.activity = activity;
		this.app = (DeviceGuard) this.activity.getApplication();
	}

	void submitTask(final AppViewHolder info) {
		this.executor.submit(new AppInfoLoader(this, info));
	}
}
