/*
 * Supplies the drag-to-reorder page list. It works on a copy of the given items and gives each
 * tile a handle that starts a drag through touchHelper. On bind it finds or makes the page's image
 * file, draws it with a quality badge and numbers the tile. Stable ids from each item's mID keep a
 * tile tied to its page as items move.
 */
package com.e1c.mobile.recogn;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import ua.com.tracktor.qtee.R;

/**
 * Adapter of the page-order list's large tiles; it binds each item's thumbnail, quality badge and
 * 1-based number.
 */
public final class PageOrderAdapter
	extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public final ArrayList items;

	public final ArrayList initialItems;

	public final CaptureActivity activity;

	/**
	 * Set after construction; DragStartListener skips the drag while it is null.
	 */
	public ItemTouchHelper touchHelper;

	public PageOrderAdapter ( CaptureActivity activity, ArrayList initialItems ) {
		this.activity = activity;
		this.initialItems = initialItems;
		// A separate list, so reordering items leaves the order of initialItems as given.
		this.items = new ArrayList( initialItems );
		setHasStableIds( true );
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	@Override
	public long getItemId ( int position ) {
		return ( (Gallery.Item) this.items.get( position ) ).mID;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {
		View inflate = LayoutInflater.from( parent.getContext() ).inflate(
				R.layout.gallery_big_item,
				parent,
				false );
		BigItemHolder viewHolder = new BigItemHolder( inflate );
		View.OnTouchListener dragStartListener = new DragStartListener(
				this,
				viewHolder );
		viewHolder.dragHandle.setOnTouchListener( dragStartListener );
		return viewHolder;
	}

	@Override
	public void onBindViewHolder ( RecyclerView.ViewHolder holder, int position ) {
		Drawable drawable = null;
		BigItemHolder itemHolder = (BigItemHolder) holder;
		View overlayView = itemHolder.attentionIconView;

		Gallery.Item item = (Gallery.Item)this.items.get(position);

		Uri uri = null;
		String pathname = item.getResultPath();

		File findFile = new File( pathname );
		// The image at the result path is used if present. Otherwise the scanning result is
		// decoded to fit largeIconSize by extraLargeIconSize and saved there, so later binds find
		// the file. If neither works, the tile gets no image and no badge.
		if ( findFile.exists() ) {
			uri = Uri.parse( pathname );
		} else {
			String imageData = item.getScanningResult();
			if ( imageData != null ) {
				Bitmap bitmap = FileUtils.decodeSampledBitmap(
						GalleryAdapter.largeIconSize,
						GalleryAdapter.extraLargeIconSize,
						imageData );
				if ( FileUtils.saveBitmap( pathname, bitmap ) ) {
					uri = Uri.parse( pathname );
				}
			}
		}

		Drawable backgroundDrawable;
		if ( uri != null ) {

			BitmapDrawable thumbDrawable = new BitmapDrawable(
					this.activity.getResources(),
					uri.getPath() );
			thumbDrawable.setTargetDensity( thumbDrawable.getBitmap().getDensity() );

			if ( !item.cropped ) {
				float generalizedQuality = ( (Gallery.Item) this.items.get( position ) ).mGeneralizedQuality;
				// Reuses the badge's existing background, which must be a GradientDrawable; only
				// when there is none is a rounded rectangle with an 18 dp radius and a 2 dp black
				// border made.
				GradientDrawable overlayBackground = (GradientDrawable) overlayView.getBackground();
				if ( overlayBackground == null ) {
					overlayBackground = new GradientDrawable();
					overlayBackground.setShape( GradientDrawable.RECTANGLE );
					overlayBackground.setCornerRadius( Math.round(
							this.activity.getResources().getDisplayMetrics().density * 18 ) );
					overlayBackground.setStroke( Math.round(
							this.activity.getResources().getDisplayMetrics().density * 2 ),
							Color.BLACK );
				}

				drawable = overlayBackground;
				// Quality 7 and up is green, 4 up to 7 yellow, below 4 red; e.g. 5.5 gives yellow.
				overlayBackground.setColor( generalizedQuality >= 7.0f ? Color.GREEN
						: ( generalizedQuality >= 4.0f ? Color.YELLOW : Color.RED ) );
			}
			// A cropped item gets a null background here, which clears any badge left from the
			// holder's earlier item.
			backgroundDrawable = drawable;
			drawable = thumbDrawable;
		} else {
			backgroundDrawable = null;
		}
		itemHolder.thumbView.setImageDrawable( drawable );
		overlayView.setBackgroundDrawable( backgroundDrawable );
		// Two-digit numbers from 1: position 0 shows 01, position 11 shows 12.
		itemHolder.numberView.setText(
				String.format( Locale.US, "%02d", Integer.valueOf( position + 1 ) ) );
	}
}
