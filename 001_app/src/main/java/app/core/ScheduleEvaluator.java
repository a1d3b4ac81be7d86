/*
 * Decides which notice to raise around the timestamp held in the configured LicenseDetails, using
 * the configured CodeMap as policy. reset first cancels the alarm scheduler, then stops unless
 * both configure methods have supplied values and the state code is 2. It then branches on the
 * policy's type, time range, code and priority into one dispatch method. The dispatch methods ask
 * AlarmScheduler3 to schedule or set a window, report a message to MessageStatusListener only when
 * that call returns false, and usually report a next due time. All day arithmetic shares one fixed
 * time zone.
 */
package app.core;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ScheduleEvaluator implements CodeTables {

  private static final byte[] ENCODED = { 1, 124, 80, 99, 0, -1 };
  private static int encodedSeed = 163;
  /**
   * SimpleTimeZone built from an offset and an ID has zero raw offset and no daylight rules, so
   * every added day is exactly 24 hours.
   */
  private static final TimeZone TIME_ZONE = new SimpleTimeZone(0, decode(ENCODED[4], ENCODED[4], ENCODED[4])
    .intern());

  private final AlarmScheduler3 alarmScheduler;

  private MessageStatusListener messageCallback;

  private MessageInfoSource messageRepository;

  /**
   * Null until configure(CodeMap) is called; reset does nothing beyond cancelling while it or
   * currentState is null.
   */
  private CodeMap currentPolicy;

  private LicenseDetails currentState;

  public ScheduleEvaluator(
    AlarmScheduler3 alarmScheduler,
    MessageStatusListener messageCallback,
    MessageInfoSource messageRepository
  ) {
    this.alarmScheduler = alarmScheduler;
    this.messageCallback = messageCallback;
    this.messageRepository = messageRepository;
  }

  @Override
  public void configure(CodeMap policy) {
    currentPolicy = policy;
  }

  @Override
  public void configure(LicenseDetails state) {
    currentState = state;
  }

  @Override
  public void reset() {
    // Cancelling before the guards means a call with missing or non-matching state leaves nothing
    // scheduled.
    alarmScheduler.cancel();
    if (currentState == null) return;
    if (currentPolicy == null) return;
    if (currentState.getCode() != 2) return;

    Calendar now = new GregorianCalendar(TIME_ZONE);
    long currentTime = now.getTimeInMillis();
    Long beginTime = currentPolicy.getStart();
    Long endTime = currentPolicy.getEnd();

    // The start bound is inclusive and the end bound exclusive, and type 1 is required as well.
    boolean isCustomPolicyActive =
      beginTime != null &&
      endTime != null &&
      currentTime >= beginTime &&
      currentTime < endTime &&
      currentPolicy.getType() == 1;

    if (isCustomPolicyActive) {
      // The clone keeps now unchanged for the dispatch call below.
      GregorianCalendar checkDate = (GregorianCalendar) now.clone();
      checkDate.add(Calendar.DAY_OF_YEAR, 38);
      long endDate = checkDate.getTimeInMillis();
      long stateTime = currentState.getInfo().getTimestamp();

      // When more than 38 days remain before the state timestamp, a rolling five-day window is
      // used; otherwise the day tables in dispatchByCalendar apply.
      if (endDate < stateTime) dispatchWindow(now);
      else dispatchByCalendar(now);
    } else if (currentPolicy.getType() == 1) handleExpired(currentTime);
    else if (currentPolicy.getType() == 0) {
      // For type 0, code 2 takes precedence over priority 1; any other combination schedules
      // nothing.
      if (currentPolicy.getCode() == 2) {
        dispatchSecondary(currentTime);
      } else if (currentPolicy.getPriority() == 1) dispatchPrimary(
        currentTime
      );
    }
  }

  private void dispatchPrimary(long currentTime) {
    // The event of kind 1 spans from now to the state timestamp.
    if (!alarmScheduler.scheduleAt(1, currentTime)) {
      MessageInfo info = messageRepository.getDefaultInfo();
      long stateTime = currentState.getInfo().getTimestamp();
      messageCallback.onMessageEvent(
        info,
        1,
        currentTime,
        stateTime,
        currentPolicy.getTitle(),
        currentPolicy.getSummary()
      );
    }
  }

  private void dispatchSecondary(long currentTime) {
    // Differs from dispatchPrimary only in taking the latest info instead of the default one.
    if (!alarmScheduler.scheduleAt(1, currentTime)) {
      MessageInfo info = messageRepository.getLatestInfo();
      long stateTime = currentState.getInfo().getTimestamp();
      messageCallback.onMessageEvent(
        info,
        1,
        currentTime,
        stateTime,
        currentPolicy.getTitle(),
        currentPolicy.getSummary()
      );
    }
  }

  private void handleExpired(long currentTime) {
    long stateTime = currentState.getInfo().getTimestamp();
    // Positive when the state timestamp lies ahead, e.g. 2.5 days ahead gives 3, and 2.5 days
    // behind gives -2.
    int result = daysBetween(currentTime, stateTime);
    Long nextDue = null;
    MessageInfo info = null;
    long timeEarliest = 0;
    search:
    if (result >= 0) {
      // Priority -1 matches any policy code; the first info with an id no greater than result ends
      // the whole search.
      for (MessageInfo information : messageRepository.getAllInfos()) {
        int id = information.getId();
        int priority = information.getPriority();
        if (
          (priority == -1 || priority == currentPolicy.getCode()) &&
          id <= result
        ) {
          if (id == result) {
            if (!alarmScheduler.scheduleAt(2, currentTime)) {
              info = information;
              timeEarliest = daysAgoMillis(id);
            }
            // Example: result 3 and id 3 give a due time 2 days before the state timestamp; result
            // 0 gives one day after it.
            nextDue =
              daysAgoMillis(
                result == 0
                  ? -1
                  : information.getId() - 1
              );
          } else {
            // An info with a smaller id becomes current on that later day, so only the due time is
            // recorded.
            nextDue = daysAgoMillis(id);
          }
          break search;
        }
      }
    } else if (currentPolicy.getCode() == 0) {
      // Reached with a negative result; an entry matches when result lies between its end and its
      // start.
      for (MessageEntry entry : messageRepository.getEntries()) {
        if (entry.getStart() >= result &&
            entry.getEnd() <= result) {
          if (!alarmScheduler.scheduleAt(2, currentTime)) {
            info = entry.getInfo();
            timeEarliest = daysAgoMillis(result);
          }
          nextDue = daysAgoMillis(result - 1);
          break search;
        }
        if (entry.getStart() < result) {
          // The plain break leaves the loop, which also ends the enclosing if, so the due-time
          // handling below still runs.
          nextDue = daysAgoMillis(entry.getStart());
          break;
        }
      }
    }

    if (nextDue != null) {
      // Never schedule in the past; retry two minutes from now instead.
      if (nextDue <= currentTime) nextDue = currentTime + 120000;
      messageCallback.onMessageDue(nextDue);
    }
    if (info != null) {
      // Without a due time the event runs until the state timestamp.
      long timeLatest = nextDue != null ? nextDue : stateTime;
      messageCallback.onMessageEvent(
        info,
        2,
        timeEarliest,
        timeLatest,
        currentPolicy.getTitle(),
        currentPolicy.getSummary()
      );
    }
  }

  /**
   * A negative argument moves forward, e.g. -1 gives one day after the state timestamp.
   */
  private long daysAgoMillis(int daysAgo) {
    Calendar calendar = new GregorianCalendar(TIME_ZONE);
    calendar.setTimeInMillis(
      currentState.getInfo().getTimestamp()
    );
    calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);

    return calendar.getTimeInMillis();
  }

  private void dispatchByCalendar(Calendar now) {
    long stateTime = currentState.getInfo().getTimestamp();
    int days = daysBetween(now.getTimeInMillis(), stateTime);
    long nowMillis = now.getTimeInMillis();

    if (days >= 0) {
      // levelBits (single days) and pairTable (day ranges) come from CodeTables.
      for (int dayOffset : levelBits) {
        // A match shows a one-day window starting dayOffset days before the state timestamp and
        // makes its end the next due time.
        if (dayOffset == days) {
          Calendar cal = new GregorianCalendar(TIME_ZONE);
          cal.setTimeInMillis(stateTime);
          cal.add(Calendar.DAY_OF_YEAR, -dayOffset);
          long fromMillis = cal.getTimeInMillis();
          cal.add(Calendar.DAY_OF_YEAR, 1);
          long untilMillis = cal.getTimeInMillis();

          if (
            !alarmScheduler.scheduleAt(0, nowMillis)
          ) messageCallback.onMessageShown(
            fromMillis,
            untilMillis,
            IpmMessageSeverityEnum
              .SeverityMedium,
            false
          );
          messageCallback.onMessageDue(untilMillis);
          return;
        }
      }

      Calendar fromCal = new GregorianCalendar(TIME_ZONE);
      Calendar untilCal = new GregorianCalendar(TIME_ZONE);

      // Each range is measured back from the state timestamp, and both ends are inclusive in the
      // check below.
      for (int i = 0; i < pairTable.length; i++) {
        int[] range = pairTable[i];
        fromCal.setTimeInMillis(stateTime);
        untilCal.setTimeInMillis(stateTime);
        fromCal.add(Calendar.DAY_OF_YEAR, -range[0]);
        untilCal.add(Calendar.DAY_OF_YEAR, -range[1]);

        if (
          !now.before(fromCal) && !now.after(untilCal)
        ) {
          if (
            !alarmScheduler.setWindow(
              0,
              fromCal.getTimeInMillis(),
              untilCal.getTimeInMillis(),
              currentPolicy.getName()
            )
          ) messageCallback.onMessageShown(
            fromCal.getTimeInMillis(),
            untilCal.getTimeInMillis(),
            IpmMessageSeverityEnum.SeverityMedium,
            false
          );
          alarmScheduler.schedule(now);
          messageCallback.onMessageDue(
            untilCal.getTimeInMillis()
          );
          return;
        }
      }

      // Between table entries, the next check is set for levelBits[0] days before the state
      // timestamp.
      if (
        nowMillis < stateTime
      ) {
        GregorianCalendar endDate = new GregorianCalendar(TIME_ZONE);
        endDate.setTimeInMillis(stateTime);
        endDate.add(Calendar.DAY_OF_YEAR, -levelBits[0]);
        messageCallback.onMessageDue(endDate.getTimeInMillis());
      }
    } else if (
      days <= -1 && days >= -30
    ) {
      // Example: days -2 shows from two to three days after the state timestamp, with the due time
      // at the latter.
      long nextDue = daysAgoMillis(days - 1);
      if (!alarmScheduler.scheduleAt(0, nowMillis)) {
        long fromMillis = daysAgoMillis(days);
        messageCallback.onMessageShown(
          fromMillis,
          nextDue,
          IpmMessageSeverityEnum.SeverityMedium,
          false
        );
      }
      alarmScheduler.schedule(now);
      messageCallback.onMessageDue(nextDue);
    }
  }

  // Steps back from 38 days before the given time in 5-day slices until the slice start is not after the calendar.
  private static long[] computeWindow(Calendar calendar, long millis) {
    GregorianCalendar fromCal = new GregorianCalendar(TIME_ZONE);
    fromCal.setTimeInMillis(millis);
    fromCal.add(Calendar.DAY_OF_YEAR, -38);

    // Callers pass a time more than 38 days ahead of calendar, so at least one step is taken.
    // Example: calendar 50 days before millis gives steps to 43, 48 and 53 days before, returning
    // the slice from 53 to 48 days before.
    while (fromCal.after(calendar)) fromCal.add(
      Calendar.DAY_OF_YEAR,
      -5
    );

    long from = fromCal.getTimeInMillis();
    fromCal.add(Calendar.DAY_OF_YEAR, 5);
    long to = fromCal.getTimeInMillis();
    return new long[] { from, to };
  }

  private void dispatchWindow(Calendar now) {
    long stateTime = currentState.getInfo().getTimestamp();
    long[] times = computeWindow(now, stateTime);

    // Unlike the day tables, this window uses low severity with the last flag true.
    if (
      !alarmScheduler.setWindow(
        0,
        times[0],
        times[1],
        currentPolicy.getName()
      )
    ) messageCallback.onMessageShown(
      times[0],
      times[1],
      IpmMessageSeverityEnum.SeverityLow,
      true
    );
    alarmScheduler.schedule(now);
    messageCallback.onMessageDue(times[1]);
  }

  private static int daysBetween(long millis1, long millis2) {
    Calendar cal1 = new GregorianCalendar(TIME_ZONE);
    cal1.setTimeInMillis(millis1);

    Calendar cal2 = new GregorianCalendar(TIME_ZONE);
    cal2.setTimeInMillis(millis2);
    int days = 0;

    // Counting forward rounds partial days up; counting backward starts at 1 and steps down, so
    // the result is the negative whole days between them, plus 1 when the gap is not a whole
    // number of days.
    if (millis1 < millis2) {
      while (cal1.before(cal2)) {
        cal1.add(Calendar.DAY_OF_MONTH, 1);
        days++;
      }
    } else if (millis1 > millis2) {
      days = 1;
      while (cal1.after(cal2)) {
        cal1.add(Calendar.DAY_OF_MONTH, -1);
        days--;
      }
    }
    return days;
  }

  // Decodes an obfuscated string constant from ENCODED.
  private static String decode(
    int offsetSeed,
    int valueSeed,
    int lengthSeed
  ) {
    int value = 71 - valueSeed * 2;
    int index = 4 - offsetSeed * 4;
    int position = 0;
    byte[] source = ENCODED;
    int length = 3 - lengthSeed * 3;
    byte[] output = new byte[length];

    if (source == null) {
      index++;
      value = value + -length + 6;
    }

    while (true) {
      output[position++] = (byte) value;
      if (position == length) {
        return new String(output, 0);
      }
      byte delta = source[index];
      index++;
      value = value + -delta + 6;
    }
  }
}
