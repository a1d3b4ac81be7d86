/*
 * Maps an integer key to one of several caller-supplied ints through layered checks.
 * selectByFirstZero handles 0, selectByThreshold handles 14 and above, and selectBySwitch covers
 * 1, 2 to 4, and everything else.
 */
package app.core;

public final class SwitchSelector {

	public static int selectBySwitch(int key, int whenOne, int whenTwoToFour, int fallback) {
        switch (key) {
		case 1:
			return whenOne;
		case 2:
			return whenTwoToFour;
		case 3:
			return whenTwoToFour;
		case 4:
			return whenTwoToFour;
		default:
			return fallback;
		}
	}

	public static int selectByThreshold(int key, int whenOne, int whenTwoToFour, int fallback, int whenAtLeastFourteen) {
		// Keys 5 to 13 and negative keys end in fallback; for example, key 7 returns fallback.
		if (key >= 14)
			return whenAtLeastFourteen;
		else
			return selectBySwitch(key, whenOne, whenTwoToFour, fallback);
	}

	public static int selectByFirstZero(int key, int whenZero, int whenOne, int whenTwoToFour, int fallback, int whenAtLeastFourteen) {
		if (key == 0)
			return whenZero;
		else
			return selectByThreshold(key, whenOne, whenTwoToFour, fallback, whenAtLeastFourteen);
	}
}
