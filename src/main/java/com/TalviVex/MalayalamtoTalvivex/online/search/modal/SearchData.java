package com.TalviVex.MalayalamtoTalvivex.online.search.modal;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

/**
 * One word: a suggestion from the autocomplete endpoint or a saved recent word. Gson reads and
 * writes it by its field name.
 */
public class SearchData {
    public String value;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchData that = (SearchData) o;
        return Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    public static class DiffUtils extends DiffUtil.ItemCallback<SearchData> {
        @Override
        public boolean areItemsTheSame(@NonNull SearchData oldItem, @NonNull SearchData newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull SearchData oldItem, @NonNull SearchData newItem) {
            return oldItem.equals(newItem);
        }
    }
}
