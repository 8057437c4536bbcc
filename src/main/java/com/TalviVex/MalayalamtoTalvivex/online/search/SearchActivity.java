/*
 * Runs a dictionary search screen where each edit of the text field schedules a delayed
 * autocomplete GET request, and the JSON answer fills the list. When the field is empty, the list
 * shows the recent searches kept in SharedPreferences instead. Tapping an item moves it to the
 * front of that recent list, which is deduplicated and capped at five entries. It then opens
 * ResultActivity with the item's value and shows an interstitial ad if one has loaded. A
 * bottom-sheet menu offers privacy policy, share and other-apps actions, an offline dialog follows
 * the network monitor between onStart and onStop, and back presses ask for confirmation.
 */
package com.TalviVex.MalayalamtoTalvivex.online.search;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.TalviVex.MalayalamtoTalvivex.MainActivity;
import com.TalviVex.MalayalamtoTalvivex.R;
import com.TalviVex.MalayalamtoTalvivex.alertdialogue.OfflineAlertDialogue;
import com.TalviVex.MalayalamtoTalvivex.legals.PrivacyPolicy;
import com.TalviVex.MalayalamtoTalvivex.networkstate.NetworkStateMonitor;
import com.TalviVex.MalayalamtoTalvivex.online.result.ResultActivity;
import com.TalviVex.MalayalamtoTalvivex.online.search.adapter.SearchAdapter;
import com.TalviVex.MalayalamtoTalvivex.online.search.modal.SearchData;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {
    private static final String TAG = SearchActivity.class.getSimpleName();
    private static final String RECENT_LIST_PREF = "recentPref";
    private static final String RECENT_LIST = "recentList";
    /**
     * Passed to InterstitialAd.load in onCreate.
     */
    String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    private EditText editText;
    private CardView menu;
    private NetworkStateMonitor networkStateMonitor;
    private OfflineAlertDialogue offlineAlertDialogue;
    private SharedPreferences preferences;
    private SearchAdapter adapter;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper and runs
     * callAPICallback there.
     */
    private final Handler handler = new Handler();
    /**
     * The latest trimmed field text; callAPICallback reads it to build the request, and the
     * response handler compares it to drop stale answers. It starts empty, so a run before any
     * typing shows the recent list.
     */
    private String data = "";
    /**
     * Stays null until a load succeeds and is reset to null on failure; the item click checks it
     * before showing.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set to this in onCreate; the menu dialogs and the error Toast use it.
     */
    private Context context;
    private RequestQueue requestQueue;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trimming sends "  word " as "word", and whitespace-only input becomes empty, which
            // shows the recent list.
            data = editText.getText().toString().trim();
            // debounce the autocomplete request while the user is typing
            handler.removeCallbacks(callAPICallback);
            // Each edit cancels the pending run and reposts it, so a request goes out only after
            // 500 ms without edits. For example, three letters typed 100 ms apart give one
            // request, 500 ms after the last letter.
            handler.postDelayed(callAPICallback, 500);
        }
    };


    private final Runnable callAPICallback = new Runnable() {
        @Override
        public void run() {
            if (data != null && !data.isEmpty()) {
                // One queue serves every autocomplete call of this screen; onDestroy stops it.
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(SearchActivity.this);
                // Snapshot of the text this request was built for, checked against data when the
                // answer arrives.
                final String query = data;
                // The base address can be overridden through the "dictionary.server" system
                // property, and the term is URI-encoded before it is appended.
                StringRequest stringRequest = new StringRequest(Request.Method.GET,
                        System.getProperty("dictionary.server", "https://dsal.uchicago.edu") + "/cgi-bin/app/gundert/autocomplete.py?term=" + Uri.encode(data),
                        response -> {
                            // Only the answer for the text still in the field is shown. An answer
                            // for older text, or one that arrives after the field was cleared, is
                            // dropped.
                            if (data.equals(query)) {
                                // The response body is parsed as a JSON list of SearchData and
                                // handed to the adapter, which diffs it against the shown list.
                                adapter.submitList(jsonToList(response));
                            }

                        }, error -> {
                    // On failure the list keeps its current content; only a log entry and a Toast
                    // result.
                    Log.e(TAG, "setResultDataSet: ", error);
                    Toast.makeText(context, "no internet", Toast.LENGTH_LONG).show();
                });
                requestQueue.add(stringRequest);
            } else {
                // An empty field switches the list back to the saved recent searches.
                setRecentListData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The completion listener is empty, so nothing waits for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        //interstitial ads
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; until onAdLoaded runs, item taps find mInterstitialAd null and
        // skip the ad.
        InterstitialAd.load(this, interstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());
                mInterstitialAd = null;
            }
        });


