/*
 * Fetches a JSON list of frames over HTTP with Volley and shows them in a one-column RecyclerView.
 * The user picks one, and the activity either hands its image URL back to the calling activity or
 * opens DoubleFrameEdit with it. onCreate binds the views, starts an adaptive banner ad and calls
 * loadFrames. The response listener fills the shared frames list and installs a FrameAdapter over
 * that same list. The adapter binds thumbnails with Glide and routes taps by badge visibility to
 * an options dialog, an unlock dialog or a direct pick.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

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

public class DoubleFrameActivity extends app.BaseActivity {
   /**
    * Raw list of FrameItem that loadFrames clears and refills. FrameAdapter keeps a reference to
    * this same object, not a copy, so both see the same contents.
    */
   public ArrayList frames = new ArrayList();
   private ImageView backButton;
   /**
    * Defaults to "0". onCreate replaces it only when the launching intent carries a non-null "key"
    * extra, and the value "1" switches picks into result-return mode.
    */
   public String key = "0";
   private ProgressBar loadingBar;
   private RecyclerView recyclerView;
   private TextView titleText;
   private DoubleFrameActivity.FrameAdapter adapter;
   private PrefStore prefStore;
   /**
    * Set to the latest created instance in onCreate. The pick handlers call setResult and finish
    * on it, so they act on whichever DoubleFrameActivity was created last.
    */
   public static DoubleFrameActivity instance;
   private StringResolver textResolver;
   private TextView emptyText;

   /**
    * Converts the screen width from pixels to dp by dividing by density and truncating, for
    * example 1080 px at density 2.625 gives 411 dp. That width is passed to the anchored adaptive
    * banner size for the current orientation.
    */
   private AdSize buildAdSize() {
      Display display = this.getWindowManager().getDefaultDisplay();
      DisplayMetrics outMetrics = new DisplayMetrics();
      display.getMetrics(outMetrics);
      float widthPixels = outMetrics.widthPixels;
      float density = outMetrics.density;
      int adWidth = (int)(widthPixels / density);
      return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
   }
   /**
    * Pads the root view by the system bar insets so content is not drawn under the status and
    * navigation bars. Returns the insets unconsumed so child views still receive them.
    */
   private static WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
      Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
      view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
      return insets;
   }
/**
 * Sizes and loads the banner in the given AdView. The listener only forwards to the default
 * callbacks, so a failed load just leaves the container empty.
 */
