package com.galnovex.uap.um.royalblue.base;

import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;
import com.galnovex.uap.um.royalblue.order.ACTOrder;
import com.galnovex.uap.um.royalblue.order.ADDOrder;
import com.galnovex.uap.um.royalblue.order.EVTOrder;
import com.galnovex.uap.um.royalblue.order.MOVOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RoyalBlue指令：记事符与操作数，DSL中写作 记事符,操作数1,操作数2...
 */
public abstract class RBOrder {

	protected final MnemonicSymbol symbol;

	protected final List<String> operands = new ArrayList<String>();

	public RBOrder(MnemonicSymbol symbol, String... operands) {
		this.symbol = symbol;
		this.operands.addAll(Arrays.asList(operands));
	}

	/**
	 * 由DSL语句(已按逗号分开)生成指令
	 */
	public static RBOrder parse(String[] items) throws RoyalBlueException {
		RBOrder order;
		if (items[0].equals("ACT")) {
			order = new ACTOrder();
		} else if (items[0].equals("ADD")) {
			order = new ADDOrder();
		} else if (items[0].equals("EVT")) {
			order = new EVTOrder();
		} else if (items[0].equals("MOV")) {
			order = new MOVOrder();
		} else {
			throw new RoyalBlueException("未知的记事符 - " + items[0]);
		}
		order.operands.addAll(Arrays.asList(items).subList(1, items.length));
		return order;
	}

	/** 第i个操作数，没有时为空串 */
	public String getOperand(int i) {
		return i < operands.size() ? operands.get(i) : "";
	}

	public List<String> getOperandList() {
		return operands;
	}

	public abstract void run(RoyalBlueContext context) throws RoyalBlueException;
}
