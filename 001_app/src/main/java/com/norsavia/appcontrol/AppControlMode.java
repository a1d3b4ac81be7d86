package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * BlackList: the apps the black list matches are blocked. WhiteList: only the apps the white list
 * matches may run.
 */
@PublicAPI
public enum AppControlMode {
	BlackList,
	WhiteList
}
