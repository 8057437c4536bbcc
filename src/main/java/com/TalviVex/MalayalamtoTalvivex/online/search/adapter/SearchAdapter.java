/*
 * Shows SearchData rows through ListAdapter, which diffs each submitted list against the previous
 * one with the ItemCallback it is given. Each row is an online_list_element whose resultDataText
 * shows the item's value. The listener is held once by the adapter and passed to the holder on
 * every bind, so a click always reports the item the row currently shows.
 */
package com.TalviVex.MalayalamtoTalvivex.online.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.TalviVex.MalayalamtoTalvivex.R;
import com.TalviVex.MalayalamtoTalvivex.online.search.modal.SearchData;

/**
 * Rows of words on the search screen, suggestions or recent words; a tap hands the row's word to
 * the listener.
 */
public class SearchAdapter extends ListAdapter<SearchData, SearchAdapter.SearchViewHolder> {
    private final OnClickListener clickListener;

    public SearchAdapter(DiffUtil.ItemCallback<SearchData> diffCallback, OnClickListener clickListener) {
        super(diffCallback);
        this.clickListener = clickListener;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_list_element, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // getItem reads from the list last submitted through submitList, not from a copy kept
        // here.
        holder.onBind(getItem(position), clickListener);
    }

    public interface OnClickListener {
        void onClick(SearchData item);
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView valueText;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            // The text view is looked up once per holder and reused each time the holder is
            // rebound.
            valueText = itemView.findViewById(R.id.resultDataText);
        }

        public void onBind(SearchData item, OnClickListener clickListener) {
            valueText.setText(item.value);
            // The listener is replaced on each bind, so a recycled row never reports the item it
            // showed before.
            itemView.setOnClickListener(v -> clickListener.onClick(item));
        }
    }
}
