/*
 * Lists saved videos in a vertical RecyclerView. They are reloaded from AppUtils.getVideoInFolder
 * on every onResume, and a no-data label shows when the list is empty. The activity is the
 * adapter's click listener: share sends the file through a FileProvider Uri, and delete removes
 * the file and its list entry. Scrolling resets the adapter's play index to -1. When connected at
 * creation, a banner loads with a fallback chain: Facebook first, AdMob if that errors, then
 * StartApp.
 */
package com.jaldavio.latestpiceffect.videffect.animation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldavio.latestpiceffect.videffect.animation.Ads.receiver.ConnectivityChangeReceiver;
import com.jaldavio.latestpiceffect.videffect.animation.AdsManager.AdsManager;
import com.jaldavio.latestpiceffect.videffect.animation.adapters.VideoAdapter;
import com.jaldavio.latestpiceffect.videffect.animation.model.Video;
import com.jaldavio.latestpiceffect.videffect.animation.utils.AppUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.util.ArrayList;

public class MyCreation extends BaseActivity implements VideoAdapter.onItemVideoClickListener {
    RecyclerView rcvVideo;
    VideoAdapter videoAdapter;
    ArrayList<Video> videos;
    TextView no_data;

    RelativeLayout banner;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_creation);

        // Starts empty; onResume, which always follows onCreate, fills it.
        videos = new ArrayList<>();

        no_data = findViewById(R.id.no_data);
        rcvVideo = findViewById(R.id.rcvVideo);

        banner = findViewById(R.id.banner);
        rcvVideo.setLayoutManager(new LinearLayoutManager(this));
        videoAdapter = new VideoAdapter(this, videos, this);
        rcvVideo.setAdapter(videoAdapter);
        // Any scroll, even by one pixel, clears the play index unless it is already -1.
        rcvVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (videoAdapter.getPlay() != -1) {
                    try {
                        videoAdapter.setPlay(-1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The banner is requested only if connected at creation; a later reconnect loads none
        // here.
        if(ConnectivityChangeReceiver.isConnected()){
            LoadBannerAds(true, false);
        }

    }

    /**
     * The flags pick the network: showFb true means Facebook, then showAdmob true means AdMob, and
     * both false means StartApp. Each failure callback calls again with the next step.
     */
    private void LoadBannerAds(boolean showFb, boolean showAdmob) {
        if (showFb) {
            banner.addView(AdsManager.setFbBanner(this, new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    LoadBannerAds(false, true);
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            }));
        }

        else if (showAdmob) {
            banner.addView(AdsManager.setAdmobBanner(this, new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // StartApp is the last step and is added with no failure callback, so the
                    // chain ends there.
                    LoadBannerAds(false,false);
                }
            }));
        }
        else {
            banner.addView(AdsManager.setStartAppBanner(this));
        }
    }

    public void backClick(View view) {
        onBackPressed();
    }

    @Override
    public void onItemShareClick(String path, int pos) {
        shareFileVideo(path);
    }

    @Override
    public void onItemDeleteClick(String path, int pos) {
        AppUtils.deleteFile(this, path);
        // Removes the first element equal to the one at pos, so pos must be a valid index into
        // videos.
        videos.remove(videos.get(pos));
        videoAdapter.setVideos(videos);
    }
    /**
     * The file must lie under a path configured for the FileProvider authority APPLICATION_ID plus
     * ".fileprovider", or getUriForFile throws IllegalArgumentException. The read-permission flag
     * lets the receiving app open the Uri.
     */
    public void shareFileVideo(String f) {
        String shareBody = "Create Beautiful video with \n" + getResources().getString(R.string.app_name) + "\nPlease Install I Recomend this App\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", new File(f)));
        startActivity(Intent.createChooser(intent, "Share Image"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter takes the result; no_data shows only when it is empty.
        videos = AppUtils.getVideoInFolder(this);
        videoAdapter.setVideos(videos);
        if (videos.size() != 0) {
            no_data.setVisibility(View.GONE);
        } else {
            no_data.setVisibility(View.VISIBLE);
        }
    }

}
