/*
 * Posts web filter events to the reports log: a blocked-site event, skipped when an identical one
 * was logged in the last five seconds, and a blocked-SMS event that also carries the sender.
 */
package app.core;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.norsavia.webfilter.PageInfo;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class WebFilterReporter {

	public static void reportSiteBlockedOnce(String url, PageInfo pageInfo) {
		// The backward scan stops at the first event older than five seconds, so it assumes this
		// list runs from oldest to newest.
		List<Event> events = Reports.getFilteredEvents(32);
		int evCount = events.size();
		long curTime = System.currentTimeMillis();
		boolean found = false;

		// Skip the report if the same site with the same categories was reported within the last five seconds.
		for (int i = evCount - 1; i >= 0; i--) {
			Event event = events.get(i);
			if (curTime - event.getTime() > 5000L)
				break;
			// nullToEmpty keeps equals from throwing when param(0) is null.
			String eventUrl = ShieldTextHelper.nullToEmpty(event.param(0));
			UrlCategory[] paramClasses = (UrlCategory[])event.paramObject(2);
			// Arrays.equals is true when both category arrays are null, and order matters, so the
			// same categories in a different order count as different.
			boolean categoriesMatch = Arrays.equals(paramClasses, pageInfo.mCategories);
			if (categoriesMatch && eventUrl.equals(url)) {
				found = true;
				break;
			}

		}

		if (!found) {
			// The failure counter is raised only for reports actually added, so duplicates within
			// the window are not counted.
			OptionRegistry.getTimingOptions().recordFailure();
			// Parameter order must match the dedup loop, which reads the URL at index 0 and the
			// categories at index 2.
			Reports.add(72, new Serializable[]{
				url, Integer.valueOf(0), pageInfo.mCategories
			});
		}
	}

	public static void reportSmsBlocked(String sender, String url, PageInfo pageInfo) {
		Reports.add(75, new Serializable[]{
			sender, url, Integer.valueOf(0), pageInfo.mCategories
		});
	}

}