private void loadBanner(AdView adView) {
      // Create an ad request.
      AdRequest adRequest = new AdRequest.Builder().build();

      // Set the ad size for the AdView.
      adView.setAdSize(buildAdSize());

      // Set an AdListener for the AdView.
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

      // Start loading the ad.
      adView.loadAd(adRequest);
  }
   /**
    * Shows the progress bar, empties frames and sends one GET request on a newly created queue.
    * The list stays empty until a response arrives, and every listener path below hides the
    * progress bar again.
    */
   public void loadFrames() {
      this.loadingBar.setVisibility(View.VISIBLE);
      RequestQueue requestQueue = Volley.newRequestQueue(this);
      // Clearing before the request is sent keeps a repeated call from appending a second copy of
      // the frames.
      this.frames.clear();
      Request stringRequest = new StringRequest(Request.Method.GET, "http://content.example/app/api/app_dual_landscape_frames", new Response.Listener<String>() {
         @Override
         public void onResponse(String response) {
            this.parseResponse(response);
         }
         // Uses two nested try blocks. The outer one catches a body that is not valid JSON; the
         // inner one catches a missing or mistyped "status", "result", "id", "image" or
         // "thumbnail_image" field.
         public void parseResponse(String response) {
            try {
               JSONObject jsonObject = new JSONObject(response);
               try {
                  // Any status other than 1 is treated as no frames: the empty text is shown, the
                  // progress bar hidden and the adapter left untouched.
                  if (jsonObject.getInt("status") == 1) {
                     DoubleFrameActivity.this.loadingBar.setVisibility(View.GONE);
                     JSONArray jsonArray = jsonObject.getJSONArray("result");
                     for(int index = 0; index < jsonArray.length(); ++index) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(index);
                        // Each array element becomes a FrameItem from its integer id, full image
                        // URL and thumbnail URL. A malformed element throws into the inner catch,
                        // and items added before it stay in the list.
                        frames.add(new FrameItem(jsonObject1.getInt("id"), jsonObject1.getString("image"),
                                jsonObject1.getString("thumbnail_image")));
                     }
                     if(frames.size()==0){
                         emptyText.setVisibility(View.VISIBLE);
                     }else {
                         emptyText.setVisibility(View.GONE);
                     }

                     // A GridLayoutManager with span count 1 makes this a single-column list. The
                     // adapter is rebuilt on every successful load over the shared frames list.
                     DoubleFrameActivity.this.recyclerView.setHasFixedSize(true);
                     DoubleFrameActivity.this.recyclerView.setLayoutManager(new GridLayoutManager(DoubleFrameActivity.this, 1));
                     DoubleFrameActivity.this.adapter = new DoubleFrameActivity.FrameAdapter(DoubleFrameActivity.this, frames);
                     DoubleFrameActivity.this.recyclerView.setAdapter(adapter);
                     adapter.notifyDataSetChanged();
                  }
                  else{
                      emptyText.setVisibility(View.VISIBLE);
                      loadingBar.setVisibility(View.GONE);
                  }
               } catch (Exception innerError) {
                  // Reached when the JSON parsed but a field lookup failed. The empty text is
                  // hidden here even if frames ended up empty, and the user only gets a toast.
                  DoubleFrameActivity.this.loadingBar.setVisibility(View.GONE);
                  emptyText.setVisibility(View.GONE);

                  Toast.makeText(DoubleFrameActivity.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                  innerError.printStackTrace();

               }
            } catch (Exception parseError) {
               // Reached only when the response body could not be parsed as a JSON object, so the
               // empty text keeps its previous state.
               DoubleFrameActivity.this.loadingBar.setVisibility(View.GONE);

               Toast.makeText(DoubleFrameActivity.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
               parseError.printStackTrace();

            }
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            // Network or HTTP failures, including giving up after the retries, only hide the
            // progress bar. No message or empty text is shown.
            DoubleFrameActivity.this.loadingBar.setVisibility(View.GONE);
         }
      });
      // A new policy object is built for each call, so its retries counter starts at zero per
      // request. Each attempt waits up to 50000 ms, and the eleventh retry call (retries becomes
      // 11, which is greater than 10) rethrows the error.
      RetryPolicy policy = new RetryPolicy() {
         private int retries;

         @Override
         public void retry(VolleyError error) throws VolleyError {
            // Gives up after getCurrentRetryCount() retries, so the error listener gets the error.
            if (++retries > getCurrentRetryCount()) throw error;
         }

         @Override
         public int getCurrentTimeout() {
            return 50000;
         }

         @Override
         public int getCurrentRetryCount() {
            return 10;
         }
      };
      stringRequest.setRetryPolicy(policy);
      requestQueue.add(stringRequest);
      requestQueue.getCache().clear();
   }
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(LayoutIds.doubleFrameLayout);

      // Attach insets to the root layout
      final View rootLayout = this.findViewById(ViewIds.rootLayout);
      ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
         return applyInsets(v, insets);
      });

      // The AdView is created in code, given its unit id and added to the LinearLayout container
      // before loadBanner sizes and loads it.
      ViewGroup adContainer = (LinearLayout) this.findViewById(ViewIds.adContainer);
      AdView adView = new AdView(this);
      adView.setAdUnitId( getString(StringIds.adUnitId));
      adContainer.addView(adView);
      loadBanner(adView);

      instance = this;

      prefStore = new PrefStore(this);
      textResolver = new StringResolver(this);

      if(this.getIntent().getStringExtra("key") != null) {
         this.key = this.getIntent().getStringExtra("key");
      }
      this.backButton = (ImageView)this.findViewById(ViewIds.backButton);
      this.recyclerView = (RecyclerView)this.findViewById(ViewIds.framesRecycler);
      this.titleText = (TextView)this.findViewById(ViewIds.titleText);
      this.emptyText = (TextView)this.findViewById(ViewIds.emptyText);
      this.loadingBar = (ProgressBar)this.findViewById(ViewIds.progressBar);

      // The title is resolved through a separate StringResolver on the application context, not
      // through textResolver.
      this.titleText.setText( new StringResolver(this.getApplicationContext()).resolve(StringIds.doubleFramesTitle));
      // The views used by loadFrames and its listeners are all bound above, and results arrive
      // asynchronously after this call returns.
      this.loadFrames();

      this.backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            DoubleFrameActivity.this.onBackPressed();
         }
      });
   }

   /**
    * Adapter over the activity's frames list. As an inner class it reads the activity's key,
    * textResolver and instance. Its own prefStore shadows the activity's field of the same name.
    */
   public class FrameAdapter extends RecyclerView.Adapter {
      private ArrayList frames;
      Context context;
      private PrefStore prefStore;

      @Override
      public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         Context parentContext = parent.getContext();
         LayoutInflater inflater = LayoutInflater.from(parentContext);
         int frameItemResId = LayoutIds.frameItemLayout;
         // With attachToRoot false the parent only supplies layout params, and RecyclerView adds
         // the row itself.
         View v = inflater.inflate(frameItemResId, parent, false);
         return new FrameViewHolder(v);
      }

      @Override
      public int getItemCount() {
         return this.frames.size();
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
         final DoubleFrameActivity.FrameAdapter.FrameViewHolder viewHolder = (DoubleFrameActivity.FrameAdapter.FrameViewHolder)holder;
         // The FrameItem is captured at bind time. The direct-pick path uses this captured item,
         // while the dialog paths look the item up again by getAdapterPosition.
         final FrameItem item = (FrameItem)this.frames.get(position);

         Glide.with(context)
                 .load(item.thumbnail)
                 .into(viewHolder.frameImage);

         // Both badges are hidden on every bind before the listener is attached. The click handler
         // decides at tap time by reading their visibility, checking lockBadge first.
         viewHolder.lockBadge.setVisibility(View.GONE);
         viewHolder.unlockBadge.setVisibility(View.GONE);
         viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               Intent intent;
               if(viewHolder.lockBadge.getVisibility()==View.VISIBLE){
                   showOptionsDialog(viewHolder.getAdapterPosition());
               }else if(viewHolder.unlockBadge.getVisibility()==View.VISIBLE) {
                   showUnlockDialog(viewHolder.getAdapterPosition());

               }else {
                   // With key "1" the chosen frame is returned to the caller instead of opening the editor.
                   if (DoubleFrameActivity.this.key.equals("1")) {
                       intent = new Intent(DoubleFrameActivity.this, DoubleFrameEdit.class);
                       intent.putExtra("image", item.image);
                       // The caller reads the frame from the "image" extra.
                       DoubleFrameActivity.instance.setResult(RESULT_OK, intent);
                       DoubleFrameActivity.instance.finish();
                   } else {
                       // For position 0, nextPosition is 1 and 1 % 4 is 1, so the inner launch is
                       // skipped. Control falls through to the launch below, which starts the
                       // editor with the same extra.
                       if (position == 0) {
                           int nextPosition = position + 1;
                           if (nextPosition % 4 == 0) {
                               Context launchContext = DoubleFrameActivity.this;
                               intent = new Intent(DoubleFrameActivity.this, DoubleFrameEdit.class);
                               launchContext.startActivity(intent.putExtra("image", item.image));
                               return;
                           }
                       }

                       Context activityContext = DoubleFrameActivity.this;
                       intent = new Intent(DoubleFrameActivity.this, DoubleFrameEdit.class);
                       activityContext.startActivity(intent.putExtra("image", item.image));
                   }
               }
            }
         });
      }

      /**
       * Premium options dialog for the row at pos. It is inflated with no parent because the
       * AlertDialog supplies the window. Its window background is transparent so only the inflated
       * layout shows, and back or an outside touch dismisses it.
       */
      private void showOptionsDialog(final int pos) {
         final View dialogview = LayoutInflater.from(context).inflate(LayoutIds.dialogOptionsLayout, (ViewGroup) null);
         final AlertDialog dialog = new AlertDialog.Builder(context).create();
         dialog.setView(dialogview);
         dialog.setCancelable(true);
         dialog.setCanceledOnTouchOutside(true);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView applyButton = (TextView)dialogview.findViewById(ViewIds.unlockButton);
      final TextView dialogHeading = (TextView)dialogview.findViewById(ViewIds.dialogHeading);
      final TextView dialogNote = (TextView)dialogview.findViewById(ViewIds.dialogNote);
      final ImageView ivPremiumImage = (ImageView)dialogview.findViewById(ViewIds.premiumPreview);

      final View close = (ImageView)dialogview.findViewById(ViewIds.closeButton);

      Glide.with(context)
              .load(R.drawable.premium_badge)
              .into(ivPremiumImage);
      dialogHeading.setText( new StringResolver(getApplicationContext()).resolve(StringIds.premiumDialogHeading));
      applyButton.setText( new StringResolver(getApplicationContext()).resolve(StringIds.premiumButtonText));
      dialogNote.setText( new StringResolver(getApplicationContext()).resolve(StringIds.premiumDialogNote));

      // Tapping unlock refreshes the list, opens the unlock dialog for the same position and then
      // dismisses this dialog.
      applyButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            FrameAdapter.this.notifyDataSetChanged();
            showUnlockDialog(pos);
            dialog.dismiss();
         }
      });

      close.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            dialog.dismiss();
         }
      });

      dialog.show();
   }

      /**
       * Two-step dialog whose state lives in the button's label. A first tap shows the full image,
       * records the frame as unlocked and relabels the button with the apply text. A tap on the
       * relabelled button dismisses the dialog and picks the frame like a direct tap.
       */
      private void showUnlockDialog(final int pos) {
         final View dialogview = LayoutInflater.from(context).inflate(LayoutIds.dialogUnlockLayout, (ViewGroup) null);
         final AlertDialog dialog = new AlertDialog.Builder(context).create();
         dialog.setView(dialogview);
         dialog.setCancelable(true);
         dialog.setCanceledOnTouchOutside(true);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView applyButton = (TextView)dialogview.findViewById(ViewIds.applyButton);
      final TextView dialogHeading = (TextView)dialogview.findViewById(ViewIds.dialogMessage);
      final ImageView ivDialogImage = (ImageView)dialogview.findViewById(ViewIds.dialogPreview);

      final View close = (ImageView)dialogview.findViewById(ViewIds.closeButton);

          dialogHeading.setText( new StringResolver(getApplicationContext()).resolve(StringIds.unlockDialogHeading));
          applyButton.setText( new StringResolver(getApplicationContext()).resolve(StringIds.unlockButtonText));

          Glide.with(context)
                  .load(((FrameItem) frames.get(pos)).thumbnail)
                  .into(ivDialogImage);

      applyButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // The check compares against the resolved apply text, so a button whose starting label
            // already equals that text skips the unlock step on the first tap.
            if (!applyButton.getText().toString().equals(textResolver.resolve(StringIds.applyText))) {

                Glide.with(context)
                        .load(((FrameItem) frames.get(pos)).image)
                        .into(ivDialogImage);

                // Writes "1" under "double_" plus the frame id into the adapter's PrefStore, for
                // example "double_7" for id 7.
                prefStore.putString( "double_" + ((FrameItem) frames.get(pos)).id, "1");
                applyButton.setText( textResolver.resolve(StringIds.applyText));
                FrameAdapter.this.notifyDataSetChanged();
            } else {
               dialog.dismiss();
               // Follows the same split as a direct tap. Key "1" returns the image URL in the
               // "image" extra of a RESULT_OK intent and finishes; otherwise the editor is
               // launched from the adapter's context.
               if (DoubleFrameActivity.this.key.equals("1")) {
                  Intent intent = new Intent(DoubleFrameActivity.this, DoubleFrameEdit.class);
                  intent.putExtra("image", ((FrameItem) frames.get(pos)).image);
                  DoubleFrameActivity.instance.setResult(RESULT_OK, intent);
                  DoubleFrameActivity.instance.finish();
               } else {
                   Intent intent = new Intent(FrameAdapter.this.context, DoubleFrameEdit.class);
                           intent.putExtra("image", ((FrameItem) frames.get(pos)).image);
                   FrameAdapter.this.context.startActivity(intent);
               }
            }
         }
      });

      close.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            dialog.dismiss();
         }
      });

      dialog.show();
   }

      /**
       * Stores the list reference as given, so the activity's later clears and adds show up here
       * once notifyDataSetChanged runs.
       */
      public FrameAdapter(Context context, ArrayList frames) {
         this.frames = frames;
         this.context = context;
         prefStore = new PrefStore(context);
      }

      /**
       * Looks up the image, container and both badge views once per inflated row, so binding does
       * not repeat findViewById.
       */
      public class FrameViewHolder extends RecyclerView.ViewHolder {
         private ImageView frameImage;
         private RelativeLayout itemContainer;
         private ImageView lockBadge;
         private ImageView unlockBadge;

         public FrameViewHolder(View itemView) {
            super(itemView);
            this.frameImage = (ImageView)itemView.findViewById(ViewIds.frameImageId);
            this.itemContainer = (RelativeLayout)itemView.findViewById(ViewIds.itemContainerId);
            this.lockBadge = (ImageView)itemView.findViewById(ViewIds.lockBadgeId);
            this.unlockBadge = (ImageView)itemView.findViewById(ViewIds.unlockBadgeId);
         }
      }
   }
}
