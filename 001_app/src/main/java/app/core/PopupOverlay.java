/*
 * Moves the host's view out of its layout into a PopupWindow at a given dp position and size, and
 * puts it back when the popup closes. While the popup is up, a bitmap snapshot of the view holds
 * its old place. show reads the size, margins, clipping flag and close-area placement from a
 * parameter map and checks them with isPositionValid and computePosition. It then builds a
 * transparent container holding the view and a 50 dp click area that dismisses, and reports each
 * failure or success through the EventReporter methods. updatePosition, dismiss, show and
 * isShowing all synchronize on lock, and a non-null popupWindow marks the shown state.
 * originalParent, snapshotView and savedInfo keep what dismiss needs to restore the view.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@ReportScope
public class PopupOverlay extends EventReporter
{
	/**
	 * Supplies the activity, the view that is moved, its feedback state and the pending flag
	 * checked in show.
	 */
	private final ConfigContext host;
	private final Activity activity;
	private LinearLayout anchorView;
	private PopupWindow popupWindow;
	private ViewGroup originalParent;
	private ImageView snapshotView;
	private RelativeLayout container;
	/**
	 * Feedback state captured on the first show and reapplied whenever the view returns to
	 * originalParent.
	 */
	private FeedbackItem savedInfo;
	private ReportCallback callback;
	/**
	 * The default equals the second knownValues entry, which no placement branch in show or
	 * isPositionValid names, so it falls to the final else branch (top-right close area).
	 */
	private String position = decodeString(51, keySeed | 0x50, -encodedData[398]);
	/**
	 * When true, the position is used as given and isPositionValid requires the 50 dp close area
	 * to lie fully on screen. When false, computePosition clamps the whole popup into the screen
	 * instead, and the window's clipping is enabled.
	 */
	private boolean clippingDisabled = true;
	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * heightOffset and width are the popup's height and width in dp. A value of -1 means not yet
	 * given, which isPositionSet rejects.
	 */
	private int heightOffset = -1;
	private int marginX = 0;
	private int marginY = 0;
	private int width = -1;
	/**
	 * Guards popupWindow and the moved views across show, dismiss, updatePosition and isShowing;
	 * setOffset does not take it.
	 */
	private final Object lock = new Object();
	private static final byte[] encodedData = {38, 6, 122, 22, 19, 14, -10, 17, -21, -69, 76, 3, -12, -2, 19, -11, 6, -1, -78, 79, 6, -1, -84, 79, -9, -70, 83, -16, 15, -13, 0, 9, -78, 79, 3, -82, 67, 9, 3, 4, -14, -69, 66, 19, -1, 0, -5, -1, -78, 73, 10, -83, 78, 1, 5, -84, 86, -13, 10, -10, -7, 10, -7, -55, 29, 4, -2, 1, 12, -84, 73, 10, -83, 84, -5, 0, -79, 83, -6, -12, 11, 0, -76, 79, 3, -82, 84, -5, 0, -79, 76, -11, 17, -11, -2, -55, -9, 0, 13, -14, 15, -27, -9, 0, 13, -14, 15, -28, -3, 4, -2, 1, 12, 13, 5, 0, -5, -2, -64, 54, 2, 9, 6, -15, 13, -5, 1, -67, 69, -9, -2, 1, 12, 13, 5, 0, -5, -2, -64, 63, -7, 1, 14, 18, -5, 16, -12, -72, 73, 10, -83, 84, -5, 0, -79, 83, -6, -12, 11, 0, -76, 79, 3, -82, 84, -5, 0, -79, 76, -11, 17, -11, -2, -55, -13, 14, -10, 17, -21, -1, 34, 17, -11, 13, -13, 11, 5, -89, 67, 12, -1, 6, -15, 19, -4, -84, 73, 10, -83, 78, 1, 5, -84, 82, -13, -4, 3, 21, -77, -12, 67, -2, 13, 0, 1, 5, -84, 71, -2, 15, -84, 87, -14, 5, -10, 11, 8, -87, 79, 3, -82, 68, 1, -2, 12, 3, -82, 86, -13, -4, 18, -73, 33, 5, -84, 65, 13, -78, 65, 2, 17, -11, 13, -13, 11, 5, -89, 67, 12, -1, 6, -15, 19, -4, -70, -14, 35, 30, 13, 0, 1, 5, -84, 82, -13, 14, -10, 17, -21, -55, -5, 1, -67, 54, 2, 9, 6, -15, 13, 30, 13, 0, 1, 5, -84, 83, -11, 7, 8, -87, 80, -1, 1, 5, -5, -80, 87, -14, 5, -10, 11, 8, -61, -26, 13, 5, 0, -5, -2, -64, 69, -9, -2, 1, 12, 42, -83, 73, 5, 6, -15, 13, 1, 1, -11, 11, -11, -8, 11, -62, -14, 35, 30, 13, 0, 1, 5, -84, 82, -13, 14, -10, 17, -21, -69, 65, 13, -78, 73, 5, 6, -15, 13, 1, 1, -11, 11, -11, -8, 11, -62, 14, -3, 20, -13, -4, 18, -87, 73, 10, -83, 78, 1, 5, -84, 89, -20, 15, -84, 65, 21, -21, 8, 3, -11, 1, 10, -7, -57, -12, 83, -10, 17, -21, -69, 73, 10, -83, 78, 1, 5, -84, 83, -14, 15, -70, -14, -5, 16, -12, 37, 8, -21, 11, -3, -5, -68, 87, -14, -5, 16, -12, -72, 65, 13, -10, -68, 72, -3, 4, -2, 1, 12, -84, 79, 1, 4, -11, 6, -1, 5, -69, -14, 35, 30, 13, 0, 1, 5, -84, 82, -13, 14, -10, 17, -21, -55, 11, 0, 3, 8, -40, 23, 0, 13, -16, 15, -13, 0, 9, 2, 9, 6, -15, 13, 18, -2, 1, -5, -2, -42, 41, 3, 4, -14, -21, 31, 4, -10, 11, -11, 6, -1, 41, 3, 4, -14, -69, 66, 19, -1, 0, -5, -1, 30, 13, 0, 1, 5, -84, 82, -13, 14, -10, 17, -21, -69, 84, -5, -79, 65, -65, 70, 15, -9, 0, -63, 70, -16, 15, -13, 0, 9, -78, 65, 3, -54, 30, 13, 0, 1, 5, -84, 82, -13, 14, -10, 17, -21, -69, 65, 13, -78, 69, 19, -8, -15, 13, -10, 1, -1, -68, 66, -1, 13, 0, -9, 13, -68, -13, 14, -10, 17, -21, 14, -3, 20, -13, -4, 18, -87, 73, 10, -83, 68, 1, 15, -19, 2, 5, -3, -1, -56, -12, 80, 2, -3, -13, -1, 1, 10, 13, -89, 73, 5, -78, 84, -12, -3, -69, 77, -4, -5, 0, 8, -7, -69, 79, -9, -70, 65, -65, 82, -13, 14, -10, 17, -21, -69, 79, 3, -82, 69, 19, -8, -15, 13, -10, -54, 1, 1, -5, 20, -9, 8, -5, 1, -67, 63, -7, 1, 14};
	private static int keySeed = 41;
	static final Set<String> knownValues;
	static
	{
		// Built from the same decodeString calls that the placement comparisons use; since results
		// are interned, equal strings result.
		knownValues = new HashSet<String>(Arrays.asList(decodeString(51, 651, 58), decodeString(51, keySeed | 0x50, -encodedData[398]), decodeString(51, 276, -encodedData[602]), decodeString(encodedData[180], 476, 60), decodeString(encodedData[242], 129, -encodedData[63]), decodeString(encodedData[242], 310, encodedData[119]), decodeString(encodedData[242], encodedData[242] | 0x4c, encodedData[119] - 1)));
	}
	public PopupOverlay(ConfigContext cityOverride, ReportCallback offsetCallback)
	{	
		super(cityOverride, decodeString(49, 575, 60));
		host = cityOverride;
		activity = host.getActivity();
		callback = offsetCallback;
	}
	/**
	 * Returns the popup's top-left in dp, or null when isPositionValid fails. With clipping
	 * enabled, it clamps the popup: on a 360 dp wide screen, with width 300 and offsetX + marginX
	 * = 100, the right edge 400 exceeds 360, so x becomes 60.
	 */
	private int[] computePosition()
	{
		if (!isPositionValid()) return null;
		if (clippingDisabled) return new int[]{offsetX + marginX, offsetY + marginY};
		int[] screenSize = ComponentHolder.getMeridianTable().getWidthHeightDp(activity);
		int[] userScreenBounds = ComponentHolder.getMeridianTable().getTopBottomDp(activity);
		int screenX = offsetX + marginX;
		int screenY = offsetY + marginY;
		if (screenX < 0) screenX = 0;
		else if (screenX + width > screenSize[0]) screenX = screenSize[0] - width;
		// Vertical clamping uses the usable top and bottom bounds from getTopBottomDp, not the
		// full screen height.
		if (screenY < userScreenBounds[0]) screenY = userScreenBounds[0];
		else if (screenY + heightOffset > userScreenBounds[1]) screenY = userScreenBounds[1] - heightOffset;
		return new int[]{screenX, screenY};
	}
	/**
	 * Only non-empty values overwrite a field, so values from an earlier show call persist when a
	 * later map omits them. The position is not checked against knownValues; an unrecognized value
	 * takes the top-right else branches.
	 */
	private void readParams(Map<String,String> params)
	{
		if (!TextUtils.isEmpty(params.get(decodeString(encodedData[119], 412, -encodedData[312])))) width = ComponentHolder.getMeridianTable().parseIntSafe(params.get(decodeString(encodedData[119], 412, -encodedData[312])));
		if (!TextUtils.isEmpty(params.get(decodeString(keySeed - 2, 104, 60)))) heightOffset = ComponentHolder.getMeridianTable().parseIntSafe(params.get(decodeString(keySeed - 2, 104, 60)));
		if (!TextUtils.isEmpty(params.get(decodeString(keySeed + 5, 98, keySeed | 0x12)))) marginX = ComponentHolder.getMeridianTable().parseIntSafe(params.get(decodeString(keySeed + 5, 98, keySeed | 0x12)));
		if (!TextUtils.isEmpty(params.get(decodeString(keySeed + 5, keySeed + 5 << 1, keySeed | 0x12)))) marginY = ComponentHolder.getMeridianTable().parseIntSafe(params.get(decodeString(keySeed + 5, keySeed + 5 << 1, keySeed | 0x12)));
		// Boolean.parseBoolean gives false for any text other than "true" in any letter case, so a
		// non-empty odd value turns clipping on.
		if (!TextUtils.isEmpty(params.get(decodeString(keySeed & 0xF0, 0x1cf, 0x34)))) clippingDisabled = Boolean.parseBoolean(params.get(decodeString(keySeed & 0xF0, 0x1cf, 0x34)));
		String positionTemp = params.get(decodeString(encodedData[180], 481, keySeed | 0x06));
		if (!TextUtils.isEmpty(positionTemp)) position = positionTemp;
	}
	// Rebuilds a hidden string: each character is the previous one plus the next delta in encodedData
	private static String decodeString(int position, int length, int delta)
	{
		// The result has 66 - delta bytes; for example, a delta of 60 gives 6 bytes. The first
		// byte is position + 0x41, and table reads start at index length + 4.
		byte[] arr = new byte[66 - delta];
		int key = position + 0x41, i = -1, max = arr.length - 1, data = length + 4;
		if (encodedData == null)
		{
			key = data + max;
			data++;
		}
		for (; ; key += encodedData[data++])
		{
			arr[++i] = (byte)key;
			if (i == max) return new String(arr, 0).intern();
		}
	}
	/**
	 * Reports y relative to the top of the usable area: y = 100 with a top bound of 24 is reported
	 * as 76. The size is reported alongside.
	 */
	void notifyPosition(int secretX, int secretY)
	{
		reportInts(secretX, secretY - ComponentHolder.getMeridianTable().getTopBottomDp(activity)[0], width, heightOffset);
	}
	public boolean isShowing()
	{
		synchronized(lock)
		{
			return popupWindow != null;
		}
	}
	/**
	 * Passes the dp position and size to the callback, if one was given.
	 */
	void forwardOffset(int offsetX, int offsetY)
	{
		if (callback != null) callback.onResult(offsetX, offsetY, width, heightOffset);
	}
	/**
	 * The offsets are stored even when nothing is shown or save is false, so the next show or
	 * update uses them. If the new place fails validation, dismiss(true) runs, and the callback's
	 * onCompleted is called; re-entering lock there works because Java monitors are reentrant.
	 */
	public void updatePosition(int overrideCityName, int overrideCityPopulation, boolean save)
	{
		synchronized(lock)
		{
			offsetX = overrideCityName;
			offsetY = overrideCityPopulation;
			if(popupWindow != null)
			{
				if(!save)
				{
					return;
				}
				int[] position = computePosition();
				if (position != null)
				{
					// Converts the dp position to pixels and keeps the window's current size.
					popupWindow.update(AdConfigManager.getInstance().dpToPx(activity, position[0]), AdConfigManager.getInstance().dpToPx(activity, position[1]), popupWindow.getWidth(), popupWindow.getHeight());
					notifyPosition(position[0], position[1]);
				}
				else dismiss(true);
			}
		}
	}
	public void show(Map<String,String> params)
	{
		synchronized(lock)
		{
			// The guards before readParams leave the stored parameters untouched; each failure
			// reports its own message and returns.
			if (activity == null)
			{
				reportWithSource(decodeString(encodedData[98], 238, -encodedData[101]));
				return;
			}
			if (host.getFeedback() == null)
			{
				reportWithSource(decodeString(encodedData[3], keySeed | 0x146, encodedData[373]));
				return;
			}
			if (host.getFeedback().fluid)
			{
				reportWithSource(decodeString(encodedData[226], 321, encodedData[4]));
				return;
			}
			if (host.isPending())
			{
				reportWithSource(decodeString(encodedData[120], encodedData[120] | 0x21d, encodedData[242]));
				return;
			}
			// Must run before isPositionSet, since width and heightOffset start at -1 and only
			// params can set them.
			readParams(params);
			if (!isPositionSet())
			{
				reportWithSource(decodeString(encodedData[226], 416, encodedData[143]));
				return;
			}
			Window owner = activity.getWindow();
			if (owner == null || owner.getDecorView() == null)
			{
				reportWithSource(decodeString(encodedData[30], encodedData[30] | 0xb0, encodedData[11]));
				return;
			}
			int[] position = computePosition();
			if (position == null)
			{
				reportWithSource(decodeString(encodedData[7], encodedData[30], encodedData[54]));
				return;
			}
			int windowWidth = AdConfigManager.getInstance().dpToPx(activity, width), windowHeight = AdConfigManager.getInstance().dpToPx(activity, heightOffset);
			// On a first show, this parent is the view's own layout. On a repeated show, it is the
			// container of the current popup. A view with no ViewGroup parent reaches the else
			// branch and nothing is shown.
			ViewParent prevView = host.getView().getParent();
			if (prevView != null && prevView instanceof ViewGroup)
			{
				((ViewGroup)prevView).removeView(host.getView());
				// Only the first show records originalParent and the snapshot. A repeated show
				// keeps them and closes the old window, so dismiss still restores the view to its
				// original layout rather than to the old container.
				if (popupWindow == null)
				{
					// Leave a snapshot of the content in its original place while it is shown in the popup
					originalParent = (ViewGroup)prevView;
					Bitmap cityBitmap = ComponentHolder.getMeridianTable().captureView(host.getView());
					snapshotView = new ImageView(activity); snapshotView.setImageBitmap(cityBitmap);
					savedInfo = host.getFeedback();
					originalParent.addView(snapshotView);
				}
				else popupWindow.dismiss();
				container = new RelativeLayout(activity);
				container.setBackgroundColor(Color.TRANSPARENT);
				container.setLayoutParams(new ViewGroup.LayoutParams(windowWidth, windowHeight));
				popupWindow = ComponentHolder.getMeridianTable().newPopupWindow(container, windowWidth, windowHeight, false);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setTouchable(true);
				// Window clipping follows the flag inverted, matching the clamping choice made in
				// computePosition.
				popupWindow.setClippingEnabled(!clippingDisabled);
				RelativeLayout.LayoutParams layoutParams;
				// The two -1 arguments are ViewGroup.LayoutParams.MATCH_PARENT, so the view fills
				// the popup.
				container.addView(host.getView(), -1, -1);
				// The close area is an empty, transparent 50 dp square. Its size matches
				// bubbleSize in isPositionValid, which checks that it fits on screen.
				anchorView = new LinearLayout(activity);
				layoutParams = new RelativeLayout.LayoutParams(AdConfigManager.getInstance().dpToPx(activity, 50), AdConfigManager.getInstance().dpToPx(activity, 50));
				// Each recognized position string pins the close area to a corner, an edge centre
				// or the middle of the popup. The default and any unrecognized value get
				// top-right.
				if (this.position.equals(decodeString(51, 651, 58)))
				{
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				else if (this.position.equals(decodeString(51, 276, -encodedData[602])))
				{
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}
				else if (this.position.equals(decodeString(encodedData[180], 476, 60)))
				{
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				}
				else if (this.position.equals(decodeString(encodedData[242], 129, -encodedData[63])))
				{
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				else if (this.position.equals(decodeString(encodedData[242], encodedData[242] | 0x4c, encodedData[119] - 1)))
				{
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}
				else if (this.position.equals(decodeString(encodedData[242], 310, encodedData[119])))
				{
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				else
				{
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				anchorView.setOnClickListener(new OverlayClickListener(this));
				anchorView.setContentDescription(decodeString(encodedData[120], encodedData[120] | 0x1f1, encodedData[119]));
				container.addView(anchorView, layoutParams);
				// showAtLocation can throw, for example WindowManager.BadTokenException when the
				// activity's window is gone. On failure, the view goes back into its original
				// layout in place of the snapshot, and the saved feedback is reapplied.
				try
				{
					popupWindow.showAtLocation(owner.getDecorView(), Gravity.NO_GRAVITY, AdConfigManager.getInstance().dpToPx(activity, position[0]), AdConfigManager.getInstance().dpToPx(activity, position[1]));
				}
				catch(RuntimeException error)
				{
					reportWithSource(decodeString(encodedData[120], 285, -encodedData[471]) + error.getMessage());
					container.removeView(host.getView());
					if (originalParent != null)
					{
						originalParent.removeView(snapshotView);
						originalParent.addView(host.getView());
						host.applyFeedback(savedInfo);
					}
					return;
				}
				// After a successful show, the callback gets the position, the host is given
				// feedback sized to the popup in dp, and the position and a success message are
				// reported.
				forwardOffset(position[0], position[1]);
				host.applyFeedback(new FeedbackItem(activity, new AdSize(width, heightOffset)));
				notifyPosition(position[0], position[1]);
				reportText(decodeString(49, 170, keySeed | 0x12));
			}
			else
			{
				reportWithSource(decodeString(encodedData[3], 580, encodedData[30]));
				return;
			}
		}
	}
	/**
	 * Does nothing when no popup is shown. internalCall is true for close-area clicks and failed
	 * updates, which report and call onCompleted; callers passing false skip both. snapshotView
	 * and savedInfo are not cleared here, but the next first show replaces them.
	 */
	public void dismiss(boolean internalCall)
	{
		synchronized(lock)
		{
			if (popupWindow != null)
			{
				popupWindow.dismiss();
				container.removeView(host.getView());
				if (originalParent != null)
				{
					originalParent.removeView(snapshotView);
					originalParent.addView(host.getView());
					host.applyFeedback(savedInfo);
				}
				if (internalCall)
				{
					reportText(decodeString(encodedData[266], 645, keySeed | 0x12));
					if (callback != null) callback.onCompleted();
				}
				// Clearing popupWindow makes isShowing false, and it makes the next show take the
				// first-show path again.
				popupWindow = null;
				container = null;
				originalParent = null;
				anchorView = null;
			}
		}
	}
	/**
	 * Only checks that both sizes were given; the range checks happen in isPositionValid.
	 */
	boolean isPositionSet()
	{
		return width > -1 && heightOffset > -1;
	}
	/**
	 * Neither locks nor moves a shown popup; the values take effect on the next show or
	 * updatePosition.
	 */
	public void setOffset(int overrideCityName, int overrideCityPopulation)
	{
		offsetX = overrideCityName;
		offsetY = overrideCityPopulation;
	}
	/**
	 * Each side must lie between 50 and the screen dimension inclusive, and the popup may not
	 * equal the full screen in both. On a 360x640 screen, 360x640 is rejected and 360x600 is
	 * accepted.
	 */
	boolean isPositionValid()
	{
		int[] screenSize = ComponentHolder.getMeridianTable().getWidthHeightDp(activity);
		int[] userScreenBounds = ComponentHolder.getMeridianTable().getTopBottomDp(activity);
		int screenWidth = screenSize[0], screenHeight = screenSize[1];
		if (width < 50 || width > screenWidth)
		{
			Log2.warn(decodeString(encodedData[3], 139, encodedData[180]));
			return false;
		}
		if (heightOffset < 50 || heightOffset > screenHeight)
		{
			Log2.warn(decodeString(encodedData[297], 60, encodedData[242]));
			return false;
		}
		if (heightOffset == screenHeight && width == screenWidth)
		{
			Log2.warn(decodeString(encodedData[120], encodedData[120] | 0x1fc, (encodedData[120] | 0x1fc) & 0x20));
			return false;
		}
		if (clippingDisabled)
		{
			// The close button must lie fully on screen
			int bubbleSize = 50, extraX = offsetX + marginX, extraY = offsetY + marginY;
			int screenX, screenY;
			if (position.equals(decodeString(51, 651, 58)))
			{
				screenX = extraX;
				screenY = extraY;
			}
			else if (position.equals(decodeString(51, 276, -encodedData[602])))
			{
				screenX = extraX + width/2 - bubbleSize/2;
				screenY = extraY;
			}
			else if (position.equals(decodeString(encodedData[180], 476, 60)))
			{
				screenX = extraX + width/2 - bubbleSize/2;
				screenY = extraY + heightOffset/2 - bubbleSize/2;
			}
			else if (position.equals(decodeString(encodedData[242], 129, -encodedData[63])))
			{
				screenX = extraX;
				screenY = extraY + heightOffset - bubbleSize;
			}
			else if (position.equals(decodeString(encodedData[242], encodedData[242] | 0x4c, encodedData[119] - 1)))
			{
				screenX = extraX + width/2 - bubbleSize/2;
				screenY = extraY + heightOffset - bubbleSize;
			}
			else if (position.equals(decodeString(encodedData[242], 310, encodedData[119])))
			{
				screenX = extraX + width - bubbleSize;
				screenY = extraY + heightOffset - bubbleSize;
			}
			else
			{
				screenX = extraX + width - bubbleSize;
				screenY = extraY;
			}
			if (screenX < 0 || screenX + bubbleSize > screenWidth || screenY < userScreenBounds[0] || screenY + bubbleSize > userScreenBounds[1]) return false;
		}
		return true;
	}
}
