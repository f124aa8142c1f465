/*
 * A singleton that runs periodic network quality tests on Android. init sets up a context, a
 * ConfigLoader and a batch server log writer. start asks the loader for a Config, and the loader
 * calls back onSuccessLoadConfig, which cancels the old runners and schedules one TestRunner per
 * test on its own HandlerThread. Runners report back through onSuccessRunTest or onFailRunTest:
 * successful results go to every LogWritter together with shared identity params, and either
 * callback runs the runner again after its test period or drops it. stop cancels the runners and
 * shuts down the thread, and finallized also discards the singleton.
 */
package com.ralravel.zalo.sdk.userqos;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.ralravel.zalo.sdk.userqos.config.Config;
import com.ralravel.zalo.sdk.userqos.config.ConfigLoader;
import com.ralravel.zalo.sdk.userqos.config.ConfigLoaderListener;
import com.ralravel.zalo.sdk.userqos.config.DefaultConfigLoader;
import com.ralravel.zalo.sdk.userqos.log.BatchServerLogWritter;
import com.ralravel.zalo.sdk.userqos.log.LogWritter;
import com.ralravel.zalo.sdk.userqos.runner.DNSLokkupTestRunner;
import com.ralravel.zalo.sdk.userqos.runner.HttpContentTestRunner;
import com.ralravel.zalo.sdk.userqos.runner.HttpTestRunner;
import com.ralravel.zalo.sdk.userqos.runner.PingTestRunner;
import com.ralravel.zalo.sdk.userqos.runner.StreamingTestRunner;
import com.ralravel.zalo.sdk.userqos.runner.TestRunner;
import com.ralravel.zalo.sdk.userqos.runner.TestRunnerListener;
import com.ralravel.zalo.sdk.userqos.runner.TraceRouteTestRunner;
import com.ralravel.zalo.sdk.userqos.test.DNSLookupTest;
import com.ralravel.zalo.sdk.userqos.test.HttpContentTest;
import com.ralravel.zalo.sdk.userqos.test.HttpTest;
import com.ralravel.zalo.sdk.userqos.test.PingTest;
import com.ralravel.zalo.sdk.userqos.test.StreamingTest;
import com.ralravel.zalo.sdk.userqos.test.Test;
import com.ralravel.zalo.sdk.userqos.test.TraceRouteTest;
import com.ralravel.zalo.sdk.userqos.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TestManager
implements ConfigLoaderListener,
TestRunnerListener {
    /**
     * Created lazily by shareInstance and cleared by finallized.
     */
    private static TestManager mInstanceManager = null;
    private String appId;
    private Config config;
    private ConfigLoader configLoader;
    private Context context;
    public String deviceId;
    private Handler handler;
    private boolean initialized;
    public double lat;
    public double lng;
    public String oauthCode;
    /**
     * addLogWritter and removeLogWritter replace this with a new list, so a loop that is already
     * iterating the old list is not disturbed.
     */
    private List<LogWritter> logWritters = new ArrayList<LogWritter>();
    private boolean running;
    public String sdkId;
    public String session;
    /**
     * Background thread whose looper backs handler; runTests recreates it and stop quits it.
     */
    HandlerThread thread;

    /**
     * Candidate test classes, handed to the config loader in start so config entries can be
     * resolved by cmd.
     */
    private List<Class<? extends Test>> testClasses = new ArrayList<Class<? extends Test>>();
    /**
     * createTestRunner searches this list in order and the first class whose canRunTest accepts a
     * test wins, so the list order sets priority.
     */
    private List<Class<? extends TestRunner>> testRunnerClasses = new ArrayList<Class<? extends TestRunner>>();
    /**
     * Runners currently scheduled. rescheduleTestRunner ignores any runner no longer in this list,
     * which is how runTests and stop retire old runners.
     */
    private List<TestRunner> testRunners = new ArrayList<TestRunner>();
    public String uid;
    public String user;

    /**
     * Registers the six built-in test and runner types; callers can extend or trim both lists
     * afterwards through the register methods.
     */
    private TestManager() {
        this.testClasses.add(HttpTest.class);
        this.testClasses.add(HttpContentTest.class);
        this.testClasses.add(PingTest.class);
        this.testClasses.add(TraceRouteTest.class);
        this.testClasses.add(DNSLookupTest.class);
        this.testClasses.add(StreamingTest.class);
        this.testRunnerClasses.add(HttpTestRunner.class);
        this.testRunnerClasses.add(HttpContentTestRunner.class);
        this.testRunnerClasses.add(PingTestRunner.class);
        this.testRunnerClasses.add(TraceRouteTestRunner.class);
        this.testRunnerClasses.add(DNSLokkupTestRunner.class);
        this.testRunnerClasses.add(StreamingTestRunner.class);
    }

    /**
     * Calls each registered runner class's static canRunTest(Test) in list order, then builds the
     * first match through its (Context, Test) constructor. A class that lacks canRunTest or throws
     * is logged and skipped. Returns null when no class matches or construction fails, and
     * runTests then logs and skips that test.
     */
    private TestRunner createTestRunner(Test p) {
        Class<?> target = null;
        Iterator<Class<? extends TestRunner>> targets = this.testRunnerClasses.iterator();
        while (targets.hasNext()) {
            boolean isOK;
            Class<?> cls = targets.next();
            try {
                Method method = cls.getMethod("canRunTest", Test.class);
                isOK = (Boolean)method.invoke(null, p);
                if (!isOK) continue;
                target = cls;
            }
            catch (Exception e) {
                Log.e(e);
                continue;
            }
            break;
        }
        if (target != null) {
            try {
                Constructor<?> constructor = target.getConstructor(Context.class, Test.class);
                if (constructor != null) {
                    TestRunner t = (TestRunner)constructor.newInstance(this.context, p);
                    return t;
                }
            }
            catch (Exception e) {
                Log.e(e);
            }
        }
        return null;
    }

    /**
     * Builds the identity and location map that is sent with config requests and attached to every
     * log write. Null strings become empty strings, so an unset deviceId gives "zdId" -> "". lat
     * and long are always present and are 0.0 until set.
     */
    private Map<String, Object> prepareParams() {
        HashMap<String, Object> tempParams = new HashMap<String, Object>();
        tempParams.put("zdId", this.deviceId != null ? this.deviceId : "");
        tempParams.put("sdkId", this.sdkId != null ? this.sdkId : "");
        tempParams.put("session", this.session != null ? this.session : "");
        tempParams.put("user", this.user != null ? this.user : "");
        tempParams.put("uid", this.uid != null ? this.uid : "");
        tempParams.put("code", this.oauthCode != null ? this.oauthCode : "");
        tempParams.put("lat", this.lat);
        tempParams.put("long", this.lng);
        return tempParams;
    }

    /**
     * Called after each run finishes. A cancelled runner is dropped. Otherwise the test's period
     * in seconds decides: zero or less means run once, and an endDate (seconds since epoch, hence
     * the * 1000) in the past also removes the test from the loader. Otherwise execute is posted
     * again, so period 300 gives a delay of 300000 ms.
     */
    private void rescheduleTestRunner(final TestRunner p) {
        if (!this.testRunners.contains(p)) {
            return;
        }
        if (p.isCancelled()) {
            this.testRunners.remove(p);
        } else {
            final Test test = p.getTest();
            long delay = test.period;
            if (delay <= 0L) {
                Log.i("Stop test " + test);
                this.testRunners.remove(p);
            } else if (test.endDate * 1000L < System.currentTimeMillis()) {
                Log.i("Stop test " + test);
                // Removing through the loader also updates its config; DefaultConfigLoader then
                // rewrites its cache.
                this.configLoader.removeTest(test);
                this.testRunners.remove(p);
            } else {
                Log.i(p + " will be excuted in " + delay);
                this.handler.postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        p.execute();
                    }
                }, delay * 1000L);
            }
        }
    }

    /**
     * Restarts scheduling from the current config; a missing or empty config stops the manager
     * instead. The outer do-while first cancels every old runner. Once those are exhausted it
     * clears the list, swaps in a fresh thread and handler, and posts the first execute of one new
     * runner per test right away.
     */
    private void runTests() {
        if (this.config == null || this.config.tests.size() == 0) {
            this.stop();
            return;
        }
        Iterator<TestRunner> iterator = this.testRunners.iterator();
        do {
            if (!iterator.hasNext()) {
                this.testRunners.clear();
                if (this.thread != null) {
                    this.thread.quit();
                }
                this.thread = new HandlerThread("QOS_THREAD", 10);
                // The thread must be started before getLooper so the handler binds to this
                // thread's looper.
                this.thread.start();
                this.handler = new Handler(this.thread.getLooper());
                Iterator<Test> iterator2 = this.config.tests.iterator();
                do {
                    if (!iterator2.hasNext()) {
                        return;
                    }
                    Test t = iterator2.next();
                    final TestRunner runner = this.createTestRunner(t);
                    if (runner == null) {
                        Log.w("Can't found runner for test " + t);
                        continue;
                    }
                    // The listener is set before posting so the first run's result reaches
                    // onSuccessRunTest or onFailRunTest.
                    runner.setTestRunnerListener(this);
                    this.testRunners.add(runner);
                    this.handler.post(new Runnable(){

                        @Override
                        public void run() {
                            runner.execute();
                        }
                    });
                } while (true);
            }
            TestRunner p = iterator.next();
            p.setCancelled(true);
        } while (true);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized TestManager shareInstance() {
        if (mInstanceManager == null) {
            mInstanceManager = new TestManager();
        }
        return mInstanceManager;
    }

    /**
     * A writer added after a config has loaded gets its trackingUrl here, because
     * onSuccessLoadConfig updates only the writers present when it ran.
     */
    public void addLogWritter(LogWritter p) {
        if (this.config != null) {
            p.trackingUrl = this.config.trackingUrl;
        }
        ArrayList<LogWritter> temp = new ArrayList<LogWritter>(this.logWritters);
        temp.add(p);
        this.logWritters = temp;
    }

    /**
     * Stops everything and drops the singleton, so the next shareInstance returns a new manager
     * that needs init again.
     */
    public void finallized() {
        this.stop();
        mInstanceManager = null;
    }

    public Config getConfig() {
        return this.config;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public List<LogWritter> getLogWritters() {
        return this.logWritters;
    }

    public String getOauthCode() {
        return this.oauthCode;
    }

    public String getSdkId() {
        return this.sdkId;
    }

    public String getSession() {
        return this.session;
    }

    public List<Class<? extends Test>> getTestClasses() {
        return this.testClasses;
    }

    public List<Class<? extends TestRunner>> getTestRunnerClasses() {
        return this.testRunnerClasses;
    }

    public String getUid() {
        return this.uid;
    }

    public String getUser() {
        return this.user;
    }

    /**
     * Uses a loader supplied by the caller, and its appId becomes the manager's. Each init call
     * appends another BatchServerLogWritter, and start throws unless some init has run.
     */
    public void init(Context context, ConfigLoader configLoader) {
        this.context = context.getApplicationContext();
        this.appId = configLoader.appId;
        this.configLoader = configLoader;
        this.logWritters.add(new BatchServerLogWritter(context, this.appId));
        this.initialized = true;
    }

    /**
     * Same as the other init, but builds a DefaultConfigLoader, which reads the cached config
     * while it is constructed.
     */
    public void init(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.configLoader = new DefaultConfigLoader(context, appId);
        this.logWritters.add(new BatchServerLogWritter(context, appId));
        this.initialized = true;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * A config failure halts the manager; this class does not retry.
     */
    @Override
    public void onFailLoadConfig(int errorCode) {
        Log.i("Fail to load config " + errorCode);
        this.stop();
    }

    @Override
    public void onFailRunTest(TestRunner p, int errorCode) {
        Log.e("Error: " + errorCode + " while running test " + p.getTest());
        this.rescheduleTestRunner(p);
    }

    /**
     * Stores the config, pushes its tracking URL to every current writer and restarts the runners.
     * With DefaultConfigLoader this call arrives on the main thread.
     */
    @Override
    public void onSuccessLoadConfig(Config p) {
        Log.i("Done load config! total test: " + p.tests.size());
        this.config = p;
        Iterator<LogWritter> iterator = this.logWritters.iterator();
        while (iterator.hasNext()) {
            LogWritter writter = iterator.next();
            writter.trackingUrl = p.trackingUrl;
        }
        this.runTests();
    }

    /**
     * Every writer gets the same freshly built params map before writing the runner's result; the
     * runner is then rescheduled exactly as after a failure.
     */
    @Override
    public void onSuccessRunTest(TestRunner runner, Map<String, Object> p) {
        Log.i(runner + " finish running test " + runner.getTest());
        Map<String, Object> tempParams = this.prepareParams();
        Iterator<LogWritter> iterator = this.logWritters.iterator();
        while (iterator.hasNext()) {
            LogWritter writter = iterator.next();
            writter.params = tempParams;
            writter.writeLog(p);
        }
        this.rescheduleTestRunner(runner);
    }

    public void removeLogWritter(LogWritter p) {
        ArrayList<LogWritter> temp = new ArrayList<LogWritter>(this.logWritters);
        temp.remove(p);
        this.logWritters = temp;
    }

    /**
     * Changes only the loader's config; runners already scheduled are left as they are.
     */
    public void removeTest(Test p) {
        this.configLoader.removeTest(p);
    }

    /**
     * Copy-on-write like the writer list; the new list reaches the loader only on the next start.
     */
    public void retisterTestClass(Class<? extends Test> p) {
        ArrayList<Class<? extends Test>> tempClasses = new ArrayList<Class<? extends Test>>(this.testClasses);
        tempClasses.add(p);
        this.testClasses = tempClasses;
    }

    public void retisterTestRunnerClass(Class<? extends TestRunner> cls) {
        ArrayList<Class<? extends TestRunner>> tempTestRunnerClasses = new ArrayList<Class<? extends TestRunner>>(this.testRunnerClasses);
        tempTestRunnerClasses.add(cls);
        this.testRunnerClasses = tempTestRunnerClasses;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setOauthCode(String oauthCode) {
        this.oauthCode = oauthCode;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Starts the writers, then gives the loader the current params, the test classes and this
     * manager as listener before calling loadConfig. That order matters because a loader may read
     * them and report back synchronously, as JSONConfigLoader does.
     */
    public void start() {
        if (!this.initialized) {
            throw new RuntimeException("Need to call init method first!");
        }
        if (this.running) {
            Log.i("Can't start, already running!");
            return;
        }
        this.running = true;
        Log.i("Start with app id " + this.appId);
        for (LogWritter w : this.logWritters) {
            w.start();
        }
        this.configLoader.params = this.prepareParams();
        this.configLoader.testClasses = this.testClasses;
        this.configLoader.configListener = this;
        this.configLoader.loadConfig();
    }

    /**
     * Cancels runners before clearing the list so that any run in flight is flagged. Removing all
     * handler callbacks drops pending delayed executions before the thread is quit. The null
     * checks let stop run again after an earlier stop.
     */
    public void stop() {
        Log.i("Stop!");
        this.running = false;
        for (TestRunner r : this.testRunners) {
            r.setCancelled(true);
        }
        for (LogWritter w : this.logWritters) {
            w.stop();
        }
        this.testRunners.clear();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (this.thread != null) {
            this.thread.quit();
            this.thread = null;
        }
    }

    /**
     * Removes one occurrence; a class that is not registered leaves the list unchanged.
     */
    public void unregisterTestClass(Class<? extends Test> p) {
        ArrayList<Class<? extends Test>> tempClasses = new ArrayList<Class<? extends Test>>(this.testClasses);
        tempClasses.remove(p);
        this.testClasses = tempClasses;
    }

    public void unregisterTestRunnerClass(Class<? extends TestRunner> cls) {
        ArrayList<Class<? extends TestRunner>> tempTestRunnerClasses = new ArrayList<Class<? extends TestRunner>>(this.testRunnerClasses);
        tempTestRunnerClasses.remove(cls);
        this.testRunnerClasses = tempTestRunnerClasses;
    }

}
