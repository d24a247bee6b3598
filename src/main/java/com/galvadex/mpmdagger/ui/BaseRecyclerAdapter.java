package com.galvadex.mpmdagger.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of models. Every row inflates the same layout; subclasses make
 * the holder in create and fill it in bind. The list methods do not notify, callers do.
 */
public abstract class BaseRecyclerAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Context context;
    private final int layoutId;
    private final List<M> items;

    public BaseRecyclerAdapter(Context context, int layoutId) {
        this(context, layoutId, new ArrayList<M>());
    }

    public BaseRecyclerAdapter(Context context, int layoutId, List<M> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = data;
    }

    public abstract VH create(View view);

    public abstract void bind(VH holder, M model);

    public Context getContext() {
        return context;
    }

    public void addFirstItem(M item) {
        items.add(0, item);
    }

    public void addAll(List<M> data) {
        items.addAll(data);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return create(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bind(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
