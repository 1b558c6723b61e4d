package com.galnovex.uap.um.royalblue.base;

/**
 * RoyalBlue指令的记事符：ACT、ADD、EVT、MOV
 */
public enum MnemonicSymbol {
	ACTION, ADD, EVENT, MOVE
}
