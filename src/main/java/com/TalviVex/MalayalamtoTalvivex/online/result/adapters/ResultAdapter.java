/*
 * Shows a list of ResultData entries in a RecyclerView, one TextView row per item inflated from
 * online_list_element. ListAdapter keeps the current list and uses the supplied diff callback to
 * work out row changes when a new list is submitted. Each bound row sends taps to the one listener
 * given at construction, passing that row's ResultData.
 */
package com.TalviVex.MalayalamtoTalvivex.online.result.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.TalviVex.MalayalamtoTalvivex.R;
import com.TalviVex.MalayalamtoTalvivex.online.result.modal.ResultData;

public class ResultAdapter extends ListAdapter<ResultData, ResultAdapter.OnlineDataViewHolder> {
    private final OnClickListener clickListener;

    public ResultAdapter(DiffUtil.ItemCallback<ResultData> diffCallback, OnClickListener clickListener) {
        super(diffCallback);
        this.clickListener = clickListener;
    }

    @Override
    public OnlineDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_list_element, parent, false);
        return new OnlineDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnlineDataViewHolder holder, int position) {
        // getItem reads from the list most recently submitted to the ListAdapter.
        holder.onBind(getItem(position), clickListener);
    }

    public interface OnClickListener {
        void onClick(ResultData resultData);
    }

    static class OnlineDataViewHolder extends RecyclerView.ViewHolder{
        TextView resultDataText ;
        public OnlineDataViewHolder(@NonNull View itemView) {
            super(itemView);
            // The view is looked up once per holder and reused across binds.
            resultDataText = itemView.findViewById(R.id.resultDataText);
        }
        public void onBind(ResultData resultDatum,OnClickListener clickListener){
            resultDataText.setText(resultDatum.getTextData());
            // The click handler is replaced on every bind, so a recycled row reports its current
            // item rather than an earlier one.
            itemView.setOnClickListener(v -> clickListener.onClick(resultDatum));
        }
    }
}
