/*
 * Holds one result entry as rewritten HTML plus a query word, and renders that HTML as styled text
 * for display. setTextData rewrites the markup before storing it. getTextData parses the stored
 * text with the platform Html parser, while getRawHtml returns it unparsed. equals and hashCode
 * compare both fields, and the nested callback uses that equality for both RecyclerView diff
 * checks.
 */
package com.TalviVex.MalayalamtoTalvivex.online.details.modal;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;

import java.util.Objects;

public class ResultDetailsData {
    private static final String TAG = "ResultDetailsData";
    private String textData;
    private String queryWord;
    public ResultDetailsData() {}
    public Spanned getTextData() {

        // API 24 (N) and later need a flags argument; older versions only offer the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(textData, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(textData);
        }
    }


    public void setTextData(String textData) {
        // The replacements run in order on the whole string, so every "1)" anywhere is dropped,
        // not just a leading one. For example, "<blockquote>1)x<nmb>2</nmb>" becomes
        // "<p>x<nmb><b>2</b></nmb>".
        textData = textData.replace("<blockquote>","<p>").replace("<span","<br><span").replace("1)","").replace("<nmb>","<nmb><b>").replace("</nmb>","</b></nmb>");

        this.textData = textData;

    }

    public String getQueryWord() {
        return queryWord;
    }

    /**
     * Keeps only the text before " p.", so "word p. 12" becomes "word". Text without " p." is kept
     * whole.
     */
    public void setQueryWord(String withExtra) {
        this.queryWord = withExtra.contains(" p.") ? withExtra.substring(0, withExtra.indexOf(" p.")) : withExtra;
    }

    public String getRawHtml() {
        return textData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ResultDetailsData that = (ResultDetailsData) o;
        // Both fields must be set before comparing, because equals is called on them directly.
        return textData.equals(that.textData) && queryWord.equals(that.queryWord);
    }

    @Override
    public int hashCode() {
        return Objects.hash(textData, queryWord);
    }

    public static class DiffUtil extends androidx.recyclerview.widget.DiffUtil.ItemCallback<ResultDetailsData> {

        @Override
        public boolean areItemsTheSame(@NonNull ResultDetailsData oldItem, @NonNull ResultDetailsData newItem) {
            // Identity here is full equality, so an entry whose text changes counts as a different
            // item (removed and inserted) rather than an updated one.
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ResultDetailsData oldItem, @NonNull ResultDetailsData newItem) {
            return oldItem.equals(newItem);
        }
    }
}
