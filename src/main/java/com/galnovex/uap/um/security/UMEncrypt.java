package com.galnovex.uap.um.security;

/**
 * MA传输协议(tp)的编码与解码
 */
public interface UMEncrypt {
	public String encode(String data) throws Exception;

	public String decode(String data) throws Exception;
}
