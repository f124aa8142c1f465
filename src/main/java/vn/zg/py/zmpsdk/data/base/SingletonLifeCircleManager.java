/*
 * Clears static state on demand: SingletonBase constructors call register, and disposeAll nulls
 * the static, non-final, non-primitive declared fields of GlobalData, DialogManager and each
 * registered class through reflection, then drops the registry so later registrations start a new
 * set.
 */
package vn.zg.py.zmpsdk.data.base;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import vn.zg.py.zmpsdk.data.GlobalData;
import vn.zg.py.zmpsdk.utils.Log;
import vn.zg.py.zmpsdk.view.dialog.DialogManager;

/**
 * This class is used to auto register and release static objects.
 */
public class SingletonLifeCircleManager {
	
	/**
	 * Created lazily by register; it is a set, so a class registered many times is disposed only
	 * once.
	 */
	private static Set<Class<?>> mClassHasStaticAttrList = null; 
	
	public static synchronized void register (Class<?> classToDispose) {
		
		if (mClassHasStaticAttrList == null) {
			mClassHasStaticAttrList = new HashSet<Class<?>>();
		}
		
		mClassHasStaticAttrList.add(classToDispose);
	}
	
	/**
	 * Sets every static, non-final, non-primitive field of the class to null.
	 */
	private static void dispose (Class<?> classToDispose) {
		Log.i ("RELEASE_STATIC_OBJ", "======== Considering to :" + classToDispose.getName());
		Field[] fields = classToDispose.getDeclaredFields();
		
		for (int i = 0; i < fields.length; i++) {
			if (Modifier.isStatic(fields[i].getModifiers()) &&
				(!Modifier.isFinal(fields[i].getModifiers())) &&
				(false == fields[i].getType().isPrimitive())){
				try {
					
					if (Modifier.isPrivate(fields[i].getModifiers())) {
						fields[i].setAccessible(true);
					}
					
					// A null target writes the static field; any exception is logged and the loop
					// moves on to the next field.
					fields[i].set(null, null);
					Log.i ("RELEASE_STATIC_OBJ", "**** Release " + fields[i].getName());
				} catch (Exception e) {
					Log.e ("RELEASE_STATIC_OBJ", e);
				}
			}
		}
	}
	
	public static synchronized void disposeAll () {
		
		
		dispose(GlobalData.class);
		dispose(DialogManager.class);

		if (mClassHasStaticAttrList != null) {
			for (Class<?> classToDispose : mClassHasStaticAttrList) {
				dispose(classToDispose);
			}
			
			mClassHasStaticAttrList = null;
		}
	}
}
