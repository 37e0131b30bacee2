/*
 * Lists saved videos by file name and plays at most one of them inline, the row whose position
 * equals play. Tapping a row sets play to it and rebinds the whole list, which stops every other
 * row's VideoView and starts the tapped one. Share and delete taps only report the path and
 * position to the listener, which has to change the list and call setVideos itself. The list is
 * used as given, so changes made to it elsewhere show only after a notify or setVideos.
 */
package com.jaldavio.latestpiceffect.videffect.animation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldavio.latestpiceffect.videffect.animation.R;
import com.jaldavio.latestpiceffect.videffect.animation.model.Video;

import java.io.File;
import java.util.ArrayList;

/**
 * Saved videos with share and delete buttons; a tap on a row plays it inline in that row.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {

    public interface onItemVideoClickListener {
        void onItemShareClick(String path, int pos);

        void onItemDeleteClick(String path, int pos);
    }

    private final Context context;
    private ArrayList<Video> videos;
    private final onItemVideoClickListener listener;
    // The row that plays, -1 for none.
    private int play = -1;

    public VideoAdapter(Context context, ArrayList<Video> videos, onItemVideoClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        // A value that matches no row, such as -1, stops all playback on the next bind.
        this.play = play;
        notifyDataSetChanged();
    }

    /**
     * Shows the list; nothing plays afterwards.
     */
    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
        // Resets play so an old index cannot point at a different video in the new list.
        this.play = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        String path = videos.get(position).getPath();
        holder.name.setText(new File(path).getName());
        // Playback starts again from the beginning whenever this row is rebound, for example after
        // any setPlay call.
        if (position == play) {
            holder.video.setVisibility(View.VISIBLE);
            holder.video.setVideoPath(path);
            holder.video.start();
        } else {
            // A recycled holder may still be playing another row's video, so every row that is not
            // playing stops it.
            holder.video.stopPlayback();
            // INVISIBLE keeps the row's height, so starting playback changes no row's layout.
            holder.video.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, so it stays right
                // after items move.
                setPlay(holder.getAdapterPosition());
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // The same live lookup; the listener gets the path and the position the row had at
                // the tap.
                listener.onItemShareClick(videos.get(pos).getPath(), pos);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                listener.onItemDeleteClick(videos.get(pos).getPath(), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final VideoView video;
        final View share;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            video = itemView.findViewById(R.id.videoView);
            share = itemView.findViewById(R.id.btnShare);
            delete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
