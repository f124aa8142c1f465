/*
 * Runs the system ping command on a background thread and hands its output back to native code on
 * the GL thread. The worker runs ping, waits for it to exit, joins all of stdout into one string,
 * tags the target address and posts it to a Handler. The Handler then queues a task on the GL
 * thread through Cocos2dxActivity, and that task calls AppActivity.PingIPCallBack.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Ping {
    public static void RunHandler(final String pingIP, final int pingCount) {
        // A Handler built without a Looper binds to the calling thread's looper, so RunHandler
        // must be called from a thread that has one, such as the UI thread.
        final Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                 
                // msg.obj is the StringBuffer built by the worker thread.
                final StringBuffer buffer = (StringBuffer) msg.obj;
                ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                       AppActivity.PingIPCallBack(buffer.toString());
                    }
                });
                 
            }
 
        };
 
        Runnable mPingRunable = new Runnable() {
            public void run() {
                Process p = null;
                try {
                	Log.e("Ping RunHandler", "Ping start:" + pingIP + ", " + pingCount);
                    // pass the address as a single argument so it cannot add extra options
                    p = Runtime.getRuntime().exec(new String[] {"ping", "-c", String.valueOf(pingCount), "-w", "10", pingIP}, null, null);
                    Log.e("Ping RunHandler", "Ping start:" + pingIP);
                    // Exit status 0 means at least one reply came back; any other status is only
                    // logged, and the output is still delivered.
                    int i = p.waitFor();
                    Log.e("Ping RunHandler", "Ping start:" + pingIP);
                    InputStream stdin = p.getInputStream();
                    InputStreamReader istrr = new InputStreamReader(stdin);
                    BufferedReader buffreader = new BufferedReader(istrr);
 
                    String line = "";
                    StringBuffer buffer = new StringBuffer();
                    while ((line = buffreader.readLine()) != null) {
                        // Lines are joined without separators, so the callback receives one
                        // continuous string.
                        buffer.append(line);
                    }
                    buffreader.close();
                    if (i == 0) {
                        Log.e("Ping RunHandler", "Ping end:" + pingIP);
                    } else {
                        Log.e("Ping RunHandler", "Fail: IP addr not reachable:" + i);
                    }
 
                    // send the string buffer
                    buffer = buffer.append(" pingIP{" + pingIP + "}pingIP");
                    Message msg = Message.obtain();
                    msg.obj = buffer;
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    Log.e("Ping RunHandler", "Fail: IOException" + e.getMessage());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // destroy in finally ends the ping process on every path once it has started.
                    if (p != null) {
                        p.destroy();
                    }
                }
            }
        };
 
        Thread mPingThread = new Thread(mPingRunable);
        mPingThread.start();
    }
}
