/*
 * Shows one stored note. onCreate reads the note and its media rows by the id passed in the intent
 * and splits the media into photo and audio entries of the form address&mediaid; init, setContent
 * and addListener then build the views. Photos fill a ListView below a text header, and tapping
 * one opens a full-screen popup where the bitmap can be dragged and pinch-zoomed through a shared
 * Matrix. Audio entries fill a GridView; tapping one starts PlayRecordService and opens a playback
 * popup, which the service closes through getState. Editing opens EditNoteActivity with request
 * code 203, and onActivityResult reloads the data and calls reload.
 */
package com.beldevo.note.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.beldevo.note.R;
import com.beldevo.note.androidext.BaseActivity;
import com.beldevo.note.androidext.NoteApplication;
import com.beldevo.note.biz.NoteDO;
import com.beldevo.note.db.dao.MediaDAO;
import com.beldevo.note.db.dao.NoteDAO;
import com.beldevo.note.db.entity.MedInDB;
import com.beldevo.note.db.entity.NoteInDB;
import com.beldevo.note.service.PlayRecordService;
import com.beldevo.note.util.BitmapUtil;
import com.beldevo.note.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.util.Date;
import java.util.List;

public class DetailNoteActivity extends BaseActivity implements PlayRecordService.MediaOverListiner {
	private TextView note_title, content_text, note_tag,note_change;
	private ImageView back;
	private ListView  note_content;
	/**
	 * Each entry is "address&mediaid"; readers take the part before '&' as the file path. Starts
	 * empty so the adapters report zero items when the note has no photos.
	 */
	private String[] img_urls = new String[] { };
	private NoteDO noteDO;
	private LayoutInflater inflater;
	private ImageAdapter adapter;
	private View photo_gallery;
	private int type;
	private PopupWindow mImagePopupWindow,mRecordPopupWindow;
	private TextView popup_title;

	private ImageView mImageView;

