package vn.zg.py.zmpsdk.data.base;

/**
 * This class is used to auto register classes whose static objects
 * are released by SingletonLifeCircleManager.
 */
public abstract class SingletonBase {

	/**
	 * Registers the concrete subclass so its static fields can be released later
	 */
	public SingletonBase() {
		// Uses the runtime class, so each subclass registers itself rather than SingletonBase.
		SingletonLifeCircleManager.register(this.getClass());
	}
}
