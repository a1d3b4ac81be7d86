/*
 * Translates numeric event type codes into Android string resource IDs, with one table for an
 * event's title and one for its details text. Both tables are built once when the class loads and
 * are only read afterwards, through getTitleRes and getDetailRes. The two lookups treat an unknown
 * code differently: a missing title is an error, while missing details simply yield 0. Several
 * codes share a resource, and the key sets differ, so a code can have a title without details or
 * details without a title.
 */
package app.core;

import com.evvania.R;

import java.util.HashMap;
import java.util.Map;

public class EventResourceMap {

	/**
	 * Filled by an instance initializer in an anonymous HashMap subclass; codes 9 and 74 both map
	 * to the update-result title, and codes such as 72, 75, 85, 13, 73, 14 and 4 have no title
	 * entry.
	 */
	private static final Map<Integer, Integer> titleResIds = new HashMap<Integer, Integer>() {
		{
			put(61, R.string.str_reports_event_title_message_blocked);
			put(62, R.string.str_reports_event_title_call_blocked);
			put(36, R.string.str_event_title_root_detected);
			put(31, R.string.str_event_title_antitheft_email_sent);
			put(30, R.string.str_event_title_antitheft_sms_sent);
			put(18, R.string.str_event_title_block_off);
			put(17, R.string.str_event_title_block_on);
			put(41, R.string.str_event_title_cannot_delete);
			put(6, R.string.str_event_title_cannot_quarantine);
			put(23, R.string.str_event_title_data_wipe);
			put(22, R.string.str_event_title_data_wipe_off);
			put(21, R.string.str_event_title_data_wipe_on);
			put(19, R.string.str_event_title_device_blocked);
			put(20, R.string.str_event_title_device_unblocked);
			put(28, R.string.str_event_title_gps_find_off);
			put(27, R.string.str_event_title_gps_find_on);
			put(29, R.string.str_event_title_gps_find_result);
			put(11, R.string.str_event_title_license_expired);
			put(12, R.string.str_event_title_license_expires_soon);
			put(1, R.string.str_event_title_object_deleted);
			put(5, R.string.str_event_title_av_object_cant_deleted);
			put(52, R.string.str_event_title_av_adware_object_cant_deleted);
			put(53, R.string.str_event_title_av_riskware_object_cant_deleted);
			put(2, R.string.str_event_title_object_quarantined);
			put(7, R.string.str_event_title_scan_files_result);
			put(26, R.string.str_event_title_sim_card_replaced);
			put(25, R.string.str_event_title_sim_watch_off);
			put(24, R.string.str_event_title_sim_watch_on);
			put(63, R.string.str_event_title_skiped);
			put(10, R.string.str_event_title_update_error);
			put(9, R.string.str_event_title_update_result);
			put(74, R.string.str_event_title_update_result);
			put(0, R.string.str_event_title_virus_cured);
			put(3, R.string.str_event_title_virus_found);
			put(50, R.string.str_event_title_adware_found);
			put(51, R.string.str_event_title_riskware_found);
			put(39, R.string.str_event_title_required_app_missing);
			put(42, R.string.str_event_title_app_list);
			put(80, R.string.str_reports_event_title_sms_cmd_alarm_received);
			put(76, R.string.str_reports_event_title_sms_cmd_wipe_received);
			put(70, R.string.str_reports_event_title_sms_cmd_clean_received);
			put(78, R.string.str_reports_event_title_sms_cmd_fullreset_received);
			put(60, R.string.str_reports_event_title_sms_cmd_block_received);
			put(82, R.string.str_reports_event_title_sms_cmd_lock_received);
			put(66, R.string.str_reports_event_title_sms_cmd_find_received);
			put(68, R.string.str_reports_event_title_sms_cmd_hide_received);
		}
	};

