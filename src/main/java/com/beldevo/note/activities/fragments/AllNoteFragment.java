/*
 * Shows the notes stored on the device as a paged list grouped under month headers, with actions
 * to create, open and delete notes. onCreateView binds the views, then onActivityCreated loads the
 * first page through setViewContent and wires the listeners in addListener. Scrolling to the end
 * calls loadMore, which appends the next page from getData. getData, loadMore and the reloads in
 * onActivityResult share the fields page, isLast and lastMonth, so a reload must reset all three
 * before it calls getData. Header rows are NoteDO objects that hold only a tag and no NoteInDB,
 * and the long-click and delete code tells them apart that way.
 */
package com.beldevo.note.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.beldevo.note.R;
import com.beldevo.note.activities.DetailNoteActivity;
import com.beldevo.note.activities.EditNoteActivity;
import com.beldevo.note.activities.MainActivity;
import com.beldevo.note.activities.adapter.AdapterWithAllList;
import com.beldevo.note.biz.NoteDO;
import com.beldevo.note.db.dao.MediaDAO;
import com.beldevo.note.db.dao.NoteDAO;
import com.beldevo.note.db.entity.MedInDB;
import com.beldevo.note.db.entity.NoteInDB;
import com.beldevo.note.util.CollectionUtil;
import com.beldevo.note.util.DateUtil;

import java.util.Date;
import java.util.List;

public class AllNoteFragment extends Fragment
{
	private ListView all_list;

	private ImageView showleft;

	// 页面水平滚动框架
	private ViewPager pager;

	private ImageView showright;

	private ImageView addnote;

	private LinearLayout no_note;

	/**
	 * Backing list shared with the adapter: entries are added and removed in place and then
	 * notifyDataSetChanged is called, so it must stay the same list object after setViewContent.
	 */
	private List<NoteDO> datas;

	/**
	 * Page number passed to NoteDAO.selectWithPageNo; it starts at 1, loadMore increments it and
	 * reloads reset it to 1.
	 */
	private int page = 1;

	/**
	 * Set by getData once a page comes back with fewer than 10 notes; loadMore then stops
	 * requesting pages.
	 */
	private boolean isLast = false;

	/**
	 * Month label of the last header emitted, in yyyy年MM月 form; getData compares each note against
	 * it to decide whether the note starts a new month.
	 */
	private String lastMonth;

