/*
 * Keeps an image either as a plain Bitmap or as a NinePatch built from that bitmap and the chunk
 * bytes, and draws it into a width by height area using one of fourteen placement codes. setBitmap
 * reads padding and chunks, so both must be assigned before it is called; it crops the bitmap,
 * picks the drawable kind and records the size. draw2 computes the target in the shared static
 * mTmpRect and applies an optional color filter through the shared static paint. It reuses
 * scaledCache for scaled or cropped bitmaps across calls while the target stays the same.
 */
package com.e1c.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import java.nio.ByteBuffer;

public final class ScalableImage {
 	/**
 	 * Either a Bitmap when isBitmap is true or a NinePatch otherwise; null when no bitmap is set
 	 * or the padding leaves no pixels.
 	 */
 	public Object drawable;
  /**
   * Crop rectangle in bitmap pixels used by setBitmap; null, or exactly the full bitmap bounds,
   * means no crop.
   */
  public Rect padding;
  /**
   * Chunk bytes for the NinePatch; setBitmap calls array() on it, so the buffer must be backed by
   * an accessible array.
   */
  public ByteBuffer chunks;
  public boolean isBitmap;
  /**
   * Size of the bitmap after cropping; draw2 places the image by these values.
   */
  public int bitmapWidth, bitmapHeight;
  /**
   * Last scaled or cropped copy drawn by draw2, kept while the target size and crop offset stay
   * the same; setBitmap drops it.
   */
  public Bitmap scaledCache;
  // Where in the bitmap a cropped scaledCache starts.
  public int cacheX, cacheY;

  /**
   * Shared by every instance and overwritten on each draw2 call, so its contents mean nothing
   * outside a single call.
   */
  public static final Rect mTmpRect = new Rect();
  /**
   * Shared by every instance; draw2 replaces its color filter and bitmap filtering on each
   * filtered call.
   */
  public static final Paint paint = new Paint();

