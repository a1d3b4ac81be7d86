package com.evvania.kmsshared.reports;

import android.util.Log;

import com.norsavia.antivirus.ThreatType;
import com.evvania.kmsshared.KMSApplication;

import app.core.AddEventTask;
import app.core.SerializedFile;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Event log kept as one serialized object in the app's private directory. Every change loads the
 * whole object, edits it and saves it back.
 */
public class Reports implements Serializable {
    public static final int FILTER_PRIVACY_PROTECTION   = 0x0001;
    public static final int FILTER_ANTI_THEFT           = 0x0002;
    public static final int FILTER_ANTI_SPAM            = 0x0004;
    public static final int FILTER_GENERAL              = 0x0008;
    public static final int FILTER_AV_AND_UPDATER       = 0x0010;
    public static final int FILTER_ANTI_PHISHING        = 0x0020;
    public static final int FILTER_ADMINKIT             = 0x0040;

    /**
     * FILTER_ALL skips filtering and returns the loaded list as is.
     */
    public static final int FILTER_ALL                  = 0xFFFF;

    /**
     * Saved files only read back while the class stays serialization-compatible with this id.
     */
    private static final long serialVersionUID = 0;

    private static final String FILE_NAME = "reports.dat";
    /**
     * When the log reaches 200 entries the oldest 50 are dropped, leaving 150.
     */
    private static final int MAX_REPORTS_SIZE = 200;
    private static final int REMOVE_LOGS_COUNT = 50;

    private Vector<Event> mEvents = new Vector<Event>();

    private Reports() {}

    public static void add(int eventID) {
    	add(eventID, (Serializable[]) null);
    }

    public static void add(int eventID, int param) {
    	add(eventID, new Serializable[] { Integer.valueOf(param) });
    }

    public static void add(int eventID, String param) {
    	add(eventID, new Serializable[] { param });
    }

    public static void add(int eventID, String param0, String param1) {
    	add(eventID, new Serializable[] { param0, param1 });
    }

    public static void add(int eventID, int param0, boolean param1) {
    	add(eventID, new Serializable[] { Integer.valueOf(param0), Boolean.valueOf(param1) });
    }

    /**
     * Asynchronous: tasks run one at a time, in submission order, on the single worker thread. A
     * read right after add may not see the event yet.
     */
    public static void add(int eventID, Serializable[] params) {
        AddEventTask r = new AddEventTask(eventID, params);
        mWorker.execute(r);
    }

    public static List<Event> getFilteredEvents(int filter) {
        return getEvents(filter);
    }

    public static int getEventsCount(int filter) {
    	return getEvents(filter).size();
    }

    /**
     * Overwrites the file with an empty log rather than deleting it.
     */
    public static synchronized void removeAll() {
        save(new Reports());
    }

    public static synchronized void removeGroup(int filter) {
        Reports r = load();
        Vector<Event> events = r.mEvents;
        // Walks backward so each removal leaves the unvisited indexes in place.
        for(int i = events.size() - 1; i >= 0; i--) {
            Event event = events.get(i);
            // Compares with ==, so filter must be one group constant. A combined mask or
            // FILTER_ALL matches nothing.
            if(getEventGroup(event.getID()) == filter) {
                events.remove(i);
            }
        }
        save(r);
    }

    private static Reports load() {
        File dir = KMSApplication.appContext.getDir("", 0);

        Reports reports = (Reports)SerializedFile.readObject(new File(dir, de(encodedBytes[40], -encodedBytes[81], 48)));
        // A null read yields an empty log.
        return (reports != null) ? reports: new Reports();
    }

    private static synchronized void save(Reports p) {
        File dir = KMSApplication.appContext.getDir("", 0);

        File file = new File(dir, de(encodedBytes[40], -encodedBytes[81], 48));
        boolean result = SerializedFile.writeObject(file, p);
        // A failed write is only logged. The change is lost without an exception.
        if(!result) {
            Log.e(de(25, 43, 56), de(encodedBytes[15] - 1, encodedBytes[73], 48) + Reports.class.getName() +
            de(encodedBytes[51], encodedBytes[15] - 1, encodedBytes[15] - 1 | 0x35));
        }
    }

    public static synchronized void addEventSync(int eventID, Serializable[] params) {
    	switch (eventID) {
    	}

        Event e = new Event.Info(eventID, params, 0);
        Reports r = load();
        Vector<Event> events = r.mEvents;
        events.add(e);

        // Checked after the add, so the log never stays at 200 or more.
        if(events.size() >= MAX_REPORTS_SIZE) {
            cleanupLogs(events);
        }

        save(r);
    }

    private static void cleanupLogs(List<Event> events) {
        for(int i = 0; i < REMOVE_LOGS_COUNT; i++){
            events.remove(0);
        }
    }

