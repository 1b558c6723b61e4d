package com.galnovex.uap.um.base;

/**
 * 自行处理属性与事件的控件(ThirdControl.createControl不再包装)
 */
public interface UMThirdControl extends UMControl {
}
