/*
 * Each subclass passes a folder name. onCreateView inflates the page with a two-column grid, and
 * onResume reads the folder again and installs a fresh adapter over that snapshot. The static
 * folder helper is also the one FrameEditActivity.save writes through, so the editors and the
 * pages resolve the same directory under getFilesDir.
 */
package com.gardatix.lovephotoframes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A page of the files screen: the PNG pictures saved in its own folder under the app's files,
 * newest first, or an empty text when there are none. Listed again each time the page resumes.
 */
public abstract class SavedPicturesFragment extends Fragment {
    private final String folder;

    SavedPicturesFragment(String folder) {
        this.folder = folder;
    }

    /**
     * Resolves name under the app's private files directory, which may not exist yet.
     */
    static File folder(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.tab_page, container, false);
        ((RecyclerView) page.findViewById(R.id.pictureList)).setLayoutManager(new GridLayoutManager(getContext(), 2));
        return page;
    }

    @Override
    public void onResume() {
        super.onResume();
        // listFiles gives null when the folder is missing, as before the first save; that becomes
        // an empty list.
        File[] files = folder(requireContext(), folder).listFiles((directory, name) -> name.endsWith(".png"));
        List<File> pictures = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        // b is compared to a, so a file modified at 2000 ms comes before one modified at 1000 ms.
        pictures.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // Set on every resume, so the empty text hides once an editor has saved a picture and the
        // page comes back.
        requireView().findViewById(R.id.noPicturesText).setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
        ((RecyclerView) requireView().findViewById(R.id.pictureList)).setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.frameItemLayout, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Each cell loads its File straight through Glide.
                Glide.with(holder.itemView).load(pictures.get(position))
                        .into((ImageView) holder.itemView.findViewById(ViewIds.frameImageId));
            }

            @Override
            public int getItemCount() {
                return pictures.size();
            }
        });
    }
}
