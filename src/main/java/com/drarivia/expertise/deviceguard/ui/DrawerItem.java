/*
 * One row of the navigation drawer, known by its title string id.
 */
package com.drarivia.expertise.deviceguard.ui;

class DrawerItem {
	final int titleId;

	DrawerItem(int titleId) {
		this.titleId = titleId;
	}
}
