/*
 * Drives both editors through parallel arrays indexed by kind: entries at the same index of LISTS,
 * SLOTS, FOLDERS and TABS describe one editor, with the double editor as kind 0 and the landscape
 * one as kind 1. Each test opens an editor with frame 7's full image URL and waits until the
 * FramesProxy rule has seen that request. It then clicks views and feeds results back through
 * Robolectric's shadow activity.
 */
package com.gardatix.lovephotoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Both editors, opened as their lists open them, with the frame in extra "image". */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    private static final FrameListsTest.Screen[] LISTS = {FrameListsTest.DOUBLE, FrameListsTest.LANDSCAPE};
    private static final int[][] SLOTS = {{R.id.slotOne, R.id.slotTwo}, {R.id.slotOne}};
    /** The folder each editor saves into, and the files screen's tab that lists it. */
    private static final String[] FOLDERS = {"double", "landscape"};
    /**
     * Pager positions: the double folder is on tab 1 and the landscape folder on tab 0.
     */
    private static final int[] TABS = {1, 0};

    @Rule
    public final FramesProxy proxy = new FramesProxy();

    private Activity openEditor(FrameListsTest.Screen list) throws InterruptedException {
        Intent intent = new Intent().putExtra("image", list.image(7));
        Activity editor = Robolectric.buildActivity(list.editor, intent).setup().get();
        // Seeing the frame's URL at the proxy shows Glide has started loading it before any
        // assertion runs.
        FramesProxy.await(() -> proxy.requests.contains(list.image(7)));
        return editor;
    }

    @Test
    public void showsTheFrameAndFillsEachSlotFromThePicker() throws Exception {
        // One real PNG in the cache dir serves as every picked photo and is handed back as a file
        // URI.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FramesProxy.writePng(photo);
        for (int kind = 0; kind < 2; kind++) {
            Activity editor = openEditor(LISTS[kind]);
            assertTrue(proxy.requests.contains(LISTS[kind].image(7)));
            FramesProxy.assertPaddedByInsets(editor.findViewById(ViewIds.rootLayout));
            for (int slotId : SLOTS[kind]) {
                ImageView slot = editor.findViewById(slotId);
                slot.performClick();
                // Takes the request this click started, so the next slot's request is read fresh.
                Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
                assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
                assertEquals("image/*", request.getType());
                shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
                FramesProxy.await(() -> slot.getDrawable() != null);
                assertNotNull(slot.getDrawable());
            }
        }
    }

    @Test
    public void changeFrameTakesTheFramePickedInTheList() throws Exception {
        for (FrameListsTest.Screen list : LISTS) {
            // The list body must be served before the picker starts, or it would have no rows to
            // tap.
            proxy.bodies.put(list.path, list.frames);
            Activity editor = openEditor(list);
            editor.findViewById(R.id.changeFrame).performClick();
            Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
            assertEquals("1", request.getStringExtra("key"));
            assertEquals(list.activity.getName(), request.getComponent().getClassName());
            Activity picker = Robolectric.buildActivity(list.activity, request).setup().get();
            // Position 1 is frame 8, so the editor must then ask for image 8 rather than the 7 it
            // opened with.
            FrameListsTest.row(picker, 1).performClick();
            // The picker's own result code and intent are passed to the editor, as the system
            // would pass them.
            shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            FramesProxy.await(() -> proxy.requests.contains(list.image(8)));
            assertTrue(proxy.requests.contains(list.image(8)));
        }
    }

    @Test
    public void savedPictureIsListedByItsFilesTab() throws Exception {
        for (int kind = 0; kind < 2; kind++) {
            Activity editor = openEditor(LISTS[kind]);
            editor.findViewById(R.id.save).performClick();
            assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
            File[] saved = new File(editor.getFilesDir(), FOLDERS[kind]).listFiles();
            // Exactly one file, because the two kinds save into different folders.
            assertEquals(1, saved.length);
            byte[] header = Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 4);
            // The first four bytes of the PNG signature show the file holds a PNG.
            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, header);
            // The picture must also reach the matching files tab, which ties each editor's folder
            // to its page.
            assertEquals(1, FilesScreenTest.listedOnTab(TABS[kind]));
        }
    }
}