    /**
     * With a combined mask, an event in several groups is added once per matching group. For
     * example, id 3 is added twice under FILTER_AV_AND_UPDATER | FILTER_ADMINKIT.
     */
    private static synchronized List<Event> getEvents(int filter) {
        List<Event> events = load().mEvents;

        if(filter != FILTER_ALL) {
            Vector<Event> filtered = new Vector<Event>();
            for(int i = 0; i < events.size(); i++) {
                Event e = events.get(i);
                if((filter & FILTER_PRIVACY_PROTECTION) != 0) {
                    int id = e.getID();
                    if(id == 56 || id == 57 || id == 58 || id == 59
                    || id == 68 || id == 69) {
                        filtered.addElement(e);
                    }
                }
                if((filter & FILTER_AV_AND_UPDATER) != 0) {
		            int id = e.getID();
                    if(id == 0
		            || id == 1
		            || id == 2
		            || id == 3
		            || id == 50
		            || id == 51
		            || id == 4
		            || id == 7
		            || id == 6
		            || id == 13
		            || id == 73
		            || id == 14
		            || id == 9
		            || id == 10
		            || id == 5
		            || id == 52
		            || id == 53
		            || id == 74) {
                        filtered.addElement(e);
                    }
                }
                if((filter & FILTER_ANTI_THEFT) != 0) {
                    int id = e.getID();
                    if(id == 23
                    || id == 26
                    || id == 29 && logGPSFindResult(e)
                    || id == 30
                    || id == 31
                    || id == 19
                    || id == 80
                    || id == 81
                    || id == 60
                    || id == 65
                    || id == 82
                    || id == 83
                    || id == 70
                    || id == 71
                    || id == 66
                    || id == 67
                    || id == 76
                    || id == 77
                    || id == 78
                    || id == 79
                    || id == 85) {
                        filtered.addElement(e);
                    }
                }
                if((filter & FILTER_ANTI_SPAM) != 0) {
                    int id = e.getID();
                    if(id == 61
                    || id == 62) {
                        filtered.addElement(e);
                    }
                }
                if((filter & FILTER_GENERAL) != 0) {
                    int id = e.getID();
                    if(id == 11
                    || id == 12
                    || id == 63
                    || id == 64) {
                        filtered.addElement(e);
                    }
                }
                if((filter & FILTER_ANTI_PHISHING) != 0) {
                    int id = e.getID();
                    if(id == 72
                            || id == 75) {
                        filtered.addElement(e);
                    }
                }
                if((filter & FILTER_ADMINKIT) != 0) {
                    // Any id below 55 matches, overlapping the other groups.
                    if(e.getID() < 55) {
                        filtered.addElement(e);
                    }
                }

            }
            return filtered;
        } else {
            return events;
        }
    }

	/**
	 * Ids not listed fall to FILTER_GENERAL, including the privacy ids and every anti-theft id
	 * except 85. removeGroup follows this mapping, not the lists in getEvents.
	 */
	public static int getEventGroup(int eventID) {
		if(eventID == 0
				|| eventID == 1
				|| eventID == 2
				|| eventID == 3
				|| eventID == 50
				|| eventID == 51
				|| eventID == 5
				|| eventID == 52
				|| eventID == 53
				|| eventID == 4
				|| eventID == 7
				|| eventID == 6
				|| eventID == 13
				|| eventID == 73
				|| eventID == 14
				|| eventID == 9
				|| eventID == 10
				|| eventID == 74)
			return FILTER_AV_AND_UPDATER;
		else if(eventID == 61
				|| eventID == 62)
			return FILTER_ANTI_SPAM;
        else if(eventID == 72
                || eventID == 75)
            return FILTER_ANTI_PHISHING;
        else if(eventID == 85)
            return FILTER_ANTI_THEFT;
		return FILTER_GENERAL;
	}

	private static boolean logGPSFindResult(Event e) {
		return false;
	}

	public static void addDetection(ThreatType threatType, String param0, String param1) {
        int type;
        // Malware and TrojanBanker both record id 3, Adware 50 and Riskware 51. Any other type
        // throws.
        switch (threatType) {
            case Malware:
            case TrojanBanker:
                type = 3;
                break;
            case Adware:
                type = 50;
                break;
            case Riskware:
                type = 51;
                break;
            default:
                throw new IllegalArgumentException(de(27, 52, encodedBytes[15] - 1));
        }
        Reports.add(type, new Serializable[] {param0, param1, 60});
    }

	private static final Executor mWorker = Executors.newSingleThreadExecutor();

    private static final byte[] encodedBytes = {
        38, 6, 122, 22, 30, 13, -71, 77, -84, 83, -18, 21, -17, -69, 83, 1, -19, 19, -15, -13, 11, -1, 3, 2, -1, -69, 54, -3, 19, 2, 6, 37, -9, -11, -69, 79, -9, -70, 68, 1, 15, -15, -2, 17, -15, -1, -68, 80, 2, -3, -13, 10, -7, 8, -77, 73, 10, -83, 78, 1, 5, -84, 50, 23, 10, -8, 12, -22, 17, -13, -57, -12, 33, 35, 19, -22, 17, -13, -69, 79, 3, -82, 45, 20, 11, 11, -22, 17, -13
    };
    private static int    decodeKey = 165;
    
    // decodes a string from encodedBytes
    private static String de(int offsetKey, int startKey, int lengthKey) {
        // Builds 59-lengthKey bytes. The first is startKey+32 and each next adds a delta read from
        // offsetKey+4 onward. For example, lengthKey 48 gives 11 bytes from indexes offsetKey+4 to
        // offsetKey+13.
        int length = 59 - lengthKey;
        int position = -1;
        int value = startKey + 32;
        int index = offsetKey + 4;
        byte[] source = encodedBytes;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (source == null) {
            index++;
            value = last + value;
        }
        while (true) {
            position++;
            buffer[position] = (byte) value;
            if (position == last) {
                return new String(buffer, 0).intern();
            }
            byte delta = source[index];
            index++;
            value += delta;
        }
    }
}
