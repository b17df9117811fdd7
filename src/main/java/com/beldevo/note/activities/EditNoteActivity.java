/*
 * Lets the user create or edit a note or a plan and writes the result to the note and media tables
 * when OK is pressed. onCreate reads the type (0–3), fills the fields from the passed NoteDO when
 * editing, then the show* methods redraw the tag, location, attachment strip and clock icon from
 * the activity's fields. Listeners and onActivityResult change those fields and call the matching
 * show* method again. Attachments are held as "path&mediaId" strings, and old_medias keeps the
 * ones loaded at start so save() can turn the difference into media-table inserts and deletes.
 */
package com.beldevo.note.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.beldevo.note.R;
import com.beldevo.note.activities.common.MyCalendarView;
import com.beldevo.note.androidext.BaseActivity;
import com.beldevo.note.biz.NoteDO;
import com.beldevo.note.db.dao.MediaDAO;
import com.beldevo.note.db.dao.NoteDAO;
import com.beldevo.note.db.entity.MedInDB;
import com.beldevo.note.db.entity.NoteInDB;
import com.beldevo.note.service.PlayRecordService;
import com.beldevo.note.util.CollectionUtil;
import com.beldevo.note.util.DateUtil;
import com.beldevo.note.util.StringUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 编辑笔记/计划. type: 0 新建笔记, 1 编辑笔记, 2 新建计划, 3 编辑计划
 */
public class EditNoteActivity extends BaseActivity implements PlayRecordService.MediaOverListiner {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PICK = 2;
	private static final int REQUEST_TAG = 3;

	private TextView top_title, ok, add_tag, show_location, record_time;
	private EditText title, et;
	private ImageView back, edit, location, photo, audio, clock, record_ok;
	private LinearLayout show_record, photo_layout;
	private LayoutInflater inflater;

	/**
	 * Decides the title text, whether save() inserts or updates, and whether the note is stored as
	 * a plan.
	 */
	private int type;
	private NoteDO noteDO;
	/**
	 * Only read for type 2; save() stores it as a yyyy-MM-dd string in the note's plantime.
	 */
	private long plantime;

	/**
	 * An empty string means "not set"; showLocation and showClock compare against "" to pick their
	 * icons.
	 */
	private String tags = "";
	private String locationStr = "";
	/**
	 * Epoch milliseconds as a decimal string, parsed again by showCalDialog and save().
	 */
	private String remindtime = "";

	// 附件都记为 "地址&附件ID", 与详情页相同
	private List<String> photos = CollectionUtil.newArrayList();
	private List<String> audios = CollectionUtil.newArrayList();
	/**
	 * Snapshot taken in setContent of the attachments the note already had; save() inserts media
	 * rows only for entries missing from it and deletes rows for entries no longer in photos or
	 * audios.
	 */
	private List<String> old_medias = CollectionUtil.newArrayList();

	/**
	 * Set by takePhoto just before the camera starts and read back on REQUEST_CAMERA, because the
	 * camera writes to this file instead of returning data.
	 */
	private String photoPath;
	/**
	 * Non-null only while a recording runs; the audio button and onDestroy use this to tell
	 * whether a recording is in progress.
	 */
	private MediaRecorder recorder;
	private String recordPath;
	private int recordSeconds;
	private Handler handler = new Handler();
	/**
	 * Each run adds one second and posts itself again, so the label counts up once per second
	 * until stopRecord removes the callback.
	 */
	private Runnable recordTimer = new Runnable() {
		@Override
		public void run() {
			recordSeconds++;
			record_time.setText(formatRecordTime(recordSeconds));
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Day picked in the calendar dialog; the OK handler combines it with the hour, minute and
	 * AM/PM spinners.
	 */
	private Date chooseDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editer_layout);

		type = getIntent().getIntExtra("type", 0);
		Log.i("info", "type:" + type);

		// Must run before setContent and the show* calls, which all write into the views found
		// here.
		init();

		// Only the edit types carry a "note" extra; type 2 takes its plan day from "plantime",
		// defaulting to now, and type 0 starts empty.
		if (type == 1 || type == 3) {
			noteDO = (NoteDO) getIntent().getSerializableExtra("note");
			setContent();
		} else if (type == 2) {
			plantime = getIntent().getLongExtra("plantime", System.currentTimeMillis());
		}

		switch (type) {
		case 0:
			top_title.setText("新建笔记");
			break;
		case 1:
			top_title.setText("编辑笔记");
			break;
		case 2:
			top_title.setText("新建计划");
			break;
		case 3:
			top_title.setText("编辑计划");
			break;
		}

		// 设置里选的字号,0表示沿用布局里的字号
		float fontSize = application.getFontSize();
		if (fontSize != 0) {
			title.setTextSize(fontSize);
			et.setTextSize(fontSize);
		}

		// Called after setContent so an edited note shows its loaded tags, location, attachments
		// and reminder.
		showTags();
		showLocation();
		showMedias();
		showClock();
		addListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// 退出时还在录音则停止
		if (recorder != null) {
			// Stops the recorder and its timer so the microphone and the Handler callback do not
			// outlive the screen.
			stopRecord();
		}
		super.onDestroy();
	}

