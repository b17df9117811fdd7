/*
 * Side menu that shows the current user's account name, or 未登录 when there is none, with four
 * entries that each switch the page shown by MainActivity's ViewPageFragment. onCreateView binds
 * the views through init, and onActivityCreated then attaches the click listeners and registers
 * this fragment as the sliding menu's show listener. Through that registration isShow refreshes
 * the name every time the menu reports being shown, so a change of user appears without recreating
 * the fragment.
 */
package com.beldevo.note.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.beldevo.note.R;
import com.beldevo.note.activities.MainActivity;
import com.beldevo.note.common.UserDOHolder;

/*******************************************************
 * 主框架侧边栏Fragment
 *******************************************************/
public class MenuFragment extends Fragment implements ViewPageFragment.MenuShowListener
{
	private LinearLayout work_cal;

	private LinearLayout storer_read;

	private LinearLayout look_store_note;

	private LinearLayout storer_community;

	private TextView user_nick;

	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.menu_fragment , null);
		init(v);

		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.i("info" , "MenuFragment-onResume()");

		// Unlike AllNoteFragment's named page calls, statistics here are keyed on the fragment
		// itself, and onResume and onPause must stay paired.
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.i("info" , "MenuFragment-onPause()");

		StatService.onPause(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		addListener();
		((MainActivity) getActivity()).getSlidingMenu().setMenuShowListener(this);
	}

	private void init(View v)
	{
		work_cal = (LinearLayout) v.findViewById(R.id.work_cal);
		storer_read = (LinearLayout) v.findViewById(R.id.storer_read);
		look_store_note = (LinearLayout) v.findViewById(R.id.look_store_note);
		storer_community = (LinearLayout) v.findViewById(R.id.storer_community);
		user_nick = (TextView) v.findViewById(R.id.user_nick);
		// A null user means nobody is signed in, so the placeholder text is shown; isShow repeats
		// this check.
		if (UserDOHolder.getUser(getActivity()) != null)
		{
			user_nick.setText(UserDOHolder.getUser(getActivity()).getAccount());
		}
		else
		{
			user_nick.setText("未登录");
		}
	}

	private void addListener()
	{
		work_cal.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity) getActivity()).getViewPageFragment().changeWorkCal();
			}
		});

		storer_read.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity) getActivity()).getViewPageFragment().changeStorePage();
			}
		});

		look_store_note.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity) getActivity()).getViewPageFragment().changeLookStoreNote();
			}
		});

		storer_community.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity) getActivity()).getViewPageFragment().changeStoreCommmunity();
			}
		});
	}

	@Override
	public void isShow(boolean show)
	{
		// Hiding the menu leaves the text as it is; only showing it reads the user again.
		if (show)
		{
			if (UserDOHolder.getUser(getActivity()) != null)
			{
				user_nick.setText(UserDOHolder.getUser(getActivity()).getAccount());
			}
			else
			{
				user_nick.setText("未登录");
			}
		}
	}

}
