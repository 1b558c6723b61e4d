package com.galnovex.uap.emm.security;

/**
 * 传输协议(tp)对应的编解码，由 um.security.UMProtocolManager 提供，不支持时为null
 */
public class UMProtocolManager {

	public static UMEncrypt getEncryption(String tp) {
		final com.galnovex.uap.um.security.UMEncrypt encrypt = com.galnovex.uap.um.security.UMProtocolManager
				.getEncryption(tp);
		if (encrypt == null)
			return null;
		return new UMEncrypt() {
			@Override
			public String encode(String data) throws Exception {
				return encrypt.encode(data);
			}

			@Override
			public String decode(String data) throws Exception {
				return encrypt.decode(data);
			}
		};
	}
}