	private void init() {
		inflater = LayoutInflater.from(this);
		top_title = (TextView) findViewById(R.id.top_title);
		ok = (TextView) findViewById(R.id.ok);
		back = (ImageView) findViewById(R.id.back);
		title = (EditText) findViewById(R.id.title);
		et = (EditText) findViewById(R.id.et);
		add_tag = (TextView) findViewById(R.id.add_tag);
		show_location = (TextView) findViewById(R.id.show_location);
		show_record = (LinearLayout) findViewById(R.id.show_record);
		record_time = (TextView) findViewById(R.id.record_time);
		record_ok = (ImageView) findViewById(R.id.record_ok);
		photo_layout = (LinearLayout) findViewById(R.id.photo_layout);
		edit = (ImageView) findViewById(R.id.edit);
		location = (ImageView) findViewById(R.id.location);
		photo = (ImageView) findViewById(R.id.photo);
		audio = (ImageView) findViewById(R.id.audio);
		clock = (ImageView) findViewById(R.id.clock);
	}

	private void setContent() {
		NoteInDB n = noteDO.getNoteInDB();
		title.setText(n.getTitle());
		et.setText(n.getInfo());
		tags = n.getSign();
		locationStr = n.getLocation();
		remindtime = n.getRemindtime();

		// 详情页传来的图片和录音: "地址&附件ID"以逗号连接
		if (!StringUtil.isEmpty(noteDO.getPhoto())) {
			// Each comma-separated entry is kept whole, so its path and media id stay together as
			// one string.
			for (String s : noteDO.getPhoto().split(",")) {
				photos.add(s);
			}
		}
		if (!StringUtil.isEmpty(noteDO.getAudio())) {
			for (String s : noteDO.getAudio().split(",")) {
				audios.add(s);
			}
		}
		// Both lists go into one baseline because save() only needs to know whether an entry
		// existed before, not its kind.
		old_medias.addAll(photos);
		old_medias.addAll(audios);
	}

	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Build.VERSION.SDK is a string, so it is parsed before comparing with ECLAIR (API
				// level 5).
				if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showEdit();
			}
		});
		// Run once by hand so the pencil icon matches text set by setContent before the watcher
		// was added.
		showEdit();

		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et.requestFocus();
				onFocusChange(et, true);
			}
		});

		add_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EditNoteActivity.this, TagActivity.class);
				i.putExtra("tags", tags);
				startActivityForResult(i, REQUEST_TAG);
			}
		});

		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// The last GPS fix is tried first, then the network fix; if both are null the old
				// location is kept and only a toast is shown.
				Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (l == null) {
					l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				if (l == null) {
					toastShort("无法获取当前位置");
					return;
				}
				locationStr = "经度:" + l.getLongitude() + " 纬度:" + l.getLatitude();
				showLocation();
			}
		});

		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(EditNoteActivity.this).setItems(R.array.photo_dialog,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 of photo_dialog opens the camera; any other item opens
								// the gallery picker.
								if (which == 0) {
									takePhoto();
								} else {
									Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(i, REQUEST_PICK);
								}
							}
						}).show();
			}
		});

		audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 正在录音时不再开始新的录音
				if (recorder == null) {
					startRecord();
				}
			}
		});

		record_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecord();
			}
		});

		clock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCalDialog();
			}
		});
	}

	private void takePhoto() {
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "notebook_test"
				+ File.separator + "images");
		dir.mkdirs();
		photoPath = dir.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to photoPath and returns no bitmap,
		// which is why onActivityResult uses photoPath.
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		startActivityForResult(i, REQUEST_CAMERA);
	}

	private void startRecord() {
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "notebook_test");
		dir.mkdirs();
		// Raw AMR narrow-band output from the microphone, saved as a .amr file named by
		// currentTimeMillis.
		recordPath = dir.getPath() + File.separator + System.currentTimeMillis() + ".amr";
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(recordPath);
		try {
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			toastShort("录音失败");
			return;
		}
		// The counter and the visible timer start only after recorder.start() has worked; the
		// label restarts at 00:00.
		recordSeconds = 0;
		record_time.setText(formatRecordTime(recordSeconds));
		show_record.setVisibility(View.VISIBLE);
		handler.postDelayed(recordTimer, 1000);
	}

	private void stopRecord() {
		// The callback is removed first so the label stops counting as soon as recording ends.
		handler.removeCallbacks(recordTimer);
		recorder.stop();
		recorder.release();
		recorder = null;
		show_record.setVisibility(View.GONE);
		// A new random UUID becomes this recording's media id; save() later inserts it because it
		// is not in old_medias.
		audios.add(recordPath + "&" + UUID.randomUUID().toString());
		showMedias();
	}

	/**
	 * 65秒显示为 01:05
	 */
	private String formatRecordTime(int seconds) {
		// Minutes are not wrapped into hours: 6000 seconds gives m=100 and s=0, so the label shows
		// "100:00".
		int m = seconds / 60;
		int s = seconds % 60;
		return (m < 10 ? "0" + m : "" + m) + ":" + (s < 10 ? "0" + s : "" + s);
	}

	private void showCalDialog() {
		View v = inflater.inflate(R.layout.cal_dialog, null);
		MyCalendarView calendarView = (MyCalendarView) v.findViewById(R.id.calendarview);
		final Spinner hour = (Spinner) v.findViewById(R.id.hour);
		final Spinner mins = (Spinner) v.findViewById(R.id.mins);
		final Spinner am_pm = (Spinner) v.findViewById(R.id.am_pm);
		TextView cancle = (TextView) v.findViewById(R.id.cancle);
		TextView dialog_ok = (TextView) v.findViewById(R.id.ok);

		// 小时按12小时制,位置即Calendar.HOUR的值(0显示为12)
		String[] hours = new String[12];
		for (int i = 0; i < 12; i++) {
			hours[i] = i == 0 ? "12" : "" + i;
		}
		String[] minutes = new String[60];
		for (int i = 0; i < 60; i++) {
			minutes[i] = i < 10 ? "0" + i : "" + i;
		}
		hour.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, hours));
		mins.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, minutes));
		am_pm.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[] { "上午", "下午" }));

		// 已有提醒时显示其时间,否则显示当前时间;日期默认是日历上标出的今天
		Calendar c = Calendar.getInstance();
		if (!"".equals(remindtime)) {
			c.setTimeInMillis(Long.parseLong(remindtime));
		}
		// Calendar.HOUR (0–11) and AM_PM (0 or 1) match the spinner positions directly; MINUTE
		// 0–59 matches the minutes list.
		hour.setSelection(c.get(Calendar.HOUR));
		mins.setSelection(c.get(Calendar.MINUTE));
		am_pm.setSelection(c.get(Calendar.AM_PM));
		chooseDate = new Date();

		calendarView.setListener(new MyCalendarView.CalendarClickListener() {
			@Override
			public void onClick(Date date) {
				chooseDate = date;
			}
		});
		calendarView.setMonthListener(new MyCalendarView.MonthChangeListener() {
			@Override
			public void onChange(String date) {
			}
		});

		final AlertDialog dialog = new AlertDialog.Builder(this).setView(v).create();
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar r = Calendar.getInstance();
				r.setTime(chooseDate);
				// 24-hour value = position + AM/PM*12; for example position 0 ("12") with PM gives
				// 12 (noon), and position 3 with AM gives 3.
				r.set(Calendar.HOUR_OF_DAY, hour.getSelectedItemPosition() + am_pm.getSelectedItemPosition() * 12);
				r.set(Calendar.MINUTE, mins.getSelectedItemPosition());
				// Seconds and milliseconds are cleared so the reminder falls exactly on the chosen
				// minute.
				r.set(Calendar.SECOND, 0);
				r.set(Calendar.MILLISECOND, 0);
				remindtime = r.getTimeInMillis() + "";
				showClock();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showEdit() {
		// The pencil icon shows whether the body text is empty, not the title.
		edit.setImageResource("".equals(et.getText().toString()) ? R.drawable.edit_no : R.drawable.edit_has);
	}

	private void showTags() {
		add_tag.setText(tags);
	}

	private void showLocation() {
		if ("".equals(locationStr)) {
			show_location.setVisibility(View.GONE);
			location.setImageResource(R.drawable.location_no);
		} else {
			show_location.setText(locationStr);
			show_location.setVisibility(View.VISIBLE);
			location.setImageResource(R.drawable.location_has);
		}
	}

	private void showClock() {
		clock.setImageResource("".equals(remindtime) ? R.drawable.clock_no : R.drawable.clock_has);
	}

	/**
	 * 重建图片和录音的缩略图行, 点图片出 pic_dialog, 点录音出 record_dialog
	 */
	private void showMedias() {
		photo_layout.removeAllViews();
		// 60dp thumbnails with 4dp padding, converted to pixels using the screen density.
		int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

		for (final String s : photos) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(w, w));
			iv.setPadding(p, p, p, p);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at 1/8 width and 1/8 height (1/64 of the pixels) because only a 60dp
			// thumbnail is drawn.
			opts.inSampleSize = 8;
			// The part before '&' is the file path; if decoding gives null, for example when the
			// file is missing, a default picture is shown.
			Bitmap bm = BitmapFactory.decodeFile(s.split("&")[0], opts);
			if (bm != null) {
				iv.setImageBitmap(bm);
			} else {
				iv.setImageResource(R.drawable.default_img_140_140);
			}
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(EditNoteActivity.this).setItems(R.array.pic_dialog,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										Intent i = new Intent(Intent.ACTION_VIEW);
										i.setDataAndType(Uri.fromFile(new File(s.split("&")[0])), "image/*");
										startActivity(i);
									} else {
										// Removes by string equality, then rebuilds the whole
										// strip; the removal only reaches the database when save()
										// runs.
										photos.remove(s);
										showMedias();
									}
								}
							}).show();
				}
			});
			photo_layout.addView(iv);
		}

		for (final String s : audios) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(w, w));
			iv.setPadding(p, p, p, p);
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setImageResource(R.drawable.default_audio);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(EditNoteActivity.this).setItems(R.array.record_dialog,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										// Playback happens only if the application holds a
										// PlayRecordService; this activity registers as its
										// listener, and getState only logs.
										PlayRecordService prs = application.playRecordService;
										if (prs != null) {
											prs.setListiner(EditNoteActivity.this);
											prs.setRecord(s.split("&")[0]);
											prs.play();
										}
									} else {
										audios.remove(s);
										showMedias();
									}
								}
							}).show();
				}
			});
			photo_layout.addView(iv);
		}

		// The toolbar icons show whether any photo or recording is attached.
		photo.setImageResource(photos.size() > 0 ? R.drawable.photo_has : R.drawable.photo_no);
		audio.setImageResource(audios.size() > 0 ? R.drawable.audio_has : R.drawable.audio_no);
	}

	@Override
	public void getState(boolean isStop) {
		Log.i("info", "play over:" + isStop);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change nothing; for the camera, data may be null because the
		// image went to photoPath.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			photos.add(photoPath + "&" + UUID.randomUUID().toString());
			showMedias();
		} else if (requestCode == REQUEST_PICK) {
			Uri uri = data.getData();
			String path = null;
			// A file URI already holds the path; other URIs are queried for the DATA column, and a
			// null cursor or empty result leaves path null so nothing is added.
			if ("file".equals(uri.getScheme())) {
				path = uri.getPath();
			} else {
				Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (c != null) {
					if (c.moveToFirst()) {
						path = c.getString(0);
					}
					c.close();
				}
			}
			if (path != null) {
				photos.add(path + "&" + UUID.randomUUID().toString());
				showMedias();
			}
		} else if (requestCode == REQUEST_TAG) {
			// TagActivity's returned string replaces the tags outright.
			tags = data.getStringExtra("tags");
			showTags();
		}
	}

	/**
	 * 标题和内容都为空时不保存;新建用insert,编辑用update,附件按增删写media表
	 */
	private void save() {
		String titleStr = title.getText().toString().trim();
		String content = et.getText().toString();
		// The title is trimmed before the check and content only for the check, so content made
		// only of whitespace counts as empty but is stored as typed.
		if ("".equals(titleStr) && "".equals(content.trim())) {
			toastShort("标题和内容不能都为空");
			return;
		}

		long now = System.currentTimeMillis();
		boolean isNew = type == 0 || type == 2;
		// An edit keeps the existing id so update() targets the same row; new notes and plans get
		// a random UUID.
		String noteid = isNew ? UUID.randomUUID().toString() : noteDO.getNoteInDB().getNoteid();

		// 摘要: 内容的第一行, 最多20个字
		String destitle = content.trim().split("\n")[0];
		if (destitle.length() > 20) {
			destitle = destitle.substring(0, 20);
		}

		NoteInDB note = new NoteInDB();
		note.setNoteid(noteid);
		note.setTitle(titleStr);
		note.setInfo(content);
		note.setDestitle(destitle);
		note.setSign(tags);
		note.setLocation(locationStr);
		note.setAddtime(now + "");
		note.setUpdatetime(now + "");
		note.setRemindtime(remindtime);
		// 提醒时间还没到才需要提醒
		note.setIsremind(!"".equals(remindtime) && Long.parseLong(remindtime) > now ? 1 : 0);
		// Types 2 and 3 are stored with note type 1 (plan); types 0 and 1 with type 0; only a new
		// plan gets a plantime.
		if (type == 2 || type == 3) {
			note.setType(1);
		} else {
			note.setType(0);
		}
		note.setPlantime(type == 2 ? DateUtil.format(new Date(plantime), "yyyy-MM-dd") : "");

		// 列表里的标记取第一张图片,没有图片取第一段录音
		if (photos.size() > 0) {
			// The part after '&' is the media id, linking the list marker to a media row.
			note.setMediaid(photos.get(0).split("&")[1]);
		} else if (audios.size() > 0) {
			note.setMediaid(audios.get(0).split("&")[1]);
		} else {
			note.setMediaid("");
		}

		NoteDAO noteDAO = new NoteDAO(this);
		if (isNew) {
			noteDAO.insert(note);
		} else {
			noteDAO.update(note, noteid);
		}

		MediaDAO mediaDAO = new MediaDAO(this);
		// Example: loaded [A, B], now photos [A, C] → C is inserted as a photo, A is left alone,
		// and B is deleted by its media id.
		for (String s : photos) {
			if (!old_medias.contains(s)) {
				mediaDAO.insert(newMedia(s, noteid, 0, now));
			}
		}
		for (String s : audios) {
			if (!old_medias.contains(s)) {
				mediaDAO.insert(newMedia(s, noteid, 1, now));
			}
		}
		for (String s : old_medias) {
			if (!photos.contains(s) && !audios.contains(s)) {
				mediaDAO.deleteByMediaId(s.split("&")[1]);
			}
		}

		// RESULT_OK tells the calling screen that a note was written.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Splits a "path&mediaId" entry into a media row; save() passes mediaType 0 for photos and 1
	 * for recordings.
	 */
	private MedInDB newMedia(String s, String noteid, int mediaType, long now) {
		MedInDB med = new MedInDB();
		med.setMediaid(s.split("&")[1]);
		med.setNoteid(noteid);
		med.setType(mediaType);
		med.setAddress(s.split("&")[0]);
		med.setTime(now + "");
		return med;
	}
}
