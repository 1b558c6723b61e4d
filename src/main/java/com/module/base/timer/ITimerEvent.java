/*
 * Callback that TimerManagerSchedule runs each time its alarm broadcast arrives.
 */
package com.module.base.timer;

/**
 * 描述: 定时器事件
 *
 */
public interface ITimerEvent {

	public abstract void onTimeEvent();
}