// inter ads end
        context = this;
        setMenuDots();
        editText = findViewById(R.id.editText_search);
        editText.addTextChangedListener(textWatcher);
        offlineAlertDialogue = new OfflineAlertDialogue(this);
        // The callback shows the offline dialog on loss of connectivity and dismisses it on
        // return. It only fires while registered, from onStart to onStop.
        networkStateMonitor = new NetworkStateMonitor(this, isOnline -> {
            Log.d(TAG, "onStateChanged: " + isOnline);
            if (!isOnline) {
                offlineAlertDialogue.show();
            } else {
                offlineAlertDialogue.dismiss();
            }
        });

        findViewById(R.id.navBarCardView).setOnClickListener(view -> {
            startActivity(new Intent(this,MainActivity.class));
        });

        RecyclerView rcv = findViewById(R.id.rcv_recent);
        // The adapter is assigned inside this call and must exist before setRecentListData below
        // or any callAPICallback run, since both submit lists to it.
        rcv.setAdapter(
                adapter = new SearchAdapter(new SearchData.DiffUtils(), item -> {
                    Log.d(TAG, "onCreate: onClick: " + item.value);
                    // Order on tap: save to recent list, start ResultActivity, then show the ad
                    // over this activity if one is ready.
                    saveToRecentList(item);
                    sendToResultActivity(item.value);
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(this);
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }

                }));
        // The first list shown is the saved recent searches.
        setRecentListData();
    }
    /**
     * Each tap on the menu card inflates and shows a new bottom-sheet dialog; its card listeners
     * are bound after show.
     */
    private void setMenuDots() {
        menu = findViewById(R.id.menuCardView);
        menu.setOnClickListener(view -> {
            View bottomSheetLayout = LayoutInflater.from(context).inflate(R.layout.menu_layout, null, false);
            CardView menuHide = bottomSheetLayout.findViewById(R.id.menuHideCardView);
            CardView privacyPolicyCardView = bottomSheetLayout.findViewById(R.id.privacyPolicyCardView);
            CardView otherAppsCardView = bottomSheetLayout.findViewById(R.id.otherAppsCardView);
            CardView shareCardView = bottomSheetLayout.findViewById(R.id.shareCardView);
            final Dialog mBottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheetAnimation);
            mBottomSheetDialog.setContentView(bottomSheetLayout);
            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
            // The eight-digit form is #AARRGGBB, so an alpha of 00 makes the window background
            // transparent.
            mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000ffff")));
            // setBackgroundBlurRadius exists only from API 31 (S), so older releases get no blur.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mBottomSheetDialog.getWindow().setBackgroundBlurRadius(30);
            }
            mBottomSheetDialog.show();
            menuHide.setOnClickListener(v -> mBottomSheetDialog.dismiss());
            privacyPolicyCardView.setOnClickListener(v -> {
                Log.d(TAG, "onClick: menu privacy policy");
                // The card is shared with the started activity under the transition name "pp"; the
                // sheet stays open behind it.
                startActivity(new Intent(context, PrivacyPolicy.class),
                        ActivityOptions.makeSceneTransitionAnimation(this, privacyPolicyCardView, "pp").toBundle());
            });
            otherAppsCardView.setOnClickListener(v -> {
                Log.d(TAG, "onClick: menu other apps ");
                // The menu sheet is closed before the other-apps sheet opens, so only one sheet
                // shows at a time.
                mBottomSheetDialog.dismiss();
                showOtherApps();
            });
            shareCardView.setOnClickListener(v -> {
                Log.d(TAG, "onClick: menu share");
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/jpeg");
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "Odia To Odia Dictionary");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // Every share tap inserts a new image row into MediaStore and writes the logo into
                // it as a quality-100 JPEG. If the insert or the write fails, the error is printed
                // and nothing is shared.
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (OutputStream outstream = getContentResolver().openOutputStream(uri)) {
                    b.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                } catch (Exception e) {
                    System.err.println(e.toString());
                    return;
                }
                // Reached only after the image was written, so the stream extra points at a
                // complete JPEG.
                i.putExtra(Intent.EXTRA_STREAM, uri);
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                i.putExtra(Intent.EXTRA_TEXT, "Malayalam to Malayalam dictionary: https://play.google.com/store/apps/details?id=com.example.dictionary ");
                // The chooser lets the user pick the target app for the image and text.
                startActivity(Intent.createChooser(i, "Malayalam to Malayalam dictionary"));
            });


        });
    }
    /**
     * Builds a second bottom sheet with the same window setup as the menu. Each app card dismisses
     * it and opens a store page through ACTION_VIEW.
     */
    private void showOtherApps() {
        final View bottomSheetLayout = LayoutInflater.from(context).inflate(R.layout.other_apps_list_dialog, null, false);
        CardView menuHide = bottomSheetLayout.findViewById(R.id.menuHideCardView);
        CardView odiaCalendar = bottomSheetLayout.findViewById(R.id.odiaCalendar);
        CardView otherApps = bottomSheetLayout.findViewById(R.id.otherAppsCardView);
        CardView odiaShayari = bottomSheetLayout.findViewById(R.id.odiaShayari);
        CardView flatStomach = bottomSheetLayout.findViewById(R.id.flatStomach);
        final Dialog mBottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheetAnimation);
        mBottomSheetDialog.setContentView(bottomSheetLayout);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000ffff")));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mBottomSheetDialog.getWindow().setBackgroundBlurRadius(30);
        }
        mBottomSheetDialog.show();
        menuHide.setOnClickListener(v -> mBottomSheetDialog.dismiss());

        odiaCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.calendar")));
            }
        });
        otherApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
            }
        });
        odiaShayari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.festivalwishes")));
            }
        });
        flatStomach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.workout")));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so network callbacks arrive only while the screen is
        // visible.
        networkStateMonitor.register();
    }

    @Override
    protected void onStop() {
        super.onStop();
        networkStateMonitor.unregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is created lazily on the first request, so it is null if nothing was ever
        // searched.
        if (requestQueue != null) requestQueue.stop();
    }

    private void sendToResultActivity(String value) {
        Intent intent = new Intent(this, ResultActivity.class);
        // The chosen value travels under the extra key "data".
        intent.putExtra("data", value);
        startActivity(intent);
    }

    private void saveToRecentList(SearchData item) {
        preferences = getSharedPreferences(RECENT_LIST_PREF, MODE_PRIVATE);
        // Null when nothing was saved yet; arrangeList handles that case.
        List<SearchData> tempList = jsonToList(preferences.getString(RECENT_LIST, null));
        SharedPreferences.Editor editor = preferences.edit();
        // arrangeList always returns at least the new item, so a non-null JSON string is written.
        editor.putString(RECENT_LIST, listToJson(arrangeList(tempList, item)));
        editor.apply();
    }

    // moves the new item to the front of the list
    private List<SearchData> arrangeList(List<SearchData> tempList, SearchData item) {
        // With no saved list, the result is just the new item and deduplication is skipped.
        if (tempList == null) {
            tempList = new ArrayList<SearchData>();
            tempList.add(item);
            return tempList;
        }
        // Appending grows the list by one so the loop can shift every entry right. For example,
        // [A, B] with item C becomes [A, B, C], then [A, B, B], then [A, A, B], and finally [C, A,
        // B].
        tempList.add(item);
        final int size = tempList.size();
        for (int i = size - 1; i >= 0; i--) {
            if (i == 0) {
                tempList.set(0, item);
            } else {
                tempList.set(i, tempList.get(i - 1));
            }
        }
        // If the item was already present, for example B tapped with [A, B] saved, shifting gives
        // [B, A, B] and deduplication leaves [B, A].
        return removeCommonData(tempList);
    }

    // drops duplicates and keeps at most five entries
    private List<SearchData> removeCommonData(List<SearchData> list) {
        List<SearchData> newList = new ArrayList<>();
        for (SearchData e : list) {
            // contains relies on SearchData's equals; the first occurrence wins, so the newly
            // inserted front entry is kept over an older copy.
            if (!newList.contains(e)) newList.add(e);
        }
        if (newList.size() > 5) {
            // Keeps the five most recent entries; subList returns a view of newList, which is then
            // serialized by the caller.
            return newList.subList(0, 5);
        } else {
            return newList;
        }
    }

    private void setRecentListData() {
        // Clearing first makes the saved list diff against an empty list rather than against the
        // current suggestions.
        adapter.submitList(null);
        preferences = getSharedPreferences(RECENT_LIST_PREF, MODE_PRIVATE);
        // Null when nothing is saved, which leaves the list empty.
        final List<SearchData> list = jsonToList(preferences.getString(RECENT_LIST, null));
        adapter.submitList(list);
    }

    public static List<SearchData> jsonToList(String jsonList) {
        Gson gson = new Gson();
        // A null string, meaning no saved preference, yields null rather than an empty list.
        if (jsonList == null) return null;
        // The TypeToken carries the generic List<SearchData> type that Gson needs to build typed
        // elements.
        Type type = new TypeToken<List<SearchData>>() {
        }.getType();
        return gson.fromJson(jsonList, type);

    }

    public static String listToJson(List<SearchData> list) {
        Gson gson = new Gson();
        // Null or empty input yields null instead of "[]".
        if (list == null || list.isEmpty()) return null;
        return gson.toJson(list);

    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> finish())
                .setNegativeButton("No", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }
}
