/*
 * Lists vouchers in a RecyclerView, filling each row with the voucher's text and a barcode of its
 * code. Each barcode is drawn with ZXing on a new background thread when it is not already cached.
 * Drawn barcodes are kept in an LRU cache keyed by the padded code and sized in kilobytes to one
 * eighth of the maximum heap. The barcode ImageView's tag records which code the row currently
 * wants, so a bitmap that finishes after the row was rebound is dropped. The format comes from the
 * current site's settings, with CODE_39 as the fallback.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import mapping.BarcodeFormatKt;
import com.weldaza.fma.R;
import com.weldaza.fma.core.data.remote.model.GymSettings;
import com.weldaza.fma.model.PKVVoucher;
import com.weldaza.fma.util.ColorUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import credentials.CredentialsManager;

import java.text.DateFormat;
import java.util.List;

public class VoucherAdapter extends BaseRecyclerAdapter<PKVVoucher> {
	
	private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	/**
	 * Finished barcode bitmaps keyed by the padded code string; written only on the main thread,
	 * after the bitmap has been shown.
	 */
	private LruCache<String, Bitmap> bitmapCache;

	public VoucherAdapter(Context context, List<PKVVoucher> vouchers) {
		super(context, R.layout.view_voucher_item, android.R.id.text1, vouchers, null);

		// Cache budget in kilobytes: a 256 MB heap gives 262144 KB, so the cache may hold 32768 KB
		// of bitmaps.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 8;

		bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
			// Counts each entry by its pixel bytes in KB so it matches the budget's units, e.g. a
			// 600 by 200 ARGB_8888 bitmap is 480000 bytes, or 468 KB.
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getByteCount() / 1024;
			}
		};
	}
	
	@Override
	protected int getLayoutResId(int position) {
		return R.layout.view_phg_voucher_item;
	}

	@Override
	protected VoucherViewHolder createViewHolder(int position, View view) {
		return new VoucherViewHolder(view);
	}

	@Override
	protected CharSequence getEmptyText() {
		return null;
	}
	
	/**
	 * Shows a cached barcode at once or starts a worker thread to draw it; bindViewHolder shows
	 * the progress bar and hides the image before calling this.
	 */
	public void loadBarcode(PKVVoucher voucher, ImageView imageView, ProgressBar progressBar,
											final BarcodeFormat format) {
		final String code = padCode(voucher.getVoucherCode(), format);
		imageView.setTag(code);
		// Clears any barcode left from the row's previous voucher so it is not shown while the new
		// one is drawn.
		imageView.setImageDrawable(null);
		final Bitmap bitmap = bitmapCache.get(code);
		if (bitmap != null) {
			showBarcode(imageView, progressBar, bitmap);
		} else {
			new Thread(() -> generateBarcode(code, format, imageView, progressBar)).start();
		}
	}

	/**
	 * Left-pads EAN codes with zeros to their fixed length and keeps only the rightmost characters
	 * of longer codes. For EAN_8, "1234" becomes "000000001234", and substring(4) gives
	 * "00001234"; a 10-character code keeps its last 8 characters.
	 */
	private String padCode(String imageCode, final BarcodeFormat format) {
		switch (format) {
			case EAN_8: {
				int length = imageCode.length();
				String tmp = "00000000" + imageCode;
				tmp = tmp.substring(length);
				imageCode = tmp.substring(0, 8);
			}
			break;
			case EAN_13: {
				int length = imageCode.length();
				String tmp = "0000000000000" + imageCode;
				tmp = tmp.substring(length);
				imageCode = tmp.substring(0, 13);
				break;
			}
			default:
				// Other formats are not padded.
				break;
		}

		return imageCode;
	}

	/**
	 * Runs on the worker thread: encodes the code into a BitMatrix at 90% of the barcode dimension
	 * resources and copies it pixel by pixel into a black and white bitmap. If encoding fails, the
	 * error is printed, nothing is posted and the progress bar stays visible.
	 */
	private void generateBarcode(final String code, final BarcodeFormat format, final ImageView imageView, final ProgressBar progressBar) {
		Resources resources = getContext().getResources();
		final float SCALE_FACTOR = 0.9f;
		// For a barcode_height of 100 px this is (int) 90.0 = 90 px.
		final int BARCODE_HEIGHT = (int) (SCALE_FACTOR * resources.getDimension(R.dimen.barcode_height));
		final int BARCODE_WIDTH = (int) (SCALE_FACTOR * resources.getDimension(R.dimen.barcode_width));
		Writer writer = new MultiFormatWriter();
		Bitmap bitmap = null;
		try {
			BitMatrix result = writer.encode(code, format, BARCODE_WIDTH, BARCODE_HEIGHT);
			bitmap = Bitmap.createBitmap(BARCODE_WIDTH, BARCODE_HEIGHT, Bitmap.Config.ARGB_8888);
			for (int x = 0; x < BARCODE_WIDTH; x++) {
				for (int y = 0; y < BARCODE_HEIGHT; y++) {
					bitmap.setPixel(x, y, result.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
		} catch (WriterException w) {
			w.printStackTrace();
		}
		final Bitmap finalBitmap = bitmap;
		// The tag is compared by reference against the string set in loadBarcode. The check runs
		// here to skip the post, and again on the main thread because the row can be rebound while
		// the post waits.
		if (finalBitmap != null && imageView.getTag() == code) {
			imageView.post(() -> {
				if (imageView.getTag() == code) {
					// Only bitmaps that are actually shown get cached, so a result discarded for a
					// recycled row is drawn again on the next request.
					showAndCache(imageView, progressBar, finalBitmap, code);
				}
			});
		}

	}

	private void showAndCache(final ImageView imageView, final ProgressBar progressBar, final Bitmap finalBitmap, final String code) {
		showBarcode(imageView, progressBar, finalBitmap);
		bitmapCache.put(code, finalBitmap);
	}

	private void showBarcode(@NonNull ImageView imageView, @NonNull ProgressBar progressBar, Bitmap bitmap) {
		imageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		imageView.setImageBitmap(bitmap);
	}

	@Override
	protected void bindViewHolder(int position, RecyclerView.ViewHolder viewHolder, int viewType) {
		PKVVoucher voucher = getItem(position);

		final CredentialsManager sessionManager = CredentialsManager.getInstance(getContext());
		final GymSettings gymSettings = sessionManager.getCurrentSite() == null
				? null
				: sessionManager.getCurrentSite().getSettings();

		VoucherViewHolder holder = (VoucherViewHolder) viewHolder;
		holder.perkTitleView.setText(Html.fromHtml(voucher.getPerkTitle()));

		BarcodeFormat barcodeFormat = gymSettings == null
				? BarcodeFormat.CODE_39
				: BarcodeFormatKt.toBarcodeFormat(gymSettings.getBarcodeType());
		holder.locationView.setText(voucher.getLocationName());
		holder.codeView.setText(voucher.getVoucherCode());
		holder.expiryView.setText(dateFormat.format(voucher.getExpireDate()));
		holder.statusView.setText(voucher.getVoucherStatus());
		holder.finePrintView.setText(voucher.getFinePrint());
		// Visibility is reset before loadBarcode because a cache hit shows the image at once;
		// reversing the order would hide a cached barcode.
		holder.barcodeProgress.setVisibility(View.VISIBLE);
		holder.barcodeView.setVisibility(View.GONE);

		loadBarcode(voucher, holder.barcodeView, holder.barcodeProgress, barcodeFormat);

		if (voucher.isUnused()) {
			applyUnusedStyle(holder);
		} else {
			applyActiveStyle(holder);
		}
	}

	private void applyActiveStyle(VoucherViewHolder holder) {
		// Index 1 of the compound drawables is the top one; mutate gives this view its own
		// drawable state so the tint does not spread to other views using the same resource.
		Drawable rId = holder.statusView.getCompoundDrawables()[1];
		if (rId != null) {
			rId.mutate();
			rId.setColorFilter(ContextCompat.getColor(getContext(), R.color.fma_color_purple), PorterDuff.Mode.SRC_ATOP);
		}
		int color = ColorUtils.adjustColor(ContextCompat.getColor(getContext(), R.color.fma_color_purple), 0.75F);
		holder.statusView.setTextColor(color);
		setHolderTextColor(holder, color);
	}

	private void applyUnusedStyle(VoucherViewHolder holder) {
		Drawable rId = holder.statusView.getCompoundDrawables()[1];
		if (rId != null) {
			rId.mutate();
			// Rows are recycled, so a tint left by applyActiveStyle is cleared here.
			rId.clearColorFilter();
		}
		int color = ContextCompat.getColor(getContext(), R.color.fma_color_purple);
		// The status text turns grey while the other four text fields stay plain purple.
		holder.statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.fma_color_grey_4));
		setHolderTextColor(holder, color);
	}

	/**
	 * Sets title, location, expiry and code to one color; the fine print keeps its layout color.
	 */
	private void setHolderTextColor(VoucherViewHolder holder, int color) {
		holder.perkTitleView.setTextColor(color);
		holder.locationView.setTextColor(color);
		holder.expiryView.setTextColor(color);
		holder.codeView.setTextColor(color);
	}

	private class VoucherViewHolder extends BaseRecyclerAdapter<PKVVoucher>.BaseItemViewHolder {
		
		TextView perkTitleView;
		TextView locationView;
		TextView expiryView;
		TextView codeView;
		TextView statusView;
		TextView finePrintView;
		ImageView barcodeView;
		ProgressBar barcodeProgress;

		public VoucherViewHolder(View root) {
			super(root);
			statusView = root.findViewById(R.id.statusView);
			perkTitleView = root.findViewById(R.id.perkTitleView);
			locationView =  root.findViewById(R.id.locationView);
			expiryView = root.findViewById(R.id.expiryView);
			codeView = root.findViewById(R.id.codeView);
			barcodeView = root.findViewById(R.id.barcodeView);
			finePrintView = root.findViewById(R.id.finePrintView);
			barcodeProgress = root.findViewById(R.id.barcode_progress);
		}
	}
}
