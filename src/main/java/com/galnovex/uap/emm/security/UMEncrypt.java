package com.galnovex.uap.emm.security;

/**
 * 传输协议(tp)的编码与解码（同 um.security.UMEncrypt）
 */
public interface UMEncrypt extends com.galnovex.uap.um.security.UMEncrypt {
}
