/*
 * Runs both frame lists through the same tests by looping over SCREENS, with a Screen holding
 * everything that differs between them. The FramesProxy rule answers each path with the body
 * registered for it and records every URL asked for, so tests can check which images and
 * thumbnails Glide requested as well as the list request. open starts an activity and waits for a
 * condition, and row waits for a laid-out row. Both waits are needed because the response, the
 * parsing and the image loads finish after setup returns.
 */
package com.gardatix.lovephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Both frame lists, as the launcher starts them, against the tests' frames server. */
@RunWith(RobolectricTestRunner.class)
public class FrameListsTest {
    /** What tells the two lists apart. */
    static final class Screen {
        /**
         * The list activity under test, which is also the class an editor's change-frame request
         * must target.
         */
        final Class<? extends Activity> activity;
        final String path;
        final Class<? extends Activity> editor;
        /**
         * Start of the SharedPreferences key that unlocking writes, followed by the frame id, such
         * as double_7.
         */
        final String preferencePrefix;
        final String title;
        /** Frames 7 and 8, on a host of the screen's own, so that no image comes from another's cache. */
        final String frames;

        Screen(Class<? extends Activity> activity, String path, Class<? extends Activity> editor, String preferencePrefix,
                String title) {
            this.activity = activity;
            this.path = path;
            this.editor = editor;
            this.preferencePrefix = preferencePrefix;
            this.title = title;
            // With status 1 the result array holds frames 7 and 8 in that order, so adapter
            // positions 0 and 1 stand for ids 7 and 8.
            frames = "{\"status\":1,\"result\":[" + entry(7) + "," + entry(8) + "]}";
        }

        String image(int id) {
            // The host is the lower-cased simple class name plus .test, so the two screens' image
            // URLs never coincide.
            return "http://" + activity.getSimpleName().toLowerCase() + ".test/f/" + id + ".png";
        }

        String thumbnail(int id) {
            // Swapping /f/ for /t/ keeps thumbnail requests apart from full-image requests in
            // proxy.requests.
            return image(id).replace("/f/", "/t/");
        }

        String entry(int id) {
            // One frame's JSON; an entry without thumbnail_image makes the lists show their error
            // toast, as missingField shows.
            return "{\"id\":" + id + ",\"image\":\"" + image(id) + "\",\"thumbnail_image\":\"" + thumbnail(id) + "\"}";
        }
    }

    /**
     * Each list has its own API path, so the proxy's bodies map answers the two screens
     * separately.
     */
    static final Screen DOUBLE = new Screen(DoubleFrameActivity.class, "/app/api/app_dual_landscape_frames",
            DoubleFrameEdit.class, "double_", "Double Frames");
    static final Screen LANDSCAPE = new Screen(LandscapeFrameActivity.class, "/api/app_landscape_frames",
            LandscapeEditActivity.class, "landscape_", "Landscape Frames");
    private static final Screen[] SCREENS = {DOUBLE, LANDSCAPE};

    @Rule
    public final FramesProxy proxy = new FramesProxy();

    /** Starts the screen with the server answering body, and runs it until done holds. */
    private Activity open(Screen screen, String body, Intent intent, Function<Activity, Boolean> done)
            throws InterruptedException {
        // Registered before setup so the list's first request already finds this body.
        proxy.bodies.put(screen.path, body);
        Activity activity = Robolectric.buildActivity(screen.activity, intent).setup().get();
        // Returns only once done holds, since the response and the row binding arrive after setup.
        FramesProxy.await(() -> done.apply(activity));
        return activity;
    }

    static boolean rowsShown(Activity activity) {
        // True once the RecyclerView has laid out at least one row, which also means the body was
        // parsed.
        return ((RecyclerView) activity.findViewById(ViewIds.framesRecycler)).getChildCount() > 0;
    }

