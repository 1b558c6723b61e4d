package com.galnovex.uap.um.core;

/**
 * 同步更新完成后的反馈
 */
public interface SycnProcessFinesh extends com.galnovex.uap.emm.service.SycnProcessFinesh {
}
