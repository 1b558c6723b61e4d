package com.galnovex.uap.um.base;

/**
 * UM的原生控件，即UMThirdControl
 */
public interface UMControl extends UMThirdControl {
}
