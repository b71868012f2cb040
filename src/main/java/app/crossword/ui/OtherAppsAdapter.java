/*
 * RecyclerView adapter listing other apps from CacheKeyFactory's parallel title and logo arrays.
 * onCreateViewHolder inflates a row, applies the cached typeface and wires one shared click
 * listener. onBindViewHolder fills the text and image for a position.
 */
package app.crossword.ui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_bg_krustoslovici.OtherAppsPage;
import com.solmevel.crossword_bg_krustoslovici.R;

import app.dialog.ActionClickListener;
import keys.CacheKeyFactory;
import app.font.FontCache;

public final class OtherAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ActionClickListener itemClickListener = new ActionClickListener(2, this);
    public final OtherAppsPage page;

    public OtherAppsAdapter(OtherAppsPage parent_page) {
        page = parent_page;
    }

    @Override
    public final int getItemCount() {
        // One row per app of the table.
        return CacheKeyFactory.titles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConstraintLayout view = ((AppViewHolder) holder).layout;
        TextView textView = view.findViewById(R.id.app_title);
        // Titles and logos share the position index, so logos needs at least as many entries as
        // titles.
        textView.setText(CacheKeyFactory.titles[position]);

        ImageView imageView = view.findViewById(R.id.app_logo);
        imageView.setImageResource(CacheKeyFactory.logos[position]);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ConstraintLayout layout = (ConstraintLayout)
                LayoutInflater.from(parent.getContext()).inflate(R.layout.other_apps_item, parent, false);

        TextView text = (TextView) layout.findViewById(R.id.app_title);
        // Both the title and download labels get the FontCache typeface once per created holder,
        // not on each bind.
        FontCache cache = FontCache.get(page);
        text.setTypeface((Typeface) cache.typeface);

        text = layout.findViewById(R.id.app_download);
        cache = FontCache.get(page);
        text.setTypeface((Typeface) cache.typeface);

        AppViewHolder holder = new AppViewHolder(layout);
        // The tag ties the row view to its holder, and every row uses the same itemClickListener
        // instance.
        holder.layout = layout;
        layout.setTag(holder);
        layout.setOnClickListener(itemClickListener);

        return holder;
    }
}
