/*
 * Shows effect category names in a RecyclerView, highlighting one chosen row with a 1-based clip
 * number, and keeps a map of server video files per category up to date. The constructor registers
 * a receiver that, on each usefilter broadcast, rereads the server videos of every category into
 * the map passed in, on the thread of the given Handler. The caller shares that map and sees these
 * changes, and must call unRegisterReceiver once the adapter is no longer used.
 */
package com.jaldavio.latestpiceffect.videffect.animation.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldavio.latestpiceffect.videffect.animation.R;
import com.jaldavio.latestpiceffect.videffect.animation.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * One row per effect category; the chosen row is highlighted with its clip number.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.Holder> {
    private static final String ACTION_USE_FILTER = "com.jaldavio.latestpiceffect.videffect.animation.usefilter";

    private final Context context;
    private final String[] categories;
    private final HashMap<String, File[]> serverVideos;
    private final BroadcastReceiver receiver;
    /**
     * -1 means no row is highlighted until updateEntry is called.
     */
    private int selected = -1;
    private int entry;

    public CategoriesAdapter(Context context, String[] categories, HashMap<String, File[]> serverVideos, Handler handler) {
        this.context = context;
        this.categories = categories;
        this.serverVideos = serverVideos;
        // A usefilter broadcast means new server videos may exist: reload them for every category.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                for (String category : CategoriesAdapter.this.categories) {
                    CategoriesAdapter.this.serverVideos.put(category, FileUtils.getServerVideos(category));
                }
            }
        };
        // The handler picks the thread onReceive runs on; with a null handler it runs on the main
        // thread.
        context.registerReceiver(receiver, new IntentFilter(ACTION_USE_FILTER), null, handler);
    }

    /**
     * Marks the row at position as chosen, showing entry + 1 as its clip number.
     */
    public void updateEntry(int entry, int position) {
        this.entry = entry;
        this.selected = position;
        // The whole list is rebound because both the old and the new chosen rows change.
        notifyDataSetChanged();
    }

    public void unRegisterReceiver() {
        // Undoes the constructor's registration; a second call throws IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(categories[position]);
        if (position == selected) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.category_selected));
            // The clip number is shown 1-based: entry 0 shows "1".
            holder.entry.setText(String.valueOf(entry + 1));
            holder.entry.setVisibility(View.VISIBLE);
        } else {
            // Both branches set background and visibility because a recycled holder keeps the look
            // of the last row it showed.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.entry.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView entry;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtCategory);
            entry = itemView.findViewById(R.id.txtEntry);
        }
    }
}
