/*
 * Event callback that turns a configuration map entry into the ad setting. When the feature flag
 * is on, it reads the value under a decoded key, parses it as a boolean and sets ads enabled to
 * the opposite.
 */
package app.core;

import java.util.Map;

final class ConfigMapHandler implements EventCallback3
{
	private static final byte[] encodedData = new byte[] { 30, -85, 77, -18, 9, 14, -14, 5, 14, -3, 3 };	private static int seed = 157;

	/**
	 * With all seeds 0, builds 8 bytes starting at 100. Each next byte adds the table entry,
	 * starting at index 4, minus 4.
	 */
	private static String decodeString( int valueSeed, int offsetSeed, int lengthSeed )
	{
		int pos = 0;
		int offset = 4 - offsetSeed * 4;
		int value = 100 + valueSeed * 4;
		byte step = 4;
		byte[] data = encodedData;
		int length = 8 - lengthSeed * 2;
		byte[] result = new byte[length];
		int last = length - 1;
		if(data == null)
		{
			value += offset - step;
			offset++;
		}
		do
		{
			result[pos] = (byte)value;
			if(pos == last)
				break;
			pos++;
			value += data[offset] - step;
			offset++;
		} while(true);
		return new String(result, 0);
	}

	@Override
	public void onEvent( Message2 message, Map<String, String> map ){
		ConfigContext configuration = (ConfigContext) message;
		if ( !FeatureFlags.flagExtraVesselDisease.getValue() )
			return;
		String map_string = map.get( decodeString( 0x00000000, 0x00000000, 0x00000000 ).intern() );
		// A missing value, or any value other than "true" in any case, parses as false, which
		// leaves ads enabled.
		boolean flag = Boolean.parseBoolean( map_string );
		configuration.setAdEnabled( !flag );
	}

}
