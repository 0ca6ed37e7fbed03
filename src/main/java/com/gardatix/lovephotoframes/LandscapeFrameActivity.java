/*
 * Fetches a list of landscape frames as JSON over HTTP, shows their thumbnails in a one-column
 * RecyclerView under a banner ad, and passes the chosen frame's image URL to
 * LandscapeEditActivity. onCreate binds the views, loads the ad, reads the mode from the intent
 * and calls loadFrames, whose response fills the frames list and installs a new FrameAdapter over
 * it. The adapter's dialogs preview a frame and record it in PrefStore before it is opened. The
 * mode decides the exit: "1" returns the image to the caller through setResult and finish, and any
 * other value starts the editor.
 */
package com.gardatix.lovephotoframes;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import prefs.PrefStore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LandscapeFrameActivity extends app.BaseActivity {

    private FrameAdapter adapter;
    /**
     * Filled by loadFrames and handed by reference to FrameAdapter, so the adapter reads the same
     * list; it is cleared at the start of each load.
     */
    private ArrayList<FrameItem> frames = new ArrayList<>();
    /**
     * Set from the "key" intent extra in onCreate; only the exact value "1" makes a frame pick
     * return a result instead of starting the editor.
     */
    public String mode = "0";
    private TextView titleView;
    private ImageView backButton;
    private RecyclerView recyclerView;
    /**
     * Used by the frame dialog to compare and set the applied label, so both sides of that
     * comparison come from the same resolver.
     */
    private StringResolver stringResolver;
    private ProgressBar progressBar;

    /**
     * Builds an anchored adaptive banner size for the current orientation from the screen width in
     * density-independent pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp and truncates, e.g. 1080 px at density 2.75 gives 392.7, cast to
        // 392.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    // Pads the root view by the window insets.
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets systemBars =
                insets.getInsets(WindowInsetsCompat.Type.systemBars());

        view.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
        );

        // The insets are returned unconsumed, so the system bar sizes are still passed on after
        // the root view takes them as padding.
        return insets;
    }


    /**
     * The AdView must already have its unit id, which onCreate sets before calling this; the size
     * is set here before loadAd is called.
     */
    private void loadBannerAd(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(getAdSize());
        // Both callbacks only defer to the base class, so a load failure leaves the container
        // without an ad and changes nothing else.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }
        });
        adView.loadAd(adRequest);
    }


    /**
     * Clears frames, sends one GET request on a new Volley queue, and builds the list UI only when
     * the response parses with status 1.
     */
    public void loadFrames() {
        frames.clear();
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        String url = "http://photo-api.example/api/app_landscape_frames".replace(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    try {
                        // getInt throws if "status" is missing or not numeric, which lands in the
                        // inner catch and shows the toast.
                        int status = jsonObj.getInt("status");

                        // For any status other than 1, nothing is shown and the progress bar stays
                        // visible.
                        if (status == 1) {
                            progressBar.setVisibility(View.GONE);
                            JSONArray inArray = jsonObj.getJSONArray("result");
                            // Each result object must have id, image and thumbnail_image. A
                            // missing key throws partway through, so the items read so far remain
                            // in frames, but no adapter is attached.
                            for (int j = 0; j < inArray.length(); j++) {
                                JSONObject object = inArray.getJSONObject(j);
                                FrameItem item = new FrameItem();
                                item.id = object.getInt("id");
                                item.image = object.getString("image");
                                item.thumbnail = object.getString("thumbnail_image");
                                frames.add(item);

                            }

                            recyclerView.setHasFixedSize(true);


                            // A span count of 1 makes the grid a single column.
                            recyclerView.setLayoutManager(new GridLayoutManager(LandscapeFrameActivity.this, 1));

                            // A new adapter is made on every successful load; it shares the frames
                            // list filled just above.
                            adapter = new FrameAdapter(LandscapeFrameActivity.this, frames);
                            recyclerView.setAdapter(adapter);


                        }
                    } catch (Exception e2) {

                        Toast.makeText(LandscapeFrameActivity.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                        e2.printStackTrace();
                    }
                } catch (Exception e3) {
                    // Reached when the body is not a JSON object, e.g. an HTML error page; the
                    // progress bar is hidden before the toast.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LandscapeFrameActivity.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                    e3.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Called once the retry policy gives up, or for errors that Volley does not retry;
                // only the spinner is hidden.
                progressBar.setVisibility(View.GONE);
            }
        });
        stringRequest.setRetryPolicy(new RetryPolicy() {
            private int retries;

            @Override
            public int getCurrentTimeout() {
                // Each attempt may wait 50 seconds.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10;
            }

            // retries counts calls across the whole request: calls one to ten return and the
            // request is sent again, while the eleventh throws, so up to eleven attempts can be
            // made.
            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // Gives up after getCurrentRetryCount() retries, so the error listener gets the error.
                if (++retries > getCurrentRetryCount()) throw volleyError;
            }
        });
        requestQueue.add(stringRequest);
        // The request is only queued at this point and has not run yet; clearing the cache removes
        // any stored responses.
        requestQueue.getCache().clear();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityLayout);

        View mainActivityContainer = findViewById(ViewIds.rootLayout);
        // Passes the root view's insets to applyWindowInsets so content is padded clear of the
        // system bars.
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(mainActivityContainer, LandscapeFrameActivity::applyWindowInsets);


        LinearLayout adContainer = findViewById(ViewIds.adContainer);
        // The AdView is created in code, given its unit id and added to the container before
        // loadBannerAd sets its size and loads it.
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(StringIds.adUnitId));
        adContainer.addView(mAdView);
        loadBannerAd(mAdView);


        // Keeps the default "0" when the extra is absent.
        if (getIntent().getStringExtra("key") != null) {
            mode = getIntent().getStringExtra("key");
        }

        stringResolver = new StringResolver(this);
        recyclerView = (RecyclerView) findViewById(ViewIds.framesRecycler);
        backButton = (ImageView) findViewById(ViewIds.backButton);
        titleView = (TextView) findViewById(ViewIds.titleText);
        progressBar=(ProgressBar) findViewById(ViewIds.progressBar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleView.setText(new StringResolver(getApplicationContext()).resolve(StringIds.appTitle));

        // Runs after recyclerView and progressBar are bound, since the response callbacks use
        // both.
        loadFrames();

    }

    /**
     * Binds FrameItem thumbnails to FrameViewHolder rows and opens the unlock and frame dialogs on
     * click. It is declared with a raw RecyclerView.Adapter, so onBindViewHolder casts the holder
     * itself.
     */
    public class FrameAdapter extends RecyclerView.Adapter {

        Context context;
        ArrayList<FrameItem> frames;
        private PrefStore preferences;

        /**
         * Shows a dialog with a premium badge; its unlock button calls notifyDataSetChanged and
         * then opens showFrameDialog for the same position before dismissing itself.
         */
        private void showUnlockDialog(int position) {


            // Inflated with no parent, so the AlertDialog supplies the container when setView is
            // called.
            View dialogView = LayoutInflater.from(context).inflate(LayoutIds.dialogOptionsLayout, null);
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setView(dialogView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView unlockButton = (TextView) dialogView.findViewById(ViewIds.unlockButton);
            final TextView heading = (TextView) dialogView.findViewById(ViewIds.dialogHeading);
            final TextView note = (TextView) dialogView.findViewById(ViewIds.dialogNote);
            ImageView imageView = (ImageView) dialogView.findViewById(ViewIds.premiumPreview);
            ImageView closeButton = (ImageView) dialogView.findViewById(ViewIds.closeButton);

            Glide.with(context).load(R.drawable.premium_badge).into(imageView);
            heading.setText(new StringResolver(getApplicationContext()).resolve(StringIds.dialogHeadingText));
            unlockButton.setText(new StringResolver(getApplicationContext()).resolve(StringIds.unlockButtonText));
            note.setText(new StringResolver(getApplicationContext()).resolve(StringIds.dialogNoteText));


            unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyDataSetChanged();
                    showFrameDialog(position);
                    dialog.dismiss();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }


        /**
         * Shows a thumbnail preview whose button works in two steps: the first tap marks the frame
         * and relabels the button, and the next tap opens or returns the frame.
         */
        private void showFrameDialog(int position) {
            View dialogView = LayoutInflater.from(context).inflate(LayoutIds.dialogUnlockLayout, null);
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setView(dialogView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView frameButton = (TextView) dialogView.findViewById(ViewIds.applyButton);
            TextView dialogmessage = (TextView) dialogView.findViewById(ViewIds.dialogMessage);
            ImageView imageView = (ImageView) dialogView.findViewById(ViewIds.dialogPreview);
            ImageView closeButton = (ImageView) dialogView.findViewById(ViewIds.closeButton);
            dialogmessage.setText(new StringResolver(getApplicationContext()).resolve(StringIds.dialogMessageText));
            frameButton.setText(new StringResolver(getApplicationContext()).resolve(StringIds.applyButtonText));

            // Reads frames at the given position, so the position must still be valid in the list.
            Glide.with(context).load(frames.get(position).thumbnail).into(imageView);

            frameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The button's current text is the only state telling the two taps apart.
                    if (frameButton.getText().toString().equals(stringResolver.resolve(StringIds.appliedLabel))) {
                        dialog.dismiss();
                        // In mode "1" the image is returned to the caller and this activity
                        // finishes; otherwise the editor is started and this screen stays in the
                        // back stack.
                        if (mode.equals("1")) {
                            Intent intent1 = new Intent(context, LandscapeEditActivity.class);
                            intent1.putExtra("image", frames.get(position).image);
                            setResult(RESULT_OK, intent1);
                            finish();
                        } else {
                            Intent intent = new Intent(context, LandscapeEditActivity.class);
                            intent.putExtra("image", frames.get(position).image);
                            context.startActivity(intent);
                        }

                    } else {
                        // The first tap swaps the preview from the thumbnail to the full image.
                        Glide.with(context).load(frames.get(position).image).into(imageView);
                        // The key joins the prefix with the frame id, e.g. id 7 gives
                        // "landscape_7", and the value "1" is written under it.
                        preferences.putString("landscape_" + frames.get(position).id, "1");
                        // Changing the label to applied makes the next tap take the open or return
                        // branch above.
                        frameButton.setText(stringResolver.resolve(StringIds.appliedLabel));
                        notifyDataSetChanged();
                    }

                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }


        @Override
        public int getItemCount() {
            return frames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFrame((FrameViewHolder) holder, position);
        }

        /**
         * Loads the row thumbnail, resets both badges to hidden because holders are reused across
         * rows, and sets the click handler.
         */
        public void bindFrame(final FrameViewHolder holder, final int position) {
            FrameItem item = frames.get(position);


            Glide.with(context).load(item.thumbnail).into(holder.thumbnail);

            holder.lockIcon.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.GONE);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialogs use getAdapterPosition at click time, while the direct path
                    // below uses the item captured when the row was bound.
                    if (holder.lockIcon.getVisibility() == View.VISIBLE) {
                        showUnlockDialog(holder.getAdapterPosition());
                    } else if (holder.checkIcon.getVisibility() == View.VISIBLE) {

                        showFrameDialog(holder.getAdapterPosition());

                    } else {
                        // Mirrors the frame dialog: mode "1" returns the image through setResult,
                        // and any other mode opens LandscapeEditActivity with the image URL.
                        if (mode.equals("1")) {
                            Intent intent = new Intent(context, LandscapeEditActivity.class);
                            intent.putExtra("image", item.image);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            if (position == 0) {
                                startActivity(new Intent(LandscapeFrameActivity.this, LandscapeEditActivity.class).putExtra("image", item.image));
                            } else if ((position + 1) % 4 == 0) {
                                startActivity(new Intent(LandscapeFrameActivity.this, LandscapeEditActivity.class).putExtra("image", item.image));
                            } else {
                                startActivity(new Intent(LandscapeFrameActivity.this, LandscapeEditActivity.class).putExtra("image", item.image));
                            }

                        }
                    }

                }
            });


        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent with attachToRoot false, so the row keeps its layout
            // params and RecyclerView attaches it itself.
            View view = LayoutInflater.from(context).inflate(LayoutIds.frameItemLayout, viewGroup, false);
            return new FrameViewHolder(view);
        }


        /**
         * Keeps the list reference passed by loadFrames rather than copying it, and opens a
         * PrefStore for the frame dialog to write to.
         */
        public FrameAdapter(Context context, ArrayList<FrameItem> frames) {
            this.context = context;
            this.frames = frames;
            this.preferences = new PrefStore(context);
        }


        /**
         * Caches the thumbnail, the clickable container and the two badge views for one row, so
         * binding does not search the view tree again.
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView thumbnail;
            private RelativeLayout container;
            private ImageView lockIcon, checkIcon;

            public FrameViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = (RoundedImageView) itemView.findViewById(ViewIds.frameImageId);
                this.container = itemView.findViewById(ViewIds.itemContainerId);
                this.lockIcon = itemView.findViewById(ViewIds.lockBadgeId);
                this.checkIcon = itemView.findViewById(ViewIds.unlockBadgeId);
            }

        }
    }
}
