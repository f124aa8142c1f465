package com.elmetia.dex;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

import dalvik.system.DexClassLoader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

@TargetApi(8)
public class DexLoader {
	
	public interface Task {
		public Object resolve(boolean force);
	}
	
	public static Object getField(Object instance, String field) {
		Class<?> cla = instance.getClass();
		Object ret = null;
		try {
			ret = cla.getField(field).get(instance);
		} catch (Exception e) {
		}
		return ret; 

	}
	public static synchronized Object invokeMethod(Object instance, String method, Class<?>[] argsType,
			Object... args) {
		if(instance != null){
			Class<?> cla = instance.getClass();
			try {
				return cla.getDeclaredMethod(method, argsType).invoke(instance, args);
			} catch (Exception e) {
			}	
		}
		return null;
	}
	
	static Vector<Task>  tasks = new Vector<Task>();
	
	static int mode = 0;
	
	/**
	 * Mode 1 resolves at once with force true and mode 2 with force false. Mode 0 queues the task
	 * for runPending(). Any other mode drops it. Queued and dropped tasks return null.
	 */
	public static synchronized Object dispatch(Task task) {
		if(mode==1){ // 立即执行
			return task.resolve(true);
		}else if(mode == 2){
			return task.resolve(false);
		}else { // queued until runPending()
			if(mode ==0) {
				tasks.add(task);
			}
			return null;
		}
	}
	
	public static Object executeIfLoaded(Task task) {
		return dispatch(task);
	}

	public synchronized static Context getContext(Context context){
		return context;
	}
	
	
	/**
	 * Queued tasks run in order with force true, then the queue is emptied.
	 */
	public static void runPending() {
		for (Task task : tasks) {
			task.resolve(true);
		}
		tasks.clear();
	}


	public static void setMode(int type) {
		mode = type;
	}
	public static Object[] loadDex(Context context){
		
		Object[] ret = null;
		
		Object bridgeInstance = null;
		String dexDir = context.getFilesDir() + "/elmetia-dex/dex/";
		File dexFile = new File(dexDir);
		if (!dexFile.exists()) {
			dexFile.mkdirs();
		}
		String dexOutPutDir = context.getFilesDir() + "/elmetia-dex/output/";
		
		String dexPath = dexDir + "elmetia.dex";
		
		ClassLoader classLoader = null;
		
		boolean copy = true;
		byte[] id = null;
		String versionExist = null;
		String version = null;
		try {
			String name = "elmetia";
			id = name.getBytes();
			
			// raw resource "elmetia": UTF version, name header, then the inverted dex bytes
			int resId = context.getResources().getIdentifier("elmetia", "raw", context.getPackageName());
			InputStream is = context.getResources().openRawResource(resId);
			DataInputStream dis  = new DataInputStream(is);
			
			SharedPreferences sp = context.getSharedPreferences("elmetia", Context.MODE_PRIVATE);
			versionExist = sp.getString("kt_dex_version", null);
			version =  dis.readUTF();
		
			// The cached dex is reused only when the stored version equals the resource's.
			// Otherwise it is rewritten.
			if(version.equals(versionExist)){ // Not new version
				try {
					classLoader = new DexClassLoader(
							new File(dexPath).getAbsolutePath(),         
							new File(dexOutPutDir).getAbsolutePath(),  
							null,    
							context.getClass().getClassLoader());
					copy = false;
				} catch (Exception e1) {
					copy = true;
				}

			}else { //New Version
				copy = true;
			}

			if(copy){ 
				// Skip name header
				for(int i=id.length-1;i>=0;i--){
					dis.readByte();
				} 
				FileOutputStream fos = new FileOutputStream(dexPath); 
				byte[] buffer = new byte[100*1024];
				while(true){
					int size = is.read(buffer);
					if(size <= 0){
						break;
					}
					for(int i =0;i<size;i++){
						// Inverting every byte restores the dex, so 0x0F becomes 0xF0.
						buffer[i] = (byte) (buffer[i] ^ 0xFF);
					}
					fos.write(buffer, 0, size);
				}
				fos.flush();
				fos.close();
			}
			
			is.close();
		} catch (Exception e) {
			// Any read or write failure returns null, so no loader is created.
			return ret;
		}
		
		
		
		if (classLoader == null) {
			File file = new File(dexOutPutDir);
			if (!file.exists()) {
				file.mkdirs();
			}
		
			classLoader = new DexClassLoader(
					new File(dexPath).getAbsolutePath(),         
					new File(dexOutPutDir).getAbsolutePath(),  
					null,    
					context.getClass().getClassLoader());
		}
		try {
			bridgeInstance = classLoader.loadClass("com.elmetia.bridge.ElmeTia");
				
			// The version is saved only after the bridge class loads. A failed load keeps the old
			// value, so the next start copies again.
			if(bridgeInstance!=null && version!=null && !version.equals(versionExist)){
				SharedPreferences.Editor sp = context.getSharedPreferences("elmetia", Context.MODE_PRIVATE).edit();
				sp.putString("kt_dex_version", version);
				sp.commit();
			}

			
			
		} catch (Exception e) {
		}
		
		// Holds the loader and the bridge Class, which is null when loading failed.
		ret = new Object[]{classLoader,bridgeInstance};

		return ret;
	}
}
