/*
 * Runs one framing screen whose layout, slot ids, frame-list class and save folder all come from a
 * subclass constructor. onCreate loads the frame URL from the launch intent and wires the slots
 * and both buttons. Every picker answer comes back through onActivityResult, which uses the
 * request code to tell a frame result from a slot result. save renders the framed area's current
 * pixels, so it captures only what Glide has drawn by then. It writes into the directory
 * SavedPicturesFragment.folder resolves, the same one the files tabs read.
 */
package com.gardatix.lovephotoframes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An editor: the frame from the "image" extra over its photo slots. A tap on a slot asks the
 * system for a picture; "Change frame" asks the frame list in picker mode for another frame;
 * "Save" writes the framed area as a PNG into the folder that the files screen's tab lists.
 */
public abstract class FrameEditActivity extends app.BaseActivity {
    /**
     * Must stay outside 0 to slots.length - 1, the slot request codes, or a slot picture would be
     * taken for a frame.
     */
    private static final int PICK_FRAME = 100;
    private final int layout;
    private final int[] slots;
    private final Class<?> frameList;
    private final String folder;
    private ImageView frameView;

    FrameEditActivity(int layout, int[] slots, Class<?> frameList, String folder) {
        this.layout = layout;
        this.slots = slots;
        this.frameList = frameList;
        this.folder = folder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        // Pads the root by the system bar insets so content clears the bars; the insets are
        // returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(ViewIds.rootLayout), (view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        frameView = findViewById(R.id.frameView);
        Glide.with(this).load(getIntent().getStringExtra("image")).into(frameView);
        // A slot's index is the request code of its picture request.
        for (int slot = 0; slot < slots.length; slot++) {
            // Copied into an effectively final local so the lambda captures this slot's index, not
            // the changing loop variable.
            int requestCode = slot;
            findViewById(slots[slot]).setOnClickListener(view -> startActivityForResult(
                    new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode));
        }
        // A "key" extra of "1" opens the list in picker mode, which returns the chosen frame's URL
        // in "image".
        findViewById(R.id.changeFrame).setOnClickListener(view -> startActivityForResult(
                new Intent(this, frameList).putExtra("key", "1"), PICK_FRAME));
        findViewById(R.id.save).setOnClickListener(view -> save());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty answer leaves the frame and slots as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_FRAME) {
            Glide.with(this).load(data.getStringExtra("image")).into(frameView);
        } else {
            // The request code is the slot index, so code 1 fills R.id.slotTwo with the picked
            // content URI.
            Glide.with(this).load(data.getData()).into((ImageView) findViewById(slots[requestCode]));
        }
    }

    private void save() {
        View area = findViewById(R.id.framedArea);
        // The bitmap takes the laid-out size of the area, so the frame and every slot land in one
        // image.
        Bitmap picture = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(picture));
        File directory = SavedPicturesFragment.folder(this, folder);
        directory.mkdirs();
        // Millisecond timestamps give distinct names for saves made at different moments.
        File file = new File(directory, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
