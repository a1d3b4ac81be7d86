package com.dorrarex.components.views.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;

import com.evvania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen's side bar (kis_activity_main): opening it tells the menu's listener at the
 * slide's end (SlideRunnable), and it stays open when the screen is built again from its saved
 * state (SavedStateCreator), as MainMenuFragment's syncArrowState expects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SideBarLayoutTest {

    @Test
    public void anOpenedSideBarTellsItsListenerAndStaysOpenAfterRecreation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SideBarLayout bar = (SideBarLayout) LayoutInflater.from(activity).inflate(R.layout.kis_activity_main, null);
        final List<Boolean> told = new ArrayList<Boolean>();
        bar.setOnSlideListener(new OnSlideListener() {
            @Override
            public void onSlideStateChanged(boolean open) {
                told.add(open);
            }

            @Override
            public void onSlideBackgroundChanged(boolean open) {
            }

            @Override
            public void onSlide(int position, boolean leftToRight) {
            }
        });

        bar.setOpen(true);

        assertEquals(Arrays.asList(true), told);

        SparseArray<Parcelable> saved = new SparseArray<Parcelable>();
        bar.saveHierarchyState(saved);
        // Kept across the re-creation as the system keeps it: written to a parcel and read back.
        Parcel parcel = Parcel.obtain();
        parcel.writeSparseArray((SparseArray) saved);
        parcel.setDataPosition(0);
        saved = parcel.readSparseArray(SideBarLayout.class.getClassLoader());
        parcel.recycle();
        SideBarLayout again = (SideBarLayout) LayoutInflater.from(activity).inflate(R.layout.kis_activity_main, null);
        again.restoreHierarchyState(saved);

        assertTrue(again.isOpen());
    }

    /** The layout's shadow keeps the menu (the sliding view, which holds the expand button) shown once the bar closes again. */
    @Test
    public void closingTheSideBarAgainKeepsTheMenuShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SideBarLayout bar = (SideBarLayout) LayoutInflater.from(activity).inflate(R.layout.kis_activity_main, null);

        bar.toggle();
        bar.toggle();

        assertEquals(android.view.View.VISIBLE, bar.findViewById(R.id.menu_fragment_container).getVisibility());
    }
}
