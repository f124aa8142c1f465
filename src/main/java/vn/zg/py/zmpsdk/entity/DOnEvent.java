/*
 * Pairs an event type with the varargs passed at construction; getParams returns that same array,
 * so callers see the raw arguments.
 */
package vn.zg.py.zmpsdk.entity;

import vn.zg.py.zmpsdk.entity.enumeration.EEventType;

public class DOnEvent extends DBaseEntity<DOnEvent> {
	private EEventType mEventType;
	private Object[] mParams;
	
	public DOnEvent (EEventType eventType, Object... objects) {
		mEventType = eventType;
		mParams = objects;
	}
	
	public EEventType getEventType () {
		return mEventType;
	}
	
	public Object[] getParams () {
		return mParams;
	}
}
