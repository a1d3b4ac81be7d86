/*
 * Keeps a set of content references and a date-ordered schedule of message states in step with a
 * content store and the current license state. New reference lists arrive through setReferences,
 * which removes dropped content, applies update packages, registers new items and writes both maps
 * back to the store. When no references are held, reload fills the maps from the store.
 * checkReferences and processDueMessages re-evaluate news and license messages and fire due
 * schedule entries. The two alarm listeners rewrite message ids once a message is shown. Most
 * changes run under lock and end with notifyStateChanged, which is called after the lock is
 * released.
 */
package app.core;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.IpmMessageState;
import com.evvania.kmsshared.KMSLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ContentManager implements Listener3 {

    /**
     * Registered references keyed by id. syncReferences treats any id missing here as new content,
     * so removing a key makes the next pass register that reference again.
     */
    private final Map<String, ContentReference> referencesById = new HashMap<>();

    /**
     * States grouped by trigger date. The TreeMap keeps keys ascending, so the first key is the
     * earliest date, which getNextScheduledDate and processDueMessages rely on.
     */
    final SortedMap<Date, List<IpmMessageState>> scheduledMessages = new TreeMap<>();

    /**
     * Guards both maps and cachedMessages. It is package-private so the alarm listeners can lock
     * on it as well.
     */
    final Object lock = new Object();
    /**
     * Each callback is given to contentRegistry and reports shown messages back through
     * changeMessageId. The news callback writes -2 as the new id and the license callback writes
     * -1.
     */
    private MessageCallback newsListener = new NewsAlarmListener(this);
    private MessageCallback licenseListener = new LicenseAlarmListener(this);
    private final LicenseDataHolder configuration;
    private IpmStorage contentSource;
    private ListenerHolder3 stateProvider;
    private DiagnosticLogger reportSink;
    private ScheduleTimes contentRegistry;
    private IntCallback2 scheduler;
    private final int clientId;
    /**
     * Lazily built result of getActiveMessages. Null means the list is not built yet or nothing
     * was found, and invalidateCache resets it.
     */
    private List<InAppMessage> cachedMessages;

    public ContentManager(
            IntCallback2 scheduler,
            int clientId,
            ScheduleTimes containerManager,
            LicenseDataHolder configurator,
            IpmStorage source,
            ListenerHolder3 stateProvider,
            DiagnosticLogger reportSink) {
        contentSource = source;
        contentRegistry = containerManager;
        this.scheduler = scheduler;
        this.clientId = clientId;
        this.stateProvider = stateProvider;
        this.reportSink = reportSink;
        configuration = configurator;
        // Both listeners are handed to contentRegistry here, and again through different setters
        // in init.
        contentRegistry.setDeadlineDate(newsListener);
        contentRegistry.setLastRunDate(licenseListener);
        // Registration as a state listener happens only in init, so onEvent receives nothing
        // before init is called.
        this.stateProvider.removeListener(this);
    }

    /**
     * Builds the list from NEWS references whose message id is -2, the value NewsAlarmListener
     * sets once a news message is shown. Each wrapper creates a message from its content path, the
     * current license state and the configuration. If no message is created, the field stays null,
     * null is returned, and the scan runs again on the next call.
     */
    public List<InAppMessage> getActiveMessages() {
        if (cachedMessages != null) {
            return cachedMessages;
        }

        for (ContentReference contentReference : referencesById.values()) {
            if (contentReference.getMessageId() == -2L && contentReference.getType() ==
                    ContentReference.ContentType.NEWS) {

                InAppMessage message = ((MessageScheduler) contentReference.getWrapper()).createMessage(
                        contentReference.getContentPath(),
                        stateProvider.getState(),
                        configuration);

                if (message != null) {
                    if (cachedMessages == null) {
                        cachedMessages = new ArrayList<>();
                    }
                    cachedMessages.add(message);
                }
            }
        }

        return cachedMessages;
    }

    /**
     * Works only while no references are registered, so a call after content is loaded does
     * nothing. Each stored reference is customized before it is registered. One that throws is
     * logged and left out while the rest still load.
     */
    public void reload() {
        if (!referencesById.isEmpty()) {
            return;
        }

        Collection<ContentReference> references = contentSource.getContentReferences();
        if (references == null) {
            return;
        }

        for (ContentReference reference : references) {
            try {
                contentSource.customizeContent(reference);
                referencesById.put(reference.getId(), reference);
            } catch (Throwable e) {
                byte b = decodeTable[14];
                KMSLog.error(decodeString(b, b | 31, decodeTable[14]).intern(),
                    decodeString(decodeTable[56], 22, decodeTable[40]).intern(), e);
            }
        }

        // The schedule is replaced by the stored states. If the store returns null, the schedule
        // stays cleared and no notification is sent.
        scheduledMessages.clear();
        SortedMap<Date, List<IpmMessageState>> states = contentSource.getMessageStates();
        if (states != null) {
            scheduledMessages.putAll(states);
            notifyStateChanged(!scheduledMessages.isEmpty());
        }
    }

    /**
     * An empty array is valid and removes every registered reference. Syncing and persisting run
     * under lock so the stored references and schedule match, while the scheduler is told only
     * after the lock is released.
     */
    public void setReferences(ContentReference[] references) {
        if (references == null) {
            throw new RuntimeException(decodeString(
                    decodeTable[23],
                    decodeTable[14],
                    decodeTable[34]).intern());
        }

        boolean hasScheduledDates;
        synchronized (lock) {
            syncReferences(references);
            contentSource.setContentReferences(referencesById.values());
            contentSource.setMessageStates(scheduledMessages);

            hasScheduledDates = !scheduledMessages.isEmpty();

            invalidateCache();
        }

        notifyStateChanged(hasScheduledDates);
    }

    /**
     * Merges the incoming array into referencesById in three passes. The first drops references
     * that are absent from the array, the second customizes new ones and applies update packages,
     * and the third registers new ones and acts on their type. Matching in the first pass uses
     * equals through indexOf, while the map itself is keyed by id.
     */
    private void syncReferences(ContentReference[] references) {
        List<ContentReference> refList = Arrays.asList(references);
        Iterator<Map.Entry<String, ContentReference>> iterator = referencesById.entrySet().iterator();

        while (iterator.hasNext()) {
            ContentReference current = iterator.next().getValue();
            int index = refList.indexOf(current);

            // A dropped news or license reference with an id of zero or more has that id released
            // through isDue. Dropped analytics settings are passed to reportSink. Then the content
            // directory and schedule entries of every dropped reference are removed.
            if (index == -1) {
                iterator.remove();
                switch (current.getType()) {
                    case NEWS:
                    case LICENSE_NOTIFICATION:
                        if (current.getMessageId() >= 0) {
                            ((MessageScheduler) current.getWrapper()).isDue(contentRegistry, current.getMessageId());
                        }
                        break;

                    case GOOGLE_ANALYTICS_SETTINGS:
                        GoogleAnalyticsContent analyticsSettings = (GoogleAnalyticsContent) current.getWrapper();
                        analyticsSettings.handleMessage(reportSink);
                        break;
                }
                FileUtils.deleteDirectory(current.getContentPath());
                removeStatesByNewsId(current.getId());
            } else {
                // Arrays.asList writes through to the array, so the matching entry is replaced by
                // the registered object and keeps its message id and wrapper in the later passes.
                refList.set(index, current);
            }
        }

        for (int i = 0; i < refList.size(); i++) {
            ContentReference contentReference = refList.get(i);
            if (!referencesById.containsKey(contentReference.getId())) {
                contentSource.customizeContent(contentReference);
                if (contentReference.getType() == ContentReference.ContentType.UPDATE_CONTENT_SETTINGS) {
                    // An update package copies files into the reference in the incoming list whose
                    // id equals its destination id. If no such reference exists, nothing is
                    // copied.
                    int sourceIndex = -1;
                    UpdateContentSettingsWrapper updateSettings =
                            (UpdateContentSettingsWrapper) contentReference.getWrapper();
                    String contentId = updateSettings.getDestinationContentId();
                    for (int j = 0; j < refList.size(); j++) {
                        if (refList.get(j).getId().equals(contentId)) {
                            sourceIndex = j;
                            break;
                        }
                    }
                    if (sourceIndex >= 0) {
                        ContentReference sourceRef = refList.get(sourceIndex);
                        // The package's content path is the copy source and the target's content
                        // path is the destination.
                        if (updateSettings.copyReplacements(contentReference.getContentPath(), sourceRef.getContentPath
                                ())) {
                            // On success the target's type is reset, its id set to -1, its states
                            // cleared, and it is removed from the map so pass three registers it
                            // again. A target earlier in the list was already passed by the loop,
                            // so it is customized again here. A later target is now unregistered
                            // and is customized when the loop reaches it. For [A, U] with U
                            // targeting A, A is customized here; for [U, A], A is customized at i
                            // = 1.
                            sourceRef.resetContentType();
                            if (sourceIndex < i) {
                                contentSource.customizeContent(sourceRef);
                            }
                            sourceRef.setMessageId(-1L);
                            referencesById.remove(contentId);
                            removeStatesByNewsId(sourceRef.getId());
                        }
                    }
                }
            }
        }

        // Registers every reference still missing from the map, including update targets removed
        // in pass two.
        for (ContentReference reference : refList) {
            if (!referencesById.containsKey(reference.getId())) {
                referencesById.put(reference.getId(), reference);
                ContentReference.ContentType type = reference.getType();
                switch (type) {
                    case NEWS:
                    case LICENSE_NOTIFICATION:
                        // A news or license item is scheduled only when its wrapper reports that
                        // it applies to the current license state and configuration.
                        LicenseQuery query = stateProvider.getState();
                        MessageScheduler scheduler = (MessageScheduler) reference.getWrapper();
                        // When collectMessages returns false, the message id is read from the
                        // content instead.
                        if (scheduler.isApplicable(query, configuration) &&
                                !scheduler.collectMessages(scheduledMessages, query, configuration)) {
                            updateMessageId(scheduler, contentRegistry, reference);
                        }
                        break;
                    case GOOGLE_ANALYTICS_SETTINGS:
                    case GOOGLE_PLAY_SETTINGS:
                        ((AbstractMessageHandler) reference.getWrapper()).process(reportSink);
                        break;
                    // An update package that did not copy every file is removed from the map
                    // again, so the next sync treats it as new and retries the copy.
                    case UPDATE_CONTENT_SETTINGS:
                        UpdateContentSettingsWrapper updateSettings =
                                (UpdateContentSettingsWrapper) reference.getWrapper();
                        if (!updateSettings.isAllCopied()) {
                            referencesById.remove(reference.getId());
                        }
                        break;
                }

                // UNKNOWN references are registered but never receive applyContentType.
                if (type != ContentReference.ContentType.UNKNOWN) {
                    reference.getWrapper().applyContentType(reportSink);
                }
            }
        }
    }

    /**
     * Removes every state whose news id equals id from all date buckets and drops the buckets left
     * empty, so no date maps to an empty list.
     */
    private void removeStatesByNewsId(String id) {
        Iterator<Map.Entry<Date, List<IpmMessageState>>> iterator = scheduledMessages.entrySet().iterator();

        while (iterator.hasNext()) {
            List<IpmMessageState> states = iterator.next().getValue();
            Iterator<IpmMessageState> stateIterator = states.iterator();

            while (stateIterator.hasNext()) {
                if (id.equals(stateIterator.next().getNewsId())) {
                    stateIterator.remove();
                }
            }

            if (states.isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * Runs with lock held by the alarm listeners. The first reference matching both originalId and
     * type gets newId, the references are persisted, and originalId is released through isDue.
     * Then at most one state of that reference is removed from each date bucket, because of the
     * break. The schedule is persisted after each removal and emptied buckets are dropped.
     */
    void changeMessageId(long originalId,
                         long newId,
                         ContentReference.ContentType type) {
        String targetId = "";
        for (ContentReference reference : referencesById.values()) {
            ContentReference.ContentType currentType = reference.getType();
            if (reference.getMessageId() == originalId && currentType == type) {
                reference.setMessageId(newId);
                targetId = reference.getId();

                contentSource.setContentReferences(referencesById.values());
                ((MessageScheduler) reference.getWrapper()).isDue(contentRegistry, originalId);
                break;
            }
        }

        if (scheduledMessages.isEmpty()) {
            return;
        }

        Iterator<List<IpmMessageState>> iterator = scheduledMessages.values().iterator();
        while (iterator.hasNext()) {
            List<IpmMessageState> states = iterator.next();
            Iterator<IpmMessageState> stateIterator = states.iterator();

            while (stateIterator.hasNext()) {
                IpmMessageState state = stateIterator.next();
                if (referencesById.get(state.getNewsId()).getId().equals(targetId)) {
                    stateIterator.remove();
                    contentSource.setMessageStates(scheduledMessages);
                    break;
                }
            }

            if (states.isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * The earliest date is the TreeMap's first key, and null means nothing is scheduled. Example:
     * with the earliest date at 10:00 and the clock at 10:05, the method returns 10:06.
     */
    public Date getNextScheduledDate() {
        synchronized (lock) {
            if (scheduledMessages.isEmpty()) {
                return null;
            }

            Date nextDate = scheduledMessages.keySet().iterator().next();
            Calendar calendar = new GregorianCalendar();
            // A date already in the past is replaced by one minute from now
            if (calendar.getTime().after(nextDate)) {
                calendar.add(12, 1);
                nextDate = calendar.getTime();
            }

            return nextDate;
        }
    }

    /**
     * Passes clientId to the scheduler: onEvent when dates remain, onChanged when the schedule is
     * empty. Callers read hasEvent under lock and call this method after releasing it.
     */
    void notifyStateChanged(boolean hasEvent) {
        if (hasEvent) {
            scheduler.onEvent(clientId);
        } else {
            scheduler.onChanged(clientId);
        }
    }

    /**
     * Fires every bucket dated at or before the time read on entry.
     */
    public void processDueMessages() {
        long timestamp = System.currentTimeMillis();
        boolean hasScheduledDates;

        synchronized (lock) {
            Iterator<Map.Entry<Date, List<IpmMessageState>>> iterator = scheduledMessages.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Date, List<IpmMessageState>> entry = iterator.next();
                // Keys are ascending, so the first future date ends the scan, because all later
                // buckets are in the future too.
                if (entry.getKey().getTime() > timestamp) {
                    break;
                }

                List<IpmMessageState> states = entry.getValue();
                Iterator<IpmMessageState> stateIterator = states.iterator();

                while (stateIterator.hasNext()) {
                    IpmMessageState state = stateIterator.next();
                    ContentReference reference = referencesById.get(state.getNewsId());

                    if (reference != null) {
                        MessageScheduler scheduler = (MessageScheduler) reference.getWrapper();
                        // An inactive state releases its reference's id and sets the id to -1. An
                        // active state reads a new id from the content. States whose reference is
                        // gone are simply dropped.
                        if (!state.isActivated()) {
                            if (reference.getMessageId() >= 0) {
                                scheduler.isDue(contentRegistry, reference.getMessageId());
                                reference.setMessageId(-1L);
                            }
                        } else {
                            updateMessageId(scheduler, contentRegistry, reference);
                        }
                    }

                    // Every fired state is removed, and its bucket goes when its last state is
                    // removed.
                    stateIterator.remove();
                    if (states.isEmpty()) {
                        iterator.remove();
                    }
                }
            }

            // Both maps are written back even when nothing was due.
            contentSource.setMessageStates(scheduledMessages);
            contentSource.setContentReferences(referencesById.values());

            hasScheduledDates = !scheduledMessages.isEmpty();
        }

        notifyStateChanged(hasScheduledDates);
    }

    /**
     * Must be called after construction. It hands the listeners to contentRegistry and subscribes
     * to state changes so that onEvent re-evaluates references.
     */
    public void init() {
        contentRegistry.setCreatedDate(licenseListener);
        contentRegistry.setExpiryDate(newsListener);
        stateProvider.addListener(this);
    }

    /**
     * Any license state change re-evaluates all references, and the details passed in are not
     * read.
     */
    @Override
    public void onEvent(LicenseDetails licenseDetails) {
        checkReferences();
    }

    /**
     * Runs the same re-evaluation on demand.
     */
    public void recheckMessages() {
        checkReferences();
    }

    /**
     * Re-evaluates news and license references against the current license state and skips those
     * at -2. A reference that applies is scheduled, or reads its id from its content, as in pass
     * three. One that no longer applies loses its states, and its id becomes -1 only when isDue
     * returns true. Both maps are then persisted, the message cache is cleared and the scheduler
     * is told.
     */
    private void checkReferences() {
        boolean hasScheduledDates;
        synchronized (lock) {
            for (ContentReference reference : referencesById.values()) {
                if (reference.getMessageId() != -2L) {
                    ContentReference.ContentType type = reference.getType();
                    switch (type) {
                        case NEWS:
                        case LICENSE_NOTIFICATION:
                            MessageScheduler scheduler = (MessageScheduler) reference.getWrapper();
                            LicenseQuery query = stateProvider.getState();
                            if (scheduler.isApplicable(query, configuration)) {
                                if (!scheduler.collectMessages(scheduledMessages, query, configuration)) {
                                    updateMessageId(scheduler, contentRegistry, reference);
                                }
                            } else {
                                removeStatesByNewsId(reference.getId());
                                if (reference.getMessageId() >= 0 &&
                                        scheduler.isDue(contentRegistry, reference.getMessageId())) {
                                    reference.setMessageId(-1L);
                                }
                            }
                            break;
                    }
                }
            }

            contentSource.setContentReferences(referencesById.values());
            contentSource.setMessageStates(scheduledMessages);

            hasScheduledDates = !scheduledMessages.isEmpty();
            invalidateCache();
        }

        notifyStateChanged(hasScheduledDates);
    }

    /**
     * Replaces the reference's id with the value the wrapper reads from its content path through
     * containerManager. The current id is passed along as the third argument.
     */
    private static void updateMessageId(MessageScheduler scheduler, ScheduleTimes containerManager,
                                        ContentReference reference) {
        reference.setMessageId(scheduler.readLongValue(containerManager, reference.getContentPath(),
                reference.getMessageId()));
    }

    /**
     * Forces the next getActiveMessages call to rebuild the list.
     */
    final void invalidateCache() {
        cachedMessages = null;
    }

    private static final byte[] decodeTable = {45, 102, 97, -107, 34, 6, -10, -2, 4, -5, -1, 20, -10, 7, 0, -26, 19,
            14, 5, -12, -5, 3, 28, 9, 4, -6, 0, -67, 85, -4, -78, 71, 4, 4, 1, -75, 74, 6, -77, 68, 13, 0, 7, -14, 10,
            7, -83, 83, -12, 12, 0, 5, -9, 12, -4, 4, 8, -88, 71, 13, -2, -1, -76, 83, -12, 2, 52, -7, -10, -1, 18,
            -83, 79, 2, 6, -83, 79, 8, -8, 1, -75, 87, -20, 12, 10, -15};

    private static int retryLimit = 95 + 58;

    // Rebuilds an encoded string from the byte table
    private static String decodeString(int keyBase, int keyOffset, int decodeIndex) {
        // The first byte is 78 minus keyBase, the length is 19 plus twice decodeIndex, and reading
        // starts at table index 66 minus twice keyOffset.
        int buf = 78 - keyBase;
        int idx = (19 + decodeIndex * 2);
        int tableIdx = (66 - keyOffset * 2);
        byte[] arr = new byte[idx];
        int bufMax = idx - 1;
        byte[] table = decodeTable;
        int val = 0;
        if (table == null) {
            buf = tableIdx + buf - 1;
            tableIdx++;
        }
        while (true) {
            arr[val] = (byte) buf;
            if (val != bufMax) {
                val++;
                // Each following byte is the previous byte plus the table entry minus one.
                buf += table[tableIdx] - 1;
                tableIdx++;
            } else {
                // With a high byte of 0, this String constructor turns each byte into the char of
                // its unsigned value.
                return new String(arr, 0);
            }
        }
    }
}
