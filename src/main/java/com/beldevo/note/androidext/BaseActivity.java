/*
 * Base activity with shared setup and helpers. onCreate registers the activity with
 * NoteApplication, loads a default placeholder drawable, caches the display metrics once in a
 * static field and prepares a FinalDb config for note_afinal.db version 1. Back-key handling gives
 * MainActivity a press-twice-to-exit rule through keyBacked, which onResume and onPause reset,
 * while other activities finish with a slide transition. The remaining methods are helpers for
 * visibility changes on the UI thread, keyboard control, asset text with variable substitution,
 * length checks, title and URL string handling, dialogs, toasts and logging tagged with the
 * subclass name.
 */
package com.beldevo.note.androidext;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.beldevo.note.R;
import com.beldevo.note.activities.MainActivity;
import com.beldevo.note.util.AssetsUtil;
import com.beldevo.note.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 基础activity类，所有activity类都要继承此类
 * 
 * @see NoteApplication 
 */
@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity {

    /**
     * Static, so the first activity that runs setWidthAndHeight fills it and all later activities
     * share it.
     */
    public static DisplayMetrics     dm;
    /**
     * Static and reloaded on every onCreate, so all activities share the most recently loaded
     * drawable.
     */
    public static Drawable           defaultImg140;
    public        NoteApplication    application;
    public        FinalDb.DaoConfig  daoConfig;
    /**
     * True after one back press on MainActivity; a second press while it is true closes all
     * activities.
     */
    public        boolean            keyBacked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (NoteApplication) getApplication();
        application.addActivity(this);
        defaultImg140 = getResources().getDrawable(R.drawable.default_img_140_140);
        setWidthAndHeight();
        // Each activity gets its own config object, but every one names the same database file and
        // version.
        daoConfig = new FinalDb.DaoConfig();
        daoConfig.setContext(this);
        daoConfig.setDbName("note_afinal.db");
        daoConfig.setDbVersion(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        keyBacked = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        keyBacked = false;
    }

    public void setWidthAndHeight() {
        // The metrics are read only the first time; later calls keep the cached values.
        if (dm == null) {
            dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

        }
    }

    /**
     * Uses the app name as title and the given string resource as message; the caller must dismiss
     * the returned dialog.
     */
    protected ProgressDialog showProgressDialog(int message) {
        final String title = getString(R.string.app_name);
        final String messageString = getString(message);
        return ProgressDialog.show(this, title, messageString);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This is an exact class check, so a subclass of MainActivity would take the finish
            // path instead.
            if (this.getClass() == MainActivity.class) {
                if (keyBacked) {
                    application.finishAllActivities();
                } else {
                    keyBacked = true;
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes the back press on MainActivity, so the default handling
                // never runs there.
                return result;
            }
            // Other activities finish themselves and still pass the key on to super. The
            // transition call comes right after finish so the closing uses the push_right
            // animations, and it is skipped below API 5 (ECLAIR).
            finish();
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
                this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * 设置控件可见（使用UI线程设置）
     */
    public void setViewVisible(final View... views) {
        setView(true, views);
    }

    /**
     * 设置控件不可见（使用UI线程设置）
     */
    public void setViewGone(final View... views) {

        setView(false, views);
    }

    /**
     * 设置控件可见或不可见（使用UI线程设置）
     */
    private void setView(final boolean isShow, final View... views) {
        // Null or empty input returns at once, before anything is posted to the UI thread.
        if (views == null || views.length == 0) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (final View view : views) {
                    if (view == null) {
                        continue;
                    }

                    // Only views already in the requested state are skipped, so an INVISIBLE view
                    // is always changed to VISIBLE or GONE.
                    final int v = view.getVisibility();
                    if (isShow && v == View.VISIBLE || !isShow && v == View.GONE) {
                        continue;
                    }

                    if (isShow) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    public void hiddenBoard(View v) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    protected void onFocusChange(final EditText titleInput, final boolean hasFocus) {
        // Runs 100 ms later on the calling thread's Looper. Gaining focus toggles the keyboard,
        // and losing focus hides it for the field's window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) titleInput.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    /**
     * 加载文本内容（并处理其中的内部变量）
     */
    protected String loadContent(String pathFile, Map<String, String> internVars) {
        String content = AssetsUtil.getAssertAsString(this, pathFile);

        if (!StringUtil.isEmpty(content) && internVars != null && !internVars.isEmpty()) {
            for (Map.Entry<String, String> entry : internVars.entrySet()) {
                // replaceAll treats each key as a regular expression and each value as a
                // replacement string in which $ and \ are special; the entries apply in map
                // iteration order.
                content = content.replaceAll(entry.getKey(), entry.getValue());
            }
        }

        // Line endings are normalized last, e.g. "a\r\nb" becomes "a\nb".
        return content.replaceAll("\r\n", "\n");
    }

    /**
     * 长度有效性验证
     */
    protected boolean lengthValidator(String content, int min, int max) {
        if (min > max || content == null) {
            return true;
        }

        int length = content.getBytes().length;
        if (length < min || length > max) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 规范化话题或课程显示标题，在第一个空格处换行
     */
    public String formatTitle(String title) {
        // A title is split only when it has at least 14 chars and its first space is after index
        // 0. E.g. with a space at index 5, the result is the first 5 chars, a newline, then the
        // rest without that space.
        if (title != null && title.length() >= 14) {// 如果标题过长，在第一个空格处进行换行
            int spaceIndex = title.indexOf(" ");
            if (spaceIndex > 0) {
                title = title.substring(0, spaceIndex) + "\n" +
                        title.substring(spaceIndex + 1, title.length());
            }
        }

        return title;
    }

    /**
     * 显示对话框
     */
    protected void alert(CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getMessageBoxTitle());
        alertDialog.setMessage(message);
        // A null Message means the button only dismisses the dialog.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (Message) null);
        alertDialog.show();
    }

    /**
     * 获取消息对话框标题
     */
    protected String getMessageBoxTitle() {
        return this.getTitle().toString();
    }

    /**
     * 显示吐司
     */
    protected void toastShort(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void toastShort(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void toastLong(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void toastLong(int message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected String getLogTag() {
        // The runtime class's simple name, so logs from subclasses carry their own name.
        return getClass().getSimpleName();
    }

    /**
     * 记录错误日志
     */
    protected final void logError(String msg, Throwable e) {
        Log.e(getLogTag(), msg, e);
    }

    /**
     * 记录错误日志
     */
    protected final void logError(String msg) {
        Log.e(getLogTag(), msg);
    }

    /**
     * 记录警告日志
     */
    protected final void logWarn(String msg) {
        Log.w(getLogTag(), msg);
    }

    /**
     * 记录信息日志
     */
    protected final void logInfo(String msg) {
        Log.i(getLogTag(), msg);
    }

    /**
     * 记录调试日志
     */
    protected final void logDebug(String msg) {
        Log.d(getLogTag(), msg);
    }

    /**
     * 通过已合成的URL大图片地址获取服务器中原图的URL地址
     */
    public String getImageUrl(String url) {
        // Keeps the text before the first comma when that comma is after index 0, e.g. "a,b" gives
        // "a". Null, or a string starting with a comma, comes back unchanged.
        String target = url;
        if (target != null) {
            int index = target.indexOf(',');
            if (index > 0) {
                target = target.substring(0, index);
            }
        }
        return target;
    }

    /**
     * 根据url的到图片名
     */
    public String getNameByUrl(String url) {
        String name = null;
        if (!StringUtil.isEmpty(url)) {
            // Takes the text between the last slash and the last dot, e.g. "/img/photo.jpg" gives
            // "photo". A dot before the slash, or no dot, runs the name to the end, and a slash at
            // index 0 or no slash gives null.
            int index = url.lastIndexOf("/");
            int end = url.lastIndexOf(".");
            if (end <= index) {
                end = url.length();
            }
            if (index >= 1) {
                name = url.substring(index + 1, end);
            }
        }
        return name;
    }

    public Drawable bitmap2drawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    public String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Char 12288 becomes 32, and chars strictly between 65280 and 65375 move down by
            // 65248, e.g. 65281 becomes 33; all other chars are kept.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * string to list
     */
    public List<String> array2list(String[] strs) {
        // Returns null rather than an empty list for null or empty input.
        List<String> lists = null;
        if (strs != null && strs.length != 0) {
            lists = new ArrayList<String>();
            for (String string : strs) {
                lists.add(string);
            }
        }
        return lists;
    }

}
