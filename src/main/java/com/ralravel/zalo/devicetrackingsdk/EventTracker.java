package com.ralravel.zalo.devicetrackingsdk;

import android.content.Context;

import com.ralravel.zalo.devicetrackingsdk.abstracts.IDeviceTracker;
import com.ralravel.zalo.devicetrackingsdk.abstracts.IEventTracker;
import com.ralravel.zalo.devicetrackingsdk.event.Event;
import com.ralravel.zalo.devicetrackingsdk.event.EventDataSource;
import com.ralravel.zalo.devicetrackingsdk.model.TrackingStorage;
import com.ralravel.zalo.zalosdk.core.helper.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Keeps new events in memory, stores them in SQLite every store interval and sends the stored
 * ones to the tracking server every dispatch interval, in batches; a batch the server accepts is
 * deleted. Storing and sending run on one worker thread.
 */
public class EventTracker implements IEventTracker {
	/** Settings given before the tracker existed; the new tracker takes them. */
	public static int tempMaxEventStored = Constant.DEFAULT_MAX_EVENTS_STORED;
	public static long tempDipatchEventsInterval = Constant.DEFAULT_DISPATCH_EVENTS_INTERVAL;
	public static long tempStoreEventsInterval = Constant.DEFAULT_STORE_EVENTS_INTERVAL;

	private final Context context;
	private final IDeviceTracker deviceTracker;
	private final String appId;
	private final EventDataSource dataSource;
	private final List<Event> events = new ArrayList<Event>();
	private int maxEventsStored = Constant.DEFAULT_MAX_EVENTS_STORED;
	private ScheduledFuture<?> storeTask, dispatchTask;
	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ZaloEventTracker");
			t.setDaemon(true);
			return t;
		}
	});

	private final Runnable store = new Runnable() {
		public void run() {
			store();
		}
	};
	private final Runnable dispatch = new Runnable() {
		public void run() {
			dispatch();
		}
	};

	public EventTracker(Context context, TrackingStorage storage, IDeviceTracker deviceTracker, String appId) {
		this.context = context;
		this.deviceTracker = deviceTracker;
		this.appId = appId;
		this.dataSource = new EventDataSource(context);
		setStoreEventsInterval(Constant.DEFAULT_STORE_EVENTS_INTERVAL);
		setDispatchEventsInterval(Constant.DEFAULT_DISPATCH_EVENTS_INTERVAL);
	}

	/** Keeps at most this many events; the oldest go first. */
	@Override
	public void setMaxEventsStored(int max) {
		maxEventsStored = max;
	}

	/** Not below Constant.MIN_DISPATCH_EVENTS_INTERVAL. */
	@Override
	public synchronized void setDispatchEventsInterval(long interval) {
		interval = Math.max(interval, Constant.MIN_DISPATCH_EVENTS_INTERVAL);
		if (dispatchTask != null)
			dispatchTask.cancel(false);
		dispatchTask = worker.scheduleAtFixedRate(dispatch, interval, interval, TimeUnit.MILLISECONDS);
	}

	/** Not below Constant.MIN_STORE_EVENTS_INTERVAL. */
	@Override
	public synchronized void setStoreEventsInterval(long interval) {
		interval = Math.max(interval, Constant.MIN_STORE_EVENTS_INTERVAL);
		if (storeTask != null)
			storeTask.cancel(false);
		storeTask = worker.scheduleAtFixedRate(store, interval, interval, TimeUnit.MILLISECONDS);
	}

	@Override
	public void addEvent(String name, long time, Map<String, String> params) {
		synchronized (events) {
			events.add(new Event(name, time, Utils.mapToJSONObject(params)));
			while (events.size() > maxEventsStored)
				events.remove(0);
		}
	}

	@Override
	public void dispatchEvents() {
		worker.execute(dispatch);
	}

	@Override
	public void storeEvents() {
		worker.execute(store);
	}

	/** A crash's event goes to the database at once, and is sent right after. */
	public void pushCrashAppLog(Event event) {
		dataSource.addAllEvents(Collections.singletonList(event));
		dispatchEvents();
	}

	private void store() {
		List<Event> taken;
		synchronized (events) {
			taken = new ArrayList<Event>(events);
			events.clear();
		}
		if (taken.isEmpty())
			return;
		dataSource.addAllEvents(taken);
		List<Event> stored = dataSource.getListEvent();
		if (stored.size() > maxEventsStored)
			dataSource.removeAllEvents(stored.subList(0, stored.size() - maxEventsStored));
	}

	private void dispatch() {
		store();
		dataSource.clearOldEvent();
		String sdkId = deviceTracker.getSDKId();
		List<Event> stored = dataSource.getListEvent();
		if (sdkId == null || stored.isEmpty())
			return;
		List<Event> batch = stored.subList(0, Math.min(stored.size(), Constant.DEFAULT_DISPATCH_MAX_COUNT_EVENT));
		JSONArray data = new JSONArray();
		try {
			for (Event e : batch)
				data.put(new JSONObject().put("action", e.getAction()).put("time", e.getTimestamp()).put("data", e.getParams()));
		} catch (Exception e) {
			return;
		}
		if (DeviceTracker.post(context, appId, Constant.API_TRACKING_ID_URL, "sdkId", sdkId, "deviceId", deviceTracker.getDeviceId(),
				"events", data.toString()) != null)
			dataSource.removeAllEvents(batch);
	}
}