	private AdapterWithAllList adapter;

	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.allnote_fragment , null);
		all_list = (ListView) v.findViewById(R.id.cal_list);

		showleft = (ImageView) v.findViewById(R.id.showleft);
		showright = (ImageView) v.findViewById(R.id.showright);
		addnote = (ImageView) v.findViewById(R.id.addnote);

		// 所有笔记为空时UI
		no_note = (LinearLayout) v.findViewById(R.id.no_note);

		// setOverScrollMode exists only from API 9 (GINGERBREAD), so the version is checked first;
		// on those devices the list then shows no over-scroll effect.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD)
		{
			all_list.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}

		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.i("info" , "AllNoteFragment-onResume()");

		// Page timing is reported under the name AllNoteFragment, and the matching onPageEnd in
		// onPause uses the same name.
		StatService.onPageStart(getActivity() , "AllNoteFragment");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.i("info" , "AllNoteFragment-onPause()");

		StatService.onPageEnd(getActivity() , "AllNoteFragment");
	}

	@Override
	public void onActivityResult(int requestCode , int resultCode , Intent data)
	{
		// 新建之后,刷新界面
		if (requestCode == 203 && resultCode == Activity.RESULT_OK)
		{
			// A reload restarts from the first page.
			page = 1;
			isLast = false;
			// With lastMonth empty, no formatted month equals it, so the first reloaded note emits
			// a header again.
			lastMonth = "";
			datas.clear();
			datas.addAll(getData());
			adapter.notifyDataSetChanged();
			// A note was just created, so the empty-state placeholder is hidden without checking
			// the size.
			no_note.setVisibility(View.GONE);
		}

		// 详情页修改之后,刷新界面
		else if (requestCode == 204)
		{
			// Returning from the detail screen reloads whatever the result code is, but leaves the
			// empty placeholder as it is.
			page = 1;
			isLast = false;
			lastMonth = "";
			datas.clear();
			datas.addAll(getData());
			adapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode , resultCode , data);
	}

	private void setViewContent()
	{
		// getData calls lastMonth.equals, so lastMonth must be set before the first load.
		lastMonth = "";
		datas = getData();

		adapter = new AdapterWithAllList(datas , getActivity());
		all_list.setAdapter(adapter);
		if (datas.size() == 0)
		{
			no_note.setVisibility(View.VISIBLE);
		}
	}

	private void loadMore()
	{
		// Example with 20 notes: pages 1 and 2 return 10 each and leave isLast false; page 3
		// returns none, sets isLast and appends nothing, and further scrolls then do nothing.
		if (!isLast)
		{
			page++;
			datas.addAll(getData());
			adapter.notifyDataSetChanged();
		}
	}

	/***************************************************
	 * 分页查询本地数据库获得笔记
	 ***************************************************/
	public List<NoteDO> getData()
	{
		// Reads one page and maps each note to a NoteDO with its photo or audio path. Because
		// lastMonth persists across calls, a later page continuing the same month adds no second
		// header. For example, notes from March, March and February give five entries: header,
		// note, note, header, note.
		Log.i("info" , "page : " + page);
		List<NoteDO> ns = CollectionUtil.newArrayList();

		NoteDAO dao = new NoteDAO(getActivity());
		List<NoteInDB> notes = dao.selectWithPageNo(page);

		// 不足一页(10条)说明已到最后一页
		if (notes.size() < 10)
		{
			isLast = true;
		}

		if (notes != null && notes.size() > 0)
		{
			MediaDAO mediaDAO = new MediaDAO(getActivity());

			NoteDO n;
			MedInDB med;

			for (NoteInDB noteInDB : notes)
			{
				n = new NoteDO();

				// updatetime is parsed as epoch milliseconds, and a value that is not a number
				// throws NumberFormatException; the formatted month serves both as the comparison
				// key and as the header text.
				if (!lastMonth.equals(DateUtil.format(new Date(Long.parseLong(noteInDB.getUpdatetime())) , "yyyy年MM月")))
				{
					lastMonth = DateUtil.format(new Date(Long.parseLong(noteInDB.getUpdatetime())) , "yyyy年MM月");

					NoteDO header = new NoteDO();
					header.setTag(lastMonth);
					ns.add(header);
				}

				n.setNoteInDB(noteInDB);

				// Each note's media row is looked up separately; no row, or a type other than 0 or
				// 1, leaves both photo and audio unset.
				med = mediaDAO.selectByMediaId(noteInDB.getMediaid());
				if (med != null)
				{
					// 0: 图片, 1: 音频
					if (med.getType() == 0)
					{
						n.setPhoto(med.getAddress());
					}
					else if (med.getType() == 1)
					{
						n.setAudio(med.getAddress());
					}
				}
				ns.add(n);
			}
			return ns;
		}
		else
		{
			return ns;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setViewContent();
		addListener();
	}

	private void showDeleteDialog(final NoteDO noteDO)
	{
		// The dialog uses the tag_dialog layout with its own cancel and confirm buttons instead of
		// builder buttons, so each button dismisses it explicitly.
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.tag_dialog , null);
		((TextView) content.findViewById(R.id.tag_title)).setText("确定要删除此项笔记?");
		TextView cancle = (TextView) content.findViewById(R.id.cancle);
		TextView ok = (TextView) content.findViewById(R.id.ok);

		final AlertDialog exit = new AlertDialog.Builder(getActivity()).setView(content).create();
		exit.setInverseBackgroundForced(true);

		cancle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exit.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NoteDAO noteDAO = new NoteDAO(getActivity());
				// Only a result of exactly one deleted row updates the list; any other count just
				// closes the dialog and leaves the list untouched.
				if (noteDAO.deleteById(noteDO.getNoteInDB().getNoteid()) == 1)
				{
					Toast.makeText(getActivity() , "操作成功" , Toast.LENGTH_LONG).show();
					// i is at least 1 here, because every note in datas comes after its month
					// header.
					int i = datas.indexOf(noteDO);
					datas.remove(i);
					// A month header left without notes goes too.
					if (datas.get(i - 1).getNoteInDB() == null && (i == datas.size() || datas.get(i).getNoteInDB() == null))
					{
						// Example: in [March, n1, February, n2], deleting n2 at i = 3 leaves a
						// size of 3, so i equals the size and February is removed; deleting n1
						// instead puts the February header at i, and March is removed.
						datas.remove(i - 1);
					}
					adapter.notifyDataSetChanged();
					if (datas.size() == 0)
					{
						no_note.setVisibility(View.VISIBLE);
					}
				}
				exit.dismiss();
			}
		});

		exit.show();
	}

	private void addListener()
	{
		addnote.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(getActivity() , EditNoteActivity.class);
				i.putExtra("type" , 0);
				// Request code 203 makes onActivityResult reload and hide the placeholder when the
				// editor returns RESULT_OK.
				startActivityForResult(i , 203);

			}
		});

		showleft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity) getActivity()).showLeft();
			}
		});

		showright.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (pager != null)
				{
					// Moves to the second page only when the pager has exactly two; pager stays
					// null until setPager is called, and until then clicks do nothing.
					if (pager.getAdapter().getCount() == 2)
					{
						pager.setCurrentItem(1);
					}
				}
			}
		});

		all_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent , View view , int position , long id)
			{
				// The note is read from the row view's tag rather than from the position; rows
				// whose tag under all_note_view_id is null are ignored.
				Object obj = view.getTag(R.id.all_note_view_id);

				if (obj != null)
				{
					NoteDO n = (NoteDO) obj;
					Intent target = new Intent(getActivity() , DetailNoteActivity.class);
					target.putExtra("noteid" , n.getNoteInDB().getNoteid());
					target.putExtra("type" , 0);
					// Request code 204 makes onActivityResult reload the list from page 1 on
					// return.
					startActivityForResult(target , 204);
				}
			}
		});

		all_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent , View view , int position , long id)
			{
				NoteDO noteDO = (NoteDO) parent.getItemAtPosition(position);
				// Month header rows hold no note to delete.
				if (noteDO.getNoteInDB() != null)
				{
					showDeleteDialog(noteDO);
				}
				// Returning true consumes the long press, so the item click listener does not also
				// run for it.
				return true;
			}
		});

		all_list.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			// Count of rows up to the last visible one, excluding header and footer views, kept
			// current by onScroll.
			int lastVisibleIndex = 0;

			@Override
			public void onScrollStateChanged(AbsListView view , int scrollState)
			{
				// Loading waits until scrolling stops with the final row in view: for example, a
				// first visible row of 12 plus 8 visible rows gives 20, which matches an adapter
				// count of 20.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == adapter.getCount())
				{
					Log.i("info" , "滑到底部");
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view , int firstVisibleItem , int visibleItemCount , int totalItemCount)
			{
				lastVisibleIndex = firstVisibleItem + visibleItemCount - all_list.getFooterViewsCount() - all_list.getHeaderViewsCount();
			}
		});
	}

	/***************************************************
	 * 设置主页面水平滚动框架
	 ***************************************************/
	public void setPager(ViewPager vp)
	{
		this.pager = vp;
	}

}