	/**
	 * Detail entries are optional per code; codes such as 17, 18, 19, 20, 21, 22, 24, 25, 27, 28,
	 * 39 and 42 appear only in the title table.
	 */
	private static final Map<Integer, Integer> detailResIds = new HashMap<Integer, Integer>() {

		{
			put(61, R.string.str_reports_event_details_message_blocked);
			put(62, R.string.str_reports_event_details_call_blocked);
			put(36, R.string.str_event_details_root_detected);
			put(31, R.string.str_event_details_antitheft_email_sent);
			put(30, R.string.str_event_details_antitheft_sms_sent);
			put(85, R.string.str_event_details_at_sms_command_received_incorrect_code);
			put(41, R.string.str_event_details_cannot_delete);
			put(6, R.string.str_reports_event_av_quarantine_failed);
			put(23, R.string.str_event_details_data_wipe);
			put(29, R.string.str_event_details_gps_find_result);
			put(11, R.string.str_event_details_license_expired);
			put(12, R.string.str_event_details_license_expires_soon);
			put(13, R.string.str_reports_event_av_monitor_mode_full);
			put(73, R.string.str_reports_event_av_monitor_mode_recommended);
			put(14, R.string.str_reports_event_av_monitor_mode_off);
			put(7, R.string.str_reports_event_av_scan_files_finished);
			put(26, R.string.str_event_details_sim_card_replaced);
			put(63, R.string.str_event_details_skiped);
			put(10, R.string.str_reports_event_update_finish_failed);
			put(9, R.string.str_reports_event_update_finish_success);
			put(74, R.string.str_reports_event_update_no_new_bases);
			put(0, R.string.str_reports_event_av_object_cured);
			put(4, R.string.str_reports_event_av_object_skipped);
			put(1, R.string.str_reports_event_av_object_deleted);
			put(5, R.string.str_reports_event_av_object_cant_deleted);
			put(52, R.string.str_reports_event_av_adware_object_cant_deleted);
			put(53, R.string.str_reports_event_av_riskware_object_cant_deleted);
			put(3, R.string.str_reports_event_av_virus_found);
			put(50, R.string.str_reports_event_av_adware_found);
			put(51, R.string.str_reports_event_av_riskware_found);
			put(2, R.string.str_reports_event_av_object_quarantined);
			put(72, R.string.str_reports_event_ap_site_blocked);
			put(75, R.string.str_reports_event_ap_sms_blocked);
			put(80, R.string.str_reports_event_details_sms_cmd_alarm_received);
			put(76, R.string.str_reports_event_details_sms_cmd_wipe_received);
			put(70, R.string.str_reports_event_details_sms_cmd_clean_received);
			put(78, R.string.str_reports_event_details_sms_cmd_fullreset_received);
			put(60, R.string.str_reports_event_details_sms_cmd_block_received);
			put(82, R.string.str_reports_event_details_sms_cmd_lock_received);
			put(66, R.string.str_reports_event_details_sms_cmd_find_received);
			put(68, R.string.str_reports_event_details_sms_cmd_hide_received);
		}

	};

	private static final byte[] encodedBytes = new byte[]{
		104, -66, 81, 15, -27, -8, -3, 7, 1, 68, -84, 5, 79, -70, -3, -5,
		10, 68, -84, 11, -11, 8, 7, 69, -82, 13, -14, 83, -73, 5, 68, -70, -9, -3, 82
	};

	private static int seed = 0xCE;

	/**
	 * Boxes the code, looks it up and auto-unboxes the result; for example, getTitleRes(74)
	 * returns the same ID as getTitleRes(9).
	 */
	public static int getTitleRes(int param) {
		Integer value = titleResIds.get(param);
		// An unknown code is a caller error: the exception message is the decoded prefix followed
		// by the code, so getTitleRes(72) throws, since 72 has only a details entry.
		if (value == null)
			throw new IllegalArgumentException(decodeBytes(-1 + encodedBytes[8],-1 + encodedBytes[8],-1 + encodedBytes[8]).intern() + param);
		return value;
	}

	/**
	 * Unlike getTitleRes, this lookup never throws for an unknown code.
	 */
	public static int getDetailRes(int param) {
		Integer value = detailResIds.get(param);
		// Android never assigns 0 as a resource ID, so 0 works as a no-details marker, for example
		// for code 17.
		if (value == null)
			return 0;
		return value;
	}

	// Decodes a string hidden in the byte table.
	private static String decodeBytes(int charKey, int positionKey, int lengthKey) {
		// Starts reading at table position 4 plus twice positionKey, makes 32 plus twice lengthKey
		// bytes, begins at 70 minus three times charKey and subtracts each following table byte
		// from the running value.
		int position = 4 + positionKey * 2;
		int index = 0;
		byte[] table = encodedBytes;
		int length = 32 + lengthKey * 2;
		int current = (70 - charKey * 3);
		byte[] result = new byte[length];
		int last = length - 1;
		if (table == null) {
			current = position - current;
			position++;
		}
		do {
			result[index] = (byte) current;
			// No intern here, unlike the other decoders; getTitleRes interns the text itself
			// before appending the code.
			if (index == last)
				return (new String(result, 0));
			index++;
			current += (-table[position]);
			position++;
		} while (true);
	}
}
