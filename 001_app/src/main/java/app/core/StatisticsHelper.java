/*
 * Turns every statistics type known to the controller on or off and stores the resulting set in
 * the record options, saving under the same SettingsStore2 class lock that other option writers
 * use. It also turns a type set into a JSON array string.
 */
package app.core;

import com.dorrarex.components.statistics.Statistics;
import com.dorrarex.components.statistics.StatisticsType;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class StatisticsHelper {
	private static final String TAG = StatisticsHelper.class.getSimpleName();

	public static void enableStatistics() {
		StatisticsController statisticsController = StatisticsController
				.getInstance();

		final List<Statistics> statistics = statisticsController
				.getStatistics2();
		// EnumSet drops duplicate types, so two statistics of one type give one entry.
		final Set<StatisticsType> types = EnumSet.noneOf(StatisticsType.class);

		for (Statistics st : statistics) {
			final StatisticsType type = st.getType();
			statisticsController.setStatisticsEnabled(type, true);
			types.add(type);
		}

		SettingsStore2 se = OptionRegistry.getRecordOptions();
		synchronized (SettingsStore2.class) {
			se.setStatistics(types);
			se.saveAll();
		}
	}

	public static void disableStatistics() {
		StatisticsController statisticsController = StatisticsController
				.getInstance();

		final List<Statistics> statistics = statisticsController
				.getStatistics2();

		for (Statistics st : statistics) {
			statisticsController
					.setStatisticsEnabled(st.getType(), false);
		}

		SettingsStore2 se = OptionRegistry.getRecordOptions();
		synchronized (SettingsStore2.class) {
			se.setStatistics(EnumSet.noneOf(StatisticsType.class));
			se.saveAll();
		}
	}

	public static String serializeTypes(final Set<StatisticsType> values) {
		final JSONArray arr = new JSONArray();

		// Iterates in the set's own order, which for an EnumSet is declaration order. An empty set
		// yields [].
		for (StatisticsType type : values) {
			arr.put(type.toString());
		}

		return arr.toString();
	}

}
