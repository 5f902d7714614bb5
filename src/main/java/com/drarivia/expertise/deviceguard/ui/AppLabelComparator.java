/*
 * Orders DeviceGuardSettings by label with the default-locale Collator, so labels sort by the
 * user's language rules rather than by raw char codes.
 */
package com.drarivia.expertise.deviceguard.ui;

import java.text.Collator;
import java.util.Comparator;

class AppLabelComparator implements Comparator
{
	private final Collator collator = Collator.getInstance();

	public int compareEntries(DeviceGuardSettings ai1, DeviceGuardSettings ai2) {
		return this.collator.compare(ai1.getLabel(), ai2.getLabel());
	}

	@Override
	public int compare(Object first, Object second) {
		return compareEntries((DeviceGuardSettings)first, (DeviceGuardSettings)second);
	}
}