	/**
	 * Same "address&mediaid" format as img_urls, for audio records.
	 */
	private String[] audio_urls = new String[] {};
	/**
	 * True while the image popup is open; it stops a second list tap from opening another popup
	 * over it.
	 */
	private boolean hasShowPopup = false;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_detail_layout);

		noteDO = new NoteDO();

		String noteid = this.getIntent().getStringExtra("noteid");

		// Defaults to -1 when the caller passes no type, in which case the edit intent gets no
		// type extra.
		type = this.getIntent().getIntExtra("type", -1);
		Log.i("info", "type:" + type);

		NoteDAO noteDAO = new NoteDAO(DetailNoteActivity.this);
		NoteInDB noteInDB = noteDAO.selectById(noteid);
		// When no note matches the id, noteDO keeps no NoteInDB, and setContent then leaves the
		// title, text and tags unset.
		if (noteInDB != null) {
			noteDO.setNoteInDB(noteInDB);
		}else{
			Log.i("info", "no note");
		}
		MediaDAO mediaDAO = new MediaDAO(DetailNoteActivity.this);
		List<MedInDB> meds = mediaDAO.selectByNoteId(noteid);

		if (meds != null && meds.size() > 0) {

			// Example: photo rows (A, id 5) and (B, id 6) build "A&5,B&6,". The trailing comma is
			// removed below, and split gives {"A&5", "B&6"}.
			StringBuffer photos = new StringBuffer();
			StringBuffer audios = new StringBuffer();
			// media type 0 is a photo, 1 is an audio record
			for (MedInDB medInDB : meds) {
				if (medInDB.getType() == 0) {
					photos.append(medInDB.getAddress() + "&"
							+ medInDB.getMediaid() + ",");
				} else if (medInDB.getType() == 1) {
					audios.append(medInDB.getAddress() + "&"
							+ medInDB.getMediaid() + ",");
				}
			}

			// An empty buffer means no media of this kind, so img_urls keeps its empty array.
			if (!"".equals(photos.toString())) {
				photos.deleteCharAt(photos.length() - 1);
				noteDO.setPhoto(photos.toString());
				img_urls = photos.toString().split(",");
			}
			if (!"".equals(audios.toString())) {
				audios.deleteCharAt(audios.length() - 1);
				noteDO.setAudio(audios.toString());
				audio_urls = audios.toString().split(",");

			}

		}
		// init must run before setContent, because setContent writes into the views that init
		// looks up.
		init();
		setContent();

		addListener();

	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * The photo_gallery area is shown only when audio records exist, and it is rebuilt from
	 * scratch on each call, so reload can call it again after an edit.
	 */
	private void showRecords() {
		if (audio_urls.length == 0) {
			photo_gallery.setVisibility(View.GONE);
		} else {
			photo_gallery.setVisibility(View.VISIBLE);

			LinearLayout ll = (LinearLayout) findViewById(R.id.photo_layout);
			ll.removeAllViews();

			GridView gv = new GridView(this);
			int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					50, getResources().getDisplayMetrics());
			gv.setColumnWidth(w);
			gv.setNumColumns(GridView.AUTO_FIT);
			gv.setGravity(Gravity.CENTER_VERTICAL);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// The grid is as wide as the record count times one column, so AUTO_FIT puts every
			// record in a single row; for example, 3 records at 50dp give a 150dp grid.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(audio_urls.length * w,
					AbsListView.LayoutParams.WRAP_CONTENT);
			gv.setLayoutParams(params);
			ll.addView(gv);

			gv.setAdapter(new AudioAdapter());
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int i, long l) {
					// The item is an audio_urls entry, and the text before '&' is the file path
					// handed to the service.
					String s = adapterView.getItemAtPosition(i).toString();

					PlayRecordService playRecordService = ((NoteApplication) getApplication()).playRecordService;
					// The service is read from the application object; when it is null the tap
					// does nothing.
					if (playRecordService!=null) {
						playRecordService.setRecord(s.split("&")[0]);
						playRecordService.play();
						// Set before the popup opens, so that dismissing the popup stops playback
						// through its dismiss listener.
						isPlaying = true;
						showRecordPopupWindow();
						// Registers this activity so the service can call getState when playback
						// ends.
						playRecordService.setListiner(DetailNoteActivity.this);
					}
				}
			});
		}
	}
	
	/**
	 * True while a record started from this screen is playing; the popup's dismiss and confirm
	 * paths call finish on the service only when it is set.
	 */
	private boolean isPlaying = false;

	private void init() {
		inflater = LayoutInflater.from(DetailNoteActivity.this);
		note_title = (TextView) findViewById(R.id.note_title);
		note_tag = (TextView) findViewById(R.id.note_tag);
		note_change =(TextView)findViewById(R.id.note_change);
		note_content = (ListView) findViewById(R.id.content_list);
		HorizontalScrollView tag_parent = (HorizontalScrollView)findViewById(R.id.tag_parent);
		back = (ImageView) findViewById(R.id.back);
		// The header holds the note text above the photo rows. It is added as not selectable, so
		// taps on it do not reach the item click listener.
		View header_item = inflater.inflate(R.layout.detail_list_head, null);
		content_text = (TextView) header_item.findViewById(R.id.content_text);
		photo_gallery = findViewById(R.id.photo_gallery);

		note_content.addHeaderView(header_item, null, false);
		
		// Build.VERSION.SDK is a string, hence the parse. Over-scroll modes are set only from API
		// level 9 (Gingerbread).
		if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			
			note_content.setOverScrollMode(View.OVER_SCROLL_NEVER);
			tag_parent.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}	
	}

	/**
	 * Does nothing when the note was not found, so adapter stays unassigned in that case.
	 */
	private void setContent() {
		if (noteDO.getNoteInDB() != null) {
			note_title.setText(noteDO.getNoteInDB().getTitle());
			content_text.setText(noteDO.getNoteInDB().getInfo());

			adapter = new ImageAdapter();
			note_content.setAdapter(adapter);
			showRecords();
			String tagStr = "";
			// Example: a remind time of "" with location "Park" and sign "S" gives the tag " Park
			// S ". A non-empty remind time must parse as epoch milliseconds.
			if (!"".equals(noteDO.getNoteInDB().getRemindtime())) {
				tagStr = tagStr
						+ DateUtil.format(new Date(Long.parseLong(noteDO
								.getNoteInDB().getRemindtime())));
			}
			tagStr = tagStr + " " + noteDO.getNoteInDB().getLocation() + " ";
			tagStr = tagStr + " " + noteDO.getNoteInDB().getSign() + " ";
			note_tag.setText(tagStr);
		}

	}

	private void addListener() {
		note_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				String s = adapterView.getItemAtPosition(i).toString();
				// Ignores taps while an image popup is already open.
				if (!hasShowPopup) {
					showPopupWindow(s.split("&")[0]);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Slide transitions are applied only on API level 5 (Eclair) and later.
				if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}

			}
		});
		note_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DetailNoteActivity.this,EditNoteActivity.class);
				// List type 0 opens the editor as type 1, and type 1 as type 3; any other value
				// sends no type.
				if(type == 0){
					i.putExtra("type", 1);
				}else if(type == 1){
					i.putExtra("type", 3);
				}
				i.putExtra("note", noteDO);
				// Request code 203 is the one onActivityResult checks before reloading.
				startActivityForResult(i, 203);

			}
		});
	}

	@Override
	public void getState(boolean isStop) {
		// Cleared first, so the dismiss listener does not finish an ended playback.
		isPlaying = false;
		if (isStop) {
			mRecordPopupWindow.dismiss();
		}else{
			mRecordPopupWindow.dismiss();
		}
	}

	/**
	 * Builds a new full-screen popup on every tap. While it is open, its touch interceptor turns
	 * each finger lift into an exit confirmation.
	 */
	private void showRecordPopupWindow() {

		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View playRecordLayout = inflater.inflate(R.layout.play_record_layout,
				null);

		mRecordPopupWindow = new PopupWindow(playRecordLayout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		mRecordPopupWindow.setBackgroundDrawable(dw);
		popup_title = (TextView)playRecordLayout.findViewById(R.id.progress);
		

		// Dismissing stops the service only while isPlaying is still true. getState clears the
		// flag first, so the service is not told to finish playback that has already ended.
		mRecordPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				Log.i("info", "onDismiss");
				mRecordPopupWindow.dismiss();
				if (isPlaying) {
					PlayRecordService playRecordService = ((NoteApplication) getApplication()).playRecordService;
					playRecordService.finish();
				}
			}
		});

		mRecordPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP is consumed and opens the dialog; other actions return false, so
				// the popup handles them as usual.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					View exitView = inflater.inflate(R.layout.tag_dialog, null);
					TextView tag_title = (TextView) exitView
							.findViewById(R.id.tag_title);
					tag_title.setText("确定退出播放?");
					TextView cancle = (TextView) exitView
							.findViewById(R.id.cancle);
					TextView ok = (TextView) exitView.findViewById(R.id.ok);

					final AlertDialog exit = new AlertDialog.Builder(
							DetailNoteActivity.this).setView(exitView).create();
					exit.setInverseBackgroundForced(true);
					cancle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							exit.dismiss();

						}
					});
					ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The service is told to finish only when a record is still playing,
							// then both windows close and the flag is cleared.
							if (isPlaying) {
								PlayRecordService playRecordService = ((NoteApplication) getApplication()).playRecordService;
								playRecordService.finish();
							}
							exit.dismiss();
							mRecordPopupWindow.dismiss();
							isPlaying = false;
						}
					});
					exit.show();
				} else {
					return false;
				}
				return true;
			}
		});

		mRecordPopupWindow.showAtLocation(findViewById(R.id.main_layout),
				Gravity.CENTER, 0, 0);

	}

	/**
	 * Builds a fresh image popup each time an image is shown. Its dismiss listener clears
	 * hasShowPopup so the next list tap can open another.
	 */
	private void initPopupWindow() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View imageLayout = inflater.inflate(R.layout.popup, null);

		mImagePopupWindow = new PopupWindow(imageLayout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		mImagePopupWindow.setBackgroundDrawable(dw);
		mImageView = (ImageView) imageLayout.findViewById(R.id.image_view);
		mImageView.setOnTouchListener(image_touch_listener);

		mImagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mImagePopupWindow.dismiss();
				hasShowPopup = false;

			}
		});
	}

	/**
	 * Both scale factors come from the width, so the aspect ratio is kept. Example: with
	 * dm.widthPixels 1080 and a 540-pixel-wide bitmap, the integer product 1080*4/5 = 864 gives
	 * 864/540 = 1.6.
	 */
	private void small() {
		float x = 1;
		float y = 1;
		int width = bm.getWidth();
		int height = bm.getHeight();

		// scale the bitmap to four fifths of the screen width
		x = (float) (dm.widthPixels * 4 / 5) / width;
		y = (float) (dm.widthPixels * 4 / 5) / width;

		Matrix mt = new Matrix();
		mt.postScale(x, y);
		bm = Bitmap.createBitmap(bm, 0, 0, width, height, mt, true);

	}

	/**
	 * Shifts the image right by a tenth of dm.widthPixels and centers it vertically when it fits.
	 * Example: with heightPixels 1920 and a bitmap 864 tall, the top offset is (1920-864)/2 = 528;
	 * a taller bitmap is offset by widthPixels*2/10 instead.
	 */
	private void move() {
		matrix.postTranslate(dm.widthPixels / 10,
				dm.heightPixels - bm.getHeight() > 0 ? (dm.heightPixels - bm
						.getHeight()) / 2 : dm.widthPixels * 2 / 10);
		mImageView.setImageMatrix(matrix);
	}

	private Bitmap bm = null;

	/**
	 * Resets matrix and rect before each show, so a new image starts unscaled, and the tap bound
	 * is recomputed on the first touch.
	 */
	public void showPopupWindow(String imgPath) {
		Log.i("info", "imgPath:" + imgPath);
		try {
			matrix = new Matrix();
			rect = null;
			initPopupWindow();
			bm = BitmapFactory.decodeFile(imgPath);
			// A file that cannot be decoded gives null, and no popup is shown.
			if (bm != null) {
				small();
				// The framed bitmap is what is displayed, so later bounds come from its drawable,
				// not from bm.
				mImageView.setImageBitmap(BitmapUtil.addBitmapFrame(bm));
				move();
				mImagePopupWindow.showAtLocation(findViewById(R.id.main_layout),
						Gravity.CENTER, 0, 0);
				hasShowPopup = true;
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			toastShort("内存不足");
		}
	}

	/**
	 * Gesture state: NONE between gestures, DRAG while one finger moves the image, ZOOM while two
	 * fingers scale it.
	 */
	private int mode = 0;

	private static final int NONE = 0;

	private static final int DRAG = 1;

	private static final int ZOOM = 2;

	private Matrix matrix = null;
	/**
	 * savedMatrix holds the matrix at gesture start; each move applies its offset or scale to that
	 * snapshot, so changes do not compound between events.
	 */
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist;
	private Rect rect;

	private View.OnTouchListener image_touch_listener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Computed lazily on the first touch after showPopupWindow clears it.
				if (rect == null) {
					rect = getCurrentImageBound();
				}
				// A touch outside the displayed image closes the popup.
				if ((rect != null)
						&& (!rect.contains((int) event.getX(),
								(int) event.getY()))) {
					mImagePopupWindow.dismiss();
					hasShowPopup = false;
					break;
				}
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Pointers closer than 10px are ignored, so the distance used as the scale divisor
				// is never near zero.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:

				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY()
							- start.y);
				} else if (mode == ZOOM) {
					float newDist = spacing(event);

					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// Example: fingers starting 100px apart and now 150px apart give scale 1.5
						// about their starting midpoint.
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			}

			mImageView.setImageMatrix(matrix);

			// Refreshed after every event, so the next ACTION_DOWN tests against where the image
			// now is.
			rect = getCurrentImageBound();
			return true;

		}
	};

	/**
	 * Reads the translation (entries 2 and 5) and the x scale (entry 0) from the image matrix and
	 * applies that scale to both sides. Example: a drawable 864 wide, scale 1.5 and translate-x
	 * 108 give left 108 and right 108 + 1296 = 1404.
	 */
	private Rect getCurrentImageBound() {
		Matrix matrix = mImageView.getImageMatrix();
		Rect rect = mImageView.getDrawable().getBounds();
		float[] floats = new float[9];
		matrix.getValues(floats);
		Rect newRect = new Rect();
		newRect.left = (int) floats[2];
		newRect.top = (int) floats[5];
		newRect.right = (int) (newRect.left + rect.width() * floats[0]);
		newRect.bottom = (int) (newRect.top + rect.height() * floats[0]);

		return newRect;
	}

	/**
	 * Needs at least two pointers; it is called only on a second finger down or in ZOOM mode.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Every row inflates the same layout, so rows differ only by position; the click handler gets
	 * the record through getItem.
	 */
	class AudioAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return audio_urls.length;
		}

		@Override
		public Object getItem(int i) {
			return audio_urls[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = inflater.inflate(R.layout.audio_item, null);
			}

			return view;
		}
	}

	class ImageAdapter extends BaseAdapter {

		ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Images are cached neither in memory nor on disk and are decoded as ARGB_4444, which uses
		 * half the memory of ARGB_8888. A missing URI or a failed load shows the default image.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img_140_140)
				.showImageOnFail(R.drawable.default_img_140_140)
				.cacheInMemory(false).cacheOnDisc(false)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		@Override
		public int getCount() {
			return img_urls.length;
		}

		@Override
		public Object getItem(int i) {
			return img_urls[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			if (view == null) {
				view = new ImageView(DetailNoteActivity.this);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(params);
			}

			ImageView iv = (ImageView) view;
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// The path before '&' is turned into a file URI for the image loader.
			imageLoader.displayImage(
					Uri.fromFile(new File(img_urls[i].split("&")[0])).toString(), iv,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							// Picks a message by failure type and shows it as a short toast.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "下载错误";
								break;
							case DECODING_ERROR:
								message = "图片无法显示";
								break;
							case NETWORK_DENIED:
								message = "网络有问题，无法下载";
								break;
							case OUT_OF_MEMORY:
								message = "图片太大无法显示";
								break;
							case UNKNOWN:
								message = "未知的错误";
								break;
							}
							Toast.makeText(DetailNoteActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					});
			return view;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for the edit request started with code 203 and only when the editor returned
		// RESULT_OK.
		if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
			NoteDAO noteDAO = new NoteDAO(DetailNoteActivity.this);
			NoteInDB noteInDB = noteDAO.selectById(noteDO.getNoteInDB().getNoteid());
			if (noteInDB != null) {
				noteDO.setNoteInDB(noteInDB);
			}
			MediaDAO mediaDAO = new MediaDAO(DetailNoteActivity.this);
			List<MedInDB> meds = mediaDAO.selectByNoteId(noteDO.getNoteInDB().getNoteid());

			if (meds != null && meds.size() > 0) {

				StringBuffer photos = new StringBuffer();
				StringBuffer audios = new StringBuffer();
				for (MedInDB medInDB : meds) {
					if (medInDB.getType() == 0) {
						photos.append(medInDB.getAddress() + "&"
								+ medInDB.getMediaid() + ",");
					} else if (medInDB.getType() == 1) {
						audios.append(medInDB.getAddress() + "&"
								+ medInDB.getMediaid() + ",");
					}
				}

				if (!"".equals(photos.toString())) {
					photos.deleteCharAt(photos.length() - 1);
					noteDO.setPhoto(photos.toString());
					img_urls = photos.toString().split(",");
				}else{
					// An empty string marks "no photos", and reload then clears img_urls; the same
					// holds for audio below.
					noteDO.setPhoto("");
				}
				if (!"".equals(audios.toString())) {
					audios.deleteCharAt(audios.length() - 1);
					noteDO.setAudio(audios.toString());
					audio_urls = audios.toString().split(",");
				}else{
					noteDO.setAudio("");
				}

			}else{
				noteDO.setPhoto("");
				noteDO.setAudio("");
			}
			reload();

		}

	}

	/**
	 * Relies on adapter, which setContent created when the note was first found. Clearing the
	 * arrays before notifyDataSetChanged makes the list and the grid drop deleted media.
	 */
	private void reload() {
		if("".equals(noteDO.getPhoto())){
			img_urls = new String[] { };
		}
		if("".equals(noteDO.getAudio())){
			audio_urls = new String[] { };
		}
		note_title.setText(noteDO.getNoteInDB().getTitle());
		content_text.setText(noteDO.getNoteInDB().getInfo());

		adapter.notifyDataSetChanged();
		showRecords();
		String tagStr = "";
		if (!"".equals(noteDO.getNoteInDB().getRemindtime())) {
			tagStr = tagStr
					+ DateUtil.format(new Date(Long.parseLong(noteDO
							.getNoteInDB().getRemindtime())));
		}
		tagStr = tagStr + " " + noteDO.getNoteInDB().getLocation() + " ";
		tagStr = tagStr + " " + noteDO.getNoteInDB().getSign() + " ";
		note_tag.setText(tagStr);

	}
}
