/*
 * Cycles the stored faction, subfaction1 and subfaction2 choices in shared preferences, one method
 * per choice, and keeps the stored background in step according to the quiz_theme resource. Each
 * method reads the stored values, advances its own value and wraps it to 1 past its count
 * resource, applies the theme rules, writes the results back, commits and returns 1. The methods
 * share only the preference file, so each call is one complete step on its own.
 */
package com.bralerel.gotquiz;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerel.gotguide.R;

public class DIFF_Methods {
	/**
	 * Used only to reach resources and the preference file.
	 */
	Context mContext;

	public DIFF_Methods(Context c) {
		mContext = c;
	}

	/**
	 * Advancing the faction also resets subfactions for the themes handled here: lotr maps faction
	 * 1 to background 1 and faction 2 to background 3 and resets subfaction1, while hp, got and
	 * wow use the faction number as background and reset both subfactions. Any other theme keeps
	 * the stored values.
	 */
	public int faction() {
		SharedPreferences prefs = mContext.getSharedPreferences(
				mContext.getResources().getString(R.string.preferences),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		String quiztheme = mContext.getResources().getString(
				R.string.quiz_theme);

		int faction = prefs.getInt("faction", 1);

		int subfaction1 = prefs.getInt("subfaction1", 1);
		int subfaction2 = prefs.getInt("subfaction2", 1);

		int background = prefs.getInt("background", 1);

		// Example with faction_number 2: a stored 2 becomes 3 and wraps to 1.
		faction++;
		if (faction > mContext.getResources().getInteger(R.integer.faction_number))
			faction = 1;

		if (quiztheme.equals("lotr")) {
			if (faction == 1)
				background = 1;
			if (faction == 2)
				background = 3;
			subfaction1 = 1;
		}

		if (quiztheme.equals("hp") || quiztheme.equals("got") || quiztheme.equals("wow")) {
			background = faction;
			subfaction1 = 1;
			subfaction2 = 1;
		}

		prefsEditor.putInt("faction", faction);

		prefsEditor.putInt("subfaction1", subfaction1);
		prefsEditor.putInt("subfaction2", subfaction2);

		prefsEditor.putInt("background", background);

		// commit writes synchronously; its boolean result is ignored.
		prefsEditor.commit();

		return 1;
	}

	/**
	 * Advances subfaction1 and writes subfaction2 back unchanged. Only for lotr does it pick a
	 * background from the faction and subfaction1 pair: 1 and 1 give 1, 1 and 2 give 2, 2 and 1
	 * give 3, 2 and 2 give 4. Other pairs and themes keep the stored background.
	 */
	public int subfac1() {
		SharedPreferences prefs = mContext.getSharedPreferences(
				mContext.getResources().getString(R.string.preferences),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		String quiztheme = mContext.getResources().getString(
				R.string.quiz_theme);

		int faction = prefs.getInt("faction", 1);
		int subfaction1 = prefs.getInt("subfaction1", 1);
		int subfaction2 = prefs.getInt("subfaction2", 1);

		int background = prefs.getInt("background", 1);

		subfaction1++;
		if (subfaction1 > mContext.getResources().getInteger(R.integer.subfaction1_number))
			subfaction1 = 1;

		if (quiztheme.equals("lotr")) {
			if (faction == 1) {
				if (subfaction1 == 1)
					background = 1;
				if (subfaction1 == 2)
					background = 2;
			}
			if (faction == 2) {
				if (subfaction1 == 1)
					background = 3;
				if (subfaction1 == 2)
					background = 4;
			}
		}

		prefsEditor.putInt("subfaction1", subfaction1);
		prefsEditor.putInt("subfaction2", subfaction2);

		prefsEditor.putInt("background", background);

		prefsEditor.commit();

		return 1;
	}

	/**
	 * Writes only subfaction2; faction and subfaction1 are read just to filter the new value, and
	 * background is left as stored.
	 */
	public int subfac2() {
		SharedPreferences prefs = mContext.getSharedPreferences(
				mContext.getResources().getString(R.string.preferences),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		String quiztheme = mContext.getResources().getString(
				R.string.quiz_theme);

		int faction = prefs.getInt("faction", 1);

		int subfaction1 = prefs.getInt("subfaction1", 1);
		int subfaction2 = prefs.getInt("subfaction2", 1);

		int background = prefs.getInt("background", 1);

		subfaction2++;
		if (subfaction2 > mContext.getResources().getInteger(R.integer.subfaction2_number))
			subfaction2 = 1;

		// Skip subfaction2 values not available for the current faction and subfaction1
		if (quiztheme.equals("wow")) {
			// The checks run in ascending order, and each may push the value to the next number,
			// which the following check then sees, so one call can skip several values. Example:
			// faction 1, subfaction1 7, stored 1: it becomes 2, then 3, then 4, and 4 is kept
			// because subfaction1 7 is allowed there.
			if (subfaction2 == 2) {
				if (faction == 1)
					if (subfaction1 == 3 || subfaction1 == 4 || subfaction1 == 6 || subfaction1 == 7)
						subfaction2 = 3;
				if (faction == 2)
					if (subfaction1 != 2 && subfaction1 != 5)
						subfaction2 = 3;
			}
			if (subfaction2 == 3)
				if (subfaction1 == 7)
					subfaction2 = 4;
			if (subfaction2 == 4) {
				if (faction == 2)
					if (subfaction1 == 4 || subfaction1 == 5)
						subfaction2 = 5;
				if (faction == 1)
					if (subfaction1 != 2 && subfaction1 != 5
							&& subfaction1 != 7)
						subfaction2 = 5;
			}
			if (subfaction2 == 5)
				if (faction == 1)
					if (subfaction1 == 4)
						subfaction2 = 6;
			if (subfaction2 == 6) {
				if (faction == 1)
					if (subfaction1 == 5)
						subfaction2 = 7;
				if (faction == 2)
					if (subfaction1 == 2)
						subfaction2 = 7;
			}
			if (subfaction2 == 7) {
				if (faction == 1)
					if (subfaction1 != 3 && subfaction1 != 6)
						subfaction2 = 8;
				if (faction == 2)
					if (subfaction1 != 2 && subfaction1 != 3)
						subfaction2 = 8;
			}
			if (subfaction2 == 8)
				if (subfaction1 == 6)
					subfaction2 = 9;
			// Both this test and the next see 9: faction 2 with subfaction1 1 stops at 10, and
			// with subfaction1 2 goes to 11, which the later checks move on to 12 and then 1.
			if (subfaction2 == 9)
				if (faction == 2)
					if (subfaction1 == 1)
						subfaction2 = 10;
			if (subfaction2 == 9)
				if (faction == 2)
					if (subfaction1 == 2)
						subfaction2 = 11;
			if (subfaction2 == 11) {
				if (faction == 1)
					if (subfaction1 == 3 || subfaction1 == 5
							|| subfaction1 == 7)
						subfaction2 = 12;
				if (faction == 2)
					if (subfaction1 == 2 || subfaction1 == 7)
						subfaction2 = 12;
			}
			// 12 is kept only for faction 1 with subfaction1 3 or faction 2 with subfaction1 5;
			// any other case wraps to 1, and no check ever skips 1.
			if (subfaction2 == 12) {
				if (faction == 1)
					if (subfaction1 != 3)
						subfaction2 = 1;
				if (faction == 2)
					if (subfaction1 != 5)
						subfaction2 = 1;
			}
		}
		prefsEditor.putInt("subfaction2", subfaction2);

		prefsEditor.commit();

		return 1;
	}
}
