/*
 * Stages of the confirm pattern screen: waiting, after a wrong pattern, and locked out.
 */
package com.drarivia.expertise.settings;

enum UnlockStage {
	NeedToUnlock, NeedToUnlockWrong, LockedOut
}
