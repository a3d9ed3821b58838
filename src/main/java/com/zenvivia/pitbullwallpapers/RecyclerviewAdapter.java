/*
 * Binds each Model's URL to one grid cell, loading it with Picasso, and opens WallpaperView on a
 * tap. The list is held by reference, so MainActivity's shuffled order is the display order.
 */
package com.zenvivia.pitbullwallpapers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ImageViewHolder> {

    private Context context;
    private List<Model> list;

    public RecyclerviewAdapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_layout
                , parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {

        // Picasso fetches asynchronously and cancels a pending load when the holder's ImageView is
        // reused for another position.
        Picasso.get().load(list.get(position).getImages()).into(holder.imageView);

        holder.imageView.setOnClickListener(v -> {

            // Counts the tap before opening the wallpaper; MainActivity.onResume reads the count
            // when the user returns and shows an ad at 5.
            MainActivity.counter++;
            Intent intent = new Intent(context, WallpaperView.class);
            // IMG_KEY is the key WallpaperView reads the URL from, so the two strings must stay
            // identical.
            intent.putExtra("IMG_KEY", list.get(position).getImages());
            context.startActivity(intent);

        });

    }

    @Override
    public int getItemCount() {

        return list.size();

    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolder(View itemView) {

            super(itemView);
            // Looked up once per holder and reused on every bind.
            imageView = itemView.findViewById(R.id.imgView);

        }
    }


}
