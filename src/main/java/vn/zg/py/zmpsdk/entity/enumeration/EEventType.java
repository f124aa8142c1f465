package vn.zg.py.zmpsdk.entity.enumeration;

/**
 * The kinds of DOnEvent; nothing in the SDK posts one yet.
 */
public enum EEventType {
}