    private static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The row at position, once the list has laid it out. */
    static View row(Activity activity, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(ViewIds.framesRecycler);
        // A view holder exists only after layout, so looking it up straight away could give null.
        FramesProxy.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTitleBannerBackButtonAndRequest() throws Exception {
        for (Screen screen : SCREENS) {
            // A null intent starts the list in normal mode, where a tap opens the editor.
            Activity activity = open(screen, screen.frames, null, FrameListsTest::rowsShown);
            assertEquals(screen.title, ((TextView) view(activity, ViewIds.titleText)).getText().toString());
            assertTrue(((LinearLayout) view(activity, ViewIds.adContainer)).getChildAt(0) instanceof AdView);
            // Matched by path suffix, since the test does not fix the host the list calls.
            assertTrue(proxy.requests.stream().anyMatch(url -> url.endsWith(screen.path)));
            FramesProxy.assertPaddedByInsets(view(activity, ViewIds.rootLayout));
            view(activity, ViewIds.backButton).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void listsEveryFrameInOneColumn() throws Exception {
        for (Screen screen : SCREENS) {
            Activity activity = open(screen, screen.frames, null, FrameListsTest::rowsShown);
            RecyclerView list = (RecyclerView) view(activity, ViewIds.framesRecycler);
            // The two entries give two items, and a span count of 1 means a single column.
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
            // Waiting for thumbnail 8 lets both rows' thumbnail loads reach the proxy before both
            // URLs are checked.
            FramesProxy.await(() -> proxy.requests.contains(screen.thumbnail(8)));
            assertTrue(proxy.requests.containsAll(List.of(screen.thumbnail(7), screen.thumbnail(8))));
            // Progress bar and empty text both hidden mark a load that succeeded and found frames.
            assertEquals(View.GONE, view(activity, ViewIds.progressBar).getVisibility());
            assertEquals(View.GONE, view(activity, ViewIds.emptyText).getVisibility());
        }
    }

    @Test
    public void noFramesOrOtherStatus() throws Exception {
        Function<Activity, Boolean> emptyShown = a -> view(a, ViewIds.emptyText).getVisibility() == View.VISIBLE;
        // Covers an empty result array and a status other than 1; the double list shows its empty
        // text for both.
        for (String body : new String[] {"{\"status\":1,\"result\":[]}", "{\"status\":0}"}) {
            Activity activity = open(DOUBLE, body, null, emptyShown);
            assertEquals(View.VISIBLE, view(activity, ViewIds.emptyText).getVisibility());
            assertEquals(View.GONE, view(activity, ViewIds.progressBar).getVisibility());
        }
        // The landscape list has no empty text, and keeps its progress bar on another status.
        Activity empty = open(LANDSCAPE, "{\"status\":1,\"result\":[]}", null,
                a -> view(a, ViewIds.progressBar).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) view(empty, ViewIds.framesRecycler)).getAdapter().getItemCount());
        assertEquals(View.GONE, view(empty, ViewIds.emptyText).getVisibility());
        // The condition never holds, so the checks run only after open's whole wait, when the
        // landscape list still shows progress and has no adapter.
        Activity other = open(LANDSCAPE, "{\"status\":0}", null, a -> false);
        assertEquals(View.VISIBLE, view(other, ViewIds.progressBar).getVisibility());
        assertNull(((RecyclerView) view(other, ViewIds.framesRecycler)).getAdapter());
    }

    @Test
    public void badBodyOrEntryShowsToastAndHidesProgress() throws Exception {
        // A well-formed body whose entry lacks thumbnail_image, which must fail the same way as a
        // body that cannot be parsed.
        String missingField = "{\"status\":1,\"result\":[{\"id\":7,\"image\":\"http://frames.test/f/7.png\"}]}";
        for (Screen screen : SCREENS) {
            for (String body : new String[] {"<html>busy</html>", missingField}) {
                // Reset so the wait sees this body's toast, not one left from the previous body.
                ShadowToast.reset();
                Activity activity = open(screen, body, null, a -> ShadowToast.getLatestToast() != null);
                assertEquals("There is something wrong , try again later", ShadowToast.getTextOfLatestToast());
                assertEquals(View.GONE, view(activity, ViewIds.progressBar).getVisibility());
            }
        }
    }

    @Test
    public void serverRefusingOrDownHidesProgress() throws Exception {
        // A 403 goes through the retry policy, which has to give up in the end.
        proxy.status = 403;
        for (boolean down : new boolean[] {false, true}) {
            if (down) {
                // Stopping the proxy turns the second pass into a failed connection rather than an
                // HTTP error.
                proxy.stop();
            }
            for (Screen screen : SCREENS) {
                Activity activity = open(screen, screen.frames, null,
                        a -> view(a, ViewIds.progressBar).getVisibility() == View.GONE);
                assertEquals(View.GONE, view(activity, ViewIds.progressBar).getVisibility());
            }
        }
    }

    @Test
    public void tapOpensTheEditorWithTheFrame() throws Exception {
        for (Screen screen : SCREENS) {
            Activity activity = open(screen, screen.frames, null, FrameListsTest::rowsShown);
            for (int position = 0; position < 2; position++) {
                // Position p is frame 7 + p, and normal mode starts the screen's editor with that
                // frame's full image.
                row(activity, position).performClick();
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals(screen.editor.getName(), started.getComponent().getClassName());
                assertEquals(screen.image(7 + position), started.getStringExtra("image"));
            }
        }
    }

    @Test
    public void pickerModeReturnsTheFrame() throws Exception {
        for (Screen screen : SCREENS) {
            // A "key" of "1" is picker mode, the same extra FrameEditActivity sends for changing
            // the frame.
            Intent picker = new Intent().putExtra("key", "1");
            Activity activity = open(screen, screen.frames, picker, FrameListsTest::rowsShown);
            row(activity, 1).performClick();
            assertResult(activity, screen.image(8));
            // The unlock dialog's second tap returns the frame the same way.
            activity = open(screen, screen.frames, picker, FrameListsTest::rowsShown);
            AlertDialog dialog = tapWithBadge(activity, ViewIds.unlockBadgeId);
            // The first tap only unlocks the frame.
            dialog.findViewById(ViewIds.applyButton).performClick();
            dialog.findViewById(ViewIds.applyButton).performClick();
            assertResult(activity, screen.image(7));
            // In picker mode the frame goes back as a result, so no editor is started.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    private static void assertResult(Activity activity, String image) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The frame returns as its full image URL in the "image" extra, the extra
        // FrameEditActivity reads.
        assertEquals(image, shadowOf(activity).getResultIntent().getStringExtra("image"));
        // Picker mode finishes the list itself, which hands control back to the editor.
        assertTrue(activity.isFinishing());
    }

    /** Shows a badge on the first row after binding, as a locked frame would, and taps the row. */
    private static AlertDialog tapWithBadge(Activity activity, int badge) throws InterruptedException {
        row(activity, 0).findViewById(badge).setVisibility(View.VISIBLE);
        row(activity, 0).performClick();
        // The latest dialog is the one this tap opened, and callers drive it through its buttons.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void lockBadgeOpensThePremiumDialog() throws Exception {
        for (Screen screen : SCREENS) {
            Activity activity = open(screen, screen.frames, null, FrameListsTest::rowsShown);
            AlertDialog premium = tapWithBadge(activity, ViewIds.lockBadgeId);
            assertEquals("Premium frame", text(premium, ViewIds.dialogHeading));
            assertEquals("This frame is locked. Unlock it to use it.", text(premium, ViewIds.dialogNote));
            ImageView badge = premium.findViewById(ViewIds.premiumPreview);
            // The preview loads through Glide, so the check waits until a drawable is set.
            FramesProxy.await(() -> badge.getDrawable() != null);
            assertNotNull(badge.getDrawable());
            // Unlock closes the premium dialog and opens the unlock dialog in its place.
            premium.findViewById(ViewIds.unlockButton).performClick();
            AlertDialog unlock = ShadowAlertDialog.getLatestAlertDialog();
            assertFalse(premium.isShowing());
            assertEquals("Unlock this frame", text(unlock, ViewIds.dialogMessage));
            unlock.findViewById(ViewIds.closeButton).performClick();
            assertFalse(unlock.isShowing());
            // A fresh premium dialog checks its own close button, apart from the unlock dialog's
            // close button.
            premium = tapWithBadge(activity, ViewIds.lockBadgeId);
            premium.findViewById(ViewIds.closeButton).performClick();
            assertFalse(premium.isShowing());
        }
    }

    @Test
    public void unlockDialogStoresTheFrameThenOpensIt() throws Exception {
        for (Screen screen : SCREENS) {
            Activity activity = open(screen, screen.frames, null, FrameListsTest::rowsShown);
            AlertDialog dialog = tapWithBadge(activity, ViewIds.unlockBadgeId);
            TextView button = dialog.findViewById(ViewIds.applyButton);
            // The apply button starts out with the unlock label.
            assertEquals("Unlock", button.getText().toString());
            button.performClick();
            BooleanSupplier fullImageAsked = () -> proxy.requests.contains(screen.image(7));
            // Unlocking requests the frame's full image, so the wait ends once the proxy has seen
            // image 7.
            FramesProxy.await(fullImageAsked);
            assertTrue(fullImageAsked.getAsBoolean());
            // The unlock is stored as "1" under the prefix plus the id, in the package-named
            // preferences that PrefStore writes.
            assertEquals("1", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                    .getString(screen.preferencePrefix + 7, null));
            // After unlocking, the same button reads Apply and has not opened anything yet.
            assertEquals("Apply", button.getText().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // The second tap closes the dialog and starts the editor with frame 7.
            button.performClick();
            assertFalse(dialog.isShowing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.editor.getName(), started.getComponent().getClassName());
            assertEquals(screen.image(7), started.getStringExtra("image"));
        }
    }
}
