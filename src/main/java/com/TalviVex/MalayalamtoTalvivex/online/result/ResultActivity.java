/*
 * Lists the search results for the word passed in the intent extra. onCreate wires the adapter and
 * buttons and then calls setResultDataSet, which sends one default-match GET. The response handler
 * parses the hw_result elements with Jsoup and calls sortList. sortList puts exact headword
 * matches first, then headwords containing the query, then the rest, and numbers the entries in
 * that order. The list goes to ResultAdapter. Tapping an entry starts ResultDetailsActivity with
 * that entry's word, and both the back button and the search button close this screen.
 */
package com.TalviVex.MalayalamtoTalvivex.online.result;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.TalviVex.MalayalamtoTalvivex.R;
import com.TalviVex.MalayalamtoTalvivex.online.details.ResultDetailsActivity;
import com.TalviVex.MalayalamtoTalvivex.online.result.adapters.ResultAdapter;
import com.TalviVex.MalayalamtoTalvivex.online.result.modal.ResultData;
import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ResultActivity extends AppCompatActivity {

    /**
     * ResultDetailsActivity reads the same key as the literal "data".
     */
    public static final String INTENT_EXTRA = "data";
    private static final String TAG = ResultActivity.class.getSimpleName();
    private LottieAnimationView progressBar;
    private String queryWord;
    /**
     * Holds the final ordered list. sortList appends to it and it is never cleared.
     */
    private List<ResultData> resultDataList = new ArrayList<>();
    Context context ;
    private FloatingActionButton fabSearch;
    ResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        context = this;
        progressBar = findViewById(R.id.progressbar);

        // The method reference is the adapter's click listener, so a tap on a row goes to
        // sendToResultDetailsActivity.
        adapter =new ResultAdapter(new ResultData.DiffUtil(),this::sendToResultDetailsActivity);
        ((RecyclerView) findViewById(R.id.rcv_online)).setAdapter(adapter);
        fabSearch = findViewById(R.id.fab_search_online);
        // The search button only closes this screen.
        fabSearch.setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.back).setOnClickListener(view->{
            finish();
        });
        setResultDataSet();
    }

    /**
     * Only the entry's word is sent, so the details screen runs its own exact-match request for
     * it.
     */
    private void sendToResultDetailsActivity(ResultData resultData) {
        Log.d(TAG, "sendToResultActivity: "+resultData.getQueryWord());
        Intent resultdetailsIntent = new Intent(context, ResultDetailsActivity.class);
        resultdetailsIntent.putExtra(INTENT_EXTRA, resultData.getQueryWord());
        startActivity(resultdetailsIntent);
    }

    private void setResultDataSet() {
        progressBar.setVisibility(View.VISIBLE);
        // Kept in a field because sortList compares each headword against it.
        queryWord = getIntent().getStringExtra(INTENT_EXTRA);
        if (queryWord==null||queryWord.isEmpty()) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(queryWord);
        // Uses matchtype=default and no searchhws parameter, unlike the exact request on the
        // details screen, so more entries can come back.
        String url = System.getProperty("dictionary.server", "https://dsal.uchicago.edu") + "/cgi-bin/app/gundert_query.py?qs="+Uri.encode(queryWord)+"&matchtype=default";
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    Document doc = Jsoup.parse(response);
                    Elements resultElement = doc.getElementsByClass("hw_result");
                    // Fills resultDataList before it is submitted below.
                    sortList(resultElement);


                    progressBar.setVisibility(View.GONE);
                    adapter.submitList(resultDataList);
                    // The queue served this one request; stopping it ends its dispatcher threads.
                    queue.stop();
                },
                error -> {
                    queue.stop();
                    progressBar.setVisibility(View.GONE);
                    Log.e(TAG, "setResultDataSet: ",error );
                    Toast.makeText(context, "no internet", Toast.LENGTH_LONG).show();
                    finish();
                }
        );
        queue.add(getRequest);
    }

    // Exact matches first, then entries containing the query, then the rest
    private void sortList(Elements resultElement) {
        // Contains plus equal length means the strings are equal, and the match is case-sensitive.
        // With query "kal", "kal" is exact, "kalam" contains it and "mal" is other. Each group
        // keeps the server's order.
        List<ResultData> matchedWordList = new ArrayList<>();
        List<ResultData> phraseWordList = new ArrayList<>();
        List<ResultData> otherWordList = new ArrayList<>();
        for (Element singleResult :
                resultElement) {
            ResultData resultData = getResultData(singleResult);

            if (resultData.getQueryWord().contains(queryWord) && resultData.getQueryWord().length() == queryWord.length())
                {
                matchedWordList.add(resultData);
            }else if (resultData.getQueryWord().contains(queryWord))
                phraseWordList.add(resultData);
            else otherWordList.add(resultData);

        }
        resultDataList.addAll(matchedWordList);
        resultDataList.addAll(phraseWordList);
        resultDataList.addAll(otherWordList);
        // Runs after all three groups are joined, so the numbers follow the new order.
        reNumbering();



    }

    /**
     * For each entry, cuts the stored HTML up to the first ")" and puts a bold running number in
     * front. For example, "<p> 5) foo" becomes "<b>1)</b> foo". If there is no ")", indexOf
     * returns -1 and substring(0) keeps the whole string.
     */
    private void reNumbering() {
        int i =1;
        for (ResultData resultData :
                resultDataList) {
            String textData = resultData.getRawHtml();
            Log.d(TAG, "setTextData: "+textData.indexOf(")"));
            textData = textData.substring(textData.indexOf(")")+1);
            Log.d(TAG, "setTextData: "+textData);
            resultData.setTextData("<b>"+i+")</b>" + textData);
            i++;
        }
    }

    /**
     * The entry's inner HTML becomes its text, and the combined text of its links becomes its
     * word.
     */
    private ResultData getResultData(Element singleResult) {
        ResultData resultData = new ResultData();
        resultData.setTextData(singleResult.html());
        resultData.setQueryWord(singleResult.select("a").text());
        return resultData;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

    private String getNewLinedData(String rawData) {
        return rawData;
    }
}
