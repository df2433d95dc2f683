/*
 * Hosts a ViewPager of event list pages for one MyEventsSection, with a tab indicator above it.
 * newInstance stores the section name and the starting page as arguments. onCreate turns them back
 * into the enum and its title resource. onCreateView binds the adapter, pager and indicator, then
 * sets the action bar title.
 */
package com.renbezo.mea.modules.discovery.eventslist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.discovery.adapters.MyEventsPagerAdapter;
import com.renbezo.mea.modules.discovery.adapters.MyEventsSection;

public class EventsSectionFragment extends Fragment {

	private static final String logTag = EventsSectionFragment.class.getSimpleName();

	private MyEventsSection section;

	private ViewPager viewPager;

	private MyEventsPagerAdapter adapter;

	private TabPageIndicator tabIndicator;

	private int titleResId = 0;

	private View rootView;

	private int launchPage = 0;

	/**
	 * Use this factory method to create a new instance of this fragment using the provided parameters
	 * 
	 */
	public static EventsSectionFragment newInstance(MyEventsSection section, int launchPage) {
		EventsSectionFragment fragment = new EventsSectionFragment();
		Bundle args = new Bundle();
		// The enum is stored by its name and restored with valueOf in onCreate.
		args.putString("events_section", section.name());
		args.putInt("launch_page", launchPage);
		fragment.setArguments(args);
		return fragment;
	}

	public EventsSectionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing section falls back to "UNKNOWN" and throws. A name that matches no constant
		// makes valueOf throw IllegalArgumentException on the next step.
		if (getArguments() == null || getArguments().getString("events_section", "UNKNOWN").equals("UNKNOWN")) {
			throw new IllegalArgumentException("Fragment " + logTag + " was created with an illegal argument. Required: name of a " + MyEventsSection.TAG + " enum constant.");
		}

		section = MyEventsSection.valueOf(getArguments().getString("events_section"));
		titleResId = section.titleRes;
		launchPage = getArguments().getInt("launch_page", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.events_section_fragment, container, false);
		viewPager = ((ViewPager) rootView.findViewById(R.id.view_pager));
		tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.tab_page_indicator);

		// The same indicator instance goes to the pager adapter and is then bound to the pager
		// below.
		adapter = new MyEventsPagerAdapter(getActivity(), getChildFragmentManager(), section, tabIndicator);
		viewPager.setAdapter(adapter);
		tabIndicator.setViewPager(viewPager);
		// Called after setViewPager so that the indicator has a pager to move to launchPage, which
		// defaults to 0.
		tabIndicator.setCurrentItem(launchPage);
		tabIndicator.notifyDataSetChanged();

		// The section's title resource replaces whatever title the action bar showed before.
		getActivity().getActionBar().setTitle(titleResId);
		getActivity().getActionBar().setDisplayShowTitleEnabled(true);
		return rootView;
	}

}
