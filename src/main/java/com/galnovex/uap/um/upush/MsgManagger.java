/*
 * Passes both the message and notification callbacks straight to InformationManagerAdapter, adding
 * no handling of its own.
 */
package com.galnovex.uap.um.upush;

import com.galnovex.protocol.NotifyAndMsg;
import com.galnovex.upush.impl.InformationManagerAdapter;

public class MsgManagger extends InformationManagerAdapter{
	@Override
	public void dealWithMessage(NotifyAndMsg notifyAndMsg) {
		super.dealWithMessage(notifyAndMsg);
	}
	
	@Override
	public void dealWithNotification(NotifyAndMsg notifyAndMsg) {
		super.dealWithNotification(notifyAndMsg);
	}
	
}
