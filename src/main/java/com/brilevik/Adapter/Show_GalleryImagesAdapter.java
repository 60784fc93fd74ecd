/*
 * Shows gallery pictures in a grid-style list, loading each from its URL through AQuery, or
 * showing a local hand icon when the URL string is empty. Tapping a picture opens ZoomActivity
 * with that URL, but only when a network connection is available; otherwise a short toast asks the
 * user to check the network.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.brilevik.Model.GalleryImages;
import com.brilevik.R;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.ZoomActivity;

import java.util.ArrayList;

public class Show_GalleryImagesAdapter extends RecyclerView.Adapter<Show_GalleryImagesAdapter.ViewHolder> {

    private ArrayList<GalleryImages> ImagesList;
    private Context appContext;
    /**
     * A single AQuery instance, tied to the adapter's context, serves every row.
     */
    private AQuery aq;

    public Show_GalleryImagesAdapter(Context appContext,ArrayList<GalleryImages> ImagesList) {
        this.ImagesList = ImagesList;
        this.appContext = appContext;
        // Built once here instead of per bind, so rows share the same loader.
        aq = new AQuery(appContext);
    }

    @Override
    public Show_GalleryImagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gallery_images_show, parent, false);
        return new Show_GalleryImagesAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Show_GalleryImagesAdapter.ViewHolder holder, final int position) {

        final GalleryImages galleryImage = ImagesList.get(position);

        // An empty URL string means there is no remote image, so the placeholder resource is used
        // instead.
        if (galleryImage.getImages().length() > 0) {
            // The two true flags enable AQuery's memory and file caching. The 200 is the target
            // width for downsampling, and 0 means no fallback image resource.
            aq.id(holder.imvMain).image(galleryImage.getImages(), true, true, 200, 0);
        } else {
            holder.imvMain.setImageResource(R.mipmap.ic_small_hand);
        }

        holder.imvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check comes first, so offline taps only toast and never start
                // ZoomActivity.
                if (Utility.isNetworkAvailable(appContext)) {
                    // Rows showing the placeholder have no URL, so tapping them online does
                    // nothing.
                    if (galleryImage.getImages().length() > 0) {
                        Intent intent = new Intent(appContext, ZoomActivity.class);
                        intent.putExtra("URL", galleryImage.getImages());
                        appContext.startActivity(intent);
                    }
                } else {
                    Toast.makeText(appContext, R.string.check_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ImagesList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imvMain;

        public ViewHolder(View itemView) {
            super(itemView);
            imvMain = itemView.findViewById(R.id.imvMain);
        }
    }
}
