/*
 * String constants naming failure kinds such as timeout, failed, refused or reset connection, bad
 * parameter and read error. Each constant's value equals its own field name, so the strings work
 * as plain identifiers.
 */
package com.galnovex.protocol;

/**
 * 异常表
 * 
 */
public class ExceptionSet {
	/**
	 * 连接超时
	 */
	public final static String timeout = "timeout";// 连接超时
	/**
	 * 网络连接失败
	 */
	public final static String connect = "connect";// 网络连接失败
	/**
	 * 连接被重置
	 */
	public final static String connreset = "connreset";// 连接被重置
	/**
	 * 参数错误
	 */
	public final static String param = "param";// 参数错误
	/**
	 * 读写错误
	 */
	public final static String read = "read";// 读写错误
	public final static String absence = "absence";
	public final static String inexist = "inexist";
	public final static String logout = "logout";
	/**
	 * 连接被拒绝
	 */
	public final static String connect_refuse = "connect_refuse";
}