  static {
		paint.setDither(false); 
    paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.FILL);
  }
  
  public final void setBitmap(Bitmap bmp)
  {
    // Any cached copy belongs to the previous bitmap, so it is dropped first, even when bmp is
    // null.
    scaledCache = null;
    
    if (bmp != null) {
      // Cropping happens only when padding exists and differs from the full bounds 0, 0, width,
      // height.
      if (padding != null && (padding.left != 0 || 
                              padding.top != 0 || 
                              padding.right != bmp.getWidth() ||
                              padding.bottom != bmp.getHeight())) {
        
        // The crop is clamped to the bitmap: a 100x80 bitmap with padding 10, 5, 120, 70 gives xe
        // 100, ye 70, xb 10, yb 5, so a 90x65 region is copied.
        int xe = Math.min(padding.right, bmp.getWidth());
        int ye = Math.min(padding.bottom, bmp.getHeight());
        int xb = Math.min(Math.max(0, padding.left), xe);
        int yb = Math.min(Math.max(0, padding.top), ye);
        int w = xe - xb;
        int h = ye - yb;
        // An inverted padding or one outside the bitmap leaves no pixels; drawable is cleared and
        // bitmapWidth and bitmapHeight keep their old values.
        if (w <= 0 || h <= 0) { 
          drawable = null; 
          return; 
        }
        
        bmp = Bitmap.createBitmap(bmp, xb, yb, w, h);
      }
      
      // With chunk data the image becomes a NinePatch; isBitmap tells draw2 which cast and drawing
      // path to use.
      if (chunks != null) {
        drawable = new NinePatch(bmp, chunks.array(), null);
        isBitmap = false;
      }
      else {
        drawable = bmp;
        isBitmap = true;
      }
    
      // Taken from the cropped bitmap, so draw2 positions the image by its visible size; a null
      // bmp leaves these unchanged.
      bitmapWidth = bmp.getWidth();
      bitmapHeight = bmp.getHeight();
    }
    else {
      drawable = null;
    }
  }

  /**
   * Draws into the area from 0 to width and 0 to height, shifted by dy on both axes, and returns
   * at once when there is no drawable or the area is empty.
   */
  public final void draw2(Canvas canvas, int width, int height, int stretch, PorterDuffColorFilter filter, int dy)
	{   
		if (drawable == null || width <= 0 || height <= 0)
			return;
		
    double d_width = width;
    double d_height = height;
		
    int bmp_width = bitmapWidth,
        bmp_height = bitmapHeight;  
    
    Rect rect;
    
    rect = mTmpRect;
  
    switch(stretch) {
      case 0:	//STRETCH
          rect.set(0, 0, width, height);
        break;
      case 1:	//PROPORTIONALLY
          // Fit inside: the smaller ratio keeps the whole image visible. A 200x100 area and a
          // 50x50 bitmap give rel_d 2 and a 100x100 image from left 50 to right 150.
          double rel_d = Math.min((double)d_width / bmp_width, 
                                  (double)d_height / bmp_height);
          double d_s_width = bmp_width * rel_d; 
          double d_s_height = bmp_height * rel_d;
        
          rect.left = (int) Math.round((d_width - d_s_width) / 2.0);
          rect.top = (int) Math.round((d_height - d_s_height) / 2.0);
          rect.right = (int) Math.round((d_width + d_s_width) / 2.0);
          rect.bottom = (int) Math.round((d_height + d_s_height) / 2.0);
        break;
      case 2:	//TARGET
          // Fill: the larger ratio covers the area and overflows one axis. A 200x100 area and a
          // 50x50 bitmap give rel_d 4 and a rect of 0, -50, 200, 150.
          rel_d = Math.max((double)d_width / bmp_width, 
              (double)d_height / bmp_height);  
          d_s_width = bmp_width * rel_d; 
          d_s_height = bmp_height * rel_d;
          
          rect.left = (int) Math.round((d_width - d_s_width) / 2.0);
          rect.top = (int) Math.round((d_height - d_s_height) / 2.0);
          rect.right = (int) Math.round((d_width + d_s_width) / 2.0);
          rect.bottom = (int) Math.round((d_height + d_s_height) / 2.0);
        break;
      case 3:	//CENTER
          // Natural size, centred; left or top goes negative when the bitmap is larger than the
          // area.
          rect.left = (int) Math.round((d_width - bmp_width) / 2.0);
          rect.top = (int) Math.round((d_height - bmp_height) / 2.0);
          rect.right = rect.left + bmp_width;
          rect.bottom = rect.top + bmp_height;
        break;
      case 4:	//CENTERTOP
          rect.left = (int) Math.round((d_width - bmp_width) / 2.0);
          rect.top = 0;
          rect.right = rect.left + bmp_width;
          rect.bottom = rect.top + bmp_height;
        break;
      case 5:	//CENTERBOTTOM
          rect.left = (int) Math.round((d_width - bmp_width) / 2.0);
          rect.top = height - bmp_height;
          rect.right = rect.left + bmp_width;
          rect.bottom = rect.top + bmp_height;
        break;
      case 6:	//MIDDLELEFT
          rect.left = 0;
          rect.top = (int) Math.round((d_height - bmp_height) / 2.0);
          rect.right = rect.left + bmp_width;
          rect.bottom = rect.top + bmp_height;
        break;
      case 7:	//MIDDLERIGHT
          rect.left = width - bmp_width;
          rect.top = (int) Math.round((d_height - bmp_height) / 2.0);
          rect.right = width;
          rect.bottom = rect.top + bmp_height;
        break;
      case 8:	//TOPLEFT
          rect.set(0, 0, bmp_width, bmp_height);
        break;
      case 9:	//TOPRIGHT
          rect.set(width - bmp_width, 0, width, bmp_height);
        break;
      case 10:	//BOTTOMLEFT
          rect.set(0, height - bmp_height, bmp_width, height);
        break;
      case 11:	//BOTTOMRIGHT
          rect.set(width - bmp_width, height - bmp_height, width, height);
        break;
      // Tiling needs no single rect here; a rect is set for each tile below.
      case 12: //TILE
        break;
      case 13: //SCALE
          // Same scale and horizontal centring as TARGET, but pinned to the bottom: a 200x100 area
          // and a 50x50 bitmap give rel_d 4, top -100 and bottom 100, so only the top overflows.
          rel_d = Math.max((double)d_width / bmp_width, 
                           (double)d_height / bmp_height);  
          d_s_width = bmp_width * rel_d; 
          d_s_height = bmp_height * rel_d;
          
          rect.left = (int) Math.round((d_width - d_s_width) / 2.0);
          rect.right = (int) Math.round((d_width + d_s_width) / 2.0);

          rect.bottom = height;
          rect.top = (int) Math.round(d_height - bmp_height * rel_d);

        break;
    }
    
    Paint f_paint = null;
	  
    // paint is used only when a filter is given. Without one, bitmaps draw with a null paint. A
    // NinePatch keeps the paint passed to setPaint for later draws, so no filter clears it.
    if (filter != null) {
      paint.setColorFilter(filter);
      if (isBitmap)
        paint.setFilterBitmap(true);
      else {
        paint.setFilterBitmap(false);
        ((NinePatch)drawable).setPaint(paint);
      }
      
      f_paint = paint;
    }
    else if (!isBitmap)
      ((NinePatch)drawable).setPaint(null);

    // Tiles step by the bitmap size from dy until they pass the area's extent plus dy, so the last
    // row and column can reach past the area.
    if (stretch == 12) { //TILE
      int t_ymax = (int)d_height + dy;
      for (int t_y = dy; t_y < t_ymax; t_y += bmp_height) {
        int t_xmax = (int)d_width + dy;
        for (int t_x = dy; t_x < t_xmax; t_x += bmp_width) {
          if (isBitmap) {
            canvas.drawBitmap((Bitmap)drawable, t_x, t_y, f_paint);
          }
          else {
            rect.set(t_x, t_y, t_x + bmp_width, t_y + bmp_height);
            ((NinePatch)drawable).draw(canvas, rect);
          }
        }
      }
    }
    else {
      // A rect with zero or negative width or height draws nothing.
      if (rect.isEmpty())
        return;

      rect.offset(dy, dy);
      
      if (isBitmap) {
        int r_width = rect.width(), r_height = rect.height();
  
        // When the target size differs from the bitmap, a resampled copy of exactly r_width by
        // r_height is made once and reused while that size holds.
        if (bitmapWidth != r_width || bitmapHeight != r_height) {
          if (scaledCache != null) { //изменились размеры (ранее определили, что сдвиг отсутствует)
            if (scaledCache.getWidth() != r_width ||
              scaledCache.getHeight() != r_height) {

              scaledCache = null;
            }
          }
          
          // If making the copy throws, the trace is printed and nothing is drawn; scaledCache
          // stays null, so the next call tries again.
          try {
            if (scaledCache == null) {
              scaledCache = Bitmap.createScaledBitmap((Bitmap)drawable, r_width, r_height, true);
            }
            
            canvas.drawBitmap(scaledCache, rect.left, rect.top, f_paint);
         }
         catch (Exception e) {
            e.printStackTrace();
          }       
        }
        else if (r_width > width && r_height > height) {
          //рисовать с сдвигом и обрезанием
          
          int r_left = Math.max(rect.left, 0), r_top = Math.max(rect.top, 0);
              
          if (scaledCache != null) { //изменились размеры (ранее определили, что сдвиг присутствует)
            if (scaledCache.getWidth() != width - r_left ||
              scaledCache.getHeight() != height - r_top ||
              cacheX != r_left - rect.left || cacheY != r_top - rect.top) {

              scaledCache = null;
            }
          }
          
          // The target has the bitmap's own size but is wider and taller than the area, so only
          // the part from the visible top-left corner to the area's right and bottom edges is
          // copied. For width 100 and rect.left -30 this gives r_left 0, cacheX 30 and a copy 100
          // pixels wide.
          try {
            if (scaledCache == null && width > r_left &&
                                       height > r_top) {
              scaledCache = Bitmap.createBitmap((Bitmap)drawable, 
                                                r_left - rect.left, r_top - rect.top,
                                                width - r_left, height - r_top);
              // The copy's start inside the bitmap is stored so that a later call with another
              // offset rebuilds it.
              cacheX = r_left - rect.left;
              cacheY = r_top - rect.top;
            }
            
            if (scaledCache != null)
              canvas.drawBitmap(scaledCache, r_left, r_top, f_paint);
          }
          catch (Exception e) {
            e.printStackTrace();
          }  
        }
        else
          canvas.drawBitmap((Bitmap)drawable, rect.left, rect.top, f_paint);
      }
      else {
        ((NinePatch)drawable).draw(canvas, rect);
      }
    }
  }

}
