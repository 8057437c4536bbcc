/*
 * Holds one dictionary result: an HTML body, whose blockquote tags become paragraph tags when set,
 * and the query word cut before any " p.". getTextData parses the stored HTML into a Spanned on
 * every call, while getRawHtml returns the stored string unchanged. Equality over both fields
 * drives the nested DiffUtil callback that list adapters use to compare items.
 */
package com.TalviVex.MalayalamtoTalvivex.online.result.modal;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;

import java.util.Objects;

public class ResultData {
    private final static String TAG = "ResultData";

    private String textData, queryWord;

    /**
     * On API 24 (N) and later the compact mode is passed; older releases use the one-argument
     * fromHtml.
     */
    public Spanned getTextData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(this.textData, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(this.textData);
        }
    }

    public void setTextData(String textData) {
        // Plain substring replacement, so "<blockquote>" becomes "<p>" and "</blockquote>" becomes
        // "</p>".
        this.textData = textData.replace("blockquote", "p");
    }

    public String getQueryWord() {
        return queryWord;
    }

    public void setQueryWord(String queryWord) {
        // Keeps only the text before the first " p.", e.g. "word p. 12" becomes "word"; input
        // without " p." is kept whole.
        if (queryWord.contains(" p.")) queryWord = queryWord.substring(0, queryWord.indexOf(" p."));
        this.queryWord = queryWord;
    }

    public String getRawHtml() {
        return textData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ResultData that = (ResultData) o;
        // Both fields must be set before comparing.
        return textData.equals(that.textData) && queryWord.equals(that.queryWord);
    }

    @Override
    public int hashCode() {
        return Objects.hash(textData, queryWord);
    }

    public static class DiffUtil extends androidx.recyclerview.widget.DiffUtil.ItemCallback<ResultData> {
        @Override
        public boolean areItemsTheSame(@NonNull ResultData oldItem, @NonNull ResultData newItem) {
            // Identity and content are both judged by full equality, so any change to either field
            // counts as a different item.
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ResultData oldItem, @NonNull ResultData newItem) {
            return oldItem.equals(newItem);
        }
    }
}
