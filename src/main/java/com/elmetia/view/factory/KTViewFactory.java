package com.elmetia.view.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.elmetia.open.ElmeTia;

import java.lang.reflect.Constructor;

/**
 * Singleton factory that creates views whose class names start with com.elmetia.
 */
public class KTViewFactory implements LayoutInflater.Factory {
	
	private static KTViewFactory instance;
	
	public static synchronized KTViewFactory getInstance(){
		if(instance == null){
			instance = new KTViewFactory();
		}
		return instance;
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Returning null for any other name, or on any failure, lets the inflater fall back to its
		// default view creation.
		if(name.startsWith("com.elmetia."))
		{
			Class cla = null;
			try {
				cla = Class.forName(name);
			} catch (Exception e) {
			}
			try {
				// Fall back to the ElmeTia class loader for views not on the app's classpath
				if(cla == null){
					cla = ElmeTia.ktClassLoader().loadClass(name);
				}
				
				// The view class needs a public (Context, AttributeSet) constructor.
				Constructor constructor = cla.getConstructor(new Class[]{Context.class, AttributeSet.class});
				return (View)constructor.newInstance(context,attrs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
