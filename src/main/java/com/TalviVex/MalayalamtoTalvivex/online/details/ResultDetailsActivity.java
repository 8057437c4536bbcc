/*
 * Shows the dictionary entry for the one word passed in the intent extra "data". It starts a
 * banner ad, sends a single exact-match GET to the dictionary server and parses the HTML reply
 * with Jsoup. Each element of class hw_result becomes a ResultDetailsData, whose rendered text
 * goes into one TextView inside a card. setMProgressBarVisibility swaps the loading animation and
 * the card, so only one of them is visible at a time. A failed request shows a toast and closes
 * the screen.
 */
package com.TalviVex.MalayalamtoTalvivex.online.details;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.TalviVex.MalayalamtoTalvivex.R;
import com.TalviVex.MalayalamtoTalvivex.online.details.modal.ResultDetailsData;
import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ResultDetailsActivity extends AppCompatActivity {
    /**
     * Log tag for every Log call in this activity.
     */
    public static final String TAG = ResultDetailsActivity.class.getSimpleName();
    private CardView cardView;
    private LottieAnimationView progressBar ;
    private Context context;
    private TextView resultDataTextView;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_details);

        // The completion listener is empty, so the code does not wait for initialization, and
        // loadAd runs straight after.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adViewee);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Kept in a field so the Volley queue and the Toast inside the callbacks get the activity
        // as their context.
        context = this;
        progressBar = findViewById(R.id.progressbar);
        cardView = findViewById(R.id.cardView);
        resultDataTextView=findViewById(R.id.resultDataText);
        findViewById(R.id.back).setOnClickListener(view->{
            finish();
        });

        // Must run after the findViewById calls above, because it toggles progressBar and cardView
        // and sets the title and result views.
        setResultDataSet();
    }




    private void setResultDataSet() {
        // The progress animation is shown before the input check, so an empty query closes the
        // screen with the animation still showing.
        setMProgressBarVisibility(true);
        // The key "data" is the same string as ResultActivity.INTENT_EXTRA, which the list screen
        // uses to send the word.
        String queryWord = getIntent().getStringExtra("data");
        if (queryWord==null||queryWord.isEmpty()) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(queryWord);
        // The server base comes from the "dictionary.server" system property, with a fixed
        // default. The word is URL-encoded, so "a b" is sent as
        // qs=a%20b&searchhws=yes&matchtype=exact.
        String url = System.getProperty("dictionary.server", "https://dsal.uchicago.edu") + "/cgi-bin/app/gundert_query.py?qs="+Uri.encode(queryWord)+"&searchhws=yes&matchtype=exact";
        // A new queue is built for each call, and the callbacks below stop it once the single
        // request has finished.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    Log.d(TAG, "setResultDataSet: "+response);
                    Document doc = Jsoup.parse(response);
                    // Every element with class hw_result is one dictionary entry.
                    Elements resultElement = doc.getElementsByClass("hw_result");
                    for (Element singleResult :
                            resultElement) {
                        ResultDetailsData resultData = new ResultDetailsData();
                        resultData.setTextData(singleResult.html());
                        // A link text without " p." is kept whole as the word.
                        resultData.setQueryWord(singleResult.select("a").text());
                        // setText runs on every pass, so with several entries only the last one
                        // stays on screen. With none, the text view is never set.
                        resultDataTextView.setText(resultData.getTextData());
                        Log.d(TAG, "setResultDataSet: "+resultData.getTextData());
                        // Logs the stored HTML after setTextData has rewritten it, not the
                        // server's markup.
                        Log.d(TAG, "setResultDataSet: "+resultData.getRawHtml());
                    }

                    // The card is shown even when no hw_result element was found.
                    setMProgressBarVisibility(false);
                    // The queue served this one request; stopping it ends its dispatcher threads.
                    queue.stop();
                },
                error -> {
                    // The queue is stopped first on failure as well, before the UI is updated and
                    // the screen closes.
                    queue.stop();
                    setMProgressBarVisibility(false);
                    Log.e(TAG, "setResultDataSet: ",error );
                    Toast.makeText(context, "no internet", Toast.LENGTH_LONG).show();
                    // Closes the screen after the toast, which returns the user to the previous
                    // screen.
                    finish();
                }
        );
        queue.add(getRequest);
    }

    /**
     * true shows the animation and hides the card, false does the reverse, so exactly one of the
     * two is visible after each call.
     */
    private void setMProgressBarVisibility(boolean b) {
        if (b){
            progressBar.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }
}
