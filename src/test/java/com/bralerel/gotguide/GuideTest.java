/*
 * Walks the guide the way taps would: helpers tap an adapter row, take the intent the tap started
 * and build the next activity from it, going from the home grid to a section list and on to an
 * entry page or map. Background picture and song fetches are awaited with Await, which idles the
 * main looper between checks.
 */
package com.bralerel.gotguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerel.Await;
import com.bralerel.Utils;
import com.bralerel.gotquiz.LongThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Set;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Each test first waits until the local server answers on ports 80 and 443.
     */
    @Before
    public void serverUp() {
        Await.server();
    }

    private static Intent tap(AdapterView<?> view, int position) {
        // getView with no recycled view builds the row the click reports; the position also serves
        // as the row id.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        // The adapter view was built with its activity as context, and that activity is where
        // Robolectric records started intents.
        Activity activity = (Activity) view.getContext();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Items must be the label strings themselves, since equals compares them; the first match
     * wins.
     */
    private static int position(AdapterView<?> view, String label) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (label.equals(view.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(label + " not listed");
    }

    /** Opens a section from its home tile and returns the section list. */
    private static LActivity section(String tile) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.gridview);
        Intent intent = tap(grid, position(grid, tile));
        // A home tile must open the section list, which is then built from that same intent.
        assertEquals(LActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LActivity.class, intent).setup().get();
    }

    /**
     * LActivity sets a ListView with no id as its content, so it is found by a depth-first search
     * of the decor view; null if none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static DActivity entry(String tile, String name) {
        ListView list = findList(section(tile).getWindow().getDecorView());
        Intent intent = tap(list, position(list, name));
        assertEquals(DActivity.class.getName(), intent.getComponent().getClassName());
        // Only create runs; the page is not started or resumed.
        return Robolectric.buildActivity(DActivity.class, intent).create().get();
    }

    @Test
    public void homeShowsThirteenTiles() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals(13, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(1, null, grid);
        assertEquals("Quiz", ((TextView) tile.findViewById(R.id.lvi_text)).getText().toString());
    }

    @Test
    public void aTileListsItsSectionsEntries() {
        ListView list = findList(section("Characters").getWindow().getDecorView());
        // The Characters folder holds two files, listed with their extensions cut off.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Arya Stark", list.getAdapter().getItem(0));
        assertEquals("Jon Snow", list.getAdapter().getItem(1));
    }

    @Test
    public void anEntryShowsItsTextsAndSectionsOpenAndClose() {
        DActivity entry = entry("Characters", "Arya Stark");
        // The toolbar title is the entry name in capitals.
        assertEquals("ARYA STARK", entry.collapsingToolbar.getTitle().toString());
        assertTrue(((TextView) entry.findViewById(R.id.d_desc)).getText().toString().startsWith("The younger daughter"));
        // cardViewCount, imgMore and imgLess are id bases: section n's card, more button and less
        // button use the base plus n.
        View family = entry.findViewById(entry.cardViewCount + 2);
        assertEquals(View.GONE, family.getVisibility());

        // Opening section 3 closes the open section 2, and section 3's less button closes it
        // again.
        entry.findViewById(entry.imgMore + 2).performClick();
        assertEquals(View.VISIBLE, family.getVisibility());
        assertEquals(View.VISIBLE, entry.findViewById(entry.imgLess + 2).getVisibility());
        entry.findViewById(entry.imgMore + 3).performClick();
        assertEquals(View.GONE, family.getVisibility());
        assertEquals(View.VISIBLE, entry.findViewById(entry.cardViewCount + 3).getVisibility());
        entry.findViewById(entry.imgLess + 3).performClick();
        assertEquals(View.GONE, entry.findViewById(entry.cardViewCount + 3).getVisibility());
    }

    @Test
    public void aCharacterShowsTheAvatarForItsSexThenItsPicture() {
        DActivity female = entry("Characters", "Arya Stark");
        // The avatar for the character's sex is set during create, before any picture arrives.
        assertEquals(R.drawable.avatar_female, shadowOf(female.imgView.getDrawable()).getCreatedFromResId());
        DActivity male = entry("Characters", "Jon Snow");
        assertEquals(R.drawable.avatar_male, shadowOf(male.imgView.getDrawable()).getCreatedFromResId());

        // Waits until the background fetch has swapped in a bitmap and made the image clickable;
        // the file is then cached and a click opens a dialog.
        Await.until(() -> female.imgView.getDrawable() instanceof BitmapDrawable
                && shadowOf(female.imgView).getOnClickListener() != null);
        assertTrue(new Utils(female).isFileAvailable("arya_stark.png"));
        female.imgView.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPictureThatCannotBeFetchedIsHidden() {
        DActivity entry = entry("Places", "Winterfell");
        // run() is called on the test thread, so the failed fetch happens here; its message goes
        // through a Handler with the page as callback and is handled when Await idles the main
        // looper.
        new LongThread(0, "no_such_picture.png", new Handler(entry), entry).run();
        Await.until(() -> entry.imgView.getVisibility() == View.GONE);
    }

    @Test
    public void theMapTileOpensAMap() {
        ListView list = findList(section("Map").getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getCount());
        Intent intent = tap(list, position(list, "The North"));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertEquals("The North", ((TextView) map.findViewById(R.id.map_title)).getText().toString());
        assertNotNull(((ImageView) map.findViewById(R.id.map_img)).getDrawable());
    }

    @Test
    public void anEntryStopsItsAdTimerWhenDestroyed() {
        DActivity entry = entry("Places", "Winterfell");
        // A second page from the same intent is created and destroyed; a cancelled java.util.Timer
        // throws IllegalStateException on schedule.
        ActivityController<DActivity> page = Robolectric.buildActivity(DActivity.class, entry.getIntent()).create();
        page.destroy();
        assertThrows(IllegalStateException.class, () -> page.get().appTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void songsAreFetchedAtStart() {
        // Threads alive before the home screen starts are left out of the final wait.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(MainActivity.class).setup();
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getDir("imageDir", Context.MODE_PRIVATE);
        for (String song : context.getResources().getStringArray(R.array.songs)) {
            // File.length is 0 for a missing file, so this waits until each song is in imageDir
            // with content.
            Await.until(() -> new File(dir, song).length() > 0);
        }
        // The download pools' threads end once their songs are in.
        Await.threadsEnded(before, "pool-");
    }
}
