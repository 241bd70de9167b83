package android.support.v4.c;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

// Stand-in for the PreferenceFragment backport for support fragments (names as the app uses
// them): a support Fragment that shows its PreferenceManager's screen in a list.
public abstract class a_2 extends Fragment {
	private static final int FIRST_REQUEST_CODE = 100;
	private static final int MSG_BIND_PREFERENCES = 1;

	/** The preference manager, made in onCreate. */
	protected PreferenceManager a;
	/** Has a preference screen been set. */
	protected boolean b;
	/** Is the list made, so a set screen can be shown at once. */
	protected boolean c;
	/** Shows the screen in the list on message 1. */
	protected final Handler d = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_BIND_PREFERENCES) {
				bindPreferences();
			}
		}
	};
	private ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = new ListView(getActivity());
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (b) {
			bindPreferences();
		}
		c = true;
	}

	@Override
	public void onDestroyView() {
		d.removeMessages(MSG_BIND_PREFERENCES);
		list = null;
		c = false;
		super.onDestroyView();
	}

	/** Finds the preference with the given key. */
	public Preference a(CharSequence key) {
		return a == null ? null : a.findPreference(key);
	}

	private void bindPreferences() {
		PreferenceScreen screen = c_2.a(a);
		if (screen != null && list != null) {
			screen.bind(list);
		}
	}
}
