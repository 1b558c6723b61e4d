package com.galnovex.uap.um.security;

/**
 * 传输协议(tp)对应的编解码：none 原样传输，其它协议不支持时为null
 */
public class UMProtocolManager {

	private static final UMEncrypt NONE = new UMEncrypt() {
		@Override
		public String encode(String data) {
			return data;
		}

		@Override
		public String decode(String data) {
			return data;
		}
	};

	public static UMEncrypt getEncryption(String tp) {
		return "none".equalsIgnoreCase(tp) ? NONE : null;
	}
}
